/*
 * Shows a list of gods as tappable rows and reports which one was tapped. setGods rebuilds the
 * rows inside llGods from the given list. Each row's click passes its own GodInfo to whatever
 * listener is set at the moment of the tap.
 */
package predictor.ui.prophecy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import predictor.pray.GodInfo;
import predictor.xdream.R;

public class ShengbeiChooseGodView extends LinearLayout {

	private LinearLayout llGods;
	private ChooseGodListner chooseGodListner;

	public ShengbeiChooseGodView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();

	}

	public ShengbeiChooseGodView(Context context) {
		super(context);
		init();
	}

	private void init() {
		View.inflate(getContext(), R.layout.shengbei_choose_god_view, this);
		llGods = (LinearLayout) findViewById(R.id.llGods);

	}

	public void setGods(List<GodInfo> list) {
		// Clearing first means repeated calls replace the rows rather than adding to them.
		llGods.removeAllViews();
		for (final GodInfo info : list) {
			View item = LayoutInflater.from(getContext()).inflate(
					R.layout.shengbei_choose_god_item, null);
			LinearLayout god = (LinearLayout) item.findViewById(R.id.llGod);
			TextView tvGodName = (TextView) item.findViewById(R.id.tvGodName);
			tvGodName.setText(info.name);
			god.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener is read on each tap, so it may be set before or after setGods.
					if (chooseGodListner != null) {
						chooseGodListner.onChoose(info);
					}
				}
			});
			llGods.addView(item);
		}
	}

	public void setOnChooseGodListner(ChooseGodListner chooseGodListner) {
		this.chooseGodListner = chooseGodListner;
	}

	public interface ChooseGodListner {
		void onChoose(GodInfo info);
	}

}

/*
 * Screen where the user picks one of twelve buttons and a time, then reads the matching
 * explanation. Clicking a button stores the raw resource to read in rawID and shows that button's
 * tip and introduction. The time dialog's selection sets the displayed time. Once a button has
 * been chosen, OK parses the resource into PartInfo entries and shows the explain text of the
 * first entry whose hour occurs in the selected time string. Any new button or time choice hides
 * the old result and shows OK again.
 */
package predictor.ui.part;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.util.List;

import predictor.myview.TimeSelectorDialog;
import predictor.myview.TitleBarView;
import predictor.part.ParsePartList;
import predictor.part.PartInfo;
import predictor.ui.BaseActivity;
import predictor.util.MyUtil;
import predictor.utilies.X;
import predictor.xdream.R;

public class AcPartInput extends BaseActivity {

	// all buttons and the introduce layout
	private LinearLayout ll_introduce, ll_eye, ll_sneez, ll_muscle, ll_heart,
			ll_earHot, ll_earRing, ll_face, ll_dog, ll_bird, ll_close, ll_fire, ll_fuming;
	private TextView tip_introduce, tv_introduce;// introduce

	/**
	 * Holds the chosen time. Its selected item string is shown through MyUtil.TranslateChar and is
	 * also matched against entry hours in updateResult.
	 */
	private TimeSelectorDialog timeSelectorDialog;
	private TextView tv_time;
	private LinearLayout ll_selectTime;

	private LinearLayout ll_result;
	private TextView tv_result;

	private Button btn_ok;
	/**
	 * 0 means no button has been chosen yet, so OK does nothing. The value stays until another
	 * button replaces it.
	 */
	private int rawID = 0;// save the decode file id

	/**
	 * One listener serves all twelve buttons and maps the clicked view's id to a raw resource plus
	 * tip and introduction strings.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Resources res = getResources();
			updateButton();
			// This runs after updateButton so that only the clicked button ends up disabled. The
			// reverse order would re-enable it at once.
			v.setEnabled(false);
			int id = v.getId();
			switch (id) {

			case R.id.ll_eye:
				rawID = R.raw.eye;
				updUI(res.getString(R.string.ac_part_input_eye_tip),
						res.getString(R.string.ac_part_input_eye_introduce));
				break;
			case R.id.ll_sneez:
				rawID = R.raw.sneeze;
				updUI(res.getString(R.string.ac_part_input_sneeze_tip),
						res.getString(R.string.ac_part_input_sneeze_introduce));
				break;
			case R.id.ll_muscle:
				rawID = R.raw.muscle;
				updUI(res.getString(R.string.ac_part_input_meat_tip),
						res.getString(R.string.ac_part_input_meat_introduce));
				break;
			case R.id.ll_heart:
				rawID = R.raw.heart;
				updUI(res.getString(R.string.ac_part_input_heart_tip),
						res.getString(R.string.ac_part_input_heart_introduce));
				break;
			case R.id.ll_earHot:
				rawID = R.raw.ear_hot;
				updUI(res.getString(R.string.ac_part_input_ear_tip),
						res.getString(R.string.ac_part_input_ear_introduce));
				break;
			case R.id.ll_earRing:
				rawID = R.raw.ear_ring;
				updUI(res.getString(R.string.ac_part_input_ear_ring_tip),
						res.getString(R.string.ac_part_input_ear_ring_introduce));
				break;
			case R.id.ll_face:
				rawID = R.raw.face;
				updUI(res.getString(R.string.ac_part_input_face_tip),
						res.getString(R.string.ac_part_input_face_introduce));
				break;
			case R.id.ll_dog:
				rawID = R.raw.part_dog;
				updUI(res.getString(R.string.ac_part_input_dog_tip),
						res.getString(R.string.ac_part_input_dog_introduce));
				break;
			case R.id.ll_bird:
				rawID = R.raw.bird;
				updUI(res.getString(R.string.ac_part_input_bird_tip),
						res.getString(R.string.ac_part_input_bird_introduce));
				break;
			// The view stored in ll_close.
			case R.id.ll_cloces:
				rawID = R.raw.clothes;
				updUI(res.getString(R.string.ac_part_input_clothes_tip),
						res.getString(R.string.ac_part_input_clothes_introduce));
				break;
			case R.id.ll_fire:
				rawID = R.raw.fire;
				updUI(res.getString(R.string.ac_part_input_fire_tip),
						res.getString(R.string.ac_part_input_fire_introduce));
				break;
			case R.id.ll_fuming:
				rawID = R.raw.condron;
				updUI(res.getString(R.string.ac_part_input_caldron_tip),
						res.getString(R.string.ac_part_input_caldron_introduce));
				break;

			}
			// Any new choice makes a shown result stale, so it is hidden and OK is offered again.
			ll_result.setVisibility(View.GONE);
			btn_ok.setVisibility(View.VISIBLE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_part_input);

		TitleBarView titleBarView = getTitleBar();
		titleBarView.setTitle(R.drawable.nav_title_saccade);

		titleBarView.addRightButton(titleBarView.getShareButton());

		ll_introduce = (LinearLayout) findViewById(R.id.ll_introduce);
		ll_eye = (LinearLayout) findViewById(R.id.ll_eye);
		ll_sneez = (LinearLayout) findViewById(R.id.ll_sneez);
		ll_muscle = (LinearLayout) findViewById(R.id.ll_muscle);
		ll_heart = (LinearLayout) findViewById(R.id.ll_heart);
		ll_earHot = (LinearLayout) findViewById(R.id.ll_earHot);
		ll_earRing = (LinearLayout) findViewById(R.id.ll_earRing);
		ll_face = (LinearLayout) findViewById(R.id.ll_face);
		ll_dog = (LinearLayout) findViewById(R.id.ll_dog);
		ll_bird = (LinearLayout) findViewById(R.id.ll_bird);
		ll_close = (LinearLayout) findViewById(R.id.ll_cloces);
		ll_fire = (LinearLayout) findViewById(R.id.ll_fire);
		ll_fuming = (LinearLayout) findViewById(R.id.ll_fuming);

		ll_eye.setOnClickListener(onClickListener);
		ll_sneez.setOnClickListener(onClickListener);
		ll_muscle.setOnClickListener(onClickListener);
		ll_heart.setOnClickListener(onClickListener);
		ll_earHot.setOnClickListener(onClickListener);
		ll_earRing.setOnClickListener(onClickListener);
		ll_face.setOnClickListener(onClickListener);
		ll_dog.setOnClickListener(onClickListener);
		ll_bird.setOnClickListener(onClickListener);
		ll_close.setOnClickListener(onClickListener);
		ll_fire.setOnClickListener(onClickListener);
		ll_fuming.setOnClickListener(onClickListener);

		tv_time = (TextView) findViewById(R.id.tv_time);
		tip_introduce = (TextView) findViewById(R.id.tip_introduce);
		tv_introduce = (TextView) findViewById(R.id.tv_introduce);

		// select time
		timeSelectorDialog = new TimeSelectorDialog(this);
		// Shows the dialog's initial selection before the user ever opens it.
		tv_time.setText(MyUtil.TranslateChar(
				timeSelectorDialog.getSelectedItemString(), this));

		timeSelectorDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent,
					final View view, final int position, final long id) {
				tv_time.setText(MyUtil.TranslateChar(
						timeSelectorDialog.getSelectedItemString(),
						AcPartInput.this));
				ll_result.setVisibility(View.GONE);
				btn_ok.setVisibility(View.VISIBLE);
				// Brings back the introduction that OK hid. Its text is still the last chosen
				// button's.
				ll_introduce.setVisibility(View.VISIBLE);
			}
		});

		ll_selectTime = (LinearLayout) findViewById(R.id.ll_selectTime);
		ll_selectTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				timeSelectorDialog.show();
			}
		});

		ll_result = (LinearLayout) findViewById(R.id.ll_result);
		ll_result.setVisibility(View.GONE);
		tv_result = (TextView) findViewById(R.id.tv_result);

		// submit button
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// With no button chosen there is nothing to read, so the press is ignored.
				if (rawID != 0) {
					ll_introduce.setVisibility(View.GONE);
					updateResult();
					ll_result.setVisibility(View.VISIBLE);
					btn_ok.setVisibility(View.GONE);
				}
			}
		});
	}

	// get the result according by the time
	private void updateResult() {
		// The entries are read and parsed again on every OK press; nothing is cached.
		InputStream is = getResources().openRawResource(rawID);
		List<PartInfo> list = new ParsePartList(
				X.Decode(is, this)).GetList();
		// Matching is by substring: an entry applies when its hour text occurs in the selected
		// string, and the first such entry wins. If none matches, tv_result keeps its earlier
		// text.
		String h = timeSelectorDialog.getSelectedItemString();
		String explain;
		// the selected time string contains the hour of the matching entry
		for (int i = 0; i < list.size(); i++) {
			if (h.contains(list.get(i).hour)) {
				// "#" becomes a line break. Trim runs before the three private-use characters
				// become spaces, so a space made from one of them at either end stays.
				explain = list.get(i).explain.replace("#", "\n").trim()
						.replaceAll("\ue000|\ue004|\ue001", " ");
				tv_result.setText(MyUtil.TranslateChar(explain, this));
				break;
			}
		}
	}

	/**
	 * Shows the introduction panel with the given tip and text.
	 */
	private void updUI(String tips, String introduce) {
		ll_introduce.setVisibility(View.VISIBLE);
		tip_introduce.setText(tips);
		tv_introduce.setText(introduce);
	}

	// restore the button state
	private void updateButton() {
		// Each selection calls this first, so at most one button is ever disabled.
		ll_eye.setEnabled(true);
		ll_sneez.setEnabled(true);
		ll_muscle.setEnabled(true);
		ll_heart.setEnabled(true);
		ll_earHot.setEnabled(true);
		ll_earRing.setEnabled(true);
		ll_face.setEnabled(true);
		ll_dog.setEnabled(true);
		ll_bird.setEnabled(true);
		ll_close.setEnabled(true);
		ll_fire.setEnabled(true);
		ll_fuming.setEnabled(true);
	}
}

/*
 * Compound view of five radio buttons, inflated from view_button_switch_view into this
 * RelativeLayout. Every button forwards its click to one shared onclickListener along with the
 * clicked view, so the listener tells the buttons apart by that view. setBtnValue sets the five
 * labels. The listener is read at click time, so it can be set or replaced after construction;
 * while it is null, clicks are ignored.
 */
package predictor.ui.name.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import predictor.xdream.R;

public class CheckButtonView extends RelativeLayout {
	private RadioButton switch_button_one;
	private RadioButton switch_button_two;
	private RadioButton switch_button_three;
	private RadioButton switch_button_four;
	private RadioButton switch_button_five;

	private onclickListener listener;

	public CheckButtonView(Context context) {
		super(context);
		init(context);
	}

	public CheckButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Both constructors run this; passing this as the root attaches the inflated layout to the
	 * view itself.
	 */
	private void init(Context context) {
		try {
			View view = LayoutInflater.from(context).inflate(
					R.layout.view_button_switch_view, this);
			switch_button_one = (RadioButton) view
					.findViewById(R.id.switch_button_one);
			switch_button_two = (RadioButton) view
					.findViewById(R.id.switch_button_two);
			switch_button_three = (RadioButton) view
					.findViewById(R.id.switch_button_three);
			switch_button_four = (RadioButton) view
					.findViewById(R.id.switch_button_four);
			switch_button_five = (RadioButton) view
					.findViewById(R.id.switch_button_five);

			// All five buttons use the same forwarding, so the only difference the listener sees
			// is the view argument.
			switch_button_one.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.Onclick(v);
					}
				}
			});

			switch_button_two.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.Onclick(v);
					}
				}
			});

			switch_button_three.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.Onclick(v);
					}
				}
			});

			switch_button_four.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.Onclick(v);
					}
				}
			});

			switch_button_five.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.Onclick(v);
					}
				}
			});

		} catch (Exception e) {
			// If inflation or a lookup fails, the exception is only printed and the remaining
			// button fields stay null, so setBtnValue would then throw NullPointerException.
			e.printStackTrace();
		}
	}

	/**
	 * 设置5个按钮的值
	 */
	public void setBtnValue(String One, String Two, String Three, String Four,
			String Five) {
		// Labels go to buttons one to five in argument order.
		switch_button_one.setText(One);
		switch_button_two.setText(Two);
		switch_button_three.setText(Three);
		switch_button_four.setText(Four);
		switch_button_five.setText(Five);
	}

	/**
	 * Replaces any earlier listener; passing null turns forwarding off.
	 */
	public void setOnClickListner(onclickListener listener) {
		this.listener = listener;
	}

	public interface onclickListener {
		public void Onclick(View view);
	}
}

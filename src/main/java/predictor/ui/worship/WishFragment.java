/*
 * Shows the wish currently held by one worship page, with its text and the date it was made, and
 * lets the user either redo it or end it. The page's WorshipPageInfo comes in through the
 * one-argument constructor and is also stored in the arguments, so onViewCreated can restore it
 * when that field is unset. Each of the two buttons asks for confirmation in a WorshipDialog. The
 * first opens AcAddWish with the page info and the three god slot values. The second archives the
 * wish through WishHistoryData and clears the page's gods, wish, reminder and pray counts. Both
 * finish the hosting activity.
 */
package predictor.ui.worship;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

import predictor.ui.BaseFragment;
import predictor.ui.worship.WorshipPageInfo.God;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class WishFragment extends BaseFragment {
	private View mainView;
	private LinearLayout ll_tab;
	private Button btn_1, btn_2;
	private TextView tv_time, tv_text;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ac_wish_fragment_wish, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mainView = view;
		// The field is still null after a rebuild through the empty constructor, so the serialized
		// copy in the arguments is used instead.
		if (pageInfo == null) {
			pageInfo = (WorshipPageInfo) getArguments().getSerializable("WorshipPageInfo");
		}
		ll_tab = (LinearLayout) mainView.findViewById(R.id.ll_tab);
		btn_1 = (Button) mainView.findViewById(R.id.btn_1);
		btn_2 = (Button) mainView.findViewById(R.id.btn_2);
		btn_1.setOnClickListener(onClickListener);
		btn_2.setOnClickListener(onClickListener);

		tv_text = (TextView) mainView.findViewById(R.id.tv_text);
		tv_time = (TextView) mainView.findViewById(R.id.tv_time);
		// Only the second god slot decides whether the wish area is shown; a null or empty value
		// hides it and blanks both texts.
		String god = pageInfo.getGod(getActivity(), God.god2.name());
		if (god != null && !"".equals(god)) {
			ll_tab.setVisibility(View.VISIBLE);

			tv_text.setText(pageInfo.getWish(getActivity()));

			Date date = pageInfo.getWishDate(getActivity());
			// With no stored wish date, today's date is displayed.
			if (date == null) {
				date = new Date();
			}
			SimpleDateFormat sdf = new SimpleDateFormat(
					"祈福时间：yyyy年MM月dd日", Locale.getDefault());
			// The pattern carries literal prefix text around the year, month and day. The result
			// goes through MyUtil.TranslateChar, as every user-visible string in this class does.
			tv_time.setText(MyUtil.TranslateChar(sdf.format(date), getActivity()));
		} else {

			tv_text.setText("");
			tv_time.setText("");

			ll_tab.setVisibility(View.GONE);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@SuppressLint("ValidFragment")
	public WishFragment() {
	}

	@SuppressLint("ValidFragment")
	public WishFragment(WorshipPageInfo worshipPageInfo) {
		super();
		this.pageInfo = worshipPageInfo;
		// Also kept in the arguments, which the system hands back to a fragment it recreates
		// through the empty constructor.
		Bundle arguments = new Bundle();
		arguments.putSerializable("WorshipPageInfo", worshipPageInfo);
		setArguments(arguments);
	}

	/**
	 * Set either by the one-argument constructor or, after a rebuild, from the arguments in
	 * onViewCreated.
	 */
	private WorshipPageInfo pageInfo;

	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.btn_1:
				// The cast requires the fragment to be attached to an Activity host.
				final WorshipDialog worshipDialog1 = new WorshipDialog((Activity) getContext());
				worshipDialog1
						.setMessage(
								MyUtil.TranslateChar("如果您重新祈愿，祈愿天数会从0计算起，是否继续？", getContext()))
						.setPositiveButton(MyUtil.TranslateChar("确定", getContext()), new OnClickListener() {

							@Override
							public void onClick(View v) {
								worshipDialog1.dismiss();
								// All three slot values travel as extras beside the page info, so
								// AcAddWish receives the current gods. Finishing the activity
								// right after starting it leaves the new screen in its place.
								String godImage1 = pageInfo.getGod(getContext(), God.god1.name());
								String godImage2 = pageInfo.getGod(getContext(), God.god2.name());
								String godImage3 = pageInfo.getGod(getContext(), God.god3.name());
								Intent intent = new Intent(getContext(), AcAddWish.class);

								intent.putExtra("WorshipPageInfo", pageInfo);
								intent.putExtra("godImage1", godImage1);
								intent.putExtra("godImage2", godImage2);
								intent.putExtra("godImage3", godImage3);

								getContext().startActivity(intent);

								getActivity().finish();
							}
						}).setNegativeButton(MyUtil.TranslateChar("取消", getContext()), null).show();
				break;

			case R.id.btn_2:
				final WorshipDialog worshipDialog2 = new WorshipDialog((Activity) getContext());
				worshipDialog2
						.setMessage(
								MyUtil.TranslateChar("结束愿望将恭送本页面所有的神明，但神台的供品将会保留", getContext()))
						.setPositiveButton(MyUtil.TranslateChar("确定", getContext()), new OnClickListener() {

							@Override
							public void onClick(View v) {
								worshipDialog2.dismiss();
								// Archiving must come before the resets below. addWishInfoLocal
								// reads the wish, date, gods and pray counts from pageInfo, and
								// once the wish is cleared it returns without storing anything.
								WishHistoryData.addWishInfoLocal(getContext(), pageInfo);

								String god1 = pageInfo.getGod(getContext(), God.god1.name());
								String god2 = pageInfo.getGod(getContext(), God.god2.name());
								String god3 = pageInfo.getGod(getContext(), God.god3.name());
								// Only the slots that actually held a god get their static
								// WorshipFragment flag set. Being static, the flags outlive this
								// activity once it finishes.
								if (god1 != null && !"".equals(god1)) {
									WorshipFragment.isHideGod1Anim = true;
								}
								if (god2 != null && !"".equals(god2)) {
									WorshipFragment.isHideGod2Anim = true;
								}
								if (god3 != null && !"".equals(god3)) {
									WorshipFragment.isHideGod3Anim = true;
								}

								// Each slot and counter goes back to its empty value: blank gods
								// and wish, no reminder time, an empty pray-day set and a zero
								// total.
								pageInfo.setGod(getContext(), God.god1.name(), "");
								pageInfo.setGod(getContext(), God.god2.name(), "");
								pageInfo.setGod(getContext(), God.god3.name(), "");
								pageInfo.setWish(getContext(), "");
								pageInfo.setRemindTime(getContext(), null);
								pageInfo.setPrayDay(getContext(), new HashSet<String>());
								pageInfo.setPrayDayTotal(getContext(), 0);
								pageInfo.setIsIncense(getContext(), false);

								getActivity().finish();
							}
						}).setNegativeButton(MyUtil.TranslateChar("取消", getContext()), null).show();
				break;
			}
		}
	};
}

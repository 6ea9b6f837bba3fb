/*
 * Builds a pop-up that describes the zodiac sign for one calendar day. The constructor sizes the
 * window and wires the close button. It then parses the astro raw resource into a map of AstroInfo
 * keyed by sign name, and gets a sign index from getAstro using the day's solar month and day.
 * That index selects the sign name, icon and date range, and the map entry whose introduction and
 * per-gender trait, weakness and love texts fill the views. CalendarInfo.isRed picks red or green
 * drawables and colors for the tip, marker, icon and sign text.
 */
package predictor.ui.calendar;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

import predictor.ui.calendar.adapter.FlipViewAdapter;
import predictor.util.DisplayUtil;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class AstroDialog extends Dialog{
	public AstroDialog(final Activity activity, CalendarInfo info) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view=inflater.inflate(R.layout.pop_astro, null);
		// The content is as wide as the display less 60dp and a fixed 500dp tall, so the dialog
		// follows screen width but not screen height.
		setContentView(view,new LinearLayout.LayoutParams(
				 DisplayUtil.getDisplaySize(activity).width - DisplayUtil.dip2px(activity, 60),
				 DisplayUtil.dip2px(activity, 500)));
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		ImageButton btnClose=(ImageButton) view.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				AstroDialog.this.dismiss();
			}
		});
		ParseAstroList pal = null;
		// The raw resource is parsed again each time a dialog is built; nothing is kept between
		// instances.
		pal = new ParseAstroList(activity.getResources().openRawResource(R.raw.astro));
		Map<String,AstroInfo> asetroMap = pal.GetAstroMap();
		TextView tvTip = (TextView) view.findViewById(R.id.tvTip);
		TextView tvIntroduce = (TextView) view.findViewById(R.id.tvIntroduce);
		ImageView imgAstro=(ImageView) view.findViewById(R.id.imgAstro);
		TextView tvAstro = (TextView) view.findViewById(R.id.tvAstro);
		TextView tvAstroTime = (TextView) view.findViewById(R.id.tvAstroTime);
		TextView tvGilr = (TextView) view.findViewById(R.id.tvGilr);
		TextView tvBoy = (TextView) view.findViewById(R.id.tvBoy);
		TextView tvGirlTrait = (TextView) view.findViewById(R.id.tvGirlTrait);
		TextView tvGirlFoible = (TextView) view.findViewById(R.id.tvGirlFoible);
		TextView tvGirlLove = (TextView) view.findViewById(R.id.tvGirlLove);
		TextView tvBoyTrait = (TextView) view.findViewById(R.id.tvBoyTrait);
		TextView tvBoyFoible = (TextView) view.findViewById(R.id.tvBoyFoible);
		TextView tvBoyLove = (TextView) view.findViewById(R.id.tvBoyLove);
		ImageView imgTipPoint=(ImageView) view.findViewById(R.id.tipPoint);
		if (info.isRed) {
			imgTipPoint.setBackgroundResource(R.drawable.red_circle_bg_shape);
			tvAstro.setTextColor(activity.getResources().getColor(R.color.red_txt));
			tvAstroTime.setTextColor(activity.getResources().getColor(R.color.red_txt));
			tvTip.setBackgroundResource(R.drawable.pop_tip_red_shape);
		}else {
			imgTipPoint.setBackgroundResource(R.drawable.green_circle_bg_shape);
			tvAstro.setTextColor(activity.getResources().getColor(R.color.green_txt));
			tvAstroTime.setTextColor(activity.getResources().getColor(R.color.green_txt));
			tvTip.setBackgroundResource(R.drawable.pop_tip_green_shape);
		}
		tvTip.setText(MyUtil.TranslateChar("星座",activity));
		// This one index feeds every FlipViewAdapter array below (astro, astroImageR or
		// astroImageG, starDesDate), so those arrays must line up entry for entry.
		int index=getAstro(info.solarMonth, info.solarDay);
		int imgId=0;
		if (info.isRed) {
			imgId=FlipViewAdapter.astroImageR[index];
		} else {
			imgId=FlipViewAdapter.astroImageG[index];
		}
		imgAstro.setImageResource(imgId);
		tvAstro.setText(MyUtil.TranslateChar(FlipViewAdapter.astro[index],activity));
		// The lookup uses the untranslated sign name, so the keys built by ParseAstroList are
		// expected to match the FlipViewAdapter.astro entries exactly.
		AstroInfo ai=asetroMap.get(FlipViewAdapter.astro[index]);
		tvIntroduce.setText(MyUtil.TranslateChar(ai.introduce,activity));
		tvGirlTrait.setText(MyUtil.TranslateChar("特点："+ai.girl.trait,activity));
		tvGirlFoible.setText(MyUtil.TranslateChar("弱点："+ai.girl.foible,activity));
		tvGirlLove.setText(MyUtil.TranslateChar("爱情："+ai.girl.love,activity));
		tvBoyTrait.setText(MyUtil.TranslateChar("特点："+ai.boy.trait,activity));
		tvBoyFoible.setText(MyUtil.TranslateChar("弱点："+ai.boy.foible,activity));
		tvBoyLove.setText(MyUtil.TranslateChar("爱情："+ai.boy.love,activity));
		tvAstroTime.setText(MyUtil.TranslateChar(FlipViewAdapter.starDesDate[index],activity));
		// Each label is the translated sign name plus a fixed suffix, so a name X becomes "X男生"
		// here and "X女生" on the next line.
		tvBoy.setText(String.format("%1$s男生", MyUtil.TranslateChar(FlipViewAdapter.astro[index],activity)));
		tvGilr.setText(String.format("%1$s女生", MyUtil.TranslateChar(FlipViewAdapter.astro[index],activity)));
	}
	
	/**
	 * arr[month - 1] is the first day of that month that belongs to the next sign. If arr[0] held
	 * 20, month 1 day 10 would give index 0 and month 1 day 25 would give 1. The month must be 1
	 * to 12. Results run from 0 to 12, so the arrays indexed with it need 13 entries.
	 */
	private static int getAstro(int month, int day) {
		// 日期早于本月分界日时仍属于上一个星座
		return day < FlipViewAdapter.arr[month - 1] ? month - 1 : month;
	}
}

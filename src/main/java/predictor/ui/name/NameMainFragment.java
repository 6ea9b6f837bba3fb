/*
 * Builds a name-analysis screen from a surname, a given name and optional birth dates, all taken
 * from the hosting AcFiveResult activity. onViewCreated runs setView first, which binds the views
 * and copies those inputs into fields, and then setData, which reads those fields. setData works
 * out the name's five-element classes, the three-talent reading and five grid readings, and a
 * score out of 100. When a lunar date is present it also shows the four pillars of the birth
 * moment and explains whether the name's elements suit that birth.
 */
package predictor.ui.name;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import fate.power.ElementType;
import fate.power.FateKeyInfo;
import fate.power.KeyElement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import predictor.calendar.XDate;
import predictor.calendar.XEightUtils;
import predictor.fate.EightUtils;
import predictor.fate.FateDayUtils;
import predictor.five.FiveGeInfo;
import predictor.five.FiveUtils;
import predictor.five.ThreeInfo;
import predictor.five.ThreeUtils;
import predictor.ui.BaseFragment;
import predictor.ui.CommonData;
import predictor.util.MyUtil;
import predictor.utilies.Translation;
import predictor.xdream.R;

public class NameMainFragment extends BaseFragment {

	private View mainView;
	private LinearLayout ll_bazi;
	private TextView tv_grade;// 综合得分
	private TextView tv_five;// 名属五行
	private TextView tv_bazifenxi_y;// 八字分析
	private TextView tv_bazifenxi_m;
	private TextView tv_bazifenxi_d;
	private TextView tv_bazifenxi_h;
	private TextView tv_dateExplain;
	private LinearLayout ll_bazi_top;
	private TextView tv_three_explain;
	private TextView tv_tian_explain;
	private TextView tv_di_explain;
	private TextView tv_ren_explain;
	private TextView tv_wai_explain;
	private TextView tv_zong_explain;
	private String xing;
	private String name;
	private Date lunar;// 农历时间
	private Date solar;// 公历时间

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.name_main_fragment_view, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mainView = view;
		setView();
		setData();
	}

	private void setView() {
		ll_bazi = (LinearLayout) mainView.findViewById(R.id.ll_bazi);
		tv_bazifenxi_y = (TextView) mainView.findViewById(R.id.tv_bazifenxi_y);
		tv_bazifenxi_m = (TextView) mainView.findViewById(R.id.tv_bazifenxi_m);
		tv_bazifenxi_d = (TextView) mainView.findViewById(R.id.tv_bazifenxi_d);
		tv_bazifenxi_h = (TextView) mainView.findViewById(R.id.tv_bazifenxi_h);
		tv_dateExplain = (TextView) mainView.findViewById(R.id.tv_dateExplain);
		tv_grade = (TextView) mainView.findViewById(R.id.tv_grade);
		tv_five = (TextView) mainView.findViewById(R.id.tv_five);
		ll_bazi_top = (LinearLayout) mainView.findViewById(R.id.ll_bazi_top);
		tv_three_explain = (TextView) mainView.findViewById(R.id.tv_three_explain);
		tv_tian_explain = (TextView) mainView.findViewById(R.id.tv_tian_explain);
		tv_di_explain = (TextView) mainView.findViewById(R.id.tv_di_explain);
		tv_ren_explain = (TextView) mainView.findViewById(R.id.tv_ren_explain);
		tv_wai_explain = (TextView) mainView.findViewById(R.id.tv_wai_explain);
		tv_zong_explain = (TextView) mainView.findViewById(R.id.tv_zong_explain);
		// The cast throws ClassCastException unless the host activity is an AcFiveResult. lunar
		// may be null, and setData then takes its no-birth-data branch.
		xing = ((AcFiveResult) getActivity()).getXing();
		name = ((AcFiveResult) getActivity()).getName();
		lunar = ((AcFiveResult) getActivity()).getLunar();
		solar = ((AcFiveResult) getActivity()).getSolar();
	}

	private void setData() {
		// Stays empty when the name is empty. For names longer than two characters only the first
		// two characters are classified here.
		String five = "";
		//获得名字的姓名学五行
		if (name.length() == 1) {
			five = FiveUtils.getWordElement(name, getActivity()).toString();
		} else if (name.length() > 1) {
			String f1 = FiveUtils.getWordElement(String.valueOf(name.charAt(0)), getActivity()).toString();
			String f2 = FiveUtils.getWordElement(String.valueOf(name.charAt(1)), getActivity()).toString();
			five = f1 + f2;
		}
		//获得三才详细信息
		ThreeInfo info = ThreeUtils.getResult(xing, name, R.raw.three_detail_list, getActivity());
		//获得五格详细信息
		FiveGeInfo tianInfo = getFiveResultInfo(FiveUtils.getTianGe(xing, name, getActivity()));
		FiveGeInfo diInfo = getFiveResultInfo(FiveUtils.getDiGe(xing, name, getActivity()));
		FiveGeInfo renInfo = getFiveResultInfo(FiveUtils.getRenGe(xing, name, getActivity()));
		FiveGeInfo waiInfo = getFiveResultInfo(FiveUtils.getWaiGe(xing, name, getActivity()));
		FiveGeInfo zhonInfo = getFiveResultInfo(FiveUtils.getZhonGe(xing, name, getActivity()));

		if (lunar == null) {
			ll_bazi_top.setVisibility(View.GONE);
			// A reading counts as favourable when its Type text contains "吉". Without birth data
			// the six-flag getMark is used, so the element-fit deduction never applies.
			tv_grade.setText("综合得分" + getMark(info.Type.contains("吉"), tianInfo.Type.contains("吉"), renInfo.Type.contains("吉"), diInfo.Type.contains("吉"), waiInfo.Type.contains("吉"), zhonInfo.Type.contains("吉")));
			tv_five.setText("名属" + five);
		} else {
			ll_bazi_top.setVisibility(View.VISIBLE);
			// The displayed pillars come from the solar date through XDate and XEightUtils. The
			// element checks further down compute pillars from the lunar date through EightUtils.
			XDate xDate = new XDate(solar);
			String y = XEightUtils.getChineseYear(xDate, getActivity());
			String m = XEightUtils.getChineseMonth(xDate, getActivity());
			String d = XEightUtils.getChineseDay(xDate);
			String h = XEightUtils.getChineseHour(xDate);
			// Inserting a line break after the first character stacks a pillar vertically. An
			// empty pillar string would make insert(1, ...) throw StringIndexOutOfBoundsException.
			tv_bazifenxi_y.setText(new StringBuffer(y).insert(1, "\n").toString());
			tv_bazifenxi_m.setText(new StringBuffer(m).insert(1, "\n").toString());
			tv_bazifenxi_d.setText(new StringBuffer(d).insert(1, "\n").toString());
			tv_bazifenxi_h.setText(new StringBuffer(h).insert(1, "\n").toString());
			// Uses FiveUtils.getWordElement for every character of the name. The explanation text
			// below uses Kangxi dictionary elements instead, so the score and the text can rest on
			// different element sources.
			boolean isElementsRight = isElementsRight(name, y, m, d, h);
			String positiveElements = FateDayUtils.GetPositiveElements(lunar, getActivity());
			String dateExplain;
			if (lunar != null) {
				KanxiDict kanxi = new KanxiDict(getActivity());
				String NameElements;
				// For names of two or more characters, substring(1) passes everything after the
				// first character to getWordInfo as a single lookup.
				if (name.length() == 1) {
					String e = kanxi.getWordInfo(fanyi(name)).element;
					NameElements = e;
				} else {
					String name1 = name.substring(0, 1);
					String name2 = name.substring(1);
					String e1 = kanxi.getWordInfo(fanyi(name1)).element;
					String e2 = kanxi.getWordInfo(fanyi(name2)).element;
					NameElements = e1 + e2;
				}
				// The format arguments follow the order vital elements, negative elements, name
				// elements, and both format strings must take them in that order.
				if (IsNameOK(lunar, NameElements)) {
					dateExplain = String.format(getResources().getString(R.string.fate_name_right), getVitalElements(lunar), getNegativeElements(lunar), NameElements);
				} else {
					dateExplain = String.format(getResources().getString(R.string.fate_name_wrong), getVitalElements(lunar), getNegativeElements(lunar), NameElements);
				}
			} else {
				dateExplain = getString(R.string.fate_name_none);
			}

			// TranslateChar is applied to every displayed explanation, including the grid texts
			// through getGeExplain.
			tv_dateExplain.setText(MyUtil.TranslateChar(dateExplain, getActivity()));
			tv_grade.setText("综合得分" + getMark(isElementsRight, info.Type.contains("吉"), tianInfo.Type.contains("吉"), renInfo.Type.contains("吉"), diInfo.Type.contains("吉"), waiInfo.Type.contains("吉"), zhonInfo.Type.contains("吉")));
			tv_five.setText("名属" + five + " 命需" + positiveElements);
		}

		tv_three_explain.setText(MyUtil.TranslateChar(info.Explain, getActivity()));
		tv_tian_explain.setText(getGeExplain(tianInfo, getString(R.string.name_tian_tip)));
		tv_di_explain.setText(getGeExplain(diInfo, getString(R.string.name_di_tip)));
		tv_ren_explain.setText(getGeExplain(renInfo, getString(R.string.name_ren_tip)));
		tv_wai_explain.setText(getGeExplain(waiInfo, getString(R.string.name_wai_tip)));
		tv_zong_explain.setText(getGeExplain(zhonInfo, getString(R.string.name_zhon_tip)));
	}

	/**
	 * Dictionary lookup keys are converted to traditional characters when CommonData reports
	 * traditional mode. Otherwise the simplified text is passed through unchanged.
	 */
	private String fanyi(String simple) {
		return CommonData.isTrandition() ? Translation.ToTradition(simple) : simple;
	}

	/**
	 * Recomputes the four pillars from the date, then concatenates the string form of each
	 * negative element in list order. An empty list yields "". getVitalElements and IsNameOK
	 * repeat the same pillar computation, so one setData pass derives the lunar pillars three
	 * times.
	 */
	public String getNegativeElements(Date birthday) {
		String y = EightUtils.getChineseYear(birthday, getActivity());
		String m = EightUtils.getChineseMonth(birthday, getActivity());
		String d = EightUtils.getChineseDay(birthday);
		String h = EightUtils.getChineseHour(birthday);
		FateKeyInfo info = KeyElement.GetFateKeyInfo(y, m, d, h);
		List<ElementType> list = new ArrayList<ElementType>();
		list.addAll(info.NegativeElements);
		String s = "";
		for (int i = 0; i < list.size(); i++) {
			s += list.get(i).toString();
		}
		return s;
	}

	public String getVitalElements(Date birthday) {
		String y = EightUtils.getChineseYear(birthday, getActivity());
		String m = EightUtils.getChineseMonth(birthday, getActivity());
		String d = EightUtils.getChineseDay(birthday);
		String h = EightUtils.getChineseHour(birthday);
		FateKeyInfo info = KeyElement.GetFateKeyInfo(y, m, d, h);
		return info.VitalElement.toString();
	}

	/**
	 * Parses each character of e as one ElementType and asks KeyElement for its effect on the
	 * pillars. Only an effect of exactly 1 counts. The name passes if at least one character
	 * counts: with two characters where only the second returns 1, positiveCount is 1 and the
	 * result is true. An empty e gives false.
	 */
	private boolean IsNameOK(Date birthday, String e) {
		String y = EightUtils.getChineseYear(birthday, getActivity());
		String m = EightUtils.getChineseMonth(birthday, getActivity());
		String d = EightUtils.getChineseDay(birthday);
		String h = EightUtils.getChineseHour(birthday);
		char[] a = e.toCharArray();
		int positiveCount = 0;
		for (int i = 0; i < a.length; i++) {
			ElementType t = ElementType.parseString(String.valueOf(a[i]));
			if (KeyElement.GetEffect(t, y, m, d, h) == 1) {
				positiveCount++;
			}
		}
		if (positiveCount == 0)
			return false;
		else
			return true;
	}

	/**
	 * Builds six labelled lines in a fixed order: the range title with the grid-specific tip, then
	 * conclusion, career, family, health and number explanation. The whole block is translated
	 * once at the end.
	 */
	private String getGeExplain(FiveGeInfo info, String tip) {
		String string = getString(R.string.name_range_title) + tip + "\n" + getString(R.string.name_good_bad_title) +
				info.Conclusion + "\n" + getString(R.string.name_career_title) + info.Career + "\n" + getString(R.string.name_family_title) +
				info.Family + "\n" + getString(R.string.name_health_title) + info.Health + "\n" + getString(R.string.name_number_explain_title) +
				info.Explain;
		return MyUtil.TranslateChar(string, getActivity());
	}

	/**
	 * Maps a grid number to its reading stored in the raw resource five_detail_list. setData calls
	 * it once for each of the five grids.
	 */
	private FiveGeInfo getFiveResultInfo(int count) {
		return FiveUtils.getFiveResultInfo(count, R.raw.five_detail_list, getActivity());
	}

	/**
	 * Unlike the five display string, which uses at most two characters, this maps every character
	 * of the name. FiveUtils then judges the list against the favourable elements and the vital
	 * element.
	 */
	private boolean isElementsRight(String name, String y, String m, String d, String h) {
		List<ElementType> nameList = new ArrayList<ElementType>();
		for (int i = 0; i < name.length(); i++) {
			nameList.add(FiveUtils.getWordElement(String.valueOf(name.charAt(i)), getActivity()));
		}
		FateKeyInfo fateKeyInfo = KeyElement.GetFateKeyInfo(y, m, d, h);
		return FiveUtils.IsElementsRight(nameList, fateKeyInfo.PositiveElements, fateKeyInfo.VitalElement, getActivity());
	}

	/**
	 * Concatenates the favourable elements in list order and appends the vital element last. With
	 * an empty favourable list, only the vital element is returned.
	 */
	private String getPositiveElements(String y, String m, String d, String h) {
		FateKeyInfo fateKeyInfo = KeyElement.GetFateKeyInfo(y, m, d, h);
		String positiveElements = "";
		for (int i = 0; i < fateKeyInfo.PositiveElements.size(); i++) {
			positiveElements += fateKeyInfo.PositiveElements.get(i).toString();
		}
		return positiveElements + fateKeyInfo.VitalElement.toString();
	}

	/**
	 * Starts at 100 and subtracts 15 for poor element fit, 10 each for the three-talent and ren
	 * readings, and 5 each for di, wai and zhon. The lowest possible score is 50. Example: poor
	 * fit with an unlucky ren reading gives 100 - 15 - 10 = 75.
	 */
	private int getMark(boolean isPositiveElementsRight, boolean three, boolean tian, boolean ren, boolean di, boolean wai, boolean zhon) {
		int mark = 100;
		if (!isPositiveElementsRight) {
			mark = mark - 15;
		}
		if (!three) {
			mark = mark - 10;
		}
		if (!ren) {
			mark = mark - 10;
		}
		if (!di) {
			mark = mark - 5;
		}
		if (!wai) {
			mark = mark - 5;
		}
		if (!zhon) {
			mark = mark - 5;
		}
		return mark;
	}

	/**
	 * Same deductions without the element-fit term, so the score ranges from 65 to 100. Example:
	 * unlucky three-talent and wai readings give 100 - 10 - 5 = 85.
	 */
	private int getMark(boolean three, boolean tian, boolean ren, boolean di, boolean wai, boolean zhon) {
		int mark = 100;
		if (!three) {
			mark = mark - 10;
		}
		if (!ren) {
			mark = mark - 10;
		}
		if (!di) {
			mark = mark - 5;
		}
		if (!wai) {
			mark = mark - 5;
		}
		if (!zhon) {
			mark = mark - 5;
		}
		return mark;
	}
}

/*
 * Formats name-statistics data for display. getLineProgress scales a value by a percentage taken
 * from a '#'-separated string, and getNameTop encodes a popularity bucket plus trait scores as a
 * '#'-separated tag string. getPinyin turns Chinese text into lowercase pinyin. The two Upd
 * methods build Chinese summary sentences and pass them through MyUtil.TranslateChar with the
 * caller's context. Every method is static and keeps no state.
 */
package predictor.ui.name;

import android.content.Context;

import com.hyphenate.util.HanziToPinyin;

import java.util.ArrayList;

import predictor.util.MyUtil;

public class NameUiUtils {

	public static int getLineProgress(int start, String s) {
		String[] e = s.split("#");
		// Only the second '#'-separated field is read, so the string needs at least one '#'; a
		// non-numeric field throws NumberFormatException.
		int x = Integer.parseInt(e[1]);
		// Multiplies before dividing so integer truncation happens once: start 200 with "a#30"
		// gives 200*30/100 = 60.
		int y = start * x / 100;
		return y;
	}

	public static String getNameTop(int sum, int beauty, int rich, int sex,
			int study) {
		StringBuffer Num = new StringBuffer();
		// The sum picks exactly one bucket tag: above 10000, 101 to 10000, or 100 and below.
		if (sum > 10000) {
			Num.append("popular#");
		} else if (sum <= 10000 && sum > 100) {
			Num.append("style#");
		} else {
			Num.append("little#");
		}
		// Each trait is appended as name*value# only above its threshold (30 for beauty, 50 for
		// the others); for example sum 500, beauty 40, rich 20 gives "style#beauty*40#".
		if (beauty > 30)
			Num.append("beauty*" + beauty + "#");
		if (rich > 50)
			Num.append("money*" + rich + "#");
		if (sex > 50)
			Num.append("sex*" + sex + "#");
		if (study > 50)
			Num.append("study*" + study + "#");
		return Num.toString();
	}

	/**
	 * 汉字转换为拼音
	 */
	public static String getPinyin(String chinese) {
		ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance()
				.get(chinese);
		StringBuilder sb = new StringBuilder();
		// Pinyin tokens contribute their target spelling, and any other token keeps its source
		// text unchanged.
		if (tokens != null && tokens.size() > 0) {
			for (HanziToPinyin.Token token : tokens) {
				if (HanziToPinyin.Token.PINYIN == token.type) {
					sb.append(token.target);
				} else {
					sb.append(token.source);
				}
			}
		}
		// This input returns the fixed string instead of the token result and skips lowercasing.
		if (chinese.equalsIgnoreCase("陕西")) {
			return "shanxixi";
		}
		return sb.toString().toLowerCase();
	}

	/*
	 * 更新辅助文字
	 */
	public static String UpdBottomProgressText(Context context, String Name,
			String type, String top, String two, String three, String four,
			String five) {
		StringBuffer sb = new StringBuffer();
		sb.append("在全国起" + Name + "名字的人中，");
		// A type outside the five cases leaves only the opening clause before translation.
		switch (type) {
		case "star": // 星座
			sb.append(top + "的");
			sb.append("最多，其次是");
			sb.append(two + "、");
			sb.append(three + "、");
			sb.append(four + "、");
			sb.append(five + "等。");
			break;
		case "animal": // 属相
			sb.append("属" + top + "的");
			sb.append("最多，其次是属");
			sb.append(two + "、属");
			sb.append(three + "、属");
			sb.append(four + "、属");
			sb.append(five + "等。");
			break;
		case "job": // 行业
			sb.append(top + "行业的");
			sb.append("最多，其次是");
			sb.append(two + "、");
			sb.append(three + "、");
			sb.append(four + "、");
			sb.append(five + "等行业。");
			break;
		case "age": // 生年
			sb.append(top + "后");
			sb.append("最多，其次是");
			sb.append(two + "后、");
			sb.append(three + "后、");
			sb.append(four + "后、");
			sb.append(five + "后等。");
			break;
		case "style": // 性格
			sb.append(top + "性格的");
			sb.append("最多，其次是");
			sb.append(two + "、");
			sb.append(three + "、");
			sb.append(four + "、");
			sb.append(five + "等性格。");
			break;
		}
		return MyUtil.TranslateChar(sb.toString(), context);
	}

	/*
	 * 更新饼状图文字
	 */
	public static String UpdPieText(Context context, String Name, String type,
			String first, String other) {
		StringBuffer sb = new StringBuffer();
		sb.append("在全国起" + Name + "名字的人中，");
		// Only the "sex" case uses other; the other cases read first alone, and an unmatched type
		// leaves just the opening clause.
		switch (type) {
		case "study":
			sb.append("有" + first + "%是学霸。");
			break;
		case "rich":
			sb.append("有" + first + "%发财。");
			break;
		case "sex":
			sb.append("有" + first + "%为男性，");
			sb.append(other + "%为女性。");
			break;
		case "beauty":
			sb.append("有" + first + "%是颜值较高的。");
			break;
		case "friend":
			sb.append("有" + first + "%是性格比较好的。");
			break;
		}
		return MyUtil.TranslateChar(sb.toString(), context);
	}

}

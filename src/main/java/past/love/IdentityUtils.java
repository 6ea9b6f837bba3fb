/*
 * Turns a birth date into a short identity description by finding which ShiShengType occurs most
 * often among the birth chart characters. getMaxShiSheng counts each type through
 * getShiShengCount. getPastShiShengType or getFutureShiShengType then shifts the winning type one
 * step along a five-type cycle, and getIdentityType maps the shifted type to an identity label.
 * getIdentityDes looks that label up, together with gender and a three-way state from getState, in
 * rows that ParseIdentity reads from an XML raw resource.
 */
package past.love;

import android.content.Context;

import fate.power.ReUtils;
import fate.power.ShiShengType;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import predictor.calendar.XDate;
import predictor.calendar.XEightUtils;

public class IdentityUtils {

	public static String getIdentityDes(Date birthday, boolean isFemale,
			boolean isPast, int past_love_identity, Context c) {

		// The resource is parsed again on every call; rows keep document order, and the first row
		// that matches both gender and identity decides the result.
		List<IdentityInfo> list = new ParseIdentity(c.getResources().openRawResource(past_love_identity)).GetList();

		String identity = getIdentityType(birthday, isFemale, isPast, c);

		int state = getState(birthday, isFemale);

		for (int i = 0; i < list.size(); i++) {

			// The gender label and the identity label from getIdentityType must equal the XML
			// Gender and Identity attributes exactly.
			String gender = isFemale ? "女" : "男";
			if (list.get(i).gender.equals(gender)
					&& list.get(i).identity.equals(identity)) {
				// state chooses which of the three text columns is returned; a matched row with a
				// state outside 0 to 2 returns nothing and the loop keeps searching.
				if (state == 0)
					return list.get(i).state1;
				else if (state == 1)
					return list.get(i).state2;
				else if (state == 2)
					return list.get(i).state3;
			}
		}

		// Reached when no row matches, including when getIdentityType produced null.
		return null;
	}

	/**
	 * 获取状态码
	 */
	public static int getState(Date birthday, boolean isFemale) {

		XDate xdate = new XDate(birthday);
		// Women are keyed on the month and men on the year, each reduced modulo 3; for example a
		// month of 7 gives 1, which selects State2 in getIdentityDes.
		int state = isFemale ? (xdate.getMonth()) % 3 : (xdate.getYear()) % 3;

		return state;
	}

	public static String getIdentityType(Date birthday, boolean isFemale,
			boolean isPast, Context c) {

		String[] pastFemale = { "村妇", "大小姐", "大家闺秀" };
		String[] pastMale = { "读书人", "穷人子弟", "官员", "商人" };
		String[] ss = { "总裁", "上班族", "公务员" };
		String[] futureMale = { "总裁", "上班族", "公务员" };

		// Both the past and the future shift are computed whatever isPast is; only one of them is
		// read below.
		ShiShengType max = getMaxShiSheng(birthday, c);
		ShiShengType past = getPastShiShengType(max);
		ShiShengType future = getFutureShiShengType(max);

		String identity = null;
		// Past labels depend on gender, with four male labels against three female ones, while the
		// future branch uses the same three labels for both genders. For example a dominant
		// CAI_XING shifts back to SHI_SHANG, giving pastFemale[0] or pastMale[1], and forward to
		// GUAN_SHA, giving futureMale[1].
		if (isPast) {

			if (isFemale) {

				if (past == ShiShengType.SHI_SHANG
						|| past == ShiShengType.BI_JIE) {
					identity = pastFemale[0];

				}

				else if (past == ShiShengType.CAI_XING // 财星
				) {

					identity = pastFemale[1];

				}

				else if (past == ShiShengType.YIN_XING
						|| past == ShiShengType.GUAN_SHA) {
					identity = pastFemale[2];

				}

			}

			else {// 男
				if (past == ShiShengType.YIN_XING) {

					identity = pastMale[0];

				}
				else if(past == ShiShengType.BI_JIE || past == ShiShengType.SHI_SHANG){
					
					identity = pastMale[1];
					
					
				}
				
				else if(past == ShiShengType.GUAN_SHA){
					
					identity = pastMale[2]; 
				}
				
				else if(past == ShiShengType.CAI_XING){
					
					identity = pastMale[3]; 
				}

			}

		} else { // future me

			if (future == ShiShengType.CAI_XING
					|| future == ShiShengType.YIN_XING) {
				identity = futureMale[0];
			} else if (future == ShiShengType.GUAN_SHA) {
				identity = futureMale[1];
			} else if (future == ShiShengType.BI_JIE
					|| future == ShiShengType.SHI_SHANG) {
				identity = futureMale[2];
			}

		}

		// identity stays null only when the shifted type matches none of the branches, which
		// includes a null future type.
		if (identity == null) {
			System.out.println("得不到结果");
		}

		return identity;

	}

	/**
	 * Moves one step forward in the cycle BI_JIE, SHI_SHANG, CAI_XING, GUAN_SHA, YIN_XING and back
	 * to BI_JIE; any other value yields null.
	 */
	public static ShiShengType getFutureShiShengType(ShiShengType type) {

		ShiShengType t = null;
		switch (type) {

		case BI_JIE:
			t = ShiShengType.SHI_SHANG;
			break;

		case CAI_XING:
			t = ShiShengType.GUAN_SHA;
			break;

		case GUAN_SHA:
			t = ShiShengType.YIN_XING;
			break;

		case SHI_SHANG:
			t = ShiShengType.CAI_XING;
			break;

		case YIN_XING:
			t = ShiShengType.BI_JIE;
			break;

		default:
			break;

		}

		if (t == null)
			System.out.println("future找不到十神结果!");

		return t;
	}

	/**
	 * Inverse of getFutureShiShengType: moves one step back in the same cycle, so
	 * getPastShiShengType(getFutureShiShengType(x)) is x for the five listed types. Because t
	 * starts as BI_JIE, any other input returns BI_JIE.
	 */
	public static ShiShengType getPastShiShengType(ShiShengType type) {

		ShiShengType t = ShiShengType.BI_JIE;

		switch (type) {

		case YIN_XING:
			t = ShiShengType.GUAN_SHA;
			break;

		case SHI_SHANG:
			t = ShiShengType.BI_JIE;
			break;

		case GUAN_SHA:
			t = ShiShengType.CAI_XING;
			break;

		case BI_JIE:
			t = ShiShengType.YIN_XING;
			break;

		case CAI_XING:
			t = ShiShengType.SHI_SHANG;
			break;

		default:
			break;

		}

		if (t == null)
			System.out.println("past找不到十神结果!");
		return t;
	}

	/**
	 * Each count call rebuilds the chart from the birthday, so the chart is derived five times per
	 * call.
	 */
	public static ShiShengType getMaxShiSheng(Date birthday, Context c) {

		int biJie = getShiShengCount(birthday, ShiShengType.BI_JIE, c);
		int caiXing = getShiShengCount(birthday, ShiShengType.CAI_XING, c);
		int yinXing = getShiShengCount(birthday, ShiShengType.YIN_XING, c);
		int shiShang = getShiShengCount(birthday, ShiShengType.SHI_SHANG, c);
		int guanSha = getShiShengCount(birthday, ShiShengType.GUAN_SHA, c);

		ShiShengType type[] = { ShiShengType.BI_JIE, ShiShengType.CAI_XING,
				ShiShengType.YIN_XING, ShiShengType.SHI_SHANG,
				ShiShengType.GUAN_SHA, };

		int count[] = { biJie, caiXing, yinXing, shiShang, guanSha };
		int max = biJie;
		int index = 0;
		// Only a strictly larger count replaces the leader, so ties go to the type listed
		// earliest; counts of 2, 3, 1, 3, 0 pick CAI_XING, not SHI_SHANG.
		for (int i = 0; i < count.length; i++) {
			if (count[i] > max) {

				max = count[i];
				index = i;
			}

		}

		return type[index];

	}

	public static int getShiShengCount(Date birthday, ShiShengType type,
			Context c) {

		String year = XEightUtils.getChineseYear(new XDate(birthday), c);
		String month = XEightUtils.getChineseMonth(new XDate(birthday), c);
		String day = XEightUtils.getChineseDay(new XDate(birthday));
		String hour = XEightUtils.getChineseHour(new XDate(birthday));

		// The first character of the day pillar is the reference that every other character is
		// classified against. It is therefore left out of all, which keeps only the day's second
		// character.
		String dayTianGan = String.valueOf(day.charAt(0));
		String all = year + month + day.charAt(1) + hour;

		int count = 0;

		// Each character of the year, month, remaining day and hour strings is compared on its
		// own. The count is the number of single characters whose relation to the day reference is
		// the requested type.
		for (int i = 0; i < all.length(); i++) {
			if (ReUtils.GetShiSheng(dayTianGan, String.valueOf(all.charAt(i)),
					true) == type) {
				count++;
			}

		}

		return count;

	}

	/**
	 * One XML Item row; each field holds attribute text and is null when that attribute is absent.
	 */
	public static class IdentityInfo {

		public String identity;
		public String gender;
		public String state1;
		public String state2;
		public String state3;

	}

	public static class ParseIdentity {

		public ParseIdentity(InputStream inputStream) {

			try {

				// The list is created before parsing so GetList never returns null; if parsing
				// throws, the exception is printed and the rows read up to that point remain.
				list = new ArrayList<IdentityInfo>();
				SAXParserFactory spfactory = SAXParserFactory.newInstance();
				SAXParser parser = spfactory.newSAXParser();
				parser.parse(inputStream, new EventHandler());

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		public List<IdentityInfo> GetList() {

			return list;

		}

		private List<IdentityInfo> list;

		class EventHandler extends DefaultHandler {

			@Override
			public void startElement(String uri, String localName,
					String qName, Attributes attributes) throws SAXException {

				// Only elements whose local name is Item, in any letter case, add a row; every
				// element is still passed on to the default handler.
				if (localName.equalsIgnoreCase("Item")) {

					IdentityInfo item = new IdentityInfo();
					item.identity = attributes.getValue("Identity");
					item.gender = attributes.getValue("Gender");
					item.state1 = attributes.getValue("State1");
					item.state2 = attributes.getValue("State2");
					item.state3 = attributes.getValue("State3");

					list.add(item);

				}

				super.startElement(uri, localName, qName, attributes);
			}

		}
	}

}

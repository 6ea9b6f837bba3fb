/*
 * Gets an explanation from the online question site at MyApp.BAIDU. It builds the search URL for
 * the keyword, downloads the results, takes the first question link, then downloads that question
 * page and cuts out the answer text. Each step gives null when a download returns null or the
 * expected markup is missing, and parsing exceptions are swallowed into null as well.
 */
package predictor.dream;

import android.content.Context;

import predictor.utilies.Internet;

public class ParseBaidu {
	public static String getExplain(String keyword, Context c) {
		String result = null;
		String url = MyApp.getBaiduUrl(keyword);
		String xml = Internet.GetStringFromServer(url, c);
		if (xml != null) {
			String httpUrl = getFirstAnwserLink(xml);
			if (httpUrl != null) {
				result = getFirstExplain(httpUrl, c);
			}
		}
		return result;
	}

	/**
	 * Takes the first "/question/" link and rebuilds it as a page URL under BAIDU. A missing
	 * marker gives null.
	 */
	public static String getFirstAnwserLink(String text) {
		String result = null;
		try {
			String start = "<a href=\"/question/";
			String mid = "question/";
			int i = text.indexOf(start);
			if (i == -1) {
				return null;
			}
			// Worked case: for href="/question/123.html?x=1"> the cut before the closing quote
			// gives "question/123.html?x=", the part between "question/" and '?' is "123.html",
			// and the result is BAIDU + "question/123.html?bd_page_type=0". A link without '?'
			// throws and yields null.
			i += start.length();
			String s = text.substring(i);
			int i2 = s.indexOf("\">");
			s = mid + s.substring(0, i2 - 1);

			s.replace("&amp;", "&");
			int j = s.indexOf(mid);
			int j2 = s.indexOf("?");
			s = s.substring(j + mid.length(), j2);
			s = MyApp.BAIDU + "question/" + s + "?bd_page_type=0";
			result = s;
		} catch (Exception e) {
		}
		return result;
	}

	public static String getFirstExplain(String httpUrl, Context c) {
		String result = null;
		try {
			// The query string is dropped before fetching the question page.
			if (httpUrl.contains("?")) {
				httpUrl = httpUrl.substring(0, httpUrl.indexOf("?"));
			}
			String text = Internet.GetStringFromServer(httpUrl, c);
			if (text == null) {
				result = null;
			} else {
				// Three heading markers are tried in order and the first one found on the page is
				// used.
				String title = "最佳答案</div>";
				if (text.indexOf(title) == -1) {
					title = "精彩回答</div>";
				}
				if (text.indexOf(title) == -1) {
					title = "推荐答案</div>";
				}
				if (text.indexOf(title) == -1) {
					result = null;
				} else {
					String ends = "<a";
					int i = text.indexOf(title) + title.length();
					String s = text.substring(i);
					// The answer runs from just after the heading up to one character before the
					// next "<a"; when the marker checked below appears in it, the cut is made
					// before that marker instead.
					int i2 = s.indexOf(ends) - 1;
					String explain = s.substring(0, i2);
					// 去掉热心网友
					if (explain.contains("热心网友")) {
						ends = "热心网友";
						i = text.indexOf(title) + title.length();
						s = text.substring(i);
						i2 = s.indexOf(ends) - 1;
						explain = s.substring(0, i2);
					}
					// Line-break tags become newlines, doubled newlines are collapsed in one pass,
					// and one leading and one trailing newline are trimmed.
					explain = explain.replace("\r", "")
							.replace("<br /><br />", "\n")
							.replace("<br /><br/>", "\n")
							.replace("<br/><br />", "\n")
							.replace("<br/><br/>", "\n")
							.replace("<br />", "\n").replace("<br/>", "\n")
							.replace("\n\n", "\n");
					if (explain.startsWith("\n")) {
						explain = explain.substring(1);
					}
					if (explain.endsWith("\n")) {
						explain = explain.substring(0, explain.length() - 1);
					}
					explain = explain.replace("<div class=\"t-txt\">\n", "");
					result = explain;
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

}

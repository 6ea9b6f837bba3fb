/*
 * Builds the love-related advice texts for one person, reading the chart, sex and year state that
 * the QuestionBase constructor sets up. Most checks call ReUtils.GetShiSheng with the first
 * character of d and one character of a day or month pillar text. The result is compared with
 * GUAN_SHA for women or CAI_XING for men. The day methods search forward from the current date for
 * the next day that matches. The year methods look up the love level of yearStart's year in
 * fateTimeInfo.yearInfo and choose a fixed text, with month lists built from eleven monthly
 * probes. Most methods also print their result to standard output.
 */
package predictor.questions;

import android.content.Context;

import fate.power.ElementType;
import fate.power.KeyElement;
import fate.power.LuckyLevelType;
import fate.power.ReUtils;
import fate.power.ShiShengType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import predictor.LZCalendar.Lunar;
import predictor.fate.CalUtils;
import predictor.fate.EightUtils;
import predictor.times.FateTimeInfo;
import predictor.times.TimeUtils;

/**
 * Declares no fields of its own. Every method reads state inherited from QuestionBase: d, y, m, h,
 * lunar, yearStart, fateTimeInfo, isFemale and c. It also reads the time_* and fate_star_explain
 * values that FirstTimeDes passes on to TimeUtils.
 */
public class LoveQuestion extends QuestionBase {

	/**
	 * Does no work of its own; all arguments, including the Android Context, go unchanged to the
	 * QuestionBase constructor, which must leave the inherited fields ready before any question
	 * method is called.
	 */
	public LoveQuestion(Date lunar, boolean isFemale, int fate_star_explain,
			int time_character, int time_money, int time_career,
			int time_position, int time_female_love, int time_male_love,
			int success_character, Context c) {
		super(lunar, isFemale, fate_star_explain, time_character, time_money, time_career,
				time_position, time_female_love, time_male_love, success_character,c);
	
	}
	
	/**
	 * True when both stem and branch of the target day are the spouse star
	 * relative to the day master (GUAN_SHA for women, CAI_XING for men).
	 */
	public boolean IsLoveStrong(Date target) {

		// The target date is converted to its lunar calendar date, and EightUtils turns that into
		// a pillar text; only its first two characters are read below, so a shorter result would
		// throw StringIndexOutOfBoundsException.
		String mylunar = EightUtils.getChineseDay(new Lunar(target).getChineseCalendar());
		
		// Both lookups use the first character of d as the reference. Only the character taken
		// from mylunar differs: index 0 here, index 1 on the next line.
		ShiShengType ss1 = ReUtils.GetShiSheng(String.valueOf(d.charAt(0)),String.valueOf(mylunar.charAt(0)), true);
		ShiShengType ss2 = ReUtils.GetShiSheng(String.valueOf(d.charAt(0)),String.valueOf(mylunar.charAt(1)), true);
		
		
		// Sex only decides which ShiShengType both characters must equal. For example, a woman
		// whose day gives GUAN_SHA for the first character but CAI_XING for the second gets false.
		if(isFemale){
			
			if(ss1 == ShiShengType.GUAN_SHA
					&&ss2 == ShiShengType.GUAN_SHA){
				
				return true;
			}
			
		}else{
			
			if(ss1 == ShiShengType.CAI_XING
					&&ss2 == ShiShengType.CAI_XING){
				
				return true;
			}
			
		}
		
		// Reached whenever either character fails to match, so a single matching character is
		// never enough.
		return false;
		
	}
	
	
	
	public String IsTodaySpeakingOutDes(){

		// Ten texts used when today itself matches; they contain no format placeholder, so they
		// are returned without String.format.
		String []today = {
			"\u4eca\u5929\u6843\u82b1\u8fd0\u4e0d\u9519\uff0c\u9002\u5408\u8868\u767d\u6216\u8005\u6c42\u5a5a\uff0c\u5343\u4e07\u522b\u9519\u8fc7\u597d\u65f6\u673a",
			"\u4eca\u5929\u662f\u4e2a\u597d\u65e5\u5b50\uff0c\u56e0\u4e3a\u4f60\u5728\u4eca\u5929\u8868\u767d\u6216\u8005\u6c42\u5a5a\u7684\u8bdd\uff0c\u5341\u6709\u516b\u4e5d\u80fd\u6210\u529f\u54e6\uff0c\u628a\u63e1\u597d\u673a\u4f1a",
			"\u5982\u679c\u4f60\u662f\u8981\u5728\u4eca\u5929\u8868\u767d\u6216\u8005\u6c42\u5a5a\u7684\u8bdd\uff0c\u90a3\u4e48\u606d\u559c\u4f60\uff0c\u4eca\u5929\uff0c\u4fbf\u662f\u8868\u767d\u6c42\u5a5a\u7684\u6700\u4f73\u65e5\u5b50\uff0c\u8d76\u7d27\u884c\u52a8\u5427",
			"\u5728\u4eca\u5929\u8868\u767d\u6216\u8005\u6c42\u5a5a\uff0c\u6210\u529f\u673a\u4f1a\u5f88\u5927\uff0c\u4e0d\u8981\u9519\u5931\u826f\u673a\uff0c\u5c31\u5728\u4eca\u5929\u884c\u52a8\u5427",
			"\u5982\u679c\u4f60\u662f\u8981\u9009\u62e9\u5728\u4eca\u5929\u8868\u767d\u6216\u8005\u6c42\u5a5a\u7684\u8bdd\uff0c\u90a3\u4e48\u606d\u559c\u4f60\uff0c\u4f60\u9009\u62e9\u4e86\u4e00\u4e2a\u975e\u5e38\u597d\u7684\u65e5\u5b50\uff0c\u5728\u4eca\u5929\u6709\u5f88\u5927\u7684\u673a\u4f1a\u80fd\u6210\u529f\u54e6",
			"\u4eca\u5929\u4f60\u65fa\u6843\u82b1\uff0c\u6c42\u5a5a\u3001\u8868\u767d\u90fd\u6613\u6210\u529f",
			"\u4eca\u5929\u4f60\u649e\u5230\u4e86\u4e00\u4e2a\u597d\u65e5\u5b50\uff0c\u6709\u5fc3\u4eea\u5bf9\u8c61\u53ef\u4ee5\u8868\u767d\uff1b\u6b63\u5728\u8c08\u7740\u7684\u53ef\u4ee5\u6c42\u5a5a\uff0c\u56e0\u4e3a\u4eca\u5929\u4f60\u72af\u6843\u82b1\u4e86",
			"\u5f53\u4f60\u770b\u5230\u8fd9\u4e2a\u7b54\u6848\u7684\u65f6\u5019\uff0c\u4f60\u53ef\u4ee5\u7acb\u9a6c\u5411\u4f60\u7684\u5bf9\u8c61\u8868\u8fbe\u4f60\u7684\u5fc3\u610f\u4e86\uff0c\u4eca\u5929\u4f60\u7684\u6843\u82b1\u8fd0\u53ef\u4ee5\u6253\u6ee1\u661f\u661f",
			"\u4f60\u4eca\u5929\u7684\u6843\u82b1\u5f00\u5f97\u975e\u5e38\u707f\u70c2\uff0c\u8868\u767d\u80fd\u89c5\u5f97\u826f\u7f18\uff0c\u4e0d\u8981\u9519\u8fc7\u4e86",
			"\u4eca\u5929\u4f60\u662f\u4e0d\u662f\u7279\u522b\u60f3\u548c\u5bf9\u8c61\u8868\u660e\u5fc3\u610f\uff0c\u6709\u79cd\u6026\u7136\u5fc3\u52a8\u7684\u611f\u89c9\uff1f\u6ca1\u9519\uff0c\u4eca\u5929\u5c31\u662f\u5929\u8d50\u826f\u673a\uff0c\u52c7\u6562\u8868\u767d\u5427"};
		
		// Ten templates for a non-matching day; each holds exactly one %s, which receives the
		// formatted date of the next matching day.
		String []anotherday={
			"\u4eca\u5929\u7684\u6843\u82b1\u8fd0\u5e76\u6ca1\u6709\u90a3\u4e48\u7406\u60f3\uff0c\u4e5f\u5c31\u662f\u8bf4\u5982\u679c\u60f3\u5728\u4eca\u5929\u8868\u767d\u6216\u8005\u6c42\u5a5a\u7684\u8bdd\uff0c\u90a3\u4e48\u5f97\u6539\u4e00\u4e0b\u65e5\u5b50\u5566\uff0c\u5728%s\u7684\u6843\u82b1\u8fd0\u4f1a\u66f4\u597d\u4e00\u70b9\uff0c\u8fd9\u4e00\u5929\u8868\u767d\u6210\u529f\u7684\u6982\u7387\u5f88\u5927\u54e6",
			"\u5982\u679c\u662f\u6253\u7b97\u5728\u4eca\u5929\u8868\u767d\u6216\u8005\u6c42\u5a5a\u7684\u8bdd\uff0c\u90a3\u4e48\u4eca\u5929\u53ef\u80fd\u96be\u4ee5\u5982\u4f60\u6240\u610f\uff0c\u53ef\u4ee5\u9009\u62e9\u5728%s\u8868\u767d\u6c42\u5a5a\uff0c\u8fd9\u4e00\u5929\u6210\u529f\u7684\u673a\u4f1a\u5f88\u5927\u3002\u4e0d\u8981\u6025\uff0c\u8981\u591a\u4e00\u70b9\u8010\u5fc3\uff0c\u90a3\u4e00\u5929\u4f1a\u5230\u6765\u7684",
			"\u4eca\u5929\u8868\u767d\u6216\u8005\u6c42\u5a5a\u5e76\u975e\u662f\u4e00\u4e2a\u597d\u7684\u4e3b\u610f\uff0c\u56e0\u4e3a\u6574\u5929\u6843\u82b1\u8fd0\u8d70\u4f4e\uff0c\u5f3a\u884c\u8868\u767d\u6216\u8005\u6c42\u5a5a\u7684\u8bdd\uff0c\u53ef\u80fd\u4f1a\u5f97\u5230\u5931\u671b\u7684\u7b54\u6848\uff0c\u5176\u5b9e\u5728%s\u8fd9\u4e00\u5929\u4f60\u7684\u6843\u82b1\u8fd0\u4f1a\u5f3a\u4e00\u4e9b\uff0c\u56e0\u6b64\uff0c\u5efa\u8bae\u4f60\u5728\u8fd9\u4e00\u5929\u8868\u767d\u6c42\u5a5a\uff0c\u8fd9\u6837\u6210\u529f\u7684\u673a\u4f1a\u5f88\u5927",
			"\u4eca\u5929\u5e76\u975e\u8868\u767d\u6216\u8005\u6c42\u5a5a\u7684\u597d\u65f6\u673a\uff0c\u771f\u6b63\u597d\u7684\u65f6\u95f4\u662f\u5728%s\uff0c\u8fd9\u4e00\u5929\u4f60\u7684\u6843\u82b1\u8fd0\u52bf\u4f1a\u8d70\u5f3a\uff0c\u6210\u529f\u7684\u673a\u4f1a\u975e\u5e38\u5927\uff0c\u4e0d\u8981\u9519\u5931\u826f\u673a\u54e6",
			"\u5982\u679c\u60f3\u8981\u8ba9\u6c42\u5a5a\u6216\u8005\u8868\u767d\u7684\u6210\u529f\u673a\u4f1a\u66f4\u597d\u7684\u8bdd\uff0c\u5efa\u8bae\u9009\u62e9%s\u8fd9\u4e00\u5929\uff0c\u56e0\u4e3a\u5728\u8fd9\u4e00\u5929\u6210\u529f\u7684\u673a\u4f1a\u975e\u5e38\u5927\uff0c\u8fdc\u8fdc\u6bd4\u4eca\u5929\u8d38\u7136\u6c42\u5a5a\u6216\u8005\u8868\u767d\u5f3a\u54e6",
			"%s\u662f\u8fd1\u51e0\u5929\u4e2d\u6bd4\u8f83\u9002\u5408\u8868\u767d\u7684\u65e5\u5b50\uff0c\u56e0\u4e3a\u8fd9\u5929\u4f60\u4f1a\u72af\u6843\u82b1",
			"\u4eca\u5929\u4f60\u72af\u70c2\u6843\u82b1\u4e0d\u9002\u5408\u8868\u767d\u3001\u6c42\u5a5a\uff0c\u6613\u53d7\u5230\u963b\u788d\uff0c%s\u6843\u82b1\u624d\u597d\uff0c\u8fd9\u5929\u518d\u8868\u767d\u5427",
			"\u4eca\u5929\u4f60\u7684\u6843\u82b1\u4e0d\u5f3a\uff0c\u4e0d\u9002\u5408\u8868\u767d\uff0c\u8010\u5fc3\u7b49\u5f85%s\u8fd9\u4e00\u5929\u5427\uff0c\u8fd9\u5929\u6bd4\u8f83\u5408\u9002",
			"\u8868\u767d\u6c42\u5a5a\u662f\u5927\u4e8b\u8981\u9009\u597d\u65e5\u5b50\uff0c%s\u8fd9\u5929\u4f60\u6843\u82b1\u65fa\u76db\uff0c\u4e43\u5929\u8d50\u826f\u673a",
			"\u4eca\u5929\u4f60\u518d\u51b2\u52a8\u4e5f\u8981\u6309\u8010\u4f4f\uff0c\u4eca\u5929\u8868\u767d\u4e0d\u5229\u4e8e\u4f60\u4eec\u7684\u957f\u4e45\uff0c\u8010\u5fc3\u7b49\u5f85%s\uff0c\u4f60\u7684\u6843\u82b1\u65e2\u65fa\u76db\uff0c\u53c8\u662f\u8868\u767d\u7684\u597d\u65e5\u5b50"
		};
		

		// Starts as the current moment, so if no matching day is found the message names today's
		// date instead.
		Date luckyToTodays = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		// The pattern prints the month and day numbers without leading zeros, with literal
		// characters between them. Locale.US fixes the digits regardless of the device locale.
		SimpleDateFormat f = new SimpleDateFormat("M\u6708d\u65e5",Locale.US);
		Date now = new Date();
		String des;
		
		// The same instant, now, is used both for the check and later for choosing the text, so
		// the decision and the wording agree.
		if(!IsLoveStrong(now)){// look ahead for the next strong day

			// Resets the calendar to now; together with the add-before-test order below, the first
			// candidate is tomorrow, not today.
			cal.setTime(now);
			
			// The search is bounded to 300 days; for example, if the next match is 5 days ahead
			// the loop breaks at j = 4 with that date stored.
			for(int j =0;j<300;j++){
				
				cal.add(Calendar.DATE,1);
				
				if(IsLoveStrong(cal.getTime())){
					luckyToTodays = cal.getTime();
					break;
				}
				
			}
			// getDesByOrder receives the template array and now; its returned template is then
			// filled with the found date.
			des = String.format(getDesByOrder(anotherday,now),f.format(luckyToTodays));
			
		}else{
			// Today matches, so one of the placeholder-free texts is chosen the same way and
			// returned as is.
			des = this.getDesByOrder(today, now);
			
			
		}
		// Prints now, a "##" separator and the chosen text to standard output; the return value is
		// the same text.
		System.out.println(now.toString()+"##"+des);			
		return des;
	}
	
	
	public String IsTodayBlindDateDes(){

		// Ten placeholder-free texts returned when today matches; selection goes through
		// getDesByOrder just as in IsTodaySpeakingOutDes.
		String []today = {
			"\u5982\u679c\u4f60\u9009\u62e9\u5728\u4eca\u5929\u53bb\u76f8\u4eb2\u7684\u8bdd\uff0c\u90a3\u4e48\u606d\u559c\u4f60\uff0c\u4f60\u9009\u4e86\u4e00\u4e2a\u8d85\u7ea7\u597d\u7684\u65e5\u5b50\uff0c\u5728\u8fd9\u4e00\u5929\u6210\u529f\u7684\u673a\u4f1a\u5341\u6709\u516b\u4e5d\uff0c\u628a\u63e1\u673a\u4f1a\u8131\u79bb\u5355\u8eab\u54e6",
			"\u4eca\u5929\u53bb\u76f8\u4eb2\u53ef\u662f\u4e2a\u597d\u65e5\u5b50\u54e6\uff0c\u4f60\u4e00\u5b9a\u80fd\u9047\u5230\u4f60\u7684\u771f\u547d\u5929\u5b50\uff0c\u4e0d\u8981\u72b9\u8c6b\u4e86\uff0c\u51c6\u5907\u597d\u51fa\u95e8\u8fce\u63a5\u7231\u60c5\u5427",
			"\u4eca\u5929\u53bb\u76f8\u4eb2\u662f\u4e00\u4e2a\u7279\u522b\u7279\u522b\u597d\u7684\u65e5\u5b50\uff0c\u4f60\u5c06\u4f1a\u9047\u5230\u4e00\u4e2a\u5408\u9002\u7684\u4eba\uff0c\u6216\u8bb8\u5979/\u4ed6\u80fd\u966a\u4f34\u4f60\u7684\u7ec8\u8eab\uff0c\u4e0d\u8fc7\u522b\u7d27\u5f20\uff0c\u52c7\u6562\u5730\u53bb\u9762\u5bf9\u7231\u60c5\u5427",
			"\u5728\u4eca\u5929\u76f8\u4eb2\u7684\u8bdd\uff0c\u6210\u529f\u7684\u673a\u4f1a\u5f88\u5927\uff0c\u56e0\u4e3a\u4eca\u5929\u662f\u4e00\u4e2a\u5bf9\u4f60\u6843\u82b1\u8fd0\u7279\u522b\u5f3a\u7684\u65e5\u5b50\uff0c\u6240\u4ee5\u522b\u6d6a\u8d39\u65f6\u673a\uff0c\u4eca\u5929\u6709\u7a7a\u8d76\u7d27\u76f8\u4eb2\u53bb",
			"\u8131\u79bb\u5355\u8eab\u7684\u673a\u4f1a\u7ec8\u4e8e\u8981\u6765\u4e86\uff01\u4eca\u5929\u5c31\u662f\u76f8\u4eb2\u7684\u597d\u65f6\u673a\uff0c\u5728\u4eca\u5929\u4f60\u6216\u8bb8\u8981\u9047\u5230\u4e00\u4e2a\u966a\u4f34\u4f60\u7ec8\u8eab\u7684\u4eba\uff0c\u662f\u4e0d\u662f\u5f88\u671f\u5f85\u5462\uff1f\u8d76\u7d27\u51c6\u5907\u597d\u53bb\u8fce\u63a5\u7231\u60c5\u7684\u6572\u95e8\u5427",
			"\u4eca\u5929\u662f\u4e2a\u76f8\u4eb2\u7684\u597d\u65e5\u5b50\uff0c\u4f60\u7684\u6843\u82b1\u65fa\u76db\uff0c\u6613\u89c5\u826f\u7f18",
			"\u4eca\u5929\u662f\u4e2a\u6d6a\u6f2b\u7684\u65e5\u5b50\uff0c\u7279\u522b\u9002\u5408\u76f8\u4eb2\uff0c\u6210\u529f\u7387\u8f83\u9ad8",
			"\u4e0d\u8981\u518d\u7b49\uff0c\u4e0d\u8981\u518d\u72b9\u8c6b\u4e86\uff0c\u4eca\u5929\u975e\u5e38\u9002\u5408\u76f8\u4eb2\uff0c\u7275\u7ebf\u5bb9\u6613\u9047\u5230\u6210\u529f",
			"\u4eca\u5929\u662f\u4e2a\u8131\u5355\u7684\u597d\u65e5\u5b50\uff0c\u6311\u4e2a\u6d6a\u6f2b\u7684\u5730\u65b9\u76f8\u4eb2\u53bb\u5427",
			"\u673a\u4f1a\u4e0d\u662f\u5929\u5929\u6709\uff0c\u4f46\u662f\u4f60\u4eca\u5929\u5374\u649e\u4e0a\u4e86\u597d\u65e5\u5b50\uff0c\u6253\u7b97\u8131\u5355\u7684\u8d76\u7d27\u53bb\u76f8\u4eb2"
			
		};
		
		// Ten templates, each with one %s for the next matching date, which here includes the
		// year.
		String []anotherday={
			"\u4eca\u5929\u5e76\u975e\u76f8\u4eb2\u7684\u4e00\u4e2a\u597d\u65e5\u5b50\uff0c\u5982\u679c\u60f3\u8981\u8ba9\u76f8\u4eb2\u65f6\u673a\u6700\u4f73\uff0c\u90a3\u4e48\u53ef\u4ee5\u9009\u5728%s\u8fd9\u4e00\u5929\u6765\u9047\u89c1\u5408\u9002\u7684\u4eba\uff0c\u8ba9\u4f60\u4ece\u6b64\u8131\u79bb\u5355\u8eab",
			"\u4eca\u5929\u4e0d\u5efa\u8bae\u4f60\u53bb\u76f8\u4eb2\u54e6\uff0c\u56e0\u4e3a\u9047\u5230\u7684\u5bf9\u8c61\u53ef\u80fd\u4f60\u81ea\u5df1\u5e76\u4e0d\u559c\u6b22\u4ece\u800c\u6d6a\u8d39\u65f6\u95f4\uff0c\u4e0d\u59a8\u9009\u5728%s\u8fd9\u4e00\u5929\u66f4\u597d\uff0c\u8fd9\u4e00\u5929\u6843\u82b1\u8fd0\u5f3a\u52b2\uff0c\u4f60\u80fd\u9047\u5230\u771f\u6b63\u9002\u5408\u4e8e\u4f60\uff0c\u5e76\u4e14\u4e5f\u80fd\u559c\u6b22\u7684\u4eba",
			"\u5982\u679c\u4f60\u9009\u62e9\u5728\u4eca\u5929\u53bb\u76f8\u4eb2\u7684\u8bdd\uff0c\u53ef\u80fd\u4f1a\u65e0\u529f\u800c\u8fd4\u54e6\u3002\u4eca\u5929\u6843\u82b1\u8fd0\u52bf\u5e76\u4e0d\u5f3a\uff0c\u8981\u9047\u4e0a\u5408\u9002\u7684\u4eba\u6050\u6015\u6709\u4e9b\u96be\u5ea6\uff0c\u4e0d\u59a8\u5f85\u5230%s\u8fd9\u4e00\u5929\u518d\u53bb\u76f8\u4eb2\uff0c\u5230\u65f6\u6210\u529f\u7684\u673a\u4f1a\u975e\u5e38\u5927\u54e6",
			"\u4eca\u5929\u53ef\u4e0d\u662f\u4e00\u4e2a\u76f8\u4eb2\u7684\u597d\u65e5\u5b50\u54e6\uff0c\u5982\u679c\u4f60\u60f3\u76f8\u4eb2\u6210\u529f\u7684\u8bdd\uff0c\u9009\u5728%s\u624d\u662f\u4e00\u4e2a\u6b63\u786e\u7684\u9009\u62e9\uff0c\u5230\u4e86\u90a3\u4e00\u5929\u6843\u82b1\u8fd0\u7279\u522b\u65fa\uff0c\u4e00\u5b9a\u80fd\u5e2e\u4f60\u9047\u4e0a\u5fc3\u4e0a\u4eba\uff0c\u8010\u5fc3\u591a\u7b49\u5f85",
			"\u4e0e\u5176\u5728\u4eca\u5929\u53bb\u76f8\u4eb2\uff0c\u4e0d\u5982\u53e6\u62e9\u65f6\u95f4\uff0c\u56e0\u4e3a\u4eca\u5929\u6843\u82b1\u8fd0\u52bf\u4e0d\u5f3a\u52b2\uff0c\u800c\u6843\u82b1\u8fd0\u52bf\u6bd4\u8f83\u597d\u7684\u662f\u5728%s,\u9009\u62e9\u5728\u8fd9\u4e00\u5929\u76f8\u4eb2\uff0c\u6709\u5f88\u5927\u673a\u4f1a\u9047\u4e0a\u5408\u9002\u7684\u5bf9\u8c61\u54e6",
			"\u4e24\u4e2a\u4eba\u76f8\u4f34\u662f\u4ef6\u5927\u4e8b\uff0c\u65e5\u5b50\u4e0d\u6311\u597d\uff0c\u6781\u6613\u51fa\u95ee\u9898\uff0c%s\u8fd9\u5929\u6bd4\u8f83\u9002\u5408\u76f8\u4eb2\uff0c\u6210\u529f\u7684\u6613\u957f\u4e45",
			"\u4eca\u5929\u5e76\u4e0d\u9002\u5408\uff0c%s\u8fd9\u5929\u4f60\u6843\u82b1\u6781\u65fa\uff0c\u53c2\u52a0\u76f8\u4eb2\u6613\u627e\u5230\u547d\u4e2d\u7684\u90a3\u4e00\u534a",
			"\u5982\u679c\u4eca\u5929\u4f60\u6253\u7b97\u53bb\u76f8\u4fe1\uff0c\u529d\u4f60\u8fd8\u662f\u653e\u5f03\u4e3a\u597d\uff0c%s\u8fd9\u5929\u624d\u662f\u6700\u4f73\u7684\u65e5\u5b50\uff0c\u6613\u64e6\u51fa\u706b\u82b1",
			"%s\u8fd9\u5929\u76f8\u4eb2\u627e\u5230\u7684\u90a3\u4e00\u534a\u4f1a\u957f\u4e45\uff0c\u8bf7\u8010\u5fc3\u7b49\u5230\u8fd9\u4e00\u5929\u518d\u76f8\u4eb2",
			"\u4eca\u5929\u76f8\u4eb2\u6210\u529f\u673a\u4f1a\u4e0d\u5927\uff0c\u4e0d\u59a8\u7b49\u5230%s\u8fd9\u5929\u518d\u76f8\u4eb2\uff0c\u4f1a\u6709\u5929\u8d50\u826f\u7f18\u54e6"
		};
		

		// Defaults to the current moment; it is only replaced when the search below finds a
		// matching day.
		Date luckyToTodays = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		// Like the pattern in IsTodaySpeakingOutDes, but with a four-digit year first, so a match
		// past the new year stays unambiguous.
		SimpleDateFormat f = new SimpleDateFormat("yyyy\u5e74M\u6708d\u65e5",Locale.US);
		String des;
		
		// Calls new Date() separately here and in the lines below, rather than reusing one stored
		// instant as IsTodaySpeakingOutDes does.
		if(!IsLoveStrong(new Date())){// look ahead for the next strong day
			
			// The calendar was already set to the current time above, so adding one day before
			// each test again makes tomorrow the first candidate, with at most 300 days checked.
			for(int j =0;j<300;j++){
				
				cal.add(Calendar.DATE,1);
				
				if(IsLoveStrong(cal.getTime())){
					luckyToTodays = cal.getTime();
					break;
				}
				
			}
			// The template is picked for the current date and filled with the found date,
			// formatted with its year.
			des = String.format(getDesByOrder(anotherday,new Date()),f.format(luckyToTodays));
			
			
		}else{
			des = this.getDesByOrder(today, new Date());
			
			
		}
		// Prints the text, without a timestamp, before returning it.
		System.out.println(des);
		
		return des;

		
	}
	
	

	
	
	/**
	 * Lunar months from the start of the year in which the month pillar holds the spouse star;
	 * strict requires both stem and branch, otherwise the stem is enough.
	 */
	public List<Integer> LoveStrongMonth(boolean isStrongLuck){
		
		// Collects month numbers in scan order. A month can appear out of numeric order once the
		// scan crosses into the next lunar year, which IsEndSingleDes relies on.
		List<Integer> luckyToLove = new ArrayList<Integer>();
		Calendar cal = Calendar.getInstance();
		// The scan starts at the inherited yearStart, not at the current date.
		cal.setTime(yearStart);
		
		// Eleven probes, one per Gregorian month step; each probe's lunar date decides which month
		// pillar is tested.
		for(int i = 0;i<11;i++){
			
			// The month pillar text from EightUtils needs the Context c as well as the lunar date;
			// its characters 0 and 1 are compared like the day pillar in IsLoveStrong.
			Date mylunar = new Lunar(cal.getTime()).getChineseCalendar();
			String mymonth = EightUtils.getChineseMonth(mylunar,c);
			ShiShengType ss1 = ReUtils.GetShiSheng(String.valueOf(d.charAt(0)),String.valueOf(mymonth.charAt(0)), true);
			ShiShengType ss2 = ReUtils.GetShiSheng(String.valueOf(d.charAt(0)),String.valueOf(mymonth.charAt(1)), true);
			
			// With isStrongLuck true both characters must match, as in IsLoveStrong. With false
			// only ss1 is checked, so ss2 is computed but unused in that path.
			if(isStrongLuck){
				
				if(isFemale){
					
					if(ss1 == ShiShengType.GUAN_SHA
							&&ss2 == ShiShengType.GUAN_SHA){
						
						// CalUtils.getMonth gives the lunar month number recorded for this probe;
						// duplicates are not filtered, so the list may repeat a month.
						luckyToLove.add(CalUtils.getMonth(mylunar));
					}
					
				}else{
					
					if(ss1 == ShiShengType.CAI_XING
							&&ss2 == ShiShengType.CAI_XING){
						
						luckyToLove.add(CalUtils.getMonth(mylunar));
					}
					
				}
				
				
			}else{

				if(isFemale){
					
					if(ss1 == ShiShengType.GUAN_SHA
							){
						
						luckyToLove.add(CalUtils.getMonth(mylunar));
					}
					
				}else{
					
					if(ss1 == ShiShengType.CAI_XING
							){
						
						luckyToLove.add(CalUtils.getMonth(mylunar));
					}
					
				}
				
			}


			// Advancing the Gregorian date by one month moves the next probe into, normally, the
			// next lunar month.
			cal.add(Calendar.MONTH,1);
			
		}
		
		
		// Debug output: a header line, then one line per month number followed by a suffix
		// character. It does not affect the returned list.
		System.out.println("\u604b\u7231\u8fd0\u52bf\u5f3a\u7684\u6708\u4efd\uff1a");
		for(int i =0;i<luckyToLove.size();i++){
			
			System.out.println(String.valueOf(luckyToLove.get(i))+"\u6708");
		}


		// An empty list is possible when no probe matches; callers must handle that.
		return luckyToLove;
		
		
	}
	
	
	
	public String IsEndSingleDes(){

		// Uses the loose test, false, so a month counts when only the first pillar character
		// matches, giving more candidates than the strict test.
		List<Integer> listLoveStrong = this.LoveStrongMonth(false);
		
		// Default used when no yearInfo entry has yearStart's year, so a missing year is treated
		// like the best level.
		LuckyLevelType luckyToLoveLevelType = LuckyLevelType.Lucky_5;
		
		// Linear search over fateTimeInfo.yearInfo; the first entry whose year equals yearStart's
		// year wins, and later duplicates are ignored.
		for(int i =0;i<fateTimeInfo.yearInfo.length;i++){
			
			
			if(fateTimeInfo.yearInfo[i].year==
					CalUtils.getYear(yearStart)){
				
				luckyToLoveLevelType = fateTimeInfo.yearInfo[i].desInfo.love.level;
				break;
			}
		}
		
		String des;
		
		// Three wording tiers: Lucky_5 or Lucky_4, then Lucky_3, then all other levels. Each tier
		// has a one-month form and an earliest-and-latest form.
		if(luckyToLoveLevelType == LuckyLevelType.Lucky_5
				|| luckyToLoveLevelType == LuckyLevelType.Lucky_4){
			
			// With exactly one month its number is quoted alone. Every other size falls to the
			// else branch, which reads get(size-1). An empty list therefore reaches get(-1) and
			// throws IndexOutOfBoundsException.
			if(listLoveStrong.size() == 1){
				
				des = "\u4eca\u5e74\u603b\u4f53\u4e0a\u770b\uff0c\u4f60\u7684\u6843\u82b1\u8fd0\u975e\u5e38\u4e0d\u9519\uff0c\u5728"+String.valueOf(listLoveStrong.get(0))+"\u6708\u5de6\u53f3\u4fbf\u6709\u5f88\u5927\u7684\u673a\u4f1a\u7ed3\u675f\u5355\u8eab,\u8bb0\u5f97\u6293\u4f4f\u673a\u4f1a";									
				
			}else{
				
				// a later month number than the earliest means it falls in the next year
				String luckyYear = "";
				// For the scan order [11, 12, 2], the last value 2 is below the first 11, so the
				// prefix is added before the 2 in the message; for [3, 8] it stays empty.
				if(listLoveStrong.get(listLoveStrong.size()-1)<listLoveStrong.get(0)){
					luckyYear="\u660e\u5e74";
				}
				des = "\u4eca\u5e74\u603b\u4f53\u4e0a\u770b\uff0c\u4f60\u7684\u6843\u82b1\u8fd0\u975e\u5e38\u4e0d\u9519\uff0c\u4f60\u65e9\u4e00\u70b9\u7684\u8bdd\u5728"+String.valueOf(listLoveStrong.get(0))+"\u6708\u5de6\u53f3\u4fbf\u53ef\u4ee5\u6446\u8131\u5355\u8eab\uff0c\u665a\u4e00\u70b9\u7684\u8bdd\u5728"+luckyYear+String.valueOf(listLoveStrong.get(listLoveStrong.size()-1))+"\u6708,\u6240\u4ee5\u65f6\u95f4\u5176\u5b9e\u4e0d\u5c11\uff0c\u591a\u4e00\u70b9\u8010\u5fc3";									
				
			}
			
		}else if(luckyToLoveLevelType == LuckyLevelType.Lucky_3){
			
			
			
			// Same one-month check as the top tier, with a less emphatic text.
			if(listLoveStrong.size() == 1){
				
				des = "\u4eca\u5e74\u603b\u4f53\u4e0a\u770b\uff0c\u4f60\u7684\u6843\u82b1\u8fd0\u4e0d\u9519\uff0c\u5728"+String.valueOf(listLoveStrong.get(0))+"\u6708\u5de6\u53f3\u4fbf\u6709\u5f88\u5927\u7684\u673a\u4f1a\u7ed3\u675f\u5355\u8eab,\u8bb0\u5f97\u6293\u4f4f\u673a\u4f1a";									
				
			}else{
				
				
				String luckyYear = "";
				// Same wrap-around rule as above: the prefix is added only when the last listed
				// month number is smaller than the first.
				if(listLoveStrong.get(listLoveStrong.size()-1)<listLoveStrong.get(0)){
					luckyYear="\u660e\u5e74";
				}
				des = "\u4eca\u5e74\u603b\u4f53\u4e0a\u770b\uff0c\u4f60\u7684\u6843\u82b1\u8fd0\u4e0d\u9519\uff0c\u4f60\u65e9\u4e00\u70b9\u7684\u8bdd\u5728"+String.valueOf(listLoveStrong.get(0))+"\u6708\u5de6\u53f3\u4fbf\u53ef\u4ee5\u6446\u8131\u5355\u8eab\uff0c\u665a\u4e00\u70b9\u7684\u8bdd\u5728"+luckyYear+String.valueOf(listLoveStrong.get(listLoveStrong.size()-1))+"\u6708,\u6240\u4ee5\u65f6\u95f4\u5176\u5b9e\u4e0d\u5c11\uff0c\u591a\u4e00\u70b9\u8010\u5fc3";									
				
			}
			
		}else{
			
			
			
			// Tier for Lucky_1, Lucky_2 or any other level not matched above.
			if(listLoveStrong.size() == 1){
				
				des = "\u4eca\u5e74\u603b\u4f53\u4e0a\u770b\uff0c\u4f60\u7684\u6843\u82b1\u8fd0\u4e0d\u662f\u5f88\u5f3a\uff0c\u5c3d\u7ba1\u5982\u6b64\uff0c\u5728"+String.valueOf(listLoveStrong.get(0))+"\u6708\u5de6\u53f3\u8fd8\u662f\u6709\u673a\u4f1a\u7ed3\u675f\u5355\u8eab\u7684\uff0c\u56e0\u6b64\u8bb0\u5f97\u591a\u628a\u63e1\u597d\u673a\u4f1a";									
				
			}else{
				
				String luckyYear = "";
				// Same wrap-around test, repeated for this tier.
				if(listLoveStrong.get(listLoveStrong.size()-1)<listLoveStrong.get(0)){
					luckyYear="\u660e\u5e74";
				}
				des = "\u4eca\u5e74\u603b\u4f53\u4e0a\u770b\uff0c\u4f60\u7684\u6843\u82b1\u8fd0\u4e0d\u662f\u5f88\u5f3a\uff0c\u5c3d\u7ba1\u5982\u6b64\uff0c\u4f60\u5728"+String.valueOf(listLoveStrong.get(0))+"\u6708\u6709\u673a\u4f1a\u7ed3\u675f\u5355\u8eab\uff0c\u665a\u4e00\u70b9\u7684\u8bdd\u5728"+luckyYear+String.valueOf(listLoveStrong.get(listLoveStrong.size()-1))+"\u6708,\u6240\u4ee5\u65f6\u95f4\u5176\u5b9e\u4e0d\u5c11\uff0c\u4e00\u5b9a\u8981\u591a\u4e00\u70b9\u8010\u5fc3\uff0c\u591a\u4e00\u4efd\u4e3b\u52a8";									
				
			}
			
			
		}
		
		System.out.println(des);
		return des;
		
		
	}


	
	
	/**
	 * Lunar months in which neither stem nor branch of the month pillar is the spouse star.
	 */
	public List<Integer> GetLovelorMonth(){
		
		// Lists the months where the test used by IsLoveStrong is negated for both characters, so
		// neither character may match.
		List<Integer> list = new ArrayList<Integer>();
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(yearStart);

		
		for(int i =0;i<11;i++){
			
			Date mylunar = new Lunar(cal.getTime()).getChineseCalendar();
			String mymonth = EightUtils.getChineseMonth(mylunar,c);
			ShiShengType ss1 = ReUtils.GetShiSheng(String.valueOf(d.charAt(0)),String.valueOf(mymonth.charAt(0)), true);
			ShiShengType ss2 = ReUtils.GetShiSheng(String.valueOf(d.charAt(0)),String.valueOf(mymonth.charAt(1)), true);
			// Lookup type chosen once per probe by sex: GUAN_SHA for women, CAI_XING for men.
			ShiShengType lovelorShishen = isFemale?ShiShengType.GUAN_SHA:ShiShengType.CAI_XING;
			
			// Both characters must differ; a month where only the second character matches is
			// excluded here and also skipped by LoveStrongMonth(false).
			if(ss1 != lovelorShishen
					&& ss2 != lovelorShishen){
				
				list.add(CalUtils.getMonth(mylunar));
				
			}

			
			
			// Same eleven Gregorian month steps from yearStart as LoveStrongMonth, so both methods
			// see the same set of probe dates.
			cal.add(Calendar.MONTH,1);
		}
		
		return list;
	}
	
	
	public String IsLovelornDes(){

		// Lucky_5 is the fallback when yearStart's year has no entry, which selects the reassuring
		// text.
		LuckyLevelType luckyToLoveLevelType = LuckyLevelType.Lucky_5;
		
		for(int i =0;i<fateTimeInfo.yearInfo.length;i++){
			
			
			if(fateTimeInfo.yearInfo[i].year==CalUtils.getYear(yearStart)){
				
				luckyToLoveLevelType = fateTimeInfo.yearInfo[i].desInfo.love.level;
				break;
			}
		}
		
		String des;
		
		// Only levels below Lucky_3 reach the branch that computes months; the two higher tiers
		// return fixed text without scanning.
		if(luckyToLoveLevelType == LuckyLevelType.Lucky_5
				||luckyToLoveLevelType == LuckyLevelType.Lucky_4){
			

			des = "\u4eca\u5e74\u4e00\u822c\u4e0d\u4f1a\u51fa\u73b0\u5931\u604b\u7684\u60c5\u51b5\uff0c\u6240\u4ee5\u5b8c\u5168\u4e0d\u5fc5\u8981\u62c5\u5fc3\uff0c\u4f46\u662f\u4e5f\u4e0d\u80fd\u56e0\u6b64\u5c31\u758f\u5ffd\u5927\u610f\uff0c\u5bf9\u4e8e\u7231\u60c5\uff0c\u5f7c\u6b64\u7684\u7ef4\u62a4\u8fd8\u662f\u5f88\u91cd\u8981\u7684";
			
			
		}else if(luckyToLoveLevelType == LuckyLevelType.Lucky_3){
			
			
			
			des = "\u4eca\u5e74\u4e00\u822c\u4e0d\u4f1a\u51fa\u73b0\u5931\u604b\u7684\u60c5\u51b5\uff0c\u5c3d\u7ba1\u5982\u6b64\uff0c\u4e5f\u4e0d\u80fd\u758f\u5ffd\u5927\u610f\uff0c\u5728\u7231\u60c5\u7684\u4e16\u754c\u91cc\u8fd8\u662f\u8981\u591a\u7ed9\u5f7c\u6b64\u4e00\u70b9\u7231\u548c\u7a7a\u95f4";									

			
		}else{
			
			
			
			// weak year: also list the months prone to a breakup
			des  = "\u4eca\u5e74\u7684\u8fd0\u52bf\u8d70\u5411\u5bf9\u604b\u7231\u800c\u8a00\u5e76\u4e0d\u5229\uff0c\u56e0\u6b64\u5931\u604b\u7684\u60c5\u51b5\u4e5f\u662f\u53ef\u80fd\u51fa\u73b0\uff0c\u6240\u4ee5\u9700\u8981\u591a\u82b1\u4e00\u70b9\u65f6\u95f4\u5728\u8fd9\u4efd\u611f\u60c5\u4e0a\u9762\uff0c\u4e0d\u80fd\u5927\u610f\u5730\u8ba4\u4e3a\u611f\u60c5\u4e07\u65e0\u4e00\u5931";									
			
			// Computed only in the weakest tier, so GetLovelorMonth's eleven probes are skipped
			// for better years.
			List<Integer> listLovelor = this.GetLovelorMonth();
			String lovelorMonth = "";
			
			// Builds each month number followed by a two-character suffix. For example, [3, 7]
			// gives a 6-character string: 3, suffix, 7, suffix.
			for(int i = 0;i<listLovelor.size();i++){
				
				lovelorMonth = lovelorMonth+listLovelor.get(i)+"\u6708\uff0c";
				
			}
			
			// Any non-empty list yields at least 3 characters, so this trims the last character of
			// the final suffix. In the [3, 7] example the length drops from 6 to 5. An empty list
			// stays empty.
			if(lovelorMonth.length()>2){
				
				lovelorMonth = lovelorMonth.substring(0, lovelorMonth.length()-1);
				
			}
			
			// The month text is inserted even when empty, so a weak year with no matching months
			// still gets the sentence with nothing between its parts.
			des+= "\u3002\u5bb9\u6613\u51fa\u73b0\u5931\u604b\u7684\u6708\u4efd\u4e3a\uff1a"+lovelorMonth+",\u9047\u5230\u8fd9\u4e9b\u6708\u4efd\u9700\u8981\u7279\u522b\u6ce8\u610f";

			
			
		}
		
		System.out.println(des);
		return des;
		
		
	}
	
	
	
	public String IsThirdDes(){
		
		// Stays false unless the weak-year scan below finds a qualifying month.
		boolean isThird = false;
		// Fallback level when yearStart's year is not found; Lucky_5 skips the scan and leads to
		// the not-a-third-party text.
		LuckyLevelType luckyToLoveLevelType = LuckyLevelType.Lucky_5;
		
		for(int i =0;i<fateTimeInfo.yearInfo.length;i++){
			
			
			if(fateTimeInfo.yearInfo[i].year==CalUtils.getYear(yearStart)){
				
				luckyToLoveLevelType = fateTimeInfo.yearInfo[i].desInfo.love.level;
				break;
			}
		}
		
		// Only Lucky_1 or Lucky_2 years are scanned; every other level goes straight to the false
		// branch.
		if(luckyToLoveLevelType == LuckyLevelType.Lucky_1
				||luckyToLoveLevelType == LuckyLevelType.Lucky_2){
			
			Calendar cal = Calendar.getInstance();
			cal.setTime(yearStart);

			
			// At most eleven monthly probes from yearStart; the first month that meets all four
			// conditions ends the search.
			for(int i =0;i<11;i++){
				
				Date mylunar = new Lunar(cal.getTime()).getChineseCalendar();
				String mymonth = EightUtils.getChineseMonth(mylunar,c);
				ShiShengType ss1 = ReUtils.GetShiSheng(String.valueOf(d.charAt(0)),String.valueOf(mymonth.charAt(0)), true);
				ShiShengType ss2 = ReUtils.GetShiSheng(String.valueOf(d.charAt(0)),String.valueOf(mymonth.charAt(1)), true);
				ShiShengType lovelorShishen = isFemale?ShiShengType.GUAN_SHA:ShiShengType.CAI_XING;
				
				// Element types come from d's first and second characters, unlike ss1 and ss2,
				// which come from the month pillar.
				ElementType et1 = ReUtils.GetElementType(String.valueOf(d.charAt(0)));
				ElementType et2 = ReUtils.GetElementType(String.valueOf(d.charAt(1)));
				// KeyElement.GetEffect takes the element plus the inherited y, m, d and h. Its int
				// result is compared with 2 below for both elements.
				int xingqi1 = KeyElement.GetEffect(et1, y, m, d, h);
				int xingqi2 = KeyElement.GetEffect(et2, y, m, d, h);
				// All four must hold: both month characters give the sex's lookup type and both
				// effect values equal 2.
				if(ss1 == lovelorShishen
						&& ss2 == lovelorShishen
						&&xingqi1 == 2 && xingqi2 == 2
						){
					
					isThird = true;
					break;
				}
				
				
				
				cal.add(Calendar.MONTH,1);
			}
			
			
		}else{
			
			// Covers the higher levels and the missing-year fallback.
			isThird = false;
			
		}
		
		String des;
		
		if(isThird){
			
			
			if(isFemale){
				
				des = "\u4eca\u5e74\u7684\u611f\u60c5\u4e0a\u9700\u8981\u591a\u52a0\u9632\u8303\uff0c\u5982\u679c\u6709\u8ba4\u8bc6\u65b0\u7684\u7537\u670b\u53cb\uff0c\u9700\u8981\u591a\u52a0\u8003\u5bdf\u6ce8\u610f\uff0c\u9632\u6b62\u5bf9\u65b9\u5df2\u7ecf\u6709\u5bf9\u8c61\uff0c\u800c\u81ea\u5df1\u4e0d\u5c0f\u5fc3\u6210\u4e3a\u7b2c\u4e09\u8005";
				
			}else{
				
				des = "\u4eca\u5e74\u7684\u611f\u60c5\u4e0a\u9700\u8981\u591a\u52a0\u9632\u8303\uff0c\u5982\u679c\u6709\u8ba4\u8bc6\u65b0\u7684\u5973\u670b\u53cb\uff0c\u9700\u8981\u591a\u52a0\u8003\u5bdf\u6ce8\u610f\u786e\u8ba4\u5bf9\u65b9\u662f\u5426\u5355\u8eab\uff0c\u907f\u514d\u81ea\u5df1\u5377\u5165\u611f\u60c5\u7ea0\u7eb7\u6210\u4e3a\u7b2c\u4e09\u8005\uff0c\u6dfb\u60f9\u9ebb\u70e6";									
				
			}
			
		}else{
			

			// In this branch the female and male texts are identical, so sex does not change the
			// result here.
			if(isFemale){
				
				des = "\u4eca\u5e74\u4e00\u822c\u4e0d\u4f1a\u6210\u4e3a\u7b2c\u4e09\u8005\uff0c\u56e0\u6b64\u9047\u5230\u5408\u9002\u7684\u611f\u60c5\uff0c\u5927\u80c6\u52c7\u6562\u5730\u53bb\u7231\uff0c\u5f53\u7136\u51e1\u4e8b\u65e0\u7edd\u5bf9\uff0c\u5bf9\u5bf9\u65b9\u4e5f\u9700\u8981\u7565\u52a0\u8003\u5bdf\u786e\u8ba4\u5176\u5355\u8eab\u4e3a\u4f73";
				
			}else{
				
				des = "\u4eca\u5e74\u4e00\u822c\u4e0d\u4f1a\u6210\u4e3a\u7b2c\u4e09\u8005\uff0c\u56e0\u6b64\u9047\u5230\u5408\u9002\u7684\u611f\u60c5\uff0c\u5927\u80c6\u52c7\u6562\u5730\u53bb\u7231\uff0c\u5f53\u7136\u51e1\u4e8b\u65e0\u7edd\u5bf9\uff0c\u5bf9\u5bf9\u65b9\u4e5f\u9700\u8981\u7565\u52a0\u8003\u5bdf\u786e\u8ba4\u5176\u5355\u8eab\u4e3a\u4f73";									
				
			}
			
		}
		
		System.out.println(des);

		return des;
		
	}
	
	
	public String IsBadLoveDes(){
		
		// Missing years default to Lucky_5, which falls into the reassuring else branch below.
		LuckyLevelType luckyToLoveLevelType = LuckyLevelType.Lucky_5;
		
		for(int i =0;i<fateTimeInfo.yearInfo.length;i++){
			
			
			if(fateTimeInfo.yearInfo[i].year==CalUtils.getYear(yearStart)){
				
				luckyToLoveLevelType = fateTimeInfo.yearInfo[i].desInfo.love.level;
				break;
			}
		}
		
		String des;
		
		// Only Lucky_1 or Lucky_2 select the warning texts, which differ by sex; all other levels
		// share one outcome.
		if(luckyToLoveLevelType == LuckyLevelType.Lucky_1
				||luckyToLoveLevelType == LuckyLevelType.Lucky_2){
			
			
			
			if(isFemale){
				
				des = "\u4eca\u5e74\u5bb9\u6613\u9047\u4e0a\u70c2\u6843\u82b1\uff0c\u8ffd\u6c42\u7684\u4eba\u53ef\u80fd\u4e0d\u5c11\u4f46\u662f\u5408\u9002\u7684\u4eba\u5b9e\u5728\u5c11\uff0c\u6240\u4ee5\u51b3\u5b9a\u8981\u4e0e\u4ed6\u5728\u4e00\u8d77\u7684\u65f6\u5019\uff0c\u8bf7\u591a\u4e09\u601d\u800c\u540e\u884c";									
				
			}else{
				
				des = "\u4eca\u5e74\u5bb9\u6613\u78b0\u4e0a\u70c2\u6843\u82b1\uff0c\u4e0d\u8fc7\u4e0d\u5fc5\u62c5\u5fc3\uff0c\u5bf9\u4e8e\u4e0d\u5408\u9002\u7684\u4eba\uff0c\u4f60\u53ea\u8981\u62d2\u7edd\u5c31\u53ef\u907f\u514d\u9047\u4e0a\u70c2\u6843\u82b1\u4e86";									
				
			}
			
			
		}else{
			
			// The two strings in this branch are identical, so for levels 3 to 5 sex makes no
			// difference.
			if(isFemale){
				
				des = "\u4eca\u5e74\u4e00\u822c\u4e0d\u4f1a\u78b0\u4e0a\u70c2\u6843\u82b1\u7684\uff0c\u6240\u4ee5\u4e0d\u5fc5\u62c5\u5fc3\uff0c\u7231\u60c5\u5230\u6765\u7684\u65f6\u5019\uff0c\u52c7\u6562\u5730\u53bb\u62e5\u62b1\u5b83\u5427";									
				
			}else{
				
				des = "\u4eca\u5e74\u4e00\u822c\u4e0d\u4f1a\u78b0\u4e0a\u70c2\u6843\u82b1\u7684\uff0c\u6240\u4ee5\u4e0d\u5fc5\u62c5\u5fc3\uff0c\u7231\u60c5\u5230\u6765\u7684\u65f6\u5019\uff0c\u52c7\u6562\u5730\u53bb\u62e5\u62b1\u5b83\u5427";									
				
			}
			
			
		}
		System.out.println(des);
		return des;
		
		
		
	}
	
	
	
	
	public String TogetherAgain(){
		
		// Same year lookup as the other year questions; no matching entry leaves Lucky_5, which
		// selects the hopeful texts.
		LuckyLevelType luckyToLoveLevelType = LuckyLevelType.Lucky_5;
		
		for(int i =0;i<fateTimeInfo.yearInfo.length;i++){
			
			
			if(fateTimeInfo.yearInfo[i].year==CalUtils.getYear(yearStart)){
				
				luckyToLoveLevelType = fateTimeInfo.yearInfo[i].desInfo.love.level;
				break;
			}
		}
		
		String des;
		
		// Lucky_5 and Lucky_4 give the hopeful, sex-specific texts; every lower level goes to the
		// discouraging branch.
		if(luckyToLoveLevelType == LuckyLevelType.Lucky_5
				||luckyToLoveLevelType == LuckyLevelType.Lucky_4){
			
			if(isFemale){
				
				des = "\u65e7\u60c5\u590d\u71c3\u5f80\u5f80\u662f\u6bd4\u8f83\u56f0\u96be\u7684\uff0c\u597d\u5728\u4eca\u5e74\u8fd0\u52bf\u4e0d\u9519\uff0c\u5018\u82e5\u60f3\u590d\u5408\uff0c\u5219\u591a\u52a0\u8054\u7cfb\u524d\u7537\u53cb\u8fd8\u662f\u6709\u673a\u4f1a\uff0c\u6001\u5ea6\u4e0a\u4ea6\u8981\u8c26\u865a\uff0c\u4e5f\u53ef\u8003\u8651\u7528\u7075\u5360\u7b26\u9601\u4e2d\u7684\u300a\u56de\u5fc3\u8f6c\u610f\u7b26\u300b\u633d\u56de\u611f\u60c5";									
				
			}else{
				
				des = "\u65e7\u60c5\u590d\u71c3\u5f80\u5f80\u662f\u6bd4\u8f83\u56f0\u96be\u7684\uff0c\u597d\u5728\u4eca\u5e74\u8fd0\u52bf\u4e0d\u9519\uff0c\u5018\u82e5\u60f3\u590d\u5408\uff0c\u5219\u591a\u52a0\u8054\u7cfb\u524d\u5973\u53cb\u8fd8\u662f\u6709\u673a\u4f1a\uff0c\u4f46\u662f\u8981\u6709\u8db3\u591f\u7684\u8010\u5fc3\uff0c\u4e0d\u5e94\u8f7b\u6613\u8a00\u5f03\uff0c\u4e5f\u53ef\u8003\u8651\u7528\u7075\u5360\u7b26\u9601\u4e2d\u7684\u300a\u56de\u5fc3\u8f6c\u610f\u7b26\u300b\u633d\u56de\u611f\u60c5";									
				
			}
			
			
		}else{
			// Both sexes receive the same string in this branch.
			if(isFemale){
					
					des = "\u5176\u5b9e\u611f\u60c5\u8fc7\u53bb\u4e86\u67d0\u79cd\u7a0b\u5ea6\u4e0a\u8bf4\u660e\u4e86\u4ed6\u4e0d\u9002\u5408\u4f60\uff0c\u91cd\u65b0\u627e\u56de\u65e7\u65e5\u7684\u611f\u60c5\u662f\u6bd4\u8f83\u56f0\u96be\uff0c\u56e0\u6b64\u4e0d\u5efa\u8bae\u4f60\u5bf9\u590d\u5408\u62b1\u6709\u592a\u5927\u7684\u5e0c\u671b";									
				
				}else{
					
					des  = "\u5176\u5b9e\u611f\u60c5\u8fc7\u53bb\u4e86\u67d0\u79cd\u7a0b\u5ea6\u4e0a\u8bf4\u660e\u4e86\u4ed6\u4e0d\u9002\u5408\u4f60\uff0c\u91cd\u65b0\u627e\u56de\u65e7\u65e5\u7684\u611f\u60c5\u662f\u6bd4\u8f83\u56f0\u96be\uff0c\u56e0\u6b64\u4e0d\u5efa\u8bae\u4f60\u5bf9\u590d\u5408\u62b1\u6709\u592a\u5927\u7684\u5e0c\u671b";									
					
					
				}
			
		}
		System.out.println(des);
		return des;
		
		
	}
	



	
	
	
	public String ChageLoveLevelDes(){
		
		// Fixed text that ignores the chart, the year and sex, and, unlike most methods here, is
		// not printed.
		String des = "\u5bf9\u4e8e\u63d0\u5347\u6843\u82b1\u8fd0\uff0c\u4ece\u4e2a\u4eba\u89d2\u5ea6\u6765\u770b\uff0c\u4e00\u8005\u662f\u5728\u611f\u60c5\u65b9\u9762\u591a\u4e3b\u52a8\u4e00\u4e9b\uff0c\u4e8c\u8005\u662f\u5bf9\u5f85\u4ed6\u4eba\u591a\u4e00\u4efd\u5bbd\u5bb9\uff0c\u4ece\u5f00\u8fd0\u89d2\u5ea6\u6765\u770b\uff0c\u5219\u53ef\u4ee5\u8003\u8651\u4f69\u6234\u7075\u5360\u9970\u9601\u4e2d\u7684\u6c34\u6676\uff0c\u6216\u8005\u662f\u4f7f\u7528\u6843\u82b1\u7b26\uff0c\u8fd9\u4e24\u6837\u90fd\u80fd\u5feb\u901f\u63d0\u5347\u6843\u82b1\u8fd0";									
				
		return des;
		
		
	}
	
	
	public String FirstTimeDes(){
		
		// -1 means no year found yet; the loop condition also reads it, so the scan stops after
		// the first hit.
		int firstTime = -1;
		Calendar cal = Calendar.getInstance();
		cal.setTime(yearStart);

		// scan the next ten years for one with an extreme love level
		for(int j =0;j<10 && firstTime == -1;j++){
			

			// Builds a fresh FateTimeInfo for each scanned year from the inherited inputs, not
			// using the cached fateTimeInfo, so each step can be costly.
			FateTimeInfo info = TimeUtils.GetFateTimeInfo(lunar,isFemale,
					CalUtils.getYear(cal.getTime()), fate_star_explain, time_character, time_money, time_career, time_position, time_female_love, time_male_love, c);

			for(int i =0;i<info.yearInfo.length;i++){
				
				
					// Accepts only the entry for the year being scanned whose level is at either
					// extreme, Lucky_5 or Lucky_1; middle levels never set firstTime.
					if(info.yearInfo[i].year == CalUtils.getYear(cal.getTime())
							&&(info.yearInfo[i].desInfo.love.level == LuckyLevelType.Lucky_5
									||info.yearInfo[i].desInfo.love.level == LuckyLevelType.Lucky_1)){
						
						firstTime = info.yearInfo[i].year;
						
						break;
					}
				
				
				
			}
			// Steps one year, so at most ten years starting with yearStart's year are checked.
			cal.add(Calendar.YEAR,1);
		}
		String des;
		
		// Age test against the lunar birth year: with birth year B and a hit in year B+20, the
		// difference is 20, which is at least 18, and that year is quoted. With no hit, -1 minus B
		// is negative and the else text is used.
		if((firstTime - CalUtils.getYear(lunar))>=18){
			
			
		if(firstTime == -1){

			firstTime = 1;
		}

			if(isFemale){
				
				des = "\u5173\u4e8e\u4eba\u751f\u7b2c\u4e00\u6b21\uff0c\u5c06\u4f1a\u5728\u672a\u6765"+firstTime+"\u5e74\u53d1\u751f\uff0c\u6240\u4ee5\u5176\u5b9e\u4e0d\u5fc5\u592a\u62c5\u5fc3\uff0c\u4e00\u5207\u987a\u5176\u81ea\u7136\u6700\u597d";
				
			}else{
				
				des = "\u5173\u4e8e\u4eba\u751f\u7b2c\u4e00\u6b21\uff0c\u5c06\u4f1a\u5728"+firstTime+"\u5e74\u53d1\u751f\uff0c\u800c\u5728\u8fd9\u671f\u95f4\uff0c\u8bb8\u591a\u4e8b\u60c5\u80fd\u5426\u53d1\u751f\u7684\u4e3b\u52a8\u6743\u4e5f\u4e3b\u8981\u5728\u4e8e\u4f60\uff0c\u6240\u4ee5\u591a\u52a0\u52aa\u529b";									
								
			}
		}else{
			
			// Chosen both when the found year is less than 18 years after the birth year and when
			// none of the ten years qualifies.
			des = "\u4f60\u5e74\u7ecf\u5c1a\u5c0f\uff0c\u5173\u4e8e\u8fd9\u65b9\u9762\u65f6\u95f4\u4f1a\u6bd4\u8f83\u957f\u4e45\uff0c\u6240\u4ee5\u591a\u4e00\u70b9\u8010\u5fc3\uff0c\u987a\u5176\u81ea\u7136";									
							
			
		}
		System.out.println(des);
		return des;
		
		
	}

}

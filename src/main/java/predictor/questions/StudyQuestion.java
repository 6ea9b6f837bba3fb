/*
 * Answers study questions for one person from the state QuestionBase builds. The year answers
 * choose one of three fixed texts by the career luck level in yearInfo. The month and day answers
 * compare the person's day string with the current month or day string through
 * ReUtils.GetShiSheng. They then choose one of four texts by which of the two comparisons gives
 * YIN_XING. StudyAdvice returns a single fixed text.
 */
package predictor.questions;

import android.content.Context;

import fate.power.LuckyLevelType;
import fate.power.ReUtils;
import fate.power.ShiShengType;

import java.util.Date;

import predictor.LZCalendar.Lunar;
import predictor.fate.EightUtils;

public class StudyQuestion extends QuestionBase
{
	
	public StudyQuestion(Date lunar, boolean isFemale,
			int fate_star_explain, int time_character, int time_money,
			int time_career, int time_position, int time_female_love,
			int time_male_love, int success_character, Context c) {
		// The superclass constructor computes all derived state, including yearInfo and d, so any
		// answer method can be called right after construction.
		super(lunar, isFemale, fate_star_explain, time_character, time_money,
				time_career, time_position, time_female_love, time_male_love,
				success_character, c);
	}

	
	/**
	 * 考上大学吗
	 * 
	 * @return
	 */
	public String AboutCollege() {
		String des = "";
	
	
		// Levels Lucky_4 and Lucky_5 share the first text, Lucky_3 gets the second and every other
		// level falls to the third. yearInfo must be non-null here.
		if (yearInfo.desInfo.career.level == LuckyLevelType.Lucky_4
				|| yearInfo.desInfo.career.level == LuckyLevelType.Lucky_5) {
			des = "\u8003\u4e0a\u5927\u5b66\u5e94\u8be5\u662f\u6ca1\u4ec0\u4e48\u95ee\u9898\uff0c\u91cd\u70b9\u5728\u4e8e\u8003\u53d6\u7684\u5927\u5b66\u8d28\u91cf\u5982\u4f55\uff0c\u5c31\u4eca\u5e74\u7684\u5b66\u4e1a\u8fd0\u5206\u6790\uff0c\u4f60\u4eca\u5e74\u53ef\u4ee5\u8003\u5230\u6bd4\u8f83\u7406\u60f3\u7684\u5927\u5b66\uff0c\u5b66\u6821\u4e5f\u4f1a\u76f8\u5bf9\u4e0d\u9519";
		
		} else if (yearInfo.desInfo.career.level == LuckyLevelType.Lucky_3) {
			des = "\u4eca\u5e74\u8003\u4e0a\u5927\u5b66\u5e94\u8be5\u662f\u6ca1\u4ec0\u4e48\u95ee\u9898\uff0c\u4e0d\u8fc7\u5982\u679c\u60f3\u8003\u4e0a\u7684\u5b66\u6821\u66f4\u52a0\u7406\u60f3\uff0c\u9700\u8981\u591a\u4e00\u70b9\u52aa\u529b\uff0c\u6ce8\u610f\u5343\u4e07\u4e0d\u80fd\u677e\u61c8\uff0c\u8fd9\u6837\u5fc5\u5b9a\u80fd\u8003\u5230\u7406\u60f3\u7684\u5b66\u6821";
		
		} else {
			des = "\u4eca\u5e74\u8003\u4e0a\u5927\u5b66\u5e94\u8be5\u6ca1\u4ec0\u4e48\u95ee\u9898\uff0c\u4f46\u662f\u8981\u8003\u4e0a\u7406\u60f3\u7684\u5b66\u6821\u4f1a\u56f0\u96be\u4e00\u4e9b\uff0c\u56e0\u4e3a\u81ea\u8eab\u7684\u5b66\u4e60\u72b6\u6001\u4e0d\u662f\u592a\u597d\uff0c\u6240\u4ee5\u5728\u8fd9\u6700\u540e\u9636\u6bb5\u9700\u8981\u8c03\u6574\u597d\u72b6\u6001\uff0c\u5b66\u4e60\u4e0a\u8981\u66f4\u52a0\u52aa\u529b\uff0c\u4e0d\u7136\u8003\u5230\u7684\u5b66\u6821\u4f1a\u6bd4\u8f83\u5dee";
		
		}
		return des;

	}

	/**
	 * 学业运，要不要继续深造
	 * 
	 * @return
	 */
	public String StudyMore() {
        String des = "";
	
		
		// Uses the same three-way split on the career level as AboutCollege, with its own texts.
		if (yearInfo.desInfo.career.level == LuckyLevelType.Lucky_4
				|| yearInfo.desInfo.career.level == LuckyLevelType.Lucky_5) {
		
			des = "\u4eca\u5e74\u9002\u5408\u518d\u7ee7\u7eed\u6df1\u9020\uff0c\u56e0\u4e3a\u4eca\u5e74\u5b66\u4e60\u72b6\u6001\u4e0d\u9519\uff0c\u7ee7\u7eed\u6df1\u9020\u80fd\u4e8b\u534a\u529f\u500d\u7684\u63d0\u9ad8\u81ea\u8eab\u7684\u5b66\u8bc6";
		} else if (yearInfo.desInfo.career.level == LuckyLevelType.Lucky_3) {
		
			des = "\u4eca\u5e74\u9002\u5408\u518d\u7ee7\u7eed\u6df1\u9020\uff0c\u867d\u7136\u4eca\u5e74\u5b66\u4e60\u72b6\u6001\u4e00\u822c\uff0c\u4f46\u662f\u53ea\u8981\u6709\u4e00\u9897\u5b66\u4e60\u7684\u5fc3\uff0c\u5faa\u5e8f\u6e10\u8fdb\u4e5f\u80fd\u63d0\u9ad8\u81ea\u8eab\u7684\u5b66\u8bc6";
		} else {
		    des = "\u4eca\u5e74\u7684\u72b6\u6001\u7ee7\u7eed\u6df1\u9020\u53ef\u80fd\u4f1a\u9047\u4e0a\u56f0\u96be\uff0c\u56e0\u6b64\u9664\u975e\u81ea\u5df1\u6709\u975e\u5e38\u5f3a\u70c8\u7684\u6b32\u671b\u60f3\u575a\u6301\u6df1\u9020\uff0c\u4e0d\u7136\u7684\u8bdd\u9000\u4e00\u6b65\u51fa\u6765\u793e\u4f1a\u5de5\u4f5c\u53cd\u800c\u662f\u4e0d\u9519\u7684\u9009\u62e9";
		}

		return des;

	}
	
	/**
	 * 月考分数
	 * 
	 * @return
	 */
	public String MothMark() {
       String des = "";
        
       // The month is recomputed from the clock on each call. d, by contrast, stays tied to the
       // birth date given at construction.
       String month=EightUtils.getChineseMonth(new Lunar(new Date()).getChineseCalendar(), c);
	
		// Only the first character of d is compared, first with the month's first character and
		// then with its second. Both strings need that many characters, or charAt throws.
		ShiShengType t1=ReUtils.GetShiSheng(String.valueOf(d.charAt(0)), 
				String.valueOf(month.charAt(0)),true);
		
		ShiShengType t2=ReUtils.GetShiSheng(String.valueOf(d.charAt(0)), 
				String.valueOf(month.charAt(1)),true);

		
		// The four branches cover every pair: both YIN_XING, only the first, only the second, or
		// neither.
		if (t1 == ShiShengType.YIN_XING && t2 == ShiShengType.YIN_XING) {
		
			des = "\u8fd9\u4e2a\u6708\u5c06\u4f1a\u53d6\u5f97\u4e0d\u9519\u7684\u6210\u7ee9\uff0c\u4e0d\u8fc7\u4e0d\u8981\u9a84\u50b2\u54e6";
			
		} else if (t1 == ShiShengType.YIN_XING && t2 != ShiShengType.YIN_XING) {
		
			des = "\u8fd9\u4e2a\u6708\u5bb9\u6613\u53d6\u5f97\u4e0d\u9519\u7684\u6210\u7ee9\uff0c\u5c24\u5176\u662f\u5728\u4e0a\u534a\u6708";
			
		} else if (t1 != ShiShengType.YIN_XING && t2 == ShiShengType.YIN_XING) {
		
			des = "\u8fd9\u4e2a\u6708\u5bb9\u6613\u53d6\u5f97\u4e0d\u9519\u7684\u6210\u7ee9\uff0c\u5c24\u5176\u662f\u5728\u4e0b\u534a\u6708";
			
		} else {
		
			des = "\u8fd9\u4e2a\u6708\u7684\u6210\u7ee9\u53ef\u80fd\u4e0d\u662f\u90a3\u4e48\u7406\u60f3\uff0c\u6240\u4ee5\u9700\u8981\u591a\u52a0\u52aa\u529b";
		}

		return des;

	}

	/**
	 * 这一天的学习状态
	 * 
	 * @return
	 */
	public String TodayStudy() {

		 String des = "";
		
		 // Works like MothMark but compares against the current day string, so the answer changes
		 // from day to day.
		 String day=EightUtils.getChineseDay(new Lunar(new Date()).getChineseCalendar());
			

		    ShiShengType t1=ReUtils.GetShiSheng(String.valueOf(d.charAt(0)),
				String.valueOf(day.charAt(0)),true);
		
		    ShiShengType t2=ReUtils.GetShiSheng(String.valueOf(d.charAt(0)), 
				String.valueOf(day.charAt(1)),true);

		
		// The same four-way choice as MothMark, with day-based texts.
		if (t1 == ShiShengType.YIN_XING && t2 == ShiShengType.YIN_XING) {
			des = "\u4eca\u5929\u4e00\u6574\u5929\u5b66\u4e60\u72b6\u6001\u90fd\u4e0d\u9519\uff0c\u6240\u4ee5\u4eca\u5929\u8981\u4e89\u53d6\u65f6\u95f4\u591a\u5b66\u4e60";
		} else if (t1 == ShiShengType.YIN_XING && t2 != ShiShengType.YIN_XING) {
			des = "\u4eca\u5929\u5b66\u4e60\u72b6\u6001\u4e0d\u9519\uff0c\u5c24\u5176\u662f\u65e9\u4e0a\u66f4\u52a0\u6709\u72b6\u6001\uff0c\u4e00\u5929\u4e4b\u8ba1\u5728\u4e8e\u6668\u5462";
		} else if (t1 != ShiShengType.YIN_XING && t2 == ShiShengType.YIN_XING) {
			des = "\u4eca\u5929\u5b66\u4e60\u72b6\u6001\u4e0d\u9519\uff0c\u5c24\u5176\u662f\u5728\u4e0b\u5348\uff0c\u591a\u82b1\u65f6\u95f4\u5b66\u4e60\u54e6";
		} else {
			des = "\u4eca\u5929\u5b66\u4e60\u72b6\u6001\u4e0d\u662f\u5f88\u597d\uff0c\u9700\u8981\u597d\u597d\u8c03\u6574\u72b6\u6001\uff0c\u8ba9\u81ea\u5df1\u7684\u5fc3\u9759\u4e0b\u6765\u597d\u597d\u5b66\u4e60";
		}
		return des;

	}

	/**
	 * 提升学业运的方法
	 * 
	 * @return
	 */
	
	public String StudyAdvice() 
	{
		// Returns the same text whatever the person's data.
		String des = "";
		des = "\u63d0\u5347\u5b66\u4e1a\u8fd0\u53ef\u5728\u684c\u5b50\u653e\u7f6e\u6587\u660c\u5854\u6216\u8005\u8bf7\u300a\u8003\u8bd5\u7b26\u300b\uff0c\u8fd9\u4e24\u8005\u5bf9\u63d0\u5347\u5b66\u4e1a\u8fd0\u90fd\u975e\u5e38\u6709\u5e2e\u52a9\uff0c\u90fd\u53ef\u4ee5\u5230\u7075\u5360\u6dd8\u5b9d\u5e97\u8bf7";
		return des;
	}
	

}

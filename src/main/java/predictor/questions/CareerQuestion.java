/*
 * Builds Chinese-language career answers for one chart, each method returning a fixed text picked
 * by a yearly level, by a scan of months, or by both. The yearly methods look up the
 * fateTimeInfo.yearInfo entry whose year equals the year of yearStart and read its career,
 * position or character level. The month scans walk eleven months from yearStart, convert each to
 * a Chinese-calendar date, and keep the month number when ReUtils.GetShiSheng gives the wanted
 * ShiShengType for the first character of d against the first character of the month string.
 * ThisYearCreate and ThisYearPosition combine a scan with a level, and every method except
 * ImproveCareerDes prints its text before returning it.
 */
package predictor.questions;

import android.content.Context;

import fate.power.LuckyLevelType;
import fate.power.ReUtils;
import fate.power.ShiShengType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import predictor.LZCalendar.Lunar;
import predictor.fate.CalUtils;
import predictor.fate.EightUtils;

//事业
public class CareerQuestion extends QuestionBase{
 /**
  * Hands every argument unchanged to QuestionBase, which holds the inherited fields the methods
  * below read, such as fateTimeInfo, yearStart, d and c.
  */
 public CareerQuestion(Date lunar, boolean isFemale, int  fate_star_explain,int time_character,int  time_money, int  time_career,int  time_position, int  time_female_love,int  time_male_love,int  success_character, Context c){
	super(lunar, isFemale, fate_star_explain, time_character, time_money, time_career, time_position, time_female_love, time_male_love, success_character,c);
	}
	//今年如何创业,帮助情况
  public  String ThisYearCreate(){
		  
      //1.	事业运势强的月份
     List<Integer>months= CareerStrongMonth();
  
	   //2.事业运大运的分析
	  LuckyLevelType level = LuckyLevelType.Lucky_5;
	 
      // Takes the entry whose year equals the year of yearStart, and break keeps the first match
      // if years repeat; when nothing matches, level stays at the default Lucky_5, so the most
      // favourable wording is chosen.
      for(int i=0;i< fateTimeInfo.yearInfo.length;i++){
    	  if(fateTimeInfo.yearInfo[i].year==CalUtils.getYear(this.yearStart)){
        	  level =  fateTimeInfo.yearInfo[i].desInfo.career.level;
              break;
          }
      }
      String des="";
      // Lucky_4 and Lucky_5 share the best wording, Lucky_3 gets the middle one, and any other
      // level, null included, falls to the discouraging wording.
      if(level==LuckyLevelType.Lucky_4 ||level==LuckyLevelType.Lucky_5  ){
    	  // Every branch reads months.get(0), so at least one matching month is needed; an empty
    	  // list makes get throw IndexOutOfBoundsException.
    	  if(months.size()==1){
    		  des="今年总体上看，对创业非常有帮助，在"+months.get(0)+"月是最佳创业时机，对创业成功有很大帮助";
    	  }else{
    		  String nextYear="";
              // The scan can run past the year's end, and months stay in scan order; for example,
              // found months [10, 2] give last 2 below first 10, so the later month is prefixed
              // with the word for next year.
              if(months.get(months.size()-1)<months.get(0)){
                  nextYear="明年";
              }
              // Only the first and last found months are named; any months between them do not
              // appear in the text.
              des="今年总体上看，对创业非常有帮助，在你早一点的话在"+ months.get(0)+"月左右便可以创业，晚一点的话在"+nextYear+months.get(months.size()-1)+"月,所以时间其实不少，所对你创业而言非常有利";
    	  }      
      }else if(level==LuckyLevelType.Lucky_3){    		  
    		 if(months.size()==1){
    			 des="今年总体上看，创业也是一个不错的选择，在"+months.get(0)+"月很适合创业，把握住机会，这样创业有很大机会成功";
    		  }else{
    			  String nextYear="";
                  if(months.get(months.size()-1)<months.get(0)){
                      nextYear="明年";
                  }
                  des="今年总体上看，创业也是一个不错的选择，你早一点的话在"+months.get(0)+"月左右便可以出来创业，晚一点的话在"+nextYear+months.get(months.size()-1)+"月,所以时间其实不少，创业成功机会还是不小的";
    		  }
       }else{    
          	  if(months.size()==1){
        		  des="今年总体上看，对创业还帮助不大，不建议创业，但是如果非要创业的话，在"+months.get(0)+"月左右是最佳的，因此记得多把握好机会";
        	  }else{
        		  String nextYear="";
                  if(months.get(months.size()-1)<months.get(0)){
                      nextYear="明年";
                  }
                  des="今年总体上看，对创业还帮助不大，不建议创业，但是如果非要创业的话，早一点在"+months.get(0)+"月便可以进行，晚一点的话在"+nextYear+months.get(months.size()-1)+"月,不要错失良机";
              }
      }
      // The text is written to standard output as well as returned.
      System.out.println(des);
      return des;

	}
  //5	你知道你今年事业运势特别强的月份吗？
  
  //只返回事业运势强的月份
	public List<Integer> CareerStrongMonth() {
		// Collects the month numbers whose relation is YIN_XING, in the order the scan meets them.
		List<Integer> list=new ArrayList<Integer>();
		Calendar cal = Calendar.getInstance();
		cal.setTime(yearStart);
		// Eleven steps, for i from 0 to 10, cover the month of yearStart and the ten months after
		// it.
		for (int i = 0; i < 11; i++) {
			// Each step converts the Gregorian date to a Chinese-calendar Date and asks EightUtils
			// for its month string, which must have at least two characters because charAt(1) is
			// read.
			Date mylunar = new Lunar(cal.getTime()).getChineseCalendar();
			String month = EightUtils.getChineseMonth(mylunar,c);
			ShiShengType t1 = ReUtils.GetShiSheng(
					String.valueOf(d.charAt(0)),
					String.valueOf(month.charAt(0)), true);
			ShiShengType t2 = ReUtils.GetShiSheng(
					String.valueOf(d.charAt(0)),
					String.valueOf(month.charAt(1)), true);
			// Only t1, from the first character of the month string, decides whether the month is
			// kept.
			if (t1 == ShiShengType.YIN_XING) {
				list.add(CalUtils.getMonth(mylunar));
			}
			// Calendar.add moves one month and clamps the day when needed, for example Jan 31 to
			// the end of February, so each step lands in the next Gregorian month.
			cal.add(Calendar.MONTH, 1);
		}
		 // Prints a heading and then each kept month, so callers see the list on standard output
		 // too.
		 System.out.println("事业运势强的月份：");
		  for(int i=0;i<list.size();i++){
		  
			  System.out.println(list.get(i)+"月"); 
		  }
		 

        return list;

	}
	
  //8	你今年升迁运强（哪些月份）
  //用八字中的官杀
  public String ThisYearPosition(){
       
      //1.	升迁运势强的月份
	  List<Integer>months=PositionStrongMonth();
 
      //2.升迁运大运的分析
      LuckyLevelType level = LuckyLevelType.Lucky_5;
      // Same lookup as in ThisYearCreate, but it reads the position level, again defaulting to
      // Lucky_5 when no year matches.
      for(int i=0;i< fateTimeInfo.yearInfo.length;i++){
      
    	  if(fateTimeInfo.yearInfo[i].year==CalUtils.getYear(this.yearStart)){
             
              level =  fateTimeInfo.yearInfo[i].desInfo.position.level;
              break;
          }
      }
      
      String des="";
     
      if(level==LuckyLevelType.Lucky_4 ||level==LuckyLevelType.Lucky_5  ){
    	  // As in ThisYearCreate, these branches need at least one month from PositionStrongMonth,
    	  // and a wrap past the year's end adds the next-year prefix.
    	  if(months.size()==1){
    		  des="今年总体上看，有很大的机会升迁，在"+months.get(0) +"月机会最大，记得要好好表现自己";
    	  }else{
    		  String nextYear="";
              if(months.get(months.size()-1)<months.get(0)){
                  nextYear="明年";
              }
              des="今年总体上看，有很大的机会升迁，早一点的话在"+months.get(0) +"月左右便可以升迁，晚一点的话在"+nextYear+months.get(months.size()-1) +"月,所以时间其实不少，记得要好好工作表现自己";
    	  }  
      }else if (level==LuckyLevelType.Lucky_3){    		 
    		 if(months.size()==1){
    			 des="今年总体上看，升迁的机会还是有的，但是很大程度取决于自身的努力，在"+ months.get(0)+"月升迁的机会比较大，要好好把握";
    		  }else{
    			  String nextYear="";
                  if(months.get(months.size()-1)<months.get(0)){
                      nextYear="明年";
                  }
                  des="今年总体上看，升迁的机会还是有的，但是很大程度取决于自身的努力，你早一点的话在"+ months.get(0)+"月有机会升迁，晚一点在"+nextYear+months.get(months.size()-1) +"月,所以时间其实不少，要好好表现自己";
    		  }
       }else{
          if(months.size()==1){
    		  des="今年总体上看，升迁的机会并不大，尽管如此，在"+ months.get(0)+"月左右也存在升迁的机会，多多留心";
    	  }else{
    		  String nextYear="";
              if(months.get(months.size()-1)<months.get(0)){
                  nextYear="明年";
              }
    		  des="今年总体上看，升迁的机会并不大，尽管如此，早一点在"+ months.get(0)+"月有一些机会，晚一点的话在"+nextYear+months.get(months.size()-1)+"月,不要错失良机";
          }
      }
   
       System.out.println(des);
       return des;
	  
		
	}
	
	
    //只返回升迁月份
	public List<Integer> PositionStrongMonth() {
		List<Integer> list=new ArrayList<Integer>();
		Calendar cal = Calendar.getInstance();
		cal.setTime(yearStart);
		// Same eleven-month walk as CareerStrongMonth; only the kept type differs.
		for (int i = 0; i < 11; i++) {
			Date mylunar = new Lunar(cal.getTime()).getChineseCalendar();
			String month = EightUtils.getChineseMonth(mylunar,c);
			ShiShengType t1 = ReUtils.GetShiSheng(
					String.valueOf(d.charAt(0)),
					String.valueOf(month.charAt(0)), true);
			ShiShengType t2 = ReUtils.GetShiSheng(
					String.valueOf(d.charAt(0)),
					String.valueOf(month.charAt(1)), true);
			// Keeps months where the first character of the month string gives GUAN_SHA against
			// the first character of d.
			if (t1 == ShiShengType.GUAN_SHA) {
				list.add(CalUtils.getMonth(mylunar));
			}
			cal.add(Calendar.MONTH, 1);
		}
		 System.out.println("升迁运势强的月份：");
		  for(int i=0;i<list.size();i++){
		  
			  System.out.println(list.get(i)+"月"); 
		  }
		

       return list;

	}
	//9 	今年与他人合作如何	
	public String WorkWithOtherDes(){
		
		//2.性格运势的分析
		  LuckyLevelType level = LuckyLevelType.Lucky_5;
		  // Reads the character level, not the career level, so the cooperation answer follows
		  // that level alone.
		  for(int i=0;i< fateTimeInfo.yearInfo.length;i++){
			  if(fateTimeInfo.yearInfo[i].year==CalUtils.getYear(this.yearStart)){
				  level =  fateTimeInfo.yearInfo[i].desInfo.character.level;
	              break;
	          }
	      }
		String des="";

		if(level==LuckyLevelType.Lucky_4 ||level==LuckyLevelType.Lucky_5  ){
			des="今年与他人合作也是不错的选择，一般来说都能合作愉快，所以不要再犹豫，靠自己单打独斗的时代毕竟已经远去，合作是主流";
		}else if(level==LuckyLevelType.Lucky_3){    		 
			des="今年与他人合作也是不错的选择，只要双方都有意愿合作互相宽容，总是能合作的，合作中要注意沟通";
		}else{   	  
			des="今年与他人合作可能会比较困难点，人际之间的关系不容易处理好，所以如果在选择合作的时候，一定要注意沟通好，也注意互相体谅";
		}
		
		System.out.println(des);
		return des;
	}
	//10	今年你找好工作的机会大么？（在哪个月份）

	public String  ThisYearFindGoodJobDes(){
		//2.事业运大运的分析
				 
		  LuckyLevelType level = LuckyLevelType.Lucky_5;
		  // Uses the career level with no month scan, so the answer names no month.
		  for(int i=0;i< fateTimeInfo.yearInfo.length;i++){
			if(fateTimeInfo.yearInfo[i].year==CalUtils.getYear(this.yearStart)){
				  level =  fateTimeInfo.yearInfo[i].desInfo.career.level;
	              break;
	          }
	      }
		String des="";
		if(level==LuckyLevelType.Lucky_4 ||level==LuckyLevelType.Lucky_5  ){
			des="今年还是比较容易找到合适的工作的，因此找工作的时候应该充满信心，定能找到合适的";
		}else if(level==LuckyLevelType.Lucky_3){    		 
			des="今年还是有机会找到合适的工作，不过这个过程中需要自己主动一点，多花一些心思";
		}else{   	  
			des="今年受运势影响，在找合适的工作的时候会遇到一些麻烦与障碍，因此要多花一些时间与精力，对工作的要求也可以适当低一些";
		}
		
		System.out.println(des);
		
		return des;
		
	}    

	
   //11 	今年你找好工作的机会大么？（本月份吗）
	public String ThisMonthFindGoodJob(){

		
		  // Repeats the CareerStrongMonth scan inline, with eleven months and YIN_XING on the
		  // first character, but prints no list; the answer names months across the whole window
		  // rather than checking the current month.
		  List<Integer> list=new ArrayList<Integer>();
		  Calendar cal = Calendar.getInstance();
		  cal.setTime(yearStart);
		  for(int i=0;i<11;i++){
			        Date mylunar = new Lunar( cal.getTime()).getChineseCalendar();
			        String month=EightUtils.getChineseMonth(mylunar,c);
			        ShiShengType t1 =ReUtils.GetShiSheng(String.valueOf( d.charAt(0) ),  String.valueOf(month.charAt(0)),true);
		     	    ShiShengType t2 =ReUtils.GetShiSheng(String.valueOf( d.charAt(0) ),  String.valueOf(month.charAt(1)),true);
			        //中，贵还是看印星
			        if(t1==ShiShengType.YIN_XING){
			        	list.add(CalUtils.getMonth(mylunar));
			        } 
			        cal.add(Calendar.MONTH,1);
		   }
		   
	       String des="";
	    
	       // With no matching month the else branch runs and list.get(0) throws
	       // IndexOutOfBoundsException; with one month, only that month is named.
	       if(list.size()==1){
			    des="今年找工作最佳的月份是"+list.get(0)+"月，因此争取在这个月份找到最合适的工作，勿错过良机";
			}else{
				 String nextYear="";
				  // Same wrap rule as above; for example, [12, 1] gives the later month the
				  // next-year prefix.
				  if(list.get(list.size()-1)<list.get(0)){
		                nextYear="明年";
		          }
				 des="今年找工作最佳的月份早一点的话，是在"+list.get(0)+"月，晚一点的话是在"+nextYear+list.get(list.size()-1)+"月，因此时间不算少，要多加努力争取";	
		   }
	  
			System.out.println(des);
		     
		return des;
		
	}

	//12 你今年能遇到贵人吗？（哪些月份遇到）：本月能遇到贵人么？
	
	public String MeetLuckyPeopleDes(){
		//2.性格运势的分析
		 
		  LuckyLevelType level = LuckyLevelType.Lucky_5;
		  // Reads the character level; no month scan is done, although the question asks for
		  // months.
		  for(int i=0;i< fateTimeInfo.yearInfo.length;i++){
			if(fateTimeInfo.yearInfo[i].year==CalUtils.getYear(this.yearStart)){
				  level =  fateTimeInfo.yearInfo[i].desInfo.character.level;
	              break;
	          }
	      }
		String des="";
		if(level==LuckyLevelType.Lucky_4 ||level==LuckyLevelType.Lucky_5  ){
			des="今年还是有机会遇上贵人的，特别需要注意自身脾气好一点，则碰上的机会更大";
		}else if(level==LuckyLevelType.Lucky_3){    		 
			des="今年不容易遇上贵人，不过也不必要灰心，贵人可遇不可求";
		}else{   	  
			des="今年不容易遇上贵人，因此做事情也需要自己多努力去争取哦";
		}
		
		System.out.println(des);
		
		return des;
		
	}
	
   //13 你今年工作顺利吗？（哪些月份工作运好）
	public String WorkSmoothlyDes(){
				
		//2.性格与事业运势的分析
		 
		  LuckyLevelType level1 = LuckyLevelType.Lucky_5;
		  LuckyLevelType level2 = LuckyLevelType.Lucky_5;
		
		  // Both levels come from the same matched entry, and each keeps Lucky_5 when no year
		  // matches.
		  for(int i=0;i< fateTimeInfo.yearInfo.length;i++){
			if(fateTimeInfo.yearInfo[i].year==CalUtils.getYear(this.yearStart)){
				  level1 =  fateTimeInfo.yearInfo[i].desInfo.character.level;
				  level2 =  fateTimeInfo.yearInfo[i].desInfo.career.level;
	              break;
	          }
	      }
		String des="";
		// Here Lucky_3 counts as favourable for both levels, which gives four texts: both
		// favourable, only character favourable, only career favourable, or neither.
		if(level1==LuckyLevelType.Lucky_3 ||level1==LuckyLevelType.Lucky_4  ||level1==LuckyLevelType.Lucky_5 ){
			if(level2==LuckyLevelType.Lucky_3 ||level2==LuckyLevelType.Lucky_4  ||level2==LuckyLevelType.Lucky_5 ){
				des="今年工作会非常顺利，工作上容易做出成绩，自己心情也比较愉快，很少有烦恼，是工作非常顺利的一年";
			}else{
				des="今年的工作上虽然有时候会遇到一些问题，所幸你并不在意这些问题，因此心情也是保持愉快的";
			}
	    }else{   	  
	    	if(level2==LuckyLevelType.Lucky_3 ||level2==LuckyLevelType.Lucky_4  ||level2==LuckyLevelType.Lucky_5 ){	
			des="今年的工作其实还是比较顺利的，但是你心态问题，在一些事情上有时候会感觉到不是太开心，容易主观上夸张工作的不顺利";
	       }else{
	        des="今年的工作容易遇上一些麻烦，因此你的心情也容易受影响，整个工作运势上呈现不顺利的态势，需要多加注意";
	       }
	    }
		
		System.out.println(des);
		
		return des;
		
	 }
	
	//14  你能否顺利考上公务员？（哪个月份容易考上）
    public String BeOfficerDes(){
    	
	  //2.事业运大运的分析
		  LuckyLevelType level = LuckyLevelType.Lucky_5;
		  // Reads the career level and picks one of three texts, with no month scan.
		  for(int i=0;i< fateTimeInfo.yearInfo.length;i++){
			  if(fateTimeInfo.yearInfo[i].year==CalUtils.getYear(this.yearStart)){
				  level =  fateTimeInfo.yearInfo[i].desInfo.career.level;
	             break;
	          }
	      }
		String des="";

	    if(level==LuckyLevelType.Lucky_4 ||level==LuckyLevelType.Lucky_5  ){
			des="今年运势不错，考上公务员还是很有希望的，因此考试需要多加油";
		}else if(level==LuckyLevelType.Lucky_3){    		 
			des="今年运势走向一般，如果考公务员，需要多加努力，不能掉以轻心";
		}else{   	  
			des="今年要考上公务员有一些难度，需要你平常学习更努力一些，这样希望才大一点";
		}
		
		System.out.println(des);
		
		return des;
    	
    }
    
  //15  你能知道那月份你的公司业务蒸蒸日上？（哪个月份比较合适扩大规模？）
	
    public String ExtendCompanyDes(){
    	
    	  
		  //2.升迁运大运的分析
		  LuckyLevelType level = LuckyLevelType.Lucky_5;
		  
		  // Reads the position level, not the career level, to judge whether to expand the
		  // business.
		  for(int i=0;i< fateTimeInfo.yearInfo.length;i++){
	      if(fateTimeInfo.yearInfo[i].year==CalUtils.getYear(this.yearStart)){
		      level =  fateTimeInfo.yearInfo[i].desInfo.position.level;
	          break;
	         }
		  }
	    String des="";

	    if(level==LuckyLevelType.Lucky_4 ||level==LuckyLevelType.Lucky_5  ){
			des="今年运势非常有利于扩大公司的规模或者投资，因此在有机会的时候不要犹豫，果断出手";
		}else if(level==LuckyLevelType.Lucky_3){    		 
			des="今年运势走向一般，对于扩大投资或者扩大事业规模还是谨慎保守一些，不宜动作过大";
		}else{   	  
			des="今天对于扩大投资或者事业规模而言会比较困难，所以不如多采取一些保守的政策为佳，避免盲目的扩大";
		}
		
		System.out.println(des);
		
		return des;
    	
    }

   //性格 21	今年你会遇到奸人吗？（哪些月份）
	public String MeetBadPeopleDes(){

		  
		  
		  //2.性格运势的分析
		 
		  LuckyLevelType level = LuckyLevelType.Lucky_5;
		  // Reads the character level; a high level means the text says no bad people will be met.
		  for(int i=0;i< fateTimeInfo.yearInfo.length;i++){
			if(fateTimeInfo.yearInfo[i].year==CalUtils.getYear(this.yearStart)){
				  level =  fateTimeInfo.yearInfo[i].desInfo.character.level;
	              break;
	          }
	      }
		String des="";
		if(level==LuckyLevelType.Lucky_4 ||level==LuckyLevelType.Lucky_5  ){
			des="今年人缘运势会不错，不至于遇上小人，所以可以放心";
		}else if(level==LuckyLevelType.Lucky_3){    		 
			des="今年一般只要与他人和平相处是不会遇上小人的，所以你不必担心";
		}else{   	  
			des="今年注意与他人相处的时候多考虑他人感受，和睦相处，自然不会惹上小人，否则容易遇上小人";
		}
		
		System.out.println(des);
		
		return des;
	
	}

  //22  今年你怎么提升自己的事业运？
	public String ImproveCareerDes(){

		
		// Returns a fixed text that depends on no level or month, and unlike the other answers it
		// is not printed.
		return "当然工作要顺利事业有成，首先需要要有良好的心态及上进的人生态度，从改运的角度看，工作顺利可以求灵符中的《提升业务符》或者《心愿达成符》，如果是做生意的，其实《生意兴隆符》也是不错的选择，都可以让工作运势更顺利更有成就";
	}
}

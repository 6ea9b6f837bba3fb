/*
 * Builds the baby-category answer texts for one person. The constructor hands the birth date,
 * gender flag, settings values and Context to the superclass. Each answer method reads those
 * inherited fields, asks BabyUtils, CalUtils or TimeUtils for a gender or year result, and chooses
 * among fixed Chinese sentences. Several methods convert today's date to a lunar date and compare
 * its year with the birth year. The methods share nothing beyond the constructor arguments, so
 * they can be called in any order.
 */
package predictor.questions;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import predictor.LZCalendar.Lunar;
import predictor.baby.BabyUtils;
import predictor.fate.CalUtils;
import predictor.times.FateTimeInfo;
import predictor.times.TimeUtils;

public class BabyQuestion extends QuestionBase {
    public BabyQuestion(Date lunar,
                        boolean isFemale,
                        int fate_star_explain,
                        int time_character,
                        int time_money,
                        int time_career,
                        int time_position,
                        int time_female_love,
                        int time_male_love,
                        int success_character,
                        Context c){
        super(lunar,isFemale,fate_star_explain,time_character,time_money,time_career,time_position,time_female_love,time_male_love,success_character,c);
    }

    // 首胎性别
    public String FirstBabyGenderDes(){
        // gender==1 is read as a boy and any other value as a girl; isFemale chooses between the
        // female and male helper.
        boolean isBoy = false;
        if (isFemale){
            if (BabyUtils.getFemaleFirstBabyGender(lunar).gender==1){
                isBoy = true;
            }else {
                isBoy = false;
            }
        }else {
            if (BabyUtils.getMaleFirstBabyGender(lunar).gender==1){
                isBoy = true;
            }else {
                isBoy = false;
            }
        }
        String des="";
        // The four texts differ in whose fortune is said to shift the result: the male side for a
        // female user, the female side for a male user. The girl texts also add a closing
        // reassurance.
        if(isBoy){
            if(isFemale){
                des="根据你自身的命运自身发展态势来说，首胎的性别为男，不过性别由于受运势男方影响还有时运影响也会有所变动";
            }else{
                des="根据你自身的命运自身发展态势来说，首胎的性别为男，不过性别由于受运势女方影响还有时运影响也会有所变动";
            }

        }else{
            if(isFemale){
                des="根据你命运自身发展态势来说，首胎的性别为女，不过性别由于受运势男方影响还有时运影响也会有所变动，因此不必多虑";
            }else{
                des="根据你命运自身发展态势来说，首胎的性别为女，不过性别由于受运势女方影响还有时运影响也会有所变动，因此不必多虑";
            }
        }
        return des;
    }

    public String BoyCountDes(int gong12, int gong12_baby_count){
        // getChildren receives the inverted gender flag together with the two gong12 values. Its
        // count drives the text, and the first-child check below only matters when the count is 0.
        int count = BabyUtils.getChildren(lunar,!isFemale,gong12,gong12_baby_count,c);
        boolean first = false;
        if (isFemale){
            if (BabyUtils.getFemaleFirstBabyGender(lunar).gender==1){
                first = true;
            }
        }else {
            if (BabyUtils.getMaleFirstBabyGender(lunar).gender==1){
                first = true;
            }
        }
        String des="";
        // With a count of 0, a boy first child still reports one son; a count of 2 gives the
        // sentence naming 2 sons.
        if(count==0){
            if(first){
                des="你命中得有儿子1个";
            }else{
                des="你命中不容易得到儿子，不过性别由于受运势女方影响还有时运影响也会有所变动，所以也不必多虑";
            }
        }else{
            des="你命中得有儿子"+count+"个，所以生男孩的机会是比较大的";
        }
        return des;
    }

    public String BabyThisMonthGenderDes(){
        Date myLunar = new Lunar(new Date()).getChineseCalendar();
        // Month and year come from today's lunar date. The third argument is the birth lunar year
        // minus the current lunar year, for example 1990 - 2024 = -34.
        boolean isBoy = BabyUtils.IsBoy(CalUtils.getMonth(myLunar),CalUtils.getYear(myLunar),CalUtils.getYear(lunar)-CalUtils.getYear(myLunar));
        String des="";
        if(isBoy){
            des="这个月怀孕的话，生男孩子的机率会比较大一点";
        }else{
            des="这个月怀孕的话，生女孩子的机率会比较大一点";
        }
        return des;
    }

    public String HaveBoyMonthDes(){
        Date myLunar = new Lunar(new Date()).getChineseCalendar();
        List<Integer> list = new ArrayList<>();
        // startYear is taken from the current date without the lunar conversion used for myLunar.
        int startYear = CalUtils.getYear(new Date());
        FateTimeInfo fateTimeInfo = TimeUtils.GetFateTimeInfo(lunar, isFemale, TimeUtils.ALL_YEARS, fate_star_explain, time_character, time_money, time_career, time_position, time_female_love, time_male_love, c);
        BabyUtils.BabyYearInfo info = new BabyUtils.BabyYearInfo();
        // The window is startYear to startYear + 2. startYear's membership in boyYears chooses
        // the text below, and otherwise a later boy year in the window is suggested.
        info = BabyUtils.getBoyGirlYears(fateTimeInfo, null, startYear, startYear + 2);
        // Collects the later boy years in ascending order, so list.get(0) is the earliest. For
        // example, startYear 2024 with boyYears {2026} yields [2026], and the third sentence names
        // 2026.
        for (int y = startYear + 1; y <= startYear + 2; y++) {
            if (info.boyYears.contains(y)) {
                list.add(y);
            }
        }
        // IsBoy is asked about month 1 of startYear. True selects odd months (奇数) in the wording,
        // and false selects even months (偶数).
        boolean b = BabyUtils.IsBoy(1,startYear,CalUtils.getYear(lunar)-CalUtils.getYear(myLunar));
        String s;
        if (b){
            s = "奇数";
        }else {
            s = "偶数";
        }
        String des="";
        if(info.boyYears.contains(startYear)){
            des="今年怀上男孩的机会比较大，在"+s+"月份怀孕最佳";
        }else if(list.size()==0){
            des="今年怀上男孩的机会并不大，但是如果坚持要怀孕的话，在"+s+"月分最合适";
        }else{
            des="今年怀上男孩的机会并不大，但是如果坚持要怀孕的话，在"+s+"月分最合适,如果条件请允许，在"+String.valueOf(list.get(0))+"年怀上男孩的机会会大很多，不妨考虑一下";
        }
        return des;
    }

    public String HaveGirlMonthDes(){
        Date myLunar = new Lunar(new Date()).getChineseCalendar();
        List<Integer> list = new ArrayList<>();
        int startYear = CalUtils.getYear(new Date());
        FateTimeInfo fateTimeInfo = TimeUtils.GetFateTimeInfo(lunar, isFemale, TimeUtils.ALL_YEARS, fate_star_explain, time_character, time_money, time_career, time_position, time_female_love, time_male_love, c);
        BabyUtils.BabyYearInfo info = new BabyUtils.BabyYearInfo();
        info = BabyUtils.getBoyGirlYears(fateTimeInfo, null, startYear, startYear + 2);
        for (int y = startYear + 1; y <= startYear + 2; y++) {
            if (info.girlYears.contains(y)) {
                list.add(y);
            }
        }
        boolean b = BabyUtils.IsBoy(1,startYear,CalUtils.getYear(lunar)-CalUtils.getYear(myLunar));
        // Negating the boy result makes the girl texts recommend the opposite month parity to
        // HaveBoyMonthDes for the same person and year.
        b = !b;
        String s;
        if (b){
            s = "奇数";
        }else {
            s = "偶数";
        }
        String des="";
        if(info.girlYears.contains(startYear)){
            des="今年怀上女孩的机会比较大，在"+s+"月份怀孕最佳";
        }else if(list.size()==0){
            des="今年怀上女孩的机会并不大，但是如果坚持要怀孕的话，在"+s+"月分最合适";
        }else{
            des="今年怀上女孩的机会并不大，但是如果坚持要怀孕的话，在"+s+"月分最合适,如果条件请允许，在"+String.valueOf(list.get(0))+"年怀上女孩的机会会大很多，不妨考虑一下";
        }
        return des;
    }

    /**
     * Returns a fixed sentence that does not depend on the person's data.
     */
    public String getAdviceDes(){
        return "如果想怀孕则可以使用灵占符阁中的观音求子符以求得早日得子，";
    }
}

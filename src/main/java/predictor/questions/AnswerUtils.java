/*
 * Turns a question into its answer text in two steps. getAnswer picks a category by the integer
 * type, 1 to 8. The matching category method then builds that category's question object from the
 * caller's birth date, gender flag, settings values and Context. It picks one of that object's
 * text methods by exact match on the sku string. An unknown type, or a non-null sku that matches
 * none of the category's constants, gives the empty string. AnswerUtils has no fields, so calls
 * share no state here and can come in any order.
 */
package predictor.questions;

import android.content.Context;

import java.util.Date;

/**
 * Holds only static methods. The if/else chains act as the lookup tables: adding a question means
 * adding one constant comparison in the right category method, and a new category also needs a
 * case in getAnswer.
 */
public class AnswerUtils {

    /**
     * Maps type to a category: 1 money, 2 love, 3 study, 4 baby, 5 career, 6 character, 7 healthy,
     * 8 success. The category methods sit in a different order in the file. The eight shared int
     * settings are forwarded unchanged and in the same order. For example, type 4 with sku
     * question_baby_002 reaches BabyQuestion.BoyCountDes(gong12, gong12_baby_count), the only
     * place in this code where those two arguments are read.
     */
    public static String getAnswer(Date lunar,
                                   boolean isFemale,
                                   String sku,
                                   int type,
                                   int gong12,
                                   int gong12_baby_count,
                                   int fate_star_explain,
                                   int time_character,
                                   int time_money,
                                   int time_career,
                                   int time_position,
                                   int time_female_love,
                                   int time_male_love,
                                   int success_character,
                                   Context c){
        // Stays empty when type is outside 1..8, because the switch has no default branch, so
        // callers get "" rather than an error for an unknown category.
        String des = "";
        // The switch compares only the int value, so type 0, negative values and values above 8
        // fall through every case.
        switch (type){
            case 1:
                des = getMoneyAnswer(lunar,
                        isFemale,
                        sku,
                        fate_star_explain,
                        time_character,
                        time_money,
                        time_career,
                        time_position,
                        time_female_love,
                        time_male_love,
                        success_character,
                        c);
                break;
            case 2:
                des = getLoveAnswer(lunar,
                        isFemale,
                        sku,
                        fate_star_explain,
                        time_character,
                        time_money,
                        time_career,
                        time_position,
                        time_female_love,
                        time_male_love,
                        success_character,
                        c);
                break;
            case 3:
                des = getStudyAnswer(lunar,
                        isFemale,
                        sku,
                        fate_star_explain,
                        time_character,
                        time_money,
                        time_career,
                        time_position,
                        time_female_love,
                        time_male_love,
                        success_character,
                        c);
                break;
            case 4:
                // Type 4 is the only case that also forwards gong12 and gong12_baby_count. They
                // come right after sku here, matching getBabyAnswer's parameter order.
                des = getBabyAnswer(lunar,
                        isFemale,
                        sku,
                        gong12,
                        gong12_baby_count,
                        fate_star_explain,
                        time_character,
                        time_money,
                        time_career,
                        time_position,
                        time_female_love,
                        time_male_love,
                        success_character,
                        c);
                break;
            case 5:
                des = getCareerAnswer(lunar,
                        isFemale,
                        sku,
                        fate_star_explain,
                        time_character,
                        time_money,
                        time_career,
                        time_position,
                        time_female_love,
                        time_male_love,
                        success_character,
                        c);
                break;
            case 6:
                des = getCharacterAnswer(lunar,
                        isFemale,
                        sku,
                        fate_star_explain,
                        time_character,
                        time_money,
                        time_career,
                        time_position,
                        time_female_love,
                        time_male_love,
                        success_character,
                        c);
                break;
            case 7:
                des = getHealthyAnswer(lunar,
                        isFemale,
                        sku,
                        fate_star_explain,
                        time_character,
                        time_money,
                        time_career,
                        time_position,
                        time_female_love,
                        time_male_love,
                        success_character,
                        c);
                break;
                // Indented differently from the cases above but part of the same switch; type 8
                // goes to the success path.
                case 8:
                    des = getSuccessAnswer(lunar,
                            isFemale,
                            sku,
                            fate_star_explain,
                            time_character,
                            time_money,
                            time_career,
                            time_position,
                            time_female_love,
                            time_male_love,
                            success_character,
                            c);
                    break;
        }
        // Returns whatever the category method produced, which is itself "" when the sku matched
        // none of that category's constants.
        return des;
    }

    /**
     * Answers the money category: builds a MoneyQuestion and returns the text of the one method
     * whose sku constant equals sku. Eight skus, question_money_001 to 008, are recognised. Any
     * other non-null value returns "". A null sku throws NullPointerException at the first
     * comparison, because equals is called on sku itself.
     */
    public static String getMoneyAnswer(Date lunar,
                                        boolean isFemale,
                                        String sku,
                                        int fate_star_explain,
                                        int time_character,
                                        int time_money,
                                        int time_career,
                                        int time_position,
                                        int time_female_love,
                                        int time_male_love,
                                        int success_character,
                                        Context c){
        // The question object is built before the sku is examined, so its constructor runs even
        // when no sku matches. Gender and the settings values go in here, which is why the answer
        // methods below take no arguments.
        MoneyQuestion money = new MoneyQuestion(lunar,
                isFemale,
                fate_star_explain,
                time_character,
                time_money,
                time_career,
                time_position,
                time_female_love,
                time_male_love,
                success_character,
                c);
        // des keeps "" as the result when none of the branches below matches.
        String des = "";
        // Comparison is exact and case-sensitive: "question_money_004" selects TodayChange, while
        // "Question_money_004" or a value with a trailing space falls through to the empty result.
        if (sku.equals("question_money_001")){
            des = money.AboutThisYearDes();
        }else if (sku.equals("question_money_002")){
            des = money.RichYearDes();
        }else if (sku.equals("question_money_003")){
            des = money.ChanceMonthDes();
        }else if (sku.equals("question_money_004")){
            des = money.TodayChange();
        }else if (sku.equals("question_money_005")){
            des = money.PoorMonth();
        }else if (sku.equals("question_money_006")){
            des = money.BuyHouse();
        }else if (sku.equals("question_money_007")){
            des = money.BuyCar();
        }else if (sku.equals("question_money_008")){
            des = money.ChangeMoneyAdvice();
        }
        return des;
    }

    /**
     * Answers the love category the same way: eight skus, question_love_001 to 008, map in order
     * to the LoveQuestion methods below. The LoveQuestion is again built before the sku check, and
     * an unknown sku gives "".
     */
    public static String getLoveAnswer(Date lunar,
                                       boolean isFemale,
                                       String sku,
                                       int fate_star_explain,
                                       int time_character,
                                       int time_money,
                                       int time_career,
                                       int time_position,
                                       int time_female_love,
                                       int time_male_love,
                                       int success_character,
                                       Context c){
        LoveQuestion love = new LoveQuestion(lunar,
                isFemale,
                fate_star_explain,
                time_character,
                time_money,
                time_career,
                time_position,
                time_female_love,
                time_male_love,
                success_character,
                c);
        String des = "";
        // Each branch calls exactly one method on the same LoveQuestion instance and stops there,
        // so two texts are never joined.
        if (sku.equals("question_love_001")){
            des = love.IsTodaySpeakingOutDes();
        }else if (sku.equals("question_love_002")){
            des = love.IsEndSingleDes();
        }else if (sku.equals("question_love_003")) {
            des = love.IsLovelornDes();
        }else if (sku.equals("question_love_004")){
            des = love.IsThirdDes();
        }else if (sku.equals("question_love_005")){
            des = love.IsTodayBlindDateDes();
        }else if (sku.equals("question_love_006")){
            des = love.IsBadLoveDes();
        }else if (sku.equals("question_love_007")){
            des = love.TogetherAgain();
        }else if (sku.equals("question_love_008")){
            des = love.ChageLoveLevelDes();
        }
        return des;
    }

    /**
     * Answers the study category, which recognises only five skus, question_study_001 to 005. A
     * higher number such as question_study_006 is not matched and returns "".
     */
    public static String getStudyAnswer(Date lunar,
                                        boolean isFemale,
                                        String sku,
                                        int fate_star_explain,
                                        int time_character,
                                        int time_money,
                                        int time_career,
                                        int time_position,
                                        int time_female_love,
                                        int time_male_love,
                                        int success_character,
                                        Context c){
        StudyQuestion study = new StudyQuestion(lunar,
                isFemale,
                fate_star_explain,
                time_character,
                time_money,
                time_career,
                time_position,
                time_female_love,
                time_male_love,
                success_character,
                c);
        String des = "";
        if (sku.equals("question_study_001")){
            des = study.AboutCollege();
        }else if (sku.equals("question_study_002")){
            des = study.StudyMore();
        }else if (sku.equals("question_study_003")){
            des = study.MothMark();
        }else if (sku.equals("question_study_004")){
            des = study.TodayStudy();
        }else if (sku.equals("question_study_005")){
            des = study.StudyAdvice();
        }
        return des;
    }

    /**
     * Answers the baby category. It takes two extra ints, gong12 and gong12_baby_count, which do
     * not go to the BabyQuestion constructor. They are handed straight to BoyCountDes for sku
     * question_baby_002, and the other five baby skus ignore them.
     */
    public static String getBabyAnswer(Date lunar,
                                       boolean isFemale,
                                       String sku,
                                       int gong12,
                                       int gong12_baby_count,
                                       int fate_star_explain,
                                       int time_character,
                                       int time_money,
                                       int time_career,
                                       int time_position,
                                       int time_female_love,
                                       int time_male_love,
                                       int success_character,
                                       Context c){
        // BabyQuestion is built from the same arguments as the other categories; the gong12 pair
        // is held back for the one branch that needs it.
        BabyQuestion baby = new BabyQuestion(lunar,
                isFemale,
                fate_star_explain,
                time_character,
                time_money,
                time_career,
                time_position,
                time_female_love,
                time_male_love,
                success_character,
                c);
        String des = "";
        if (sku.equals("question_baby_001")){
            des = baby.FirstBabyGenderDes();
        }else if (sku.equals("question_baby_002")){
            // Unlike its neighbours this call takes arguments, so BoyCountDes is the only baby
            // answer whose result can change with the caller's gong12 values.
            des = baby.BoyCountDes(gong12, gong12_baby_count);
        }else if (sku.equals("question_baby_003")){
            des = baby.BabyThisMonthGenderDes();
        }else if (sku.equals("question_baby_004")){
            des = baby.HaveBoyMonthDes();
        }else if (sku.equals("question_baby_005")){
            des = baby.HaveGirlMonthDes();
        }else if (sku.equals("question_baby_006")){
            des = baby.getAdviceDes();
        }
        return des;
    }

    /**
     * Answers the character category with seven skus, question_character_001 to 007, each mapped
     * to one CharacterQuestion method; anything else returns "".
     */
    public static String getCharacterAnswer(Date lunar,
                                            boolean isFemale,
                                            String sku,
                                            int fate_star_explain,
                                            int time_character,
                                            int time_money,
                                            int time_career,
                                            int time_position,
                                            int time_female_love,
                                            int time_male_love,
                                            int success_character,
                                            Context c){
        CharacterQuestion character = new CharacterQuestion(lunar,
                isFemale,
                fate_star_explain,
                time_character,
                time_money,
                time_career,
                time_position,
                time_female_love,
                time_male_love,
                success_character,
                c);
        String des = "";
        if (sku.equals("question_character_001")){
            des = character.AboutThisYear();
        }else if (sku.equals("question_character_002")){
            des = character.WithColleague();
        }else if (sku.equals("question_character_003")){
            des = character.RefuseDay();
        }else if (sku.equals("question_character_004")){
            des = character.BorrowDay();
        }else if (sku.equals("question_character_005")){
            des = character.RecoverDebtsDay();
        }else if (sku.equals("question_character_006")){
            des = character.ResignDay();
        }else if (sku.equals("question_character_007")){
            des = character.WithMontherInLaw();
        }
        return des;
    }

    /**
     * Answers the career category, the longest chain, with eleven skus from question_career_001 to
     * 011; anything else returns "".
     */
    public static String getCareerAnswer(Date lunar,
                                         boolean isFemale,
                                         String sku,
                                         int fate_star_explain,
                                         int time_character,
                                         int time_money,
                                         int time_career,
                                         int time_position,
                                         int time_female_love,
                                         int time_male_love,
                                         int success_character,
                                         Context c){
        CareerQuestion career = new CareerQuestion(lunar,
                isFemale,
                fate_star_explain,
                time_character,
                time_money,
                time_career,
                time_position,
                time_female_love,
                time_male_love,
                success_character,
                c);
        String des = "";
        // Branches are tested top to bottom and stop at the first equal constant. Because every
        // constant is distinct, reordering them would not change any result.
        if (sku.equals("question_career_001")){
            des = career.ThisYearCreate();
        }else if (sku.equals("question_career_002")){
            des = career.ThisYearPosition();
        }else if (sku.equals("question_career_003")){
            des = career.WorkWithOtherDes();
        }else if (sku.equals("question_career_004")){
            des = career.ThisYearFindGoodJobDes();
        }else if (sku.equals("question_career_005")){
            des = career.ThisMonthFindGoodJob();
        }else if (sku.equals("question_career_006")){
            des = career.MeetLuckyPeopleDes();
        }else if (sku.equals("question_career_007")){
            des = career.BeOfficerDes();
        }else if (sku.equals("question_career_008")){
            des = career.ExtendCompanyDes();
        }else if (sku.equals("question_career_009")){
            des = career.WorkSmoothlyDes();
        }else if (sku.equals("question_career_010")){
            des = career.MeetBadPeopleDes();
        }else if (sku.equals("question_career_011")){
            des = career.ImproveCareerDes();
        }
        return des;
    }

    /**
     * Answers the healthy category with seven skus, question_healthy_001 to 007.
     */
    public static String getHealthyAnswer(Date lunar,
                                          boolean isFemale,
                                          String sku,
                                          int fate_star_explain,
                                          int time_character,
                                          int time_money,
                                          int time_career,
                                          int time_position,
                                          int time_female_love,
                                          int time_male_love,
                                          int success_character,
                                          Context c){
        HealthyQuestion healthy = new HealthyQuestion(lunar,
                isFemale,
                fate_star_explain,
                time_character,
                time_money,
                time_career,
                time_position,
                time_female_love,
                time_male_love,
                success_character,
                c);
        String des = "";
        // Seven texts come from HealthyQuestion; question_healthy_008 or any other value leaves
        // des empty.
        if (sku.equals("question_healthy_001")){
            des = healthy.AboutLifeHealthy();
        }else if (sku.equals("question_healthy_002")){
            des = healthy.AboutTodayHealthy();
        }else if (sku.equals("question_healthy_003")){
            des = healthy.AboutYearHealthy();
        }else if (sku.equals("question_healthy_004")){
            des = healthy.StrangeDisease();
        }else if (sku.equals("question_healthy_005")){
            des = healthy.TodayFat();
        }else if (sku.equals("question_healthy_006")){
            des = healthy.MonthFat();
        }else if (sku.equals("question_healthy_007")){
            des = healthy.ImproveHealthy();
        }
        return des;
    }

    /**
     * Answers the success category with seven skus, question_success_001 to 007, read through the
     * getter-style methods of SuccessQuestion.
     */
    public static String getSuccessAnswer(Date lunar,
                                          boolean isFemale,
                                          String sku,
                                          int fate_star_explain,
                                          int time_character,
                                          int time_money,
                                          int time_career,
                                          int time_position,
                                          int time_female_love,
                                          int time_male_love,
                                          int success_character,
                                          Context c){
        SuccessQuestion success = new SuccessQuestion(lunar,
                isFemale,
                fate_star_explain,
                time_character,
                time_money,
                time_career,
                time_position,
                time_female_love,
                time_male_love,
                success_character,
                c);
        String des = "";
        if (sku.equals("question_success_001")){
            des = success.getMyAdvantage();
        }else if (sku.equals("question_success_002")){
            des = success.getMyDisadvantage();
        }else if (sku.equals("question_success_003")){
            des = success.getChoice();
        }else if (sku.equals("question_success_004")){
            des = success.getWorkType();
        }else if (sku.equals("question_success_005")){
            des = success.getLeader();
        }else if (sku.equals("question_success_006")){
            des = success.getCareerYear();
        }else if (sku.equals("question_success_007")){
            des = success.getMoneyAttitude();
        }
        // Returns "" for question_success_008 or any other value not listed above.
        return des;
    }
}

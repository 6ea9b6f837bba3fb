/*
 * Builds a modal dialog that explains one section of a calendar day. The constructor records the
 * tapped view id and the red or green theme, then builds the whole dialog at once. It inflates the
 * popup layout, lets SwitchGetView set the title and pick a get...Data builder by that id, wraps
 * the returned ordered title-to-text map in an ExplainView, and sizes the dialog. Callers then use
 * ShowPop and DismisPop. The inner Click listener also dismisses the dialog when the backdrop or
 * the close button is tapped.
 */
package predictor.ui.calendar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.LinkedHashMap;

import predictor.calendar.LuckyGodDirection;
import predictor.calendar.NameExplainUtils;
import predictor.calendar.PengZu;
import predictor.calendar.SuperDay;
import predictor.calendar.YellowBlack;
import predictor.myview.MyDialog;
import predictor.util.DisplayUtil;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class PopBasic {
    private Activity ac;
    private MyDialog mPop;
    private View v;
    /**
     * Chooses red or green drawables and text colors, and is passed on to every ExplainView.
     */
    private boolean isRed;
    private RelativeLayout rlAll;
    /**
     * Id of the view the user tapped; SwitchGetView compares it with layout ids to choose the
     * title and the data builder.
     */
    private int clickId;

    /**
     * All maps are built here, so the text reflects sd as it is at construction; a later change to
     * sd needs a new PopBasic.
     */
    public PopBasic(int id, Activity ac, View parent, SuperDay sd, boolean isRed) {
        this.clickId = id;
        this.v = parent;
        this.ac = ac;
        this.isRed = isRed;
        InitMenuPop(sd);
    }

    private void InitMenuPop(SuperDay sd) {
        // mPop is still null on the single call from the constructor, so the guard passes; it
        // would stop a second call from rebuilding the dialog.
        if (mPop == null) {
            Click click = new Click();
            RelativeLayout parent = (RelativeLayout) ac.getLayoutInflater().inflate(R.layout.pop_detail_explain, null);
            // The fixed id 1000 is how Click recognises a tap on the backdrop outside the content.
            parent.setId(1000);
            LinearLayout llContent = (LinearLayout) parent.findViewById(R.id.llContent);
            ImageButton btnClose = (ImageButton) parent.findViewById(R.id.btnClose);
            parent.setOnClickListener(click);
            // llContent's id matches no case in Click, so a tap inside the content is consumed
            // there and never reaches the root, which would dismiss the dialog.
            llContent.setOnClickListener(click);
            btnClose.setOnClickListener(click);

            LinearLayout llMain = (LinearLayout) parent.findViewById(R.id.llMain);
            // Null when clickId matches no case, which leaves the dialog with only its title area.
            ExplainView eview = SwitchGetView(parent, sd);
            if (eview != null) {
                llMain.addView(eview);
            }

            mPop = new MyDialog(ac);
            // Width is the screen width less 60dp, e.g. 1080 px minus 180 px at 3x density gives
            // 900 px; height is a fixed 500dp.
            ViewGroup.LayoutParams par = new ViewGroup.LayoutParams(DisplayUtil.getDisplaySize(ac).width - DisplayUtil.dip2px(ac, 60),
                    DisplayUtil.dip2px(ac, 500));
            mPop.setContentView(parent, par);
        }
    }

    private ExplainView SwitchGetView(RelativeLayout v, SuperDay sd) {
        // tvTip is the title strip; its background follows the theme before the switch sets its
        // text.
        TextView tvTip = (TextView) v.findViewById(R.id.tvTip);
        if (isRed) {
            tvTip.setBackgroundResource(R.drawable.pop_tip_red_shape);
        } else {
            tvTip.setBackgroundResource(R.drawable.pop_tip_green_shape);
        }

        ExplainView explainView = null;

        // Each case sets the title text and feeds one data builder into an ExplainView; an
        // unmatched id leaves the inflated title text and returns null.
        switch (clickId) {
            //农历
            case R.id.rlLunal: {
                tvTip.setText(ac.getString(R.string.calendar_lunar));
                explainView = new ExplainView(ac, isRed, getLunalData(sd));
                break;
            }
            //今日吉神
            case R.id.llJishen: {
                tvTip.setText(ac.getString(R.string.calendar_jinrijishen));
                explainView = new ExplainView(ac, isRed, getJishenData(sd));
                break;
            }
            //今日凶神
            case R.id.llXiongshen: {
                tvTip.setText(ac.getString(R.string.calendar_jinrixiongshen));
                explainView = new ExplainView(ac, isRed, getXiongshenData(sd));
                break;
            }
            //幸运生肖
            case R.id.llShengxiao: {
                tvTip.setText(ac.getString(R.string.calendar_xinyunshengxiao));
                explainView = new ExplainView(ac, isRed, getShengxiaoData(sd));
                break;
            }
            //今日宜
            case R.id.rlYi: {
                // Only the yi and ji cases make the rlZeRi row visible, style it in the theme
                // color and make it open AcProgramList.
                RelativeLayout rl1 = (RelativeLayout) v.findViewById(R.id.rlZeRi);
                TextView tvYiZrRi = (TextView) v.findViewById(R.id.tvZeRi);
                tvYiZrRi.setText(ac.getString(R.string.calendar_yi) + "择日");
                if (isRed) {
                    rl1.setBackgroundResource(R.drawable.btn_red_stroke_selector);
                    tvYiZrRi.setTextColor(ac.getResources().getColor(R.color.red_txt));
                } else {
                    rl1.setBackgroundResource(R.drawable.btn_green_stroke_selector);
                    tvYiZrRi.setTextColor(ac.getResources().getColor(R.color.green_txt));
                }
                rl1.setVisibility(View.VISIBLE);
                rl1.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        ac.startActivity(new Intent(ac, AcProgramList.class));
                    }
                });
                tvTip.setText("今日" + ac.getString(R.string.calendar_yi));
                explainView = new ExplainView(ac, isRed, getYiData(sd));
                break;
            }
            //今日忌
            case R.id.rlJi: {
                // Same row as in the yi case, labelled with the ji string instead.
                RelativeLayout rl2 = (RelativeLayout) v.findViewById(R.id.rlZeRi);
                TextView tvJiZrRi = (TextView) v.findViewById(R.id.tvZeRi);
                tvJiZrRi.setText(ac.getString(R.string.calendar_ji) + "择日");
                if (isRed) {
                    rl2.setBackgroundResource(R.drawable.btn_red_stroke_selector);
                    tvJiZrRi.setTextColor(ac.getResources().getColor(R.color.red_txt));
                } else {
                    rl2.setBackgroundResource(R.drawable.btn_green_stroke_selector);
                    tvJiZrRi.setTextColor(ac.getResources().getColor(R.color.green_txt));
                }
                rl2.setVisibility(View.VISIBLE);
                rl2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        ac.startActivity(new Intent(ac, AcProgramList.class));
                    }
                });
                tvTip.setText("今日" + ac.getString(R.string.calendar_ji));
                explainView = new ExplainView(ac, isRed, getJiData(sd));
                break;
            }
            //今日八字
            case R.id.llBazi: {
                tvTip.setText(ac.getString(R.string.calendar_jinribazi));
                explainView = new ExplainView(ac, isRed, getBaziData(sd));
                break;
            }
            //黄黑道
            case R.id.llXingshen: {
                tvTip.setText(ac.getString(R.string.calendar_huangheidao));
                explainView = new ExplainView(ac, isRed, getHuangheidaoData(sd));
                break;
            }
            //今日胎神
            case R.id.llTaishen: {
                tvTip.setText(ac.getString(R.string.calendar_jinritaishen));
                explainView = new ExplainView(ac, isRed, getTaishenData(sd));
                break;
            }
            //干支五行
            case R.id.llCenter: {
                tvTip.setText("干支五行");
                explainView = new ExplainView(ac, isRed, getCenterData(sd));
                break;
            }
            default: {
                break;
            }
        }
        return explainView;
    }

    /**
     * 农历
     */
    private LinkedHashMap<String, String> getLunalData(SuperDay sd) {
        // LinkedHashMap keeps insertion order, which is the display order; titles must differ,
        // since a repeated key overwrites the earlier entry in place.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put(ac.getString(R.string.calendar_lunar), ac.getString(R.string.calendar_lunar_explain));
        // True for day values 20 through 29 from getXdate, which appends the explain_twenti note;
        // day 30 fails the < 30 bound.
        boolean isErShi = sd.getXdate().getDay() >= 20 && sd.getXdate().getDay() < 30;
        map.put(sd.getLunarDay(), String.format(ac.getString(R.string.calendar_lunar_day_explain), sd.getLunarDay())
                + (isErShi ? ac.getString(R.string.explain_twenti) : ""));
        // Key is the animal name plus 年; charAt(1) needs getChineseYear to have at least two
        // characters, and that second character is the second format argument.
        map.put(sd.getAnimalYear() + "年", String.format(ac.getString(R.string.calendar_lunar_year), sd.getChineseYear(), sd
                .getChineseYear().charAt(1) + "", sd.getAnimalYear(), sd.getAnimalYear()));
        // isMonth30 picks both the suffix and the day count, e.g. true gives the month name plus
        // 月大 and 三十天, false gives 月小 and 二十九天.
        String mon = sd.getLunarMonth() + (sd.isMonth30() ? "月大" : "月小");
        map.put(mon, String.format(ac.getString(R.string.calendar_lunar_month_explain), mon,
                (sd.isMonth30() ? "三十天" : "二十九天")));
        return map;
    }

    /**
     * 今日吉神
     */
    private LinkedHashMap<String, String> getJishenData(SuperDay sd) {
        LinkedHashMap<String, String> dataMap = new LinkedHashMap<>();
        // A name repeated in the list collapses to one entry; the result of getTermExplain is
        // dereferenced at once, so a null result would throw.
        for (String s : sd.getGoodGodList()) {
            dataMap.put(s, NameExplainUtils.getTermExplain(s, ac).explain);
        }
        return dataMap;
    }

    /**
     * 今日凶神
     */
    private LinkedHashMap<String, String> getXiongshenData(SuperDay sd) {
        LinkedHashMap<String, String> dataMap = new LinkedHashMap<>();
        // Same lookup as getJishenData, over the bad-god list.
        for (String s : sd.getBadGodList()) {
            dataMap.put(s, NameExplainUtils.getTermExplain(s, ac).explain);
        }
        return dataMap;
    }

    /**
     * 宜
     */
    private LinkedHashMap<String, String> getYiData(SuperDay sd) {
        LinkedHashMap<String, String> dataMap = new LinkedHashMap<>();
        // Yi items are explained from the raw new_yi_ji resource through getYiJiExplain rather
        // than getTermExplain.
        for (String s : sd.getYiList()) {
            dataMap.put(s, NameExplainUtils.getYiJiExplain(s, R.raw.new_yi_ji, ac).explain);
        }
        return dataMap;
    }

    /**
     * 忌
     */
    private LinkedHashMap<String, String> getJiData(SuperDay sd) {
        LinkedHashMap<String, String> dataMap = new LinkedHashMap<>();
        // Same lookup as getYiData, over the ji list.
        for (String s : sd.getJiList()) {
            dataMap.put(s, NameExplainUtils.getYiJiExplain(s, R.raw.new_yi_ji, ac).explain);
        }
        return dataMap;
    }

    /**
     * 今日八字
     */
    private LinkedHashMap<String, String> getBaziData(SuperDay sd) {
        LinkedHashMap<String, String> dataMap = new LinkedHashMap<>();
        // An exception anywhere below is swallowed; entries put before it stay and later ones are
        // skipped, so a partial map can come back.
        try {
            dataMap.put(ac.getString(R.string.calendar_jinribazi), NameExplainUtils.getTermExplain("今日八字", ac).explain);
            // Pillar rows carry an empty explanation; the label and the pillar value share the
            // key, e.g. the year label, a colon and getChineseYear.
            dataMap.put(ac.getString(R.string.calendar_nianzhu) + ":" + sd.getChineseYear(), "");
            dataMap.put(ac.getString(R.string.calendar_yuezhu) + ":" + sd.getChineseMonth(), "");
            dataMap.put(ac.getString(R.string.calendar_rizhu) + ":" + sd.getChineseDay(), "");
            // The hour pillar key also shows getCurrentHour through the calendar_cur_time format,
            // inside parentheses.
            dataMap.put(ac.getString(R.string.calendar_shizhu) + ":" + sd.getChineseHour() + "("
                    + String.format(ac.getString(R.string.calendar_cur_time), sd.getCurrentHour()) + ")", "");

            // Peng Zu text is looked up by the first character of the day pillar in the raw pengzu
            // resource, then passed through MyUtil.TranslateChar.
            String pengzuString = PengZu.getPengZu(sd.getChineseDay().charAt(0) + "", R.raw.pengzu, ac);
            // The full-width colon is stripped from the pengzu label so it reads as a plain title.
            dataMap.put(ac.getString(R.string.pengzu).replace("：", ""), MyUtil.TranslateChar(pengzuString, ac));
        } catch (Exception e) {
        }

        return dataMap;
    }

    /**
     * 黄黑道
     */
    private LinkedHashMap<String, String> getHuangheidaoData(SuperDay sd) {
        LinkedHashMap<String, String> dataMap = new LinkedHashMap<>();
        dataMap.put(ac.getString(R.string.calendar_huangheidao), ac.getString(R.string.huangheidao_explain));
        // Both branches use the same explanation lookup; only the title format differs,
        // huangheidao_yellow for a good day and huangheidao_black otherwise.
        if (YellowBlack.IsGoodYellowBlack(sd.getDayYellowBlack(ac))) {
            dataMap.put(
                    String.format(ac.getString(R.string.huangheidao_yellow),
                            sd.getDayYellowBlack(ac)),
                    NameExplainUtils.getTermExplain(sd.getDayYellowBlack(ac), ac).explain);
        } else {
            dataMap.put(
                    String.format(ac.getString(R.string.huangheidao_black),
                            sd.getDayYellowBlack(ac)),
                    NameExplainUtils.getTermExplain(sd.getDayYellowBlack(ac), ac).explain);
        }
        return dataMap;
    }

    /**
     * 今日吉神方位
     */
    private LinkedHashMap<String, String> getJishenDirection(SuperDay sd) {
        LinkedHashMap<String, String> dataMap = new LinkedHashMap<>();
        // The index i picks the string resource named luck_direction_i at runtime; if no such
        // resource exists, getIdentifier returns 0 and getString throws.
        LuckyGodDirection.GoodGodExplainInfo[] gg = sd.getLuckyGodInfo(ac);
        for (int i = 0; i < gg.length; i++) {
            dataMap.put(gg[i].name + "方位:" + gg[i].direction,
                    String.format(ac.getString(ac.getResources().getIdentifier("luck_direction_" + i, "string", ac.getPackageName())),
                            gg[i].direction));
        }
        return dataMap;
    }

    /**
     * 今日胎神
     */
    private LinkedHashMap<String, String> getTaishenData(SuperDay sd) {
        LinkedHashMap<String, String> dataMap = new LinkedHashMap<>();
        // One entry: location and direction joined as the title, with the description read from
        // the raw baby_god_location resource.
        dataMap.put(sd.getBabyGodLocation(ac) + sd.getBabyGodDirection(ac),
                sd.getBabyGodDes(R.raw.baby_god_location, ac));
        return dataMap;
    }

    /**
     * 幸运生肖
     */
    private LinkedHashMap<String, String> getShengxiaoData(SuperDay sd) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // getLuckyAnimal3 must supply at least two names; only elements 0 and 1 fill the
        // sanhe_sx_explain format.
        map.put(ac.getString(R.string.sanhe_shengxiao), String.format(ac.getString(R.string.sanhe_sx_explain), sd.getLuckyAnimal3()[0], sd.getLuckyAnimal3()[1]));
        return map;
    }

    /**
     * 冲煞
     */
    private LinkedHashMap<String, String> getChongshaData(SuperDay sd) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // The title takes both clash animals; the explanation format receives the first animal
        // once and the second three times, in that order.
        map.put(String.format(ac.getString(R.string.chongsha), sd.getCongAnimal1(), sd.getCongAnimal2()), String.format(ac.getString(R.string.chongsha_explain), sd.getCongAnimal1(), sd.getCongAnimal2(), sd.getCongAnimal2(), sd.getCongAnimal2()));
        // Second entry puts the sha direction in both the title and the explanation.
        map.put(String.format(ac.getString(R.string.sha_direction), sd.getShaDirection()), String.format(ac.getString(R.string.sha_direction_explain), sd.getShaDirection()));
        return map;
    }

    /**
     * 五行
     */
    private LinkedHashMap<String, String> getCenterData(SuperDay sd) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // Splits the day pillar: character 0 is paired with getTianGanElement and character 1 with
        // getDiziElement, so getChineseDay needs at least two characters.
        map.put(
                String.format(ac.getString(R.string.tg_dz_ele), sd.getChineseDay().charAt(0) + "", sd.getTianGanElement(), sd.getChineseDay().charAt(1) + "",
                        sd.getDiziElement()),
                String.format(ac.getString(R.string.tg_dz_ele_explain), sd.getChineseDay(), sd.getChineseDay().charAt(0) + "", sd.getTianGanElement(), sd.getChineseDay().charAt(1) + "", sd.getDiziElement()));
        map.put(String.format(ac.getString(R.string.nayinwuxin), sd.getNaYin(ac)), String.format(ac.getString(R.string.nayinwuxin_explain), sd.getNaYin(ac)));

        // Joins the general 廿八宿 text and the text for this mansion, keyed by its name plus 宿, with
        // a blank line between them.
        map.put(String.format(ac.getString(R.string.su28), sd.getAnimal28()), NameExplainUtils.getTermExplain("廿八宿", ac).explain + "\n\n" + sd.getAnimal28() + "宿："
                + NameExplainUtils.getTermExplain(sd.getAnimal28() + "宿", ac).explain);
        // Same pattern for the twelve officers: general text first, then the entry keyed by the
        // officer name plus 日.
        map.put(String.format(ac.getString(R.string.god12), sd.getGod12(ac)), NameExplainUtils.getTermExplain("建除十二神", ac).explain + "\n\n" + sd.getGod12(ac) + "日："
                + NameExplainUtils.getTermExplain(sd.getGod12(ac) + "日", ac).explain);

        // Here Peng Zu is looked up by the getGod12 value, and its text follows pengzu_explain
        // after a blank line.
        String pengzuString = PengZu.getPengZu(sd.getGod12(ac), R.raw.pengzu, ac);
        map.put(ac.getString(R.string.pengzu).replace("：", ""), ac.getString(R.string.pengzu_explain) + "\n\n" + MyUtil.TranslateChar(pengzuString, ac));
        return map;
    }


    /**
     * 显示pop
     */
    public void ShowPop() {
        mPop.show();
    }

    /**
     * 退出pop
     */
    public void DismisPop() {
        mPop.dismiss();
    }

    /**
     * Dismisses on the root id 1000 or on the close button; any other id, such as llContent's,
     * does nothing.
     */
    class Click implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case 1000: {
                    DismisPop();
                    break;
                }
                case R.id.btnClose: {
                    DismisPop();
                    break;
                }
            }
        }
    }
}

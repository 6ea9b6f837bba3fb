/*
 * Builds a modal dialog for the nine-palace star chart of one day. The constructor inflates the
 * popup layout and adds a 150dp-square CalJGFXView drawn from sd.getStar9. Below it goes an
 * ExplainView listing the nine stars in star-number order, each with its good or bad mark and text
 * from the raw jgfx resource. The dialog is sized as in PopBasic. ShowPop and DismisPop then show
 * or close it, and Click also closes it on a backdrop or close-button tap.
 */
package predictor.ui.calendar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

import predictor.calendar.Star9;
import predictor.calendar.SuperDay;
import predictor.myview.MyDialog;
import predictor.util.DisplayUtil;
import predictor.xdream.R;

public class PopJGFX {
    private Activity ac;
    private MyDialog mPop;
    private View v;

    public PopJGFX(Activity ac, View parent, SuperDay sd, boolean isRed) {
        this.v = parent;
        this.ac = ac;
        InitMenuPop(sd, isRed);
    }

    private void InitMenuPop(SuperDay sd, boolean isRed) {
        if (mPop == null) {
            Click click = new Click();
            RelativeLayout parent = (RelativeLayout) ac.getLayoutInflater().inflate(R.layout.pop_jgfx, null);
            // Click treats root id 1000 as a backdrop tap; llContent's listener matches no case,
            // so taps inside the content do not dismiss.
            parent.setId(1000);
            LinearLayout llContent = (LinearLayout) parent.findViewById(R.id.llContent);
            ImageButton btnClose = (ImageButton) parent.findViewById(R.id.btnClose);
            parent.setOnClickListener(click);
            llContent.setOnClickListener(click);
            btnClose.setOnClickListener(click);


            LinearLayout llJgfx = (LinearLayout) parent.findViewById(R.id.llJgfx);
            CalJGFXView calJgfx = getJgfxView(sd);
            calJgfx.setColorTheme(isRed);
            llJgfx.addView(calJgfx);

            LinearLayout llMain = (LinearLayout) parent.findViewById(R.id.llMain);
            ExplainView eview = new ExplainView(ac, isRed, getJgfxData(sd));
            if (eview != null) {
                llMain.addView(eview);
            }

            TextView tvTip = (TextView) parent.findViewById(R.id.tvTip);
            tvTip.setText(ac.getString(R.string.calendar_card_jgfx));
            if (isRed) {
                tvTip.setBackgroundResource(R.drawable.pop_tip_red_shape);
            } else {
                tvTip.setBackgroundResource(R.drawable.pop_tip_green_shape);
            }

            mPop = new MyDialog(ac);
            ViewGroup.LayoutParams par = new ViewGroup.LayoutParams(DisplayUtil.getDisplaySize(ac).width - DisplayUtil.dip2px(ac, 60),
                    DisplayUtil.dip2px(ac, 500));
            mPop.setContentView(parent, par);
        }
    }


    /**
     * 九宫星位图
     */
    private CalJGFXView getJgfxView(SuperDay sd) {
        CalJGFXView calJgfx = new CalJGFXView(ac, DisplayUtil.dip2px(ac, 150), DisplayUtil.dip2px(ac, 150));
        calJgfx.setData(sd.getStar9(ac));
        return calJgfx;
    }

    /**
     * 按星序排列的各星吉凶及解释
     */
    private LinkedHashMap<String, String> getJgfxData(SuperDay sd) {
        // ParseJGFX turns the raw jgfx resource into a map from star name to explanation; a name
        // absent from it gives a null value.
        Map<String, String> mapJgfx = new ParseJGFX(ac.getResources().openRawResource(R.raw.jgfx)).GetMap();
        Star9.StarInfo[][] stars = sd.getStar9(ac);
        // ss is indexed by star value minus one, so the values must cover 1 to 9 once each, since
        // a null slot would make split throw in the next loop.
        String[] ss = new String[9];
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < stars.length; i++) {
            for (int j = 0; j < stars[i].length; j++) {
                // Packs the name and mark as name#吉 or name#凶, e.g. a good star with value 3 fills
                // ss[2].
                ss[stars[i][j].value - 1] = stars[i][j].name + "#" + ((stars[i][j].isGood) ? "吉" : "凶");
            }
        }
        // Splits each packed item back apart into a title such as name【吉】, inserted in star order
        // 1 through 9.
        for (String s : ss) {
            String val = mapJgfx.get(s.split("#")[0]);
            map.put(s.split("#")[0] + "【" + s.split("#")[1] + "】", val);
        }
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

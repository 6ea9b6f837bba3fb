/*
 * Builds a vertical list of tip and content rows from a map. Each entry inflates
 * explain_item_view: the key fills the tip title and the value fills the body, and both pass
 * through MyUtil.TranslateChar. An empty key hides the tip row and removes the body's top margin,
 * while an empty value hides the body. Rows follow the map's key iteration order. The first
 * constructor always uses the red style; the second chooses red or green from isRed.
 */
package predictor.ui.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

import predictor.ui.CommonData;
import predictor.util.DisplayUtil;
import predictor.util.MyUtil;
import predictor.utilies.Translation;
import predictor.xdream.R;

public class ExplainView extends LinearLayout {
    public ExplainView(Context c, Map<String, String> data) {
        super(c);
        setOrientation(VERTICAL);
        // One params object serves every row: full width, plus a 16dp top margin that spaces the
        // rows apart.
        LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        p.topMargin = DisplayUtil.dip2px(getContext(), 16);

        for (String s : data.keySet()) {

            // Inflating with a null parent drops the item root's XML layout params, so the p
            // passed to addView supplies them.
            View v = LayoutInflater.from(getContext()).inflate(R.layout.explain_item_view, null);
            TextView tvTip = (TextView) v.findViewById(R.id.tvTip);
            ImageView imgIc = (ImageView) v.findViewById(R.id.imgIc);

            tvTip.setTextColor(c.getResources().getColor(R.color.txt_red));
            imgIc.setBackgroundResource(R.drawable.red_circle_bg_shape);

            TextView tvContent = (TextView) v.findViewById(R.id.tvContent);

            // An empty-string key marks a row that has a body only.
            if ("".equals(s)) {

                v.findViewById(R.id.llTip).setVisibility(GONE);

                // This cast requires tvContent's parent in the item layout to be a LinearLayout.
                // Setting the edited params back makes the view lay out again.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tvContent.getLayoutParams();

                lp.topMargin = 0;

                tvContent.setLayoutParams(lp);

            } else {
                tvTip.setText(MyUtil.TranslateChar(s, getContext()));
            }

            String content = data.get(s);
            // Only an exact empty string hides the body.
            if ("".equals(content)) {
                tvContent.setVisibility(GONE);

            } else {
                tvContent.setText(MyUtil.TranslateChar(content, getContext()));
            }

            addView(v, p);
        }

    }

    /**
     * Same row building as the map-only constructor, except that isRed chooses between the red and
     * green text color and circle background.
     */
    public ExplainView(Context c, boolean isRed, Map<String, String> data) {
        super(c);
        setOrientation(VERTICAL);
        LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        p.topMargin = DisplayUtil.dip2px(getContext(), 16);

        for (String s : data.keySet()) {

            View v = LayoutInflater.from(getContext()).inflate(R.layout.explain_item_view, null);
            TextView tvTip = (TextView) v.findViewById(R.id.tvTip);
            ImageView imgIc = (ImageView) v.findViewById(R.id.imgIc);

            if (isRed) {
                tvTip.setTextColor(c.getResources().getColor(R.color.txt_red));
                imgIc.setBackgroundResource(R.drawable.red_circle_bg_shape);
            } else {
                tvTip.setTextColor(c.getResources().getColor(R.color.txt_green));
                imgIc.setBackgroundResource(R.drawable.green_circle_bg_shape);
            }

            TextView tvContent = (TextView) v.findViewById(R.id.tvContent);

            if ("".equals(s)) {

                v.findViewById(R.id.llTip).setVisibility(GONE);

                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tvContent.getLayoutParams();

                lp.topMargin = 0;

                tvContent.setLayoutParams(lp);

            } else {
                tvTip.setText(MyUtil.TranslateChar(s, getContext()));
            }

            String content = data.get(s);
            if ("".equals(content)) {
                tvContent.setVisibility(GONE);

            } else {
                tvContent.setText(MyUtil.TranslateChar(content, getContext()));
            }

            addView(v, p);
        }
    }

    /**
     * Returns the traditional-character form when CommonData.isTrandition() is true, and the input
     * unchanged otherwise.
     */
    private String fanyi(String simple) {
        return CommonData.isTrandition() ? Translation.ToTradition(simple) : simple;
    }
}

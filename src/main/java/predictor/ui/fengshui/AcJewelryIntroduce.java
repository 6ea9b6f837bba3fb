/*
 * Shows the detail page for one feng shui placement item, picked by the "direction" and "type"
 * extras that AcPlaceDesk and AcPlaceRoom put on the launching Intent. onCreate picks one
 * GeomancyInfo from GeomancyData, then binds views with FindView, then fills them in InitView;
 * FindView must run before InitView because InitView writes into the fields it sets. Text goes
 * through fanyi so it shows in traditional characters when CommonData says so. The "type" string
 * chooses between the room and table variants of the image, decoration and method text.
 */
package predictor.ui.fengshui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.List;

import predictor.myview.TitleBarView;
import predictor.ui.BaseActivity;
import predictor.ui.CommonData;
import predictor.util.MyUtil;
import predictor.utilies.Translation;
import predictor.xdream.R;

public class AcJewelryIntroduce extends BaseActivity {
    private ImageView imgDirection;
    private Button btnGo;
    private TextView tvDirection, tvLuck, tvFunction, tvDescribe, tvplayTip, tvTip, tvMethod, tvDecoration;
    private RatingBar rbLuckLevel;
    private String type;
    private int direction;
    private GeomancyData.GeomancyInfo geomancyInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_jewelry_introduce);
        TitleBarView titleBarView = getTitleBar();
        titleBarView.setTitle(R.drawable.nav_title_fengshui);
        titleBarView.addRightButton(titleBarView.getShareButton());

        // A direction of R.id.imgMiddle means the centre image; any other value is the 0-based
        // view id of one of the eight images that AcPlaceDesk and AcPlaceRoom create.
        direction = getIntent().getIntExtra("direction", -1);
        type = getIntent().getStringExtra("type");
        List<GeomancyData.GeomancyInfo> geomancyInfos = GeomancyData.getData(this);
        // Entry 0 belongs to the centre, so for the other images it is removed first and the index
        // is shifted by one. For example, direction 3 yields what was entry 4 of the list; any
        // other direction must fall in 0..size-2.
        if (direction == R.id.imgMiddle) {
            geomancyInfo = geomancyInfos.get(0);
        } else {
            geomancyInfos.remove(0);
            geomancyInfo = geomancyInfos.get(direction);
        }
        FindView();
        InitView();
    }

    private void FindView() {
        tvTip = (TextView) findViewById(R.id.tvTip);
        imgDirection = (ImageView) findViewById(R.id.imgDirection);
        tvDirection = (TextView) findViewById(R.id.tvDirection);
        tvLuck = (TextView) findViewById(R.id.tvLuck);
        rbLuckLevel = (RatingBar) findViewById(R.id.rbLuckLevel);
        tvFunction = (TextView) findViewById(R.id.tvFunction);
        tvDescribe = (TextView) findViewById(R.id.tvDescribe);
        tvplayTip = (TextView) findViewById(R.id.tvPlayTip);
        tvMethod = (TextView) findViewById(R.id.tvMethod);
        btnGo = (Button) findViewById(R.id.btnGo);
        tvDecoration = (TextView) findViewById(R.id.tvDecoration);
    }

    private void InitView() {

        // Any type other than "room", such as "desk", selects the table fields.
        int imageId = getResources().getIdentifier(type.equals("room") ? geomancyInfo.roomImage : geomancyInfo.tableImage, "drawable", this.getPackageName());
        imgDirection.setImageResource(imageId);

        // The heading uses "催旺" for items isGood accepts and "化解" for the two bad ratings. It is
        // built from the raw direction text and then passed through MyUtil.TranslateChar rather
        // than fanyi.
        String tip = String.format("%1$s" + (isGood() ? "催旺" : "化解") + "物件", geomancyInfo
                .direction);
        tvTip.setText(MyUtil.TranslateChar(tip,this));
        tvDirection.setText(String.format("%1$s解析", fanyi(geomancyInfo.direction)));
        tvLuck.setText(fanyi("吉祥程度") + ":");
        rbLuckLevel.setRating(getLevel());

        tvFunction.setText("　　" + fanyi(geomancyInfo.function));
        tvDescribe.setText("　　" + fanyi(geomancyInfo.explain));
        tvDecoration.setText("　　" + fanyi(type.equals("room") ? geomancyInfo.roomDecoration : geomancyInfo.tableDecoration));
        tvplayTip.setText(fanyi((isGood() ? "催旺" : "化解") + "方法"));
        tvMethod.setText("　　" + fanyi(type.equals("room") ? geomancyInfo.room : geomancyInfo.table));
        btnGo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

    }
    /**
     * False only for "大凶" and "凶"; every other rating, including unknown ones, counts as good.
     */
    private boolean isGood(){
       return !(geomancyInfo.type.equals("大凶") || geomancyInfo.type.equals("凶"));
    }

    /**
     * Maps the rating text to a star count: "大凶" 1, "凶" 2, "中" 3, "吉" and "中吉" 4, "大吉" 6. Unlisted
     * values keep the starting value of 3.
     */
    private int getLevel() {
        int i = 3;
        if (geomancyInfo.type.equals("大凶")) i = 1;
        else if (geomancyInfo.type.equals("凶")) i = 2;
        else if (geomancyInfo.type.equals("中")) i = 3;
        else if (geomancyInfo.type.equals("吉")) i = 4;
        else if (geomancyInfo.type.equals("中吉")) i = 4;
        else if (geomancyInfo.type.equals("大吉")) i = 6;
        return i;
    }
    /**
     * Converts to traditional characters with Translation.ToTradition only when
     * CommonData.isTrandition() is true; otherwise it returns the input unchanged.
     */
    private String fanyi(String simple) {
        return CommonData.isTrandition() ? Translation.ToTradition(simple) : simple;

    }


}

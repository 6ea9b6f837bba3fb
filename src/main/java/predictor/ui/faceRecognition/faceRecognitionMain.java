/*
 * Shows the face feature menu as a list and opens the matching activity when an entry is tapped.
 * initView looks up the title bar, list and scroll view, and initData then builds the adapter from
 * DataUtils.getFaceList and registers this activity as the item click listener, so initView must
 * run first or the list would still be null.
 */
package predictor.ui.faceRecognition;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.umeng.analytics.MobclickAgent;

import predictor.myview.TitleBarView;
import predictor.ui.BaseActivity;
import predictor.ui.faceRecognition.adapter.FaceRecogMainAdapter;
import predictor.ui.faceRecognition.utils.DataUtils;
import predictor.ui.physiognomy.AcPhysiognomy;
import predictor.xdream.R;

public class faceRecognitionMain extends BaseActivity implements AdapterView.OnItemClickListener {

    private FaceRecogMainAdapter adapter;
    private ListView listview;
    private ScrollView scroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_recognition_main_view);
        initView();
        initData();
    }

    /*
     * 初始化数据
     */
    private void initData() {
        // The entries come from DataUtils, so the order of that list decides which tap position
        // leads to which screen in onItemClick.
        adapter = new FaceRecogMainAdapter(faceRecognitionMain.this, DataUtils.getInstance(faceRecognitionMain.this).getFaceList());
        listview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listview.setOnItemClickListener(this);
    }

    private void initView() {
        TitleBarView titlebar = getTitleBar();
        titlebar.setTitle(R.drawable.nav_title_zhinengrenlian);
        titlebar.addRightButton(titlebar.getShareButton());
        listview = (ListView) findViewById(R.id.listview);
        scroll = (ScrollView) findViewById(R.id.scroll);
        // Scrolls the enclosing ScrollView back to its top before the list content is set.
        scroll.smoothScrollTo(0, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = null;
        // Each position from 0 to 3 first records a Umeng analytics event with value 1 under its
        // own event id, then starts its activity; any other position does nothing.
        switch (position) {
            case 0:
                MobclickAgent.onEventValue(faceRecognitionMain.this, "zhenaijiance", null, 1);
                intent = new Intent(faceRecognitionMain.this, faceMarriageActivity.class);
                startActivity(intent);
                break;
            case 1:
                MobclickAgent.onEventValue(faceRecognitionMain.this, "saoliansuanming", null, 1);
                intent = new Intent(faceRecognitionMain.this, faceMeasureActivity.class);
                startActivity(intent);
                break;
            case 2:
                MobclickAgent.onEventValue(faceRecognitionMain.this, "fuqixiang", null, 1);
                intent = new Intent(faceRecognitionMain.this, faceHusbandWifeActivity.class);
                startActivity(intent);
                break;
            case 3:
                MobclickAgent.onEventValue(faceRecognitionMain.this, "mianxiangfenxi", null, 1);
                intent = new Intent(faceRecognitionMain.this, AcPhysiognomy.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}

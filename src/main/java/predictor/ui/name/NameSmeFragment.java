/*
 * Loads and shows same-name statistics for the given name held by the hosting AcFiveResult
 * activity. When a network is available it opens a loading dialog and queues an OkHttp GET; the
 * callback parses the XML body into a TopValue, stores it in top, and posts a message to the
 * main-thread handler. The handler then fills a province top-five line view with numbered map
 * overlays, a champion view, a two-slice pie chart and a second top-five line view showing zodiac
 * data. The two CheckButtonView rows later redraw the pie or the lower line view from that same
 * top, so they rely on a finished load. With no network, or when the request fails, a no-network
 * layout appears, and its refresh button retries.
 */
package predictor.ui.name;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import predictor.ui.BaseFragment;
import predictor.ui.name.parser.PullParse;
import predictor.ui.name.view.CheckButtonView;
import predictor.ui.name.view.LoadingDialog;
import predictor.ui.name.view.MapLineView;
import predictor.ui.name.view.NameChampView;
import predictor.ui.name.view.TopValue;
import predictor.util.MyUtil;
import predictor.util.NetworkDetectorUtil;
import predictor.xdream.R;

/**
 * 姓名测试，同名结果
 */
public class NameSmeFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Message codes that tell the handler which outcome the callback posted; they only need to
     * differ from each other.
     */
    private static final int MSG_WHAT_LOAD_SUCCESS = 4097;
    private static final int MSG_WHAT_LOAD_FAIL = 4098;
    private PieChart mPieChart;
    private MapLineView TopFiveLineView;
    private MapLineView MoreTopFiveLineView;
    /**
     * Base request address; simpleGetClick concatenates Name onto it.
     */
    private String str_url = "http://www.names.example:8065/GetTheName.ashx?Name=";
    /**
     * Name is the given name and FirstName comes from getXing, both read in onViewCreated; Name's
     * length also sets the span that SetBoldSpanUtils makes bold.
     */
    private String Name = "";
    private String FirstName = "";
    private FrameLayout map_cover;
    private FrameLayout textview_cover;
    private LinearLayout champ_layout;
    /**
     * Parsed response, null until onResponse assigns it; the success branch and every switch
     * handler read it, so they need a load to have finished first.
     */
    private TopValue top = null;
    private TextView pie_chart_introduce; //饼状图下方预测结果描述
    private TextView same_name_chart_title;//饼状图比例的标题
    private TextView line_progress_introduce;//边缘分析的详细描述
    private TextView same_name_lineView_title;//边缘分析切换的标题
    private Dialog dialog;
    private CheckButtonView switch_button;
    private CheckButtonView more_switch_button;
    /**
     * Ratios from the overlay's real size to the 680x562 map base, rounded to two decimals; both
     * stay 0 until the posted runnable runs, and the rank labels use them for placement.
     */
    private float widthPercent = 0, heightPercent = 0;
    private RelativeLayout noNetLayout;
    private TextView refreshBtn;
    OkHttpClient okHttpClient;

    private View mainView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.name_same_fragment_view,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainView = view;

        // The host must be AcFiveResult, or these casts throw ClassCastException.
        Name = ((AcFiveResult) getActivity()).getName();
        FirstName = ((AcFiveResult) getActivity()).getXing();

        initUI();

        // Only this check decides whether the first request is sent; without a network the page
        // waits for the refresh button.
        int net = NetworkDetectorUtil.getNetworkType(getActivity());
        // 0 表示无网络
        if(net == 0){
            noNetLayout.setVisibility(View.VISIBLE);
        }else {
            initData();
        }

    }

    /**
     * Shared by the first load and the refresh button, so every call creates a new loading dialog
     * and a new request.
     */
    private void initData() {
        dialog = LoadingDialog.createLoadingDialog(getActivity(), MyUtil.TranslateChar("加载中...",getActivity()));
        noNetLayout.setVisibility(View.GONE);
        simpleGetClick();
    }

    private void initUI(){


        mPieChart = (PieChart) mainView.findViewById(R.id.mPieChart);
        TopFiveLineView = (MapLineView) mainView.findViewById(R.id.map_top_five_line_view);
        MoreTopFiveLineView = (MapLineView) mainView.findViewById(R.id.top_five_more_line_view);
        map_cover = (FrameLayout) mainView.findViewById(R.id.map_cover);
        textview_cover = (FrameLayout) mainView.findViewById(R.id.textview_cover);
        champ_layout = (LinearLayout) mainView.findViewById(R.id.champ_layout);
        pie_chart_introduce = (TextView) mainView.findViewById(R.id.pie_chart_introduce);
        same_name_chart_title = (TextView) mainView.findViewById(R.id.same_name_chart_title);
        line_progress_introduce = (TextView) mainView.findViewById(R.id.line_progress_introduce);
        same_name_lineView_title = (TextView) mainView.findViewById(R.id.same_name_lineView_title);
        switch_button = (CheckButtonView) mainView.findViewById(R.id.switch_button);
        more_switch_button = (CheckButtonView) mainView.findViewById(R.id.more_switch_button);
        noNetLayout = (RelativeLayout) mainView.findViewById(R.id.noNetLayout);
        refreshBtn = (TextView) mainView.findViewById(R.id.refreshBtn);
        refreshBtn.setOnClickListener(this);

        // 按地图底图 680x562 的尺寸计算缩放比例
        textview_cover.post(new Runnable() {
            @Override
            public void run() {
                // Runs inside post, after layout, so getWidth and getHeight return measured sizes
                // instead of 0; for example, a width of 700 gives 700/680 ≈ 1.0294, and
                // round(102.94)/100 gives 1.03.
                int textviewWidth = textview_cover.getWidth();
                int textviewHeight = textview_cover.getHeight();
                float f1 = (float) (textviewWidth / 680.0);
                float f2 = (float) (textviewHeight / 562.0);
                widthPercent = (float) (Math.round(f1 * 100) / 100.0);
                heightPercent = (float) (Math.round(f2 * 100) / 100.0);
            }
        });
        // The labels map in order to ids switch_button_one to switch_button_five, which the
        // listener turns into the keys sex, rich, study, friend and beauty.
        switch_button.setBtnValue("男女","财富","学霸","友好","颜值");
        switch_button.setOnClickListner(new CheckButtonView.onclickListener() {
            @Override
            public void Onclick(View v) {
                switch(v.getId()){
                    case R.id.switch_button_one:
                        // Sex uses the male and female values as they are; the other four keys
                        // pair a value with 100 minus it, so rich 30 draws slices of 30 and 70.
                        SetPieData("sex",top.getMale(),top.getFemale(),R.color.same_name_blue,R.color.same_name_red);
                        break;
                    case R.id.switch_button_two:
                        SetPieData("rich",top.getRich(),100-top.getRich(),R.color.same_name_yellow_dark,R.color.same_name_yellow);
                        break;
                    case R.id.switch_button_three:
                        SetPieData("study",top.getStudy(),100-top.getStudy(),R.color.same_name_green_dark,R.color.same_name_green);
                        break;
                    case R.id.switch_button_four:
                        SetPieData("friend",top.getGoodCharacter(),100-top.getGoodCharacter(),R.color.same_name_rich_purple,R.color.same_name_rich_sky);
                        break;
                    case R.id.switch_button_five:
                        SetPieData("beauty",top.getFace(),100-top.getFace(),R.color.same_name_pink_dark,R.color.same_name_pink);
                        break;
                }
            }
        });

        // The five keys passed below become parts of resource names and NameUiUtils text keys, so
        // they must match entries in both.
        more_switch_button.setBtnValue("生肖","星座","性格","行业","年代");
        more_switch_button.setOnClickListner(new CheckButtonView.onclickListener() {
            @Override
            public void Onclick(View v) {
                switch(v.getId()){
                    case R.id.switch_button_one:
                        SetMoreProgressData("animal");
                        break;
                    case R.id.switch_button_two:
                        SetMoreProgressData("star");
                        break;
                    case R.id.switch_button_three:
                        SetMoreProgressData("style");
                        break;
                    case R.id.switch_button_four:
                        SetMoreProgressData("job");
                        break;
                    case R.id.switch_button_five:
                        SetMoreProgressData("age");
                        break;
                }
            }
        });
        // Configures the chart once here; SetPieData later only swaps in the data.
        initPie();
    }

    /**
     * No hole, an empty description and a hidden legend leave only the slices, which can be
     * rotated and highlighted by tapping.
     */
    private void initPie() {

        mPieChart.setDrawHoleEnabled(false);
        mPieChart.setDescription("");
        mPieChart.setRotationEnabled(true);
        mPieChart.setHighlightPerTapEnabled(true);
        Legend l = mPieChart.getLegend();
        l.setEnabled(false);
    }

    /**
     * 加粗描述文字中从第 5 个字符开始的名字
     */
    private SpannableString SetBoldSpanUtils(String text){

        SpannableString styleSpan = new SpannableString(text);
        // Bolds indices 4 up to Name.length()+4; for a two-character name that is indices 4 and 5,
        // and text shorter than Name.length()+4 makes setSpan throw IndexOutOfBoundsException.
        styleSpan.setSpan(new StyleSpan(Typeface.BOLD),4, Name.length()+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styleSpan;
    }
    /**
     * 更新生肖、星座、性格、行业、年代的显示UI
     * @param strResurce key
     */
    private void SetMoreProgressData(String strResurce) {

        // Looks up the string resource named same_name_<key>_sort; if none exists getIdentifier
        // returns 0 and setText throws Resources.NotFoundException.
        int titleStrId = this.getResources().getIdentifier("same_name_" + strResurce + "_sort", "string", getActivity().getPackageName());
        same_name_lineView_title.setText(titleStrId);

        // Each listed key replaces this empty list; any other key keeps it empty, and the get(0)
        // below then throws.
        List<String> lineList = new ArrayList<>();
        switch(strResurce){
            case "animal":
                lineList = top.getAnimal();
                break;
            case "age":
                lineList = top.getAge();
                break;
            case "job":
                lineList = top.getJob();
                break;
            case "star":
                lineList = top.getStar();
                break;
            case "style":
                lineList = top.getCharacter();
                break;
        }

        boolean isAge = strResurce.equalsIgnoreCase("age");
        // Each entry has the form label#value; index 0 of the split is the label and index 1 is
        // the number, and the list needs at least five entries.
        String leftStrOne = lineList.get(0).split("#")[0];
        String leftStrTwo = lineList.get(1).split("#")[0];
        String leftStrThree = lineList.get(2).split("#")[0];
        String leftStrFour = lineList.get(3).split("#")[0];
        String leftStrFive = lineList.get(4).split("#")[0];

        // The scale maximum is the first entry's value plus 5, so a first value of 23 gives 28;
        // for the age key each label gets 后 appended, so 90 shows as 90后.
        MoreTopFiveLineView.setTotalValue(true,Integer.parseInt(lineList.get(0).split("#")[1]) + 5,
                isAge?leftStrOne + "后" : leftStrOne,
                isAge?leftStrTwo + "后" : leftStrTwo,
                isAge?leftStrThree + "后" : leftStrThree,
                isAge?leftStrFour + "后" : leftStrFour,
                isAge?leftStrFive + "后" : leftStrFive);
        // Bar lengths are the raw numbers after the #, in the same order as the labels above.
        MoreTopFiveLineView.updateLineProgress(Integer.parseInt(lineList.get(0).split("#")[1]),
                Integer.parseInt(lineList.get(1).split("#")[1]),
                Integer.parseInt(lineList.get(2).split("#")[1]),
                Integer.parseInt(lineList.get(3).split("#")[1]),
                Integer.parseInt(lineList.get(4).split("#")[1]));

        // NameUiUtils builds the sentence from the key and the five labels, and the name is bolded
        // at offset 4.
        line_progress_introduce.setText(SetBoldSpanUtils(
                NameUiUtils.UpdBottomProgressText(getActivity(),Name,strResurce,leftStrOne,leftStrTwo,leftStrThree,leftStrFour,leftStrFive)));

    }

    /**
     * 切换饼状图的数据
     * @param strResurce 判断是男女 还是 财富值？
     * @param valueOne 占比大小
     * @param valueTwo 占比大小
     */
    private void SetPieData(String strResurce, int valueOne, int valueTwo, int colorIdOne, int colorIdTwo){

        // Same lookup rule as the line view, using the resource name same_name_<key>_percent.
        int titleStrId = this.getResources().getIdentifier("same_name_" + strResurce + "_percent", "string", getActivity().getPackageName());
        same_name_chart_title.setText(titleStrId);


        ArrayList<PieEntry> entries = new ArrayList<>();
        // Entries are added without labels, and the first entry takes colorIdOne in setData.
        entries.add(new PieEntry(valueOne));
        entries.add(new PieEntry(valueTwo));

        //pie_chart_introduce
        pie_chart_introduce.setText(SetBoldSpanUtils(NameUiUtils.UpdPieText(getActivity(),Name,strResurce,valueOne+"",valueTwo+"")));
        setData(entries,colorIdOne,colorIdTwo);

    }

    private void setData(ArrayList<PieEntry> entries,int colorIdOne, int colorIdTwo) {

        // The label stays empty because initPie hides the legend.
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSliceSpace(2f);
        dataSet.setSelectionShift(5f);

        //添加一些颜色
        final ArrayList<Integer> colors = new ArrayList<>();
        // Colours are resolved from resource ids and listed in entry order, so the first slice
        // gets colorIdOne.
        colors.add(getResources().getColor(colorIdOne));
        colors.add(getResources().getColor(colorIdTwo));

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(16f);
        // Replacing the data, invalidating and then animating redraws the chart over 500 ms with
        // each switch.
        mPieChart.setData(data);
        mPieChart.invalidate();
        mPieChart.animateY(500, Easing.EasingOption.EaseInOutQuad);

    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the fragment; the OkHttp callback sends messages here so that view changes happen on
     * that thread.
     */
    private Handler handler = new Handler(){
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that comes after the user left the screen has no page to fill.
            if (!isAdded()) {
                return;
            }
            switch (msg.what){
                // On failure the dialog is closed and the retry layout is shown, and no chart is
                // filled.
                case MSG_WHAT_LOAD_FAIL:
                    LoadingDialog.closeDialog(dialog);
                    noNetLayout.setVisibility(View.VISIBLE);
                    break;
                case MSG_WHAT_LOAD_SUCCESS:


                    // The loading dialog created in initData is closed here, or above when the
                    // request fails.
                    LoadingDialog.closeDialog(dialog);

                    // Reads the field top instead of msg.obj; onResponse sets it before sending,
                    // so both point to the same object.
                    List<String> progress = top.getProvince();
                    if(progress != null){


                        // Province values are scaled by the total: a first value of 20 with a
                        // total of 500 gives (20+5)*500/100 = 125, using integer division.
                        TopFiveLineView.setTotalValue(false,
                                ((Integer.parseInt(progress.get(0).split("#")[1]) + 5) * top.getTotal()) / 100,
                                progress.get(0).split("#")[0],
                                progress.get(1).split("#")[0],
                                progress.get(2).split("#")[0],
                                progress.get(3).split("#")[0],
                                progress.get(4).split("#")[0]);
                        // Each bar comes from NameUiUtils.getLineProgress, given the total and the
                        // raw label#value entry.
                        TopFiveLineView.updateLineProgress(
                                NameUiUtils.getLineProgress(top.getTotal(),progress.get(0)),
                                NameUiUtils.getLineProgress(top.getTotal(),progress.get(1)),
                                NameUiUtils.getLineProgress(top.getTotal(),progress.get(2)),
                                NameUiUtils.getLineProgress(top.getTotal(),progress.get(3)),
                                NameUiUtils.getLineProgress(top.getTotal(), progress.get(4)));


                        // For each of the five provinces, a drawable named map_ plus the
                        // province's pinyin is stacked on the map, and a rank label from 1 to 5 is
                        // placed at the MapPoint x#y point scaled by the ratios; for example,
                        // 340#200 with both ratios at 1.5 lands at x=502 and y=280 after the -8
                        // and -20 offsets.
                        for(int i = 0; i < 5; i++){
                            ImageView cover = new ImageView(getActivity());
                            cover.setImageResource(getResources()
                                    .getIdentifier("map_"+ NameUiUtils.getPinyin(progress.get(i).split("#")[0]),
                                            "drawable",getActivity().getPackageName()));
                            map_cover.addView(cover);

                            TextView t_cover = new TextView(getActivity());
                            String[] point = MapPoint.GetMapPoint(NameUiUtils.getPinyin(progress.get(i).split("#")[0])).split("#");
                            t_cover.setText(""+(i+1));
                            t_cover.setTextSize(15);
                            t_cover.setX(Integer.parseInt(point[0]) * widthPercent - 8);
                            t_cover.setY(Integer.parseInt(point[1]) * heightPercent - 20);
                            textview_cover.addView(t_cover);

                        }

                        // getNameTop returns one #-separated string, and its parts go to
                        // NameChampView together with the full name and the total.
                        String[] str = NameUiUtils.getNameTop(top.getTotal(), top.getFace(),top.getRich(),
                                top.getGoodCharacter(),top.getStudy()).split("#");
                        NameChampView champView = new NameChampView(getActivity(),FirstName + Name,str,top.getTotal());
                        champ_layout.addView(champView);

                    /*饼状图数据的处理*/
                        SetPieData("sex",top.getMale(),top.getFemale(),R.color.same_name_blue,R.color.same_name_red);


                        pie_chart_introduce.setText(SetBoldSpanUtils(NameUiUtils.UpdPieText(getActivity(),Name,"sex",top.getMale()+"",top.getFemale()+"")));
                    /*性格分析的数据描述*/
                        List<String> animals = top.getAnimal();

                        /*性格分析，目前默认显示生肖的数据*/
                        MoreTopFiveLineView.setTotalValue(true,Integer.parseInt(animals.get(0).split("#")[1]) + 5, animals.get(0).split("#")[0],
                                animals.get(1).split("#")[0], animals.get(2).split("#")[0],
                                animals.get(3).split("#")[0], animals.get(4).split("#")[0]);

                        // Same drawing as SetMoreProgressData with the animal key, except that the
                        // line view title is not set here.
                        MoreTopFiveLineView.updateLineProgress(Integer.parseInt(animals.get(0).split("#")[1]),
                                Integer.parseInt(animals.get(1).split("#")[1]),
                                Integer.parseInt(animals.get(2).split("#")[1]),
                                Integer.parseInt(animals.get(3).split("#")[1]),
                                Integer.parseInt(animals.get(4).split("#")[1]));

                        line_progress_introduce.setText(SetBoldSpanUtils(NameUiUtils.UpdBottomProgressText(getActivity(),Name,"animal",
                                animals.get(0).split("#")[0],
                                animals.get(1).split("#")[0],
                                animals.get(2).split("#")[0],
                                animals.get(3).split("#")[0],
                                animals.get(4).split("#")[0])));
                    }
                    else{
                        // A null province list counts as bad data: the dialog is already closed,
                        // and only a toast is shown.
                        Toast.makeText(getActivity(), MyUtil.TranslateChar("数据异常，请重试！",getActivity()), Toast.LENGTH_SHORT).show();
                    }

                    break;
            }
        }
    };

    /**
     * Each call builds a new client; enqueue returns at once and runs the request on OkHttp's own
     * threads.
     */
    public void simpleGetClick(){
        okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(str_url + Name) // str_url ends with "Name=", so the given name becomes the query value
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(callback);

    }

    /**
     * Its methods run off the main thread, so they only parse and post messages and never touch
     * views.
     */
    private okhttp3.Callback callback = new okhttp3.Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            // Called for connection and IO errors; the handler shows the retry layout.
            handler.obtainMessage(MSG_WHAT_LOAD_FAIL).sendToTarget();
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            if(response != null){
                // HTTP error statuses also arrive here; the whole body is read as a string,
                // encoded as UTF-8 bytes and parsed by PullParse before top is set.
                top = PullParse.getInstance().xmlParse(
                        new ByteArrayInputStream(response.body().string().getBytes("UTF-8")));
                handler.obtainMessage(MSG_WHAT_LOAD_SUCCESS,top).sendToTarget();
            }

        }
    };

    /**
     * The fragment does nothing with new intents.
     */
    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.refreshBtn:
                // The refresh button checks the network again; with none it only shows a toast,
                // and otherwise it repeats the full load.
                int net = NetworkDetectorUtil.getNetworkType(getActivity());
                if(net == 0){
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_net), Toast.LENGTH_SHORT).show();
                }else {
                    initData();
                }
                break;
        }
    }
}

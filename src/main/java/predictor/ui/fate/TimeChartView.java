/*
 * Plots a lifetime fortune chart with one smoothed line per category (overall, love, career,
 * money, character and position) across the years in a YearInfo list. A checkbox per line toggles
 * that line's visibility. setTimeChartView must be called once with the data after the view is
 * inflated. It binds the checkboxes, builds all six data sets in initLineChart, then applies the
 * current checkbox states. The touch listener stores the latest action in touchAction, and the
 * selection listener reads it so that dragging only moves the highlight while a tap opens
 * AcFateTimeResult for that year.
 */
package predictor.ui.fate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import fate.power.LuckyLevelType;

import java.util.ArrayList;
import java.util.List;

import predictor.times.YearInfo;
import predictor.util.DisplayUtil;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class TimeChartView extends RelativeLayout
{
	
	private LineChart lc_lineChart;
	
	private CheckBox cb_conclusion;
	
	private CheckBox cb_character;
	
	private CheckBox cb_position;
	
	private CheckBox cb_money;
	
	private CheckBox cb_career;
	
	private CheckBox cb_love;

	/**
	 * Category ids. Their decimal strings are the data set labels that checkButton looks up, so
	 * each must stay unique. They are labels only, not list positions.
	 */
	private final int CONCLUSION = 1;
	
	private final int CHARACTER = 5;
	
	private final int POSITION = 6;
	
	private final int MONEY = 2;
	
	
	private final int CAREER = 3;
	

	
	private final int LOVE = 4;
	
	private List<YearInfo> data;
	
	/**
	 * Y-axis labels indexed by level minus one, so their order must follow ToInt's 1 to 5 scale.
	 */
	private String[] yVal = {"差","一般","中","吉","大吉"};
	
	private LineData lineData;
	
	/**
	 * Last MotionEvent action seen by the chart's touch listener. It starts at 0, which equals
	 * ACTION_DOWN.
	 */
	private int touchAction = 0;
	
	private YearInfo selectInfo;


	public TimeChartView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public TimeChartView(Context context)
	{
		super(context);
		init();
	}
	
	
	/**
	 * Inflates the layout into this view itself, so the chart and checkboxes are found later with
	 * findViewById on this.
	 */
	private void init(){
		View.inflate(getContext(),R.layout.time_chart_view,this);
	}
	
	/**
	 * Must run before any checkbox change or chart touch, since it creates the lineData that
	 * checkButton and the listeners read. The list is kept by reference, and both the x-axis
	 * formatter and the tap handler index into it.
	 */
	public void setTimeChartView(List<YearInfo> data){
		this.data = data;
	
		lc_lineChart = (LineChart) findViewById(R.id.lc_lineChart);
		
		cb_conclusion = (CheckBox) findViewById(R.id.cb_conclusion);
		cb_character = (CheckBox) findViewById(R.id.cb_character);
		cb_love = (CheckBox) findViewById(R.id.cb_love);
		cb_money = (CheckBox) findViewById(R.id.cb_money);
		cb_career = (CheckBox) findViewById(R.id.cb_career);
		cb_position = (CheckBox) findViewById(R.id.cb_position);
		
		setCheckBoxClick(cb_conclusion);
		
		setCheckBoxClick(cb_character);
		
		setCheckBoxClick(cb_love);
		
		setCheckBoxClick(cb_money);
		
		setCheckBoxClick(cb_career);
		
		setCheckBoxClick(cb_position);
		
		// Builds lineData. The checkButton call that follows then hides any series whose box
		// starts unchecked in the layout.
		initLineChart();
		
		checkButton();
		// Sets the minimum x scale back to 1 after initLineChart set it to 5.
		lc_lineChart.setScaleMinima(1f, 1f);
	}
	
	/**
	 * Makes the checkbox's whole parent row a tap target. performClick flips the checked state,
	 * which fires the change listener and redraws the chart.
	 */
	private void setCheckBoxClick(final CheckBox checkBox) {
		((View) checkBox.getParent()).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkBox.performClick();
			}
		});
		
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				checkButton();
			}
		});
	}
	
	/**
	 * Looks up each series by its label, ignoring case, and sets its visibility from the matching
	 * box. A label that is not found yields null, and the resulting exception stops the remaining
	 * updates and is only printed. Both the data and the chart are notified before invalidate, so
	 * the redraw uses the new visibility.
	 */
	private void checkButton(){
		if (lc_lineChart != null) {
			try {
				lineData.getDataSetByLabel(String.valueOf(CONCLUSION), true).setVisible(cb_conclusion.isChecked());
				lineData.getDataSetByLabel(String.valueOf(CHARACTER), true).setVisible(cb_character.isChecked());
				lineData.getDataSetByLabel(String.valueOf(LOVE), true).setVisible(cb_love.isChecked());
				lineData.getDataSetByLabel(String.valueOf(MONEY), true).setVisible(cb_money.isChecked());
				lineData.getDataSetByLabel(String.valueOf(CAREER), true).setVisible(cb_career.isChecked());
				lineData.getDataSetByLabel(String.valueOf(POSITION), true).setVisible(cb_position.isChecked());
				
				lineData .notifyDataChanged();
		
				lc_lineChart.notifyDataSetChanged();
				lc_lineChart.invalidate();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	
	private void initLineChart(){
		lc_lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener()
		{
			
			@Override
			public void onValueSelected(Entry e, Highlight h)
			{
				System.out.println("====onValueSelected");
				// Animates over 300 ms to center the chart on the selected point, using the axis
				// of the set the highlight came from. This runs for drag highlights too, before
				// the touchAction check.
				lc_lineChart.centerViewToAnimated(e.getX(), e.getY(), 
						lineData.getDataSetByIndex(h.getDataSetIndex()).getAxisDependency(), 300);
				// The x value is the index into data, since entries are built with x = i. The same
				// year object opens the detail screen.
				// Points highlighted while dragging only move the highlight; a tap opens the detail screen.
				if (touchAction == MotionEvent.ACTION_MOVE) {
					return;
				}
				int post = (int) e.getX();
				selectInfo = data.get(post);
				Intent intent = new Intent(getContext(),AcFateTimeResult.class);
				// The title joins the year and age with fixed Chinese text, and the year's desInfo
				// is passed whole as an extra.
				String title = selectInfo.year + "年(" + selectInfo.age + "岁)运势分析";
				intent.putExtra("title", title);
				intent.putExtra("yearDesInfo", selectInfo.desInfo);
				getContext().startActivity(intent);
			}
			
			@Override
			public void onNothingSelected()
			{
			}
		});
		
		// Returns false so the chart still gets every event. This listener only records the action
		// for onValueSelected.
		lc_lineChart.setOnTouchListener(new View.OnTouchListener()
		{
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					touchAction = MotionEvent.ACTION_DOWN;
					System.out.println("====ACTION_DOWN");
					break;
				case MotionEvent.ACTION_UP:
					touchAction = MotionEvent.ACTION_UP;
					System.out.println("====ACTION_UP");
					break;
				case MotionEvent.ACTION_MOVE:
					touchAction = MotionEvent.ACTION_MOVE;
					System.out.println("====ACTION_MOVE");
					break;
				default:
					break;
				}
				return false;
			}
		});
		
		
		lc_lineChart.setDescription(MyUtil.TranslateChar("一生运势走向图", getContext()));                    // 设置描述 
		lc_lineChart.setDescriptionTextSize(12f);
        lc_lineChart.setNoDataText("没有数据");        // 如果没有数据的时候，会显示这个，类似listview的emtpyview
        lc_lineChart.setTouchEnabled(true); // 设置是否可以触摸
        lc_lineChart.setDragDecelerationFrictionCoef(0.9f);// 拖拽摩擦因子
        lc_lineChart.setDragEnabled(true);     // 是否可以拖动
        lc_lineChart.setScaleEnabled(true);       // 是否可以缩放 x和y轴
        lc_lineChart.setDrawGridBackground(false);	
        lc_lineChart.setHighlightPerDragEnabled(true); // 能否拖拽高亮线(数据点与坐标的提示线)
        lc_lineChart.setPinchZoom(false);  // 是否x y轴同时缩放
        // Minimum x scale of 5 while the chart is first configured. setTimeChartView later sets
        // the minimum to 1.
        lc_lineChart.setScaleMinima(5f, 1f);
        lc_lineChart.setAutoScaleMinMaxEnabled(true);
        // Only x zoom is allowed, so the five level rows keep their spacing.
        lc_lineChart.setScaleYEnabled(false);
        lc_lineChart.setBackgroundColor(Color.TRANSPARENT);


        Legend mLegend = lc_lineChart.getLegend();// 设置比例图标示    
        mLegend.setForm(Legend.LegendForm.LINE);  //设置显示类型                
        mLegend.setTextSize(12f);     //字体                          
        mLegend.setTextColor(Color.WHITE);   //颜色                     
        mLegend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT); //显示位置 
        mLegend.setEnabled(false); // 禁用图例
        
        XAxis xAxis = lc_lineChart.getXAxis();  							//x轴设置                      
        xAxis.setTextSize(12f);                
        xAxis.setTextColor(Color.BLACK);
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // X starts at 0, the first entry's index. Granularity 1 keeps labels on whole indexes, so
        // the formatter's int cast lands on a real year.
        xAxis.setAxisMinimum(0f);
        xAxis.setGranularity(1f);
        // Turns an x index into that year's age. Example: value 3 shows data.get(3).age followed
        // by the age suffix.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
			
			@Override
			public String getFormattedValue(float value, AxisBase axis) {
				return String.valueOf(data.get((int)value).age)+"岁";
			}
			
			@Override
			public int getDecimalDigits() {
				return 0;
			}
		});
        
        YAxis leftAxis = lc_lineChart.getAxisLeft(); 	                                                    
        leftAxis.setTextSize(12f);
        leftAxis.setTextColor(Color.BLACK);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
        	
        	@Override
        	public String getFormattedValue(float value, AxisBase axis) {
        		// ToInt only yields levels 1 to 5, so value 1 shows the first label and value 5
        		// shows the last. Padding values outside that range get no label.
        		int index = (int)value-1;
        		return index >= 0 && index < yVal.length ? yVal[index] : "";
        	}
        	
        	@Override
        	public int getDecimalDigits() {
        		return 0;
        	}
        });
        YAxis rightAxis = lc_lineChart.getAxisRight();
        rightAxis.setEnabled(false); 
        
        ArrayList<Entry> yValsConclusion = new ArrayList<Entry>();
        ArrayList<Entry> yValsLove = new ArrayList<Entry>();
        ArrayList<Entry> yValsCareer = new ArrayList<Entry>();
        ArrayList<Entry> yValsMoney = new ArrayList<Entry>();
        ArrayList<Entry> yValsCharacter = new ArrayList<Entry>();
        ArrayList<Entry> yValsPosition = new ArrayList<Entry>();
        // Each entry has x equal to the list index i and y equal to the level from ToInt. The
        // overall series uses the year's type, while the others use the category levels in
        // desInfo.
        for (int i = 0 ; i < data.size(); i++) {
			yValsConclusion.add(new Entry(i, ToInt(data.get(i).type)));
			yValsLove.add(new Entry(i, ToInt(data.get(i).desInfo.love.level)));
			yValsCareer.add(new Entry(i, ToInt(data.get(i).desInfo.career.level)));
			yValsMoney.add(new Entry(i, ToInt(data.get(i).desInfo.money.level)));
			yValsCharacter.add(new Entry(i, ToInt(data.get(i).desInfo.character.level)));
			yValsPosition.add(new Entry(i, ToInt(data.get(i).desInfo.position.level)));
		}
        
        List<ILineDataSet> dataSets =new ArrayList<ILineDataSet>();  
        
        // Labels are the category ids as strings, matching the lookups in checkButton. Each
        // category has a fixed color.
        dataSets.add(getDataSets(yValsConclusion,String.valueOf(CONCLUSION),Color.rgb(0x2a, 0x89, 0x0b)));
        dataSets.add(getDataSets(yValsLove,String.valueOf(LOVE),Color.rgb(0xed, 0x16, 0x7b)));
        dataSets.add(getDataSets(yValsCareer,String.valueOf(CAREER),Color.rgb(0x20, 0xa3, 0xf6)));
        dataSets.add(getDataSets(yValsMoney,String.valueOf(MONEY),Color.rgb(0xed, 0x7c, 0x04)));
        dataSets.add(getDataSets(yValsCharacter,String.valueOf(CHARACTER),Color.rgb(0x54, 0x26, 0xda)));
        dataSets.add(getDataSets(yValsPosition,String.valueOf(POSITION),Color.rgb(0x99, 0x38, 0x02)));
        
        // checkButton and onValueSelected both depend on this lineData field.
        lineData = new LineData(dataSets);
        lc_lineChart.setData(lineData); // 设置数据
        // Fixed offsets in dp for left, top, right and bottom. The wider left and bottom margins
        // leave room for the level labels and the age labels.
        lc_lineChart.setViewPortOffsets(DisplayUtil.dip2px(getContext(), 35f),
        		DisplayUtil.dip2px(getContext(), 5f), DisplayUtil.dip2px(getContext(), 15f),
        		DisplayUtil.dip2px(getContext(), 25f));
	}
	
	/**
	 * Builds one series on the left axis: a 2-wide cubic Bézier line with solid radius-3 dots in
	 * the given color. Fill and value text are configured but turned off.
	 */
	private LineDataSet getDataSets(List<Entry> yVals,String label,int color){
		LineDataSet lineDataSet = new LineDataSet(yVals, label);
		
		lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);             //依赖左边的y轴              
		lineDataSet.setColor(color);                                       	  //线条颜色     
		lineDataSet.setCircleColor(color);  								  //圆点颜色
		lineDataSet.setLineWidth(2f);                         				  //线条宽度
		lineDataSet.setCircleRadius(3f);
		lineDataSet.setDrawFilled(false);                                    //设置是否为所画的线设置为填充状态。
		lineDataSet.setFillAlpha(15);                                     //设置用于填充区域的背景色的alpha值
		lineDataSet.setFillColor(color);                                 //设置用于填充区域的背景色 
		lineDataSet.setDrawCircleHole(false);                                 //是否绘制圆孔                           
		lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);                  //折线形状  
		lineDataSet.setValueTextColor(color);                                //数值文字颜色
		lineDataSet.setValueTextSize(12f);  	
		lineDataSet.setDrawValues(false);
		return lineDataSet;
	}
	
	/**
	 * Lucky_1 plots lowest, at 1, and Lucky_5 highest, at 5, as the axis labels read.
	 * A null level is treated as Lucky_5.
	 */
	private int ToInt(LuckyLevelType level){
		if (level==null) {
			level = LuckyLevelType.Lucky_5;
		}
		// Any enum value not listed leaves 0. That sits below the first label, so the axis
		// formatter gives it an empty string.
		int result = 0;
		switch (level) {
		case Lucky_1:
			result = 1;
			break;
		case Lucky_2:
			result = 2;
			break;
		case Lucky_3:
			result = 3;
			break;
		case Lucky_4:
			result = 4;
			break;
		case Lucky_5:
			result = 5;
			break;
	
		default:
			break;
		}
		return result;
	}
	

}

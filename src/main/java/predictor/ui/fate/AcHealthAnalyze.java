/*
 * Shows a health breakdown for the Date passed as the "birthday" intent extra. onCreate sets up
 * the title bar, finds the pie chart and text view, styles the chart in initPieChart, and only
 * then calls setIllInfo. setIllInfo asks IllUtils for the illness data and description, then hands
 * two slices to setData for drawing. The chart and text view fields are filled in onCreate and
 * must be set before either helper runs, since both use them directly.
 */
package predictor.ui.fate;

import android.os.Bundle;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import predictor.fate.IllUtils;
import predictor.fate.ParseIllList;
import predictor.myview.TitleBarView;
import predictor.ui.BaseActivity;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class AcHealthAnalyze extends BaseActivity {

	private Date birthday;

	private PieChart pc_health;

	private TextView tv_explain;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_health_analyze);

		TitleBarView title_bar = this.getTitleBar();
		title_bar.setTitle(R.drawable.nav_title_bazisuanming);
		title_bar.addRightButton(title_bar.getShareButton());

		birthday = (Date) this.getIntent().getSerializableExtra("birthday");

		pc_health = (PieChart) findViewById(R.id.pc_health);
		tv_explain = (TextView) findViewById(R.id.tv_explain);

		initPieChart();

		setIllInfo(birthday);
	}

	/**
	 * Builds the two slices from info.top, treated as a share out of 100. The remainder goes first
	 * as the other-illness slice and the named illness second, so with top 30 the slices are 70
	 * and 30. The order matters because setData colors slices by position.
	 */
	private void setIllInfo(Date birthday) {
		ParseIllList.IllInfo info = IllUtils.getIllInfo(birthday, R.raw.ill_list, R.raw.age_ill,
				R.raw.age_ill_table, this);
		// The full-width leading spaces indent the first line of the description.
		tv_explain.setText("　　" + MyUtil.TranslateChar(IllUtils.getTopDes(birthday, R.raw.ill_list, this), this));

		ArrayList<PieEntry> values = new ArrayList<PieEntry>();
		String ill = MyUtil.TranslateChar(info.detail + "疾病", this);
		String other = MyUtil.TranslateChar("其他疾病", this);
		values.add(new PieEntry((float) (100.0 - info.top), other, other));
		values.add(new PieEntry((float) info.top, ill, ill));

		setData(values, info.detail);
	}

	private void setData(List<PieEntry> count, String ill) {
		pc_health.setCenterText("");

		PieDataSet set1 = new PieDataSet(count, "");
		set1.setSliceSpace(2f);
		set1.setSelectionShift(5f);

		ArrayList<Integer> colors = new ArrayList<>();
		colors.add(0xff00b0ff);
		colors.add(0xffe14441);
		// Colors are applied by entry position, so the first color marks the remainder slice and
		// the second marks the illness slice.
		set1.setColors(colors);

		PieData data = new PieData(set1);

		data.setValueFormatter(new IValueFormatter() {
			@Override
			public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
				// Labels show the entry's stored Y with a percent sign rather than the value
				// argument. Because the two slices sum to 100 they already read as percentages, so
				// 30 becomes "30.0%".
				return entry.getY() + "%";
			}
		});
		data.setValueTextSize(14f);
		data.setValueTextColor(getResources().getColor(android.R.color.black));

		pc_health.setData(data);
		pc_health.setEntryLabelTextSize(14f);
		pc_health.setEntryLabelColor(getResources().getColor(android.R.color.black));

		pc_health.invalidate();
		// Redraws with the new data and sweeps it in over 1400 ms.
		pc_health.animateX(1400, Easing.EasingOption.EaseInOutQuad);
	}

	private void initPieChart() {
		pc_health.setDescription("");
		pc_health.setExtraOffsets(0, 0, 0, 0);
		pc_health.setDrawHoleEnabled(true);
		// A fully transparent hole at 35% of the radius leaves a ring, and the semi-transparent
		// white circle drawn out to 38% forms a thin halo at its inner edge.
		pc_health.setHoleColor(0x00ffffff);
		pc_health.setHoleRadius(35f);

		pc_health.setDragDecelerationFrictionCoef(0.95f);

		pc_health.setCenterTextColor(0xffce3d3a);
		pc_health.setCenterTextSize(14f);

		pc_health.setTransparentCircleColor(getResources().getColor(android.R.color.white));
		pc_health.setTransparentCircleAlpha(110);

		pc_health.setTransparentCircleRadius(38f);

		pc_health.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
			@Override
			public void onValueSelected(Entry e, Highlight h) {

			}

			@Override
			public void onNothingSelected() {

			}
		});

		pc_health.setDrawCenterText(true);
		pc_health.setNoDataText("没有数据");

		pc_health.setUsePercentValues(true);
		pc_health.setRotationAngle(60);
		pc_health.setRotationEnabled(true);
		pc_health.setHighlightPerTapEnabled(true);

		Legend l = pc_health.getLegend();
		l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
		l.setFormSize(12f);
		l.setXEntrySpace(2f);
		l.setYEntrySpace(2f);
		l.setWordWrapEnabled(true);
		l.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
		l.setTextColor(getResources().getColor(android.R.color.black));
		l.setForm(Legend.LegendForm.SQUARE);
		l.setEnabled(false);
		pc_health.invalidate();

	}

}

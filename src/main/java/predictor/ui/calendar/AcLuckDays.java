/*
 * Lists the good days found in a date range for one program, in a grid. onCreate reads the range,
 * people and birth dates from the intent, shows a progress dialog and starts a worker thread,
 * which runs the marriage or common chooser and fills the shared fields list and listDays. The
 * worker reports through the handler with message 1 when days were found or 0 otherwise; on the
 * main thread the handler closes the dialog and either builds the grid or shows a toast and
 * finishes. A tapped cell opens AcLuckDayResult with that day's entries from both parallel lists.
 */
package predictor.ui.calendar;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import predictor.calendar.SuperDay;
import predictor.chooseday.ChooseCommonDate;
import predictor.chooseday.ChooseMarryDate;
import predictor.ui.BaseActivity;
import predictor.ui.CommonData;
import predictor.utilies.Translation;
import predictor.xdream.R;

public class AcLuckDays extends BaseActivity {
	/**
	 * Parallel to list: index i holds the full day data for list entry i, which the click handler
	 * relies on.
	 */
	private ArrayList<SuperDay> listDays;
	private LuckDayAdapter adapter;
	private GridView gvLuckDays;
	private String program = "";
	private Date StartDate, EndDate;
	private List<Date> people = new ArrayList<Date>();
	private Date BaziWoman, BaziMan;
	private List<ChooseCommonDate.ChooseDayInfo> list;
	private Handler handler;
	private ProgressDialog dialog;
	/**
	 * Assigned only on the marriage path; CommonChoose uses its own local chooser, so it stays
	 * null for other programs.
	 */
	private ChooseMarryDate choose;
	/**
	 * Set in onDestroy so a late worker message does no UI work on a closed activity.
	 */
	private boolean destroyed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_luck_days);
		program = getIntent().getStringExtra("program");
		StartDate = (Date) this.getIntent().getSerializableExtra("StartDate");
		EndDate = (Date) this.getIntent().getSerializableExtra("EndDate");
		people = (List<Date>) this.getIntent().getSerializableExtra("people");
		BaziWoman = (Date) getIntent().getSerializableExtra("BaziWoman");
		BaziMan = (Date) getIntent().getSerializableExtra("BaziMan");

		handler = new MyHandler();
		dialog = ProgressDialog.show(this, "", getString(R.string.quering_now));
		new MyThread().start();
		getTitleBar().setTitleLeft(program);
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		// Drops any pending result message before the dialog is closed.
		handler.removeCallbacksAndMessages(null);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	class MyThread extends Thread {
		@Override
		public void run() {
			super.run();
			// Runs off the main thread; the chosen path ends by sending message 1 or 0 to the
			// handler.
			if (program.equals("嫁娶") || program.equals(fanyi("嫁娶"))) {
				MarryChoose();
			} else {
				CommonChoose();
			}
		}
	}

	private void MarryChoose() {
		// 婚嫁

		choose = new ChooseMarryDate(StartDate, EndDate, BaziWoman, BaziMan, people,
				R.raw.choose_marry_day_standare, this);

		list = choose.getChooseGoodDay(R.raw.god12, R.raw.yellow_black_day, R.raw.yi_ji_content, R.raw.new_yi_ji,
				AcLuckDays.this);

		// A null or empty result leaves listDays null, which sends message 0.
		if (list != null && list.size() > 0) {
			listDays = new ArrayList<SuperDay>();
			for (ChooseCommonDate.ChooseDayInfo d : list) {
				listDays.add(new SuperDay(d.date, R.raw.yi_ji_content, R.raw.new_yi_ji, R.raw.baby_god_direction,
						R.raw.baby_god_location, R.raw.ji_shen_direction, R.raw.na_yin, R.raw.yellow_black_day,
						R.raw.god12, R.raw.star9, R.raw.hour_yi_ji, R.raw.wu_hou_72, R.raw.moon, R.raw.gong12,
						R.raw.jin_fu_jing, AcLuckDays.this));
			}
		}
		if (listDays != null && listDays.size() > 0) {
			handler.sendEmptyMessage(1);
		} else {
			handler.sendEmptyMessage(0);
		}
	}

	private void CommonChoose() {
		try {
			// 非婚嫁
			ChooseCommonDate choose;
			// An empty people list is passed to the chooser as null, the same as no people.
			if (people != null && people.size() > 0) {
				choose = new ChooseCommonDate(StartDate, EndDate, people, program,
						R.raw.choose_common_day_standare, this);
			} else {
				choose = new ChooseCommonDate(StartDate, EndDate, null, program, R.raw.choose_common_day_standare,
						this);
			}
			list = choose.getChooseGoodDay(R.raw.god12, R.raw.yellow_black_day, R.raw.yi_ji_content, R.raw.new_yi_ji,
					this);
			if (list != null && list.size() > 0) {
				listDays = new ArrayList<SuperDay>();
				for (ChooseCommonDate.ChooseDayInfo d : list) {
					listDays.add(new SuperDay(d.date, R.raw.yi_ji_content, R.raw.new_yi_ji, R.raw.baby_god_direction,
							R.raw.baby_god_location, R.raw.ji_shen_direction, R.raw.na_yin, R.raw.yellow_black_day,
							R.raw.god12, R.raw.star9, R.raw.hour_yi_ji, R.raw.wu_hou_72, R.raw.moon, R.raw.gong12,
							R.raw.jin_fu_jing, this));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (listDays != null && listDays.size() > 0) {
			handler.sendEmptyMessage(1);
		} else {
			handler.sendEmptyMessage(0);
		}
	}

	class MyHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			// Messages arriving after destruction are ignored, so neither the dialog nor the views
			// are touched.
			if (destroyed) {
				return;
			}
			dialog.dismiss();
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				InitView();
				break;
			case 0:
				// Fills the program name into the not-found message, then closes this screen.
				Toast.makeText(AcLuckDays.this, String.format(getString(R.string.can_not_queryed_date), program),
						Toast.LENGTH_SHORT).show();
				AcLuckDays.this.finish();
				break;
			default:
				break;
			}
		}
	}

	private void InitView() {
		gvLuckDays = (GridView) findViewById(R.id.gvLuckDays);
		// Adapter gets both lists plus the chooser and woman's birth date, from which it can build
		// each cell.
		adapter = new LuckDayAdapter(this, listDays, list, choose, BaziWoman);
		gvLuckDays.setAdapter(adapter);

		gvLuckDays.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AcLuckDays.this, AcLuckDayResult.class);
				intent.putExtra("superDay", listDays.get(position));
				intent.putExtra("info", list.get(position));
				intent.putExtra("choose", choose);
				intent.putExtra("BaziWoman", BaziWoman);
				intent.putExtra("BaziMan", BaziMan);
				intent.putExtra("program", program);
				intent.putExtra("people", (Serializable) people);
				intent.putExtra("StartDate", StartDate);
				intent.putExtra("EndDate", EndDate);
				intent.putExtra("kind", getIntent().getStringExtra("kind"));
				startActivity(intent);
			}
		});
	}

	/**
	 * Returns the traditional-character form when the app is in traditional mode, used above to
	 * match the program name.
	 */
	private String fanyi(String simple) {
		return CommonData.isTrandition() ? Translation.ToTradition(simple) : simple;
	}

}

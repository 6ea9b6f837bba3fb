/*
 * Collects up to two birth dates, one female and one male, and hands them to the result screen.
 * Tapping a date label opens a new DateSelectorTime dialog, starting from the stored date or the
 * default date. Its callback stores the picked date and whether it is lunar, then writes a
 * formatted label. The delete buttons clear both the date and its label. Every label change fires
 * the shared text watcher, which rewrites the tip from which dates are set. The OK button needs at
 * least one date and passes each set date through DateUtils.toLunarDate as the "male" or "female"
 * extra.
 */
package predictor.ui.baby;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

import predictor.myview.DateSelectorTime;
import predictor.ui.BaseActivity;
import predictor.util.DateUtils;
import predictor.xdream.R;

public class AcBabyInput extends BaseActivity {
	private TextView tv_female;
	private TextView tv_male;
	private Date femaleDate;
	private Date maleDate;
	/**
	 * Start date offered by a picker before that person has a date; onCreate sets it to 1 January
	 * 1990 at midnight, because Calendar months count from zero, so 0 is January.
	 */
	private Date defaultDate;
	/**
	 * Calendar mode each picker opens in; it starts lunar and then keeps whatever mode the user
	 * last confirmed for that person.
	 */
	private boolean isLunarFemale=true;
	private boolean isLunarMale = true;
	private ImageButton ib_female_delete, ib_male_delete;
	private Button btn_ok;
	private TextView tv_tip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_baby_input);
		getTitleBar().setTitle(R.drawable.nav_title_prediction);
		Calendar calendar = Calendar.getInstance();
		calendar.set(1990, 0, 1, 0, 0, 0);
		defaultDate = calendar.getTime();

		tv_female = (TextView) findViewById(R.id.btn_female);
		tv_male = (TextView) findViewById(R.id.btn_male);
		ib_female_delete = (ImageButton)findViewById(R.id.ib_female_delete);	
		ib_male_delete = (ImageButton)findViewById(R.id.ib_male_delete);		
		btn_ok = (Button)findViewById(R.id.btn_ok);
		tv_female.setOnClickListener(clickListener);
		tv_male.setOnClickListener(clickListener);
		ib_female_delete.setOnClickListener(clickListener);
		ib_male_delete.setOnClickListener(clickListener);
		btn_ok.setOnClickListener(clickListener);

		tv_tip = (TextView)findViewById(R.id.tv_tip);
		
		// These watchers keep the tip in step with the labels: every setText on either label,
		// including the null written by a delete button, ends in updateTipText.
		tv_male.addTextChangedListener(textWatcher);
		tv_female.addTextChangedListener(textWatcher);
	}

	private void updateTipText()
	{
		// The four branches cover every combination of the two dates, so exactly one tip is
		// applied: empty when both are set, otherwise a message naming what is missing.
		if(femaleDate!=null && maleDate!=null)
			tv_tip.setText("");
		else if(femaleDate==null && maleDate==null)
			tv_tip.setText(R.string.baby_need_birthday);
		else if(femaleDate==null && maleDate!=null)
			tv_tip.setText(R.string.baby_no_female);
		else if(femaleDate!=null && maleDate==null)
			tv_tip.setText(R.string.baby_no_male);
	}
	private TextWatcher textWatcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			updateTipText();
		}
	};
	private View.OnClickListener clickListener = new View.OnClickListener(){
		// Shared by both date labels, so opening one picker first dismisses any dialog still open
		// from an earlier tap.
		private DateSelectorTime dateSelectorTime;
		public void onClick(View v) {
			int id = v.getId();
			switch(id)
			{
			case R.id.btn_female:								
			{
				if(dateSelectorTime!=null)					
					dateSelectorTime.dismiss();			
				dateSelectorTime = new DateSelectorTime(AcBabyInput.this);
				dateSelectorTime.show(v.getId(),femaleDate==null?defaultDate:femaleDate,isLunarFemale);
				dateSelectorTime.setOnCalenderListener(new DateSelectorTime.OnCalenderListener() {
					
					@Override
					public void onCalender(int viewID, Date date) {
						femaleDate = date;	
						// Read back from the dialog so the label format and the picker's next
						// start mode follow the calendar the user chose there.
						isLunarFemale = dateSelectorTime.isLunar();
						tv_female.setText(isLunarFemale?DateUtils.getDesLunarDate(AcBabyInput.this,femaleDate):DateUtils.getDesDate(AcBabyInput.this,femaleDate));						
					}
				});
				
			}				
				break;
			case R.id.ib_female_delete:
				// Clearing the label as well as the date triggers the watcher, so the tip updates
				// too.
				femaleDate = null;
				tv_female.setText(null);
				break;
			case R.id.btn_male:
			{
				if(dateSelectorTime!=null)					
					dateSelectorTime.dismiss();		
				dateSelectorTime = new DateSelectorTime(AcBabyInput.this);
				dateSelectorTime.show(v.getId(),maleDate==null?defaultDate:maleDate,isLunarMale);
				dateSelectorTime.setOnCalenderListener(new DateSelectorTime.OnCalenderListener() {
					
					@Override
					public void onCalender(int viewID, Date date) {
						maleDate = date;							
						isLunarMale = dateSelectorTime.isLunar();
						tv_male.setText(isLunarMale?DateUtils.getDesLunarDate(AcBabyInput.this,maleDate):DateUtils.getDesDate(AcBabyInput.this,maleDate));						
					}
				});
				
			}		
			break;
			case R.id.ib_male_delete:					
				maleDate = null;
				tv_male.setText(null);
				break;
			case R.id.btn_ok:
				// Only the case with both dates missing is refused; with one date, the result
				// screen receives just that extra.
				if(femaleDate==null && maleDate==null)
					Toast.makeText(AcBabyInput.this, R.string.baby_need_birthday, Toast.LENGTH_SHORT).show();
				else
				{
					Intent intent = new Intent(AcBabyInput.this,AcBabyResult.class);
					if(maleDate!=null)
						intent.putExtra("male", DateUtils.toLunarDate(maleDate));
					if(femaleDate!=null)
						intent.putExtra("female", DateUtils.toLunarDate(femaleDate));
					startActivity(intent);
				}
				break;
			}
		}
	};
	

}

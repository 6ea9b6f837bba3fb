/*
 * Shows only a member picker for the widget whose id comes from the "widgetID" extra (-1 when
 * absent). Tapping a member stores it for that widget through DailyLuckWidget.setMember and
 * refreshes the widgets. Dismissing the dialog finishes the activity, and the open and close
 * animations are turned off so only the dialog appears.
 */
package predictor.ui.dailyluck;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import predictor.myview.ListViewDialog;
import predictor.ui.BaseActivity;
import predictor.ui.dailyluck.DailyLuckData.Member;
import predictor.util.DisplayUtil;

public class AcSelectMemberDialog extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final int widgetID = getIntent().getIntExtra("widgetID", -1);
		ListViewDialog listViewDialog = new ListViewDialog(this,
				DisplayUtil.dip2px(AcSelectMemberDialog.this, 250), ViewGroup.LayoutParams.WRAP_CONTENT);
		final List<Member> members = DailyLuckData.getMemberAll(this);
		List<String> data = new ArrayList<String>();
		for (Member member : members) {
			data.add(member.name);
		}
		listViewDialog.setData(data);
		listViewDialog.show();
		// Positions map straight into members because the name list was built in the same order.
		listViewDialog.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DailyLuckWidget.setMember(AcSelectMemberDialog.this,
						members.get(position).id, widgetID);
				DailyLuckWidget.update(AcSelectMemberDialog.this);
			}
		});
		listViewDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				// Ending the activity when the dialog closes leaves no empty screen behind.
				finish();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Passing zero for both animations removes the opening transition.
		overridePendingTransition(0, 0);
	}

	@Override
	public void finish() {
		super.finish();
		// Clears the closing transition as well, so dismissing the picker does not animate.
		overridePendingTransition(0, 0);
	}
}

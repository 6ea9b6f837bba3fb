/*
 * Starts AcMain, opens the person manager from the 算命 header, adds 李四 through the add screen, and
 * picks that person as the current one. The header then shows the new person. In the reopened
 * manager, deleting the current person is refused with a toast, while deleting the other person
 * works. open, back, finishTo, row and toast come from SocialKit through the static import.
 */
package predictor.ui.smfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static predictor.ui.lovematch.SocialKit.*;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import predictor.ui.AcMain;
import predictor.xdream.R;

/** The current person of the 算命 tab: added, picked and deleted in the person manager. */
@RunWith(RobolectricTestRunner.class)
public class PersonManagerTest {

	/** A long press on a row, as the list hands it to its listener. */
	private static void longPress(ListView list, int position) {
		// Calls the long-click listener directly with the row view from row(), instead of sending
		// touch events.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
	}

	@Test
	public void addPickAndDeleteAPerson() throws Exception {
		Activity main = Robolectric.buildActivity(AcMain.class).setup().get();
		TextView header = (TextView) main.findViewById(R.id.tv_sm_person);
		// At start, no person has been chosen.
		assertEquals("当前测算的人：未选择，点此选择", header.getText().toString());
		header.performClick();
		Activity manager = open(main);
		ListView persons = (ListView) manager.findViewById(R.id.listview);
		assertEquals(1, persons.getAdapter().getCount()); // 张三, put there once

		manager.findViewById(R.id.user_add).performClick();
		Activity add = open(manager);
		((EditText) add.findViewById(R.id.user_name_ed)).setText("李四");
		add.findViewById(R.id.user_sex_ed).performClick();
		ListView genders = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		// Position 1 of the gender dialog gives 男, as the header check below confirms.
		genders.performItemClick(null, 1, 1);
		add.findViewById(R.id.user_date_ed).performClick();
		// The date dialog is accepted with its preset date, which enables the add button.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(add.findViewById(R.id.user_add).isEnabled());
		add.findViewById(R.id.user_add).performClick();
		assertTrue(add.isFinishing());
		// Back in the manager, the list holds the stored person plus 李四.
		back(manager);
		assertEquals(2, persons.getAdapter().getCount());

		// Tapping row 1, 李四, makes that person current; finishTo returns to main, whose header
		// then starts with the name and gender.
		persons.performItemClick(row(persons, 1), 1, 1);
		finishTo(main, manager);
		assertTrue(header.getText().toString(), header.getText().toString().startsWith("当前测算的人：李四　男　"));

		// the current person stays; another one goes
		header.performClick();
		manager = open(main);
		persons = (ListView) manager.findViewById(R.id.listview);
		// Row 1 is now the current person, so the confirmed delete gives the refusal toast and the
		// row stays.
		longPress(persons, 1);
		Dialog confirm = ShadowDialog.getLatestDialog();
		((ViewGroup) confirm.findViewById(android.R.id.content)).getChildAt(0).performClick();
		assertEquals("正在使用的人不能删除", toast());
		// Row 0 is deleted, leaving 李四 as the only row.
		longPress(persons, 0);
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
		assertEquals(1, persons.getAdapter().getCount());
		assertEquals("李四", ((TextView) row(persons, 0).findViewById(R.id.tv_person_name)).getText().toString());
	}
}

/*
 * Opens AcPhysiognomy directly and walks two of its menu rows. Row 4 leads to a grid of eye
 * shapes, and its first choice gives a one-item result list. Row 0 starts a seven-step picker
 * whose result lists one feature name per step. Each Ui.next opens the activity the previous
 * screen started, so the taps must follow the screens in order.
 */
package predictor.ui.physiognomy;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import predictor.test.Ui;
import predictor.xdream.R;

@RunWith(RobolectricTestRunner.class)
public class PhysiognomyJobTest {

	/** 面相分析 as faceRecognitionMain opens it: by the eyes alone, then by all seven features. */
	@Test
	public void faceReadingByOneFeatureAndByAllSeven() throws Exception {
		Activity menu = Ui.start(new Intent(RuntimeEnvironment.getApplication(), AcPhysiognomy.class));
		ListView list = (ListView) menu.findViewById(R.id.lv_list);

		// Row 4 takes the single-feature path, here the eyes.
		list.performItemClick(null, 4, 4);
		Activity select = Ui.next(menu);
		((AdapterView<?>) select.findViewById(R.id.gv_grid)).performItemClick(null, 0, 0);
		Activity one = Ui.next(select);
		ListView items = (ListView) one.findViewById(R.id.lv_list);
		assertEquals(1, items.getAdapter().getCount());
		// The row is built straight from the adapter and read view by view.
		View item = items.getAdapter().getView(0, null, items);
		assertEquals("丹凤眼", ((TextView) item.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("　　聪明有才华，\n　　事业上容易得到赏识。", ((TextView) item.findViewById(R.id.tv_explain)).getText().toString());
		// The row's left picture must be shown.
		assertEquals(View.VISIBLE, item.findViewById(R.id.iv_left).getVisibility());

		list.performItemClick(null, 0, 0);
		Activity all = Ui.next(menu);
		AdapterView<?> grid = (AdapterView<?>) all.findViewById(R.id.gv_grid);
		TextView step = (TextView) all.findViewById(R.id.tv_title);
		assertEquals("1.请选择对应的脸型", step.getText().toString());
		// Position 1 is tapped on each of the seven steps; Ui.idle lets the grid load the next
		// step before the following tap.
		for (int i = 0; i < 7; i++) {
			grid.performItemClick(null, 1, 1);
			Ui.idle();
		}
		Activity seven = Ui.next(all);
		items = (ListView) seven.findViewById(R.id.lv_list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < items.getAdapter().getCount(); i++)
			names.add(((TextView) items.getAdapter().getView(i, null, items).findViewById(R.id.tv_name)).getText().toString());
		// Each name is the second choice of its step, in step order from face shape to philtrum.
		assertEquals("[方脸, 耳小而薄, 柳叶眉, 圆眼, 鹰钩鼻, 樱桃小口, 人中短浅]", names.toString());
	}
}

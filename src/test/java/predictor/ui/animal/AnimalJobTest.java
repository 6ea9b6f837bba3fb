/*
 * Opens the zodiac screen through its 生肖运程 list entry and checks that the grid holds twelve signs,
 * the first labelled 属鼠运势, and that tapping the first sign throws IndexOutOfBoundsException.
 */
package predictor.ui.animal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import predictor.AppStart;
import predictor.name.TestKit;
import predictor.xdream.R;

@RunWith(RobolectricTestRunner.class)
public class AnimalJobTest {

	@Test
	public void twelveSignsFromTheListEndAtTheHiddenYearTexts() {
		AcAnimal2017 signs = TestKit.open(AcAnimal2017.class, TestKit.tapEntry(R.id.lv_suanming_more, "生肖运程"));
		GridView grid = (GridView) signs.findViewById(R.id.gv_animal);
		assertEquals(12, grid.getAdapter().getCount());
		List<String> shown = AppStart.texts(grid, new ArrayList<String>());
		assertEquals("属鼠运势", shown.get(0));
		// The test passes only through the catch: a click that returns normally reaches fail().
		try {
			grid.performItemClick(null, 0, 0); // animal_2018 is hidden: no sign was read
			fail();
		} catch (IndexOutOfBoundsException e) {
		}
	}
}

package predictor.five;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import predictor.name.TestKit;
import predictor.xdream.R;

@RunWith(RobolectricTestRunner.class)
public class FiveUtilsTest {
	private Context c;
	private SQLiteDatabase db;

	@Before
	public void strokes() {
		c = RuntimeEnvironment.getApplication();
		db = TestKit.madeDb(c, "create table Stroke(num text, hanzi text, attribute text)",
				"insert into Stroke values('4','王','土'),('3','小','金'),('8','明','火'),('8','欧','土'),('6','阳','土')");
	}

	@After
	public void drop() {
		TestKit.dropDb(c, db);
		ThreeUtils.ThreeList = new ArrayList<ThreeInfo>();
	}

	@Test
	public void gridsFromStrokeCounts() {
		// one-character surname and two-character given name: 4 | 3 8
		assertEquals(5, FiveUtils.getTianGe("王", "小明", c));
		assertEquals(7, FiveUtils.getRenGe("王", "小明", c));
		assertEquals(11, FiveUtils.getDiGe("王", "小明", c));
		assertEquals(15, FiveUtils.getZhonGe("王", "小明", c));
		assertEquals(9, FiveUtils.getWaiGe("王", "小明", c));
		// one-character given name: the earth grid gets the extra one, the outer grid falls to 1
		assertEquals(9, FiveUtils.getDiGe("王", "明", c));
		assertEquals(1, FiveUtils.getWaiGe("王", "明", c));
		// compound surname (found by SplitName): its strokes are summed with no extra
		String[] s = FiveUtils.SplitName("欧阳明");
		assertArrayEquals(new String[] { "欧阳", "明" }, s);
		assertEquals(14, FiveUtils.getTianGe(s[0], s[1], c));
		assertEquals(14, FiveUtils.getRenGe(s[0], s[1], c));
		assertEquals(9, FiveUtils.getWaiGe(s[0], s[1], c));
	}

	@Test
	public void numbersGiveLuckAndElements() {
		assertEquals(5, FiveUtils.getResult(82)); // 82 % 81 = 1, good
		assertEquals(5, FiveUtils.getResult(81)); // 0 is in no table
		assertEquals(6, FiveUtils.getResult(2));
		assertEquals(7, FiveUtils.getResult(6));
		assertEquals("火", FiveUtils.GetStuffDes(FiveUtils.getStuff(23), c));
		assertEquals("水", FiveUtils.GetStuffDes(FiveUtils.getStuff(20), c));
	}

	@Test
	public void threeTalentsKeyedByTheGridsElements() {
		for (String key : new String[] { "木木木", "土金木", "水水水" }) {
			ThreeInfo t = new ThreeInfo();
			t.Elements = key;
			ThreeUtils.ThreeList.add(t);
		}
		// 王小明: heaven 5 earth(土), person 7 metal(金), ground 11 wood(木)
		assertSame(ThreeUtils.ThreeList.get(1), ThreeUtils.getResult("王", "小明", R.raw.three_detail_list, c));
		// 王明: 5 土, 12 木, 9 水 has no entry: the third one stands in
		assertSame(ThreeUtils.ThreeList.get(2), ThreeUtils.getResult("王", "明", R.raw.three_detail_list, c));
	}
}

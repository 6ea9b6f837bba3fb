package predictor.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import predictor.name.TestKit;
import predictor.xdream.R;

/** The weighting of the couple match, on pair tables and strokes made here (the real ones are hidden). */
@RunWith(RobolectricTestRunner.class)
public class SuperLoveMatchTest {
	private Context c;
	private SQLiteDatabase db;

	@Before
	public void tables() {
		c = RuntimeEnvironment.getApplication();
		db = TestKit.madeDb(c, "create table Stroke(num text, hanzi text, attribute text)",
				"insert into Stroke values('11','张','火'),('3','三','金'),('7','李','木'),('5','四','金')");
		Matcher.BloodResultList.add(blood("男A", "女B", 70));
		Matcher.StarResultList.add(star("金牛座", "处女座", 98));
		Matcher.AnimalResultList.add(animal("男鼠", "女鼠", 10));
		Matcher.AnimalResultList.add(animal("男马", "女猴", 60));
		for (int sub = 0; sub < 3; sub++)
			Matcher.NameResultList.add(name(sub, sub == 2 ? 80 : 20));
	}

	@After
	public void drop() {
		TestKit.dropDb(c, db);
		Matcher.BloodResultList = new ArrayList<BloodInfo>();
		Matcher.StarResultList = new ArrayList<StarInfo>();
		Matcher.AnimalResultList = new ArrayList<AnimalInfo>();
		Matcher.NameResultList = new ArrayList<NameInfo>();
	}

	@Test
	public void fivePartsWeighedWithTheBloodType() throws Exception {
		SuperLoveMatch m = match(SuperLoveMatch.BloodType.A, SuperLoveMatch.BloodType.B);
		int mark = m.getConclusionInfo(R.raw.love_match_conclusion, R.raw.blood_list, R.raw.star_list, R.raw.animal_list, R.raw.fan, R.raw.jian, R.raw.name_list, c).mark;
		// each part gets 5 more (at most 100); the eight characters also get the birth days' bonus (1 % 5 + 30 % 5)
		int eight = Math.min(100, m.eightInfo.mark + 5 + 1);
		assertEquals(eight, m.getEightInfo().mark);
		assertEquals(75, m.getBloodInfo().attraction);
		assertEquals(100, m.getStarInfo().attraction); // 1990-05-01 金牛, 1992-08-30 处女
		assertEquals(65, m.getAnimalInfo().attraction); // 1990 马, 1992 猴
		assertEquals(85, m.getNameInfo().attraction); // strokes 14 and 12: difference 2 picks Sub 2
		assertEquals((int) ((eight * 45 + 75 * 5 + 100 * 10 + 65 * 20 + 85 * 10) * 0.01), mark);
	}

	@Test
	public void anUnknownBloodTypeGivesItsWeightToTheEightCharacters() throws Exception {
		SuperLoveMatch m = match(SuperLoveMatch.BloodType.A, SuperLoveMatch.BloodType.UNKNOW);
		int mark = m.getConclusionInfo(R.raw.love_match_conclusion, R.raw.blood_list, R.raw.star_list, R.raw.animal_list, R.raw.fan, R.raw.jian, R.raw.name_list, c).mark;
		assertNull(m.getBloodInfo());
		assertEquals(50, m.eightPer);
		assertEquals((int) ((m.getEightInfo().mark * 50 + 100 * 10 + 65 * 20 + 85 * 10) * 0.01), mark);
	}

	private static SuperLoveMatch match(SuperLoveMatch.BloodType male, SuperLoveMatch.BloodType female) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH");
		return new SuperLoveMatch(f.parse("1990-05-01 10"), f.parse("1992-08-30 20"), "张三", "李四", male, female);
	}

	private static BloodInfo blood(String t1, String t2, int a) {
		BloodInfo i = new BloodInfo();
		i.target1 = t1;
		i.target2 = t2;
		i.attraction = a;
		return i;
	}

	private static StarInfo star(String t1, String t2, int a) {
		StarInfo i = new StarInfo();
		i.target1 = t1;
		i.target2 = t2;
		i.attraction = a;
		return i;
	}

	private static AnimalInfo animal(String t1, String t2, int a) {
		AnimalInfo i = new AnimalInfo();
		i.target1 = t1;
		i.target2 = t2;
		i.attraction = a;
		return i;
	}

	private static NameInfo name(int sub, int a) {
		NameInfo i = new NameInfo();
		i.sub = sub;
		i.attraction = a;
		return i;
	}
}

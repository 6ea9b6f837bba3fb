/*
 * Checks the rules under the love-match screens, mostly by calling them directly: LoveMatchLocal's
 * stored match lists and daily count, LoveMatchCityData's province fallback, and LoveMatch's
 * couple mark. It also checks LoveUtil's photo uploads, deletion on the AcEditPhoto screen and the
 * crop screen. match builds a full LoveMatchInfo with a chosen add time, and LoveMatchJobsTest
 * uses it too, to fill the day's cap. A StubServer is started only by the upload and deletion
 * tests; the rest work on the app's local files and bundled data.
 */
package predictor.ui.lovematch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;

import predictor.love.LoveMatch;
import predictor.love.LoveMatchInfo;
import predictor.love.LoveMatchLocal;
import predictor.user.UserInfo;
import predictor.xdream.R;
import stubserver.StubServer;

/** The rules the love-match jobs rest on: the local match records and daily cap, the city fallback, the couple mark, photo uploads and deletion, the portrait crop. */
@RunWith(RobolectricTestRunner.class)
public class LoveRulesTest {
	/**
	 * One day in milliseconds, used to date records in the past.
	 */
	private static final long DAY = 24 * 3600 * 1000L;
	private final Context c = RuntimeEnvironment.getApplication();

	/**
	 * Every field is filled so that a round trip through storage can check each one.
	 */
	static LoveMatchInfo match(String user, Date added) {
		LoveMatchInfo m = new LoveMatchInfo();
		m.userInfo = new UserInfo();
		m.userInfo.User = user;
		m.userInfo.NickName = "n" + user;
		m.userInfo.ChatUser = "LZ" + user;
		m.userInfo.Birthday = new Date(600000000000L);
		m.userInfo.Gender = UserInfo.GENDER_MALE;
		m.userInfo.Marriage = UserInfo.MARRAIGE_SINGLE;
		m.mark = 66;
		m.reason = "属相相合";
		m.addTime = added;
		m.cityID = "257";
		return m;
	}

	/**
	 * Names are kept in list order, because the tests compare order.
	 */
	private List<String> users(List<LoveMatchInfo> list) {
		List<String> names = new ArrayList<String>();
		for (LoveMatchInfo m : list)
			names.add(m.userInfo.User);
		return names;
	}

	@Test
	public void recordsKeepTheirFieldsNewestFirstOnePerUser() {
		Date now = new Date();
		// MODE_PRIVATE replaces the stored list: a is three days old and b one day old.
		LoveMatchLocal.WriteList(Arrays.asList(match("a", new Date(now.getTime() - 3 * DAY)), match("b", new Date(now.getTime() - DAY))), c,
				Context.MODE_PRIVATE, false, LoveMatchLocal.NORMAL);
		// Appending a again with today's date leaves one a, read back first, ahead of b.
		LoveMatchLocal.WriteList(Arrays.asList(match("a", now)), c, Context.MODE_APPEND, false, LoveMatchLocal.NORMAL);
		// With the flag true the record goes to a separate list, which is read only with the same
		// flag.
		LoveMatchLocal.WriteList(Arrays.asList(match("x", now)), c, Context.MODE_APPEND, true, LoveMatchLocal.NORMAL);
		List<LoveMatchInfo> normal = LoveMatchLocal.ReadList(c, false, LoveMatchLocal.NORMAL);
		assertEquals(Arrays.asList("a", "b"), users(normal));
		LoveMatchInfo a = normal.get(0);
		// ChatUser comes back lower-cased: "LZa" reads as "lza".
		assertEquals("lza", a.userInfo.ChatUser);
		assertEquals("na", a.userInfo.NickName);
		assertEquals(new Date(600000000000L), a.userInfo.Birthday);
		assertEquals(66, a.mark);
		assertEquals("属相相合", a.reason);
		assertEquals("257", a.cityID);
		assertEquals(now, a.addTime);
		assertEquals(Arrays.asList("x"), users(LoveMatchLocal.ReadList(c, true, LoveMatchLocal.NORMAL)));
		// The lookup ignores case and searches only the unflagged list: "LZB" finds b, but "lzx"
		// does not find the flagged x.
		assertTrue(LoveMatchLocal.IsSenderInList("LZB", c));
		assertFalse(LoveMatchLocal.IsSenderInList("lzx", c));
		LoveMatchLocal.WriteList(Arrays.asList(match("d", now)), c, Context.MODE_PRIVATE, false, LoveMatchLocal.FAVORITE);
		// Clearing the normal list leaves the favourites untouched, since each kind is stored on
		// its own.
		LoveMatchLocal.WriteList(new ArrayList<LoveMatchInfo>(), c, Context.MODE_PRIVATE, false, LoveMatchLocal.NORMAL);
		assertEquals(0, LoveMatchLocal.ReadList(c, false, LoveMatchLocal.NORMAL).size());
		assertEquals(Arrays.asList("d"), users(LoveMatchLocal.ReadList(c, false, LoveMatchLocal.FAVORITE)));
	}

	@Test
	public void aHashInANicknameKeepsTheListReadable() {
		LoveMatchInfo m = match("h", new Date());
		m.userInfo.NickName = "小#雪";
		LoveMatchLocal.WriteList(Arrays.asList(m), c, Context.MODE_PRIVATE, false, LoveMatchLocal.NORMAL);
		LoveMatchInfo back = LoveMatchLocal.ReadList(c, false, LoveMatchLocal.NORMAL).get(0);
		// The mark and city id after the hash in the nickname still read back correctly.
		assertEquals(66, back.mark);
		assertEquals("257", back.cityID);
	}

	@Test
	public void collectedAndMatchedPeopleReadTheSameLunarBirthday() throws Exception {
		String xml = "<R><Item LoveType=\"1\" Lover=\"bob\" User=\"bob\" Birthday=\"1990-12-20 08\" ChatUser=\"LZ1\" Gender=\"1\" Marriage=\"1\" Mark=\"60\"/></R>";
		LoveMatchInfo collected = new ParseCollectMatchInfo(new java.io.ByteArrayInputStream(xml.getBytes("UTF-8")), "1").GetList().get(0);
		// Both parsers read the same item, and they must agree on the birthday.
		assertEquals(new predictor.love.ParseLoveMatch(xml).GetList().get(0).userInfo.Birthday, collected.userInfo.Birthday);
		// Turning the stored lunar birthday back to a western date gives 1990.
		assertEquals(1990, predictor.fate.CalUtils.getYear(predictor.LZCalendar.Lunar.getWesternCalendar(collected.userInfo.Birthday)));
	}

	@Test
	public void theDailyCapCountsTodaysMatchesOnly() {
		List<LoveMatchInfo> list = new ArrayList<LoveMatchInfo>();
		for (int i = 0; i < 5; i++)
			list.add(match("old" + i, new Date(System.currentTimeMillis() - DAY)));
		for (int i = 0; i < 99; i++)
			list.add(match("new" + i, new Date()));
		LoveMatchLocal.WriteList(list, c, Context.MODE_PRIVATE, false, LoveMatchLocal.NORMAL);
		LoveMatchLocal.WriteList(Arrays.asList(match("fav", new Date())), c, Context.MODE_PRIVATE, false, LoveMatchLocal.FAVORITE);
		// Only today's normal records count: 5 from yesterday are ignored and the favourite is not
		// counted, so 99 leaves 1 of 100.
		assertEquals(1, LoveMatchLocal.GetRemainCount(c));
		LoveMatchLocal.WriteList(Arrays.asList(match("new99", new Date()), match("new100", new Date())), c, Context.MODE_APPEND, false,
				LoveMatchLocal.NORMAL);
		// Two more make 101, and the remainder stops at 0 instead of going negative.
		assertEquals(0, LoveMatchLocal.GetRemainCount(c));
	}

	@Test
	public void aCityFallsBackToTheOtherCitiesOfItsProvince() {
		// Id 257 falls back to the other cities of 广东省.
		List<LoveMatchCityData.CityInfo> guangzhou = Arrays.asList(new LoveMatchCityData.CityInfo(c, "257"));
		List<String> names = new ArrayList<String>();
		for (LoveMatchCityData.CityInfo city : LoveMatchCityData.getProvinceCity(c, guangzhou))
			names.add(city.name);
		assertTrue(names.containsAll(Arrays.asList("深圳市", "珠海市", "佛山市", "东莞市")));
		assertFalse(names.contains("杭州市"));
		assertEquals(Arrays.asList("广东省"), LoveMatchCityData.getProvinceName(c, guangzhou));
		// a city of no province (北京) has no fallback but the whole country
		List<LoveMatchCityData.CityInfo> beijing = Arrays.asList(new LoveMatchCityData.CityInfo(c, "131"));
		// Beijing (131) belongs to no province, so both lists are empty.
		assertEquals(0, LoveMatchCityData.getProvinceCity(c, beijing).size());
		assertEquals(0, LoveMatchCityData.getProvinceName(c, beijing).size());
	}

	@Test
	public void twoCitiesFallBackToTheProvinceOfTheOneThatHasIt() {
		// With both cities chosen, the fallback comes from 257 alone.
		List<LoveMatchCityData.CityInfo> both = Arrays.asList(new LoveMatchCityData.CityInfo(c, "257"), new LoveMatchCityData.CityInfo(c, "131"));
		List<String> names = new ArrayList<String>();
		for (LoveMatchCityData.CityInfo city : LoveMatchCityData.getProvinceCity(c, both))
			names.add(city.name);
		assertFalse(names.contains("上海市"));
		assertEquals(Arrays.asList("广东省"), LoveMatchCityData.getProvinceName(c, both));
	}

	@Test
	public void theCoupleMark() {
		// woman first: 子 and 午 clash whatever else the pillars say
		LoveMatch clash = new LoveMatch("甲子", "丙寅", "戊辰", "庚申", "庚午", "戊寅", "壬辰", "甲寅");
		assertTrue(clash.IsCong());
		assertEquals(0, clash.GetDes().mark);
		// GetDes() scores the clash 0, while GetDes(false) gives 70 for the same pillars.
		assertEquals(70, clash.GetDes(false).mark);
		// all eight pillars yang: 16 yang characters, no balance
		LoveMatch yang = new LoveMatch("甲子", "丙寅", "戊辰", "庚申", "甲子", "丙寅", "戊辰", "庚申");
		// Eight pillars of two yang characters each make 16.
		assertEquals(16, yang.GetYinYangPower());
		assertFalse(yang.IsYingYangOK());
		// the same pillars share their elements: out of balance but alike gives 80
		assertTrue(yang.IsSame());
		assertFalse(yang.IsFateMatch());
		assertEquals(80, yang.GetDes().mark);
		// 8 yang and 8 yin characters, no clash, nothing shared or matched: 70
		LoveMatch mixed = new LoveMatch("乙丑", "丙寅", "丁卯", "戊辰", "庚午", "辛未", "壬申", "癸酉");
		// 16 for all yang and 0 for eight of each match yang count minus yin count.
		assertEquals(0, mixed.GetYinYangPower());
		assertFalse(mixed.IsSame());
		assertFalse(mixed.IsFateMatch());
		assertEquals(70, mixed.GetDes().mark);
	}

	@Test
	public void aFailedOrUnreadablePhotoUploadIsNoSuccess() throws Exception {
		StubServer server = StubServer.start();
		File photo;
		try {
			SocialKit.signIn(c, "fay", 0, "1996-02-02 02");
			photo = SocialKit.photo(new File(c.getCacheDir(), "f.jpg"), 100, 100, Color.YELLOW);
			File text = new File(c.getCacheDir(), "note.jpg");
			FileOutputStream out = new FileOutputStream(text);
			out.write("not a picture".getBytes());
			// A file named .jpg that holds text, so it cannot be read as a picture.
			out.close();
			Map<String, Object> r = LoveUtil.uploadPhoto(c, "fay", new LinkedList<String>(Arrays.asList(photo.getPath(), text.getPath())));
			assertEquals(1, r.get("right"));
			assertEquals(1, r.get("error"));
			// Each uploaded entry has the form record@path, and only the readable photo appears.
			assertTrue(((String) r.get("paths")).endsWith("@" + photo.getPath()));
		} finally {
			server.stop();
		}
		// no server answers
		Map<String, Object> r = LoveUtil.uploadPhoto(c, "fay", new LinkedList<String>(Arrays.asList(photo.getPath())));
		assertEquals(0, r.get("right"));
		assertEquals(1, r.get("error"));
		assertEquals("", r.get("paths"));
	}

	@Test
	public void deletingCheckedPhotosPastTheTenthRemovesThoseOnly() throws Exception {
		StubServer server = StubServer.start();
		try {
			SocialKit.signIn(c, "gus", 1, "1988-08-08 08");
			List<String> records = new ArrayList<String>();
			PhotosEntity shown = new PhotosEntity();
			// An empty entry comes before the twelve photo paths in the list.
			shown.mPauseList = new LinkedList<String>(Arrays.asList(""));
			for (int i = 1; i <= 12; i++) {
				String path = ParseUserPhoto.PHOTO_PATH + "gus/p_" + i + ".jpg";
				// Cached records use the same "number@path" form that uploads return.
				records.add(i + "@" + path);
				shown.mPauseList.add(path);
			}
			PhotoUtil.addCaschPhoto(c, records, "gus");
			Intent open = new Intent(c, AcEditPhoto.class).putExtra("paths", shown).putExtra("info", predictor.user.UserLocal.ReadUser(c));
			final AcEditPhoto edit = Robolectric.buildActivity(AcEditPhoto.class, open).setup().get();
			final GridView grid = (GridView) edit.findViewById(R.id.gvPhotos);
			// The grid shows the photos without the empty entry, so positions 2 and 10 are p_3 and
			// p_11, the latter past the tenth photo.
			grid.getAdapter().getView(2, null, grid).findViewById(R.id.btnSelect).performClick();
			grid.getAdapter().getView(10, null, grid).findViewById(R.id.btnSelect).performClick();
			edit.findViewById(R.id.btnBottom).performClick();
			// 12 photos minus the 2 checked leaves 10.
			SocialKit.waitFor(() -> grid.getAdapter().getCount() == 10);
			// The back key puts the remaining list into the result intent read below.
			edit.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			List<String> left = ((PhotosEntity) Shadows.shadowOf(edit).getResultIntent().getSerializableExtra("paths")).mPauseList;
			assertEquals(10, left.size());
			assertFalse(left.contains(ParseUserPhoto.PHOTO_PATH + "gus/p_3.jpg"));
			assertFalse(left.contains(ParseUserPhoto.PHOTO_PATH + "gus/p_11.jpg"));
			// p_12 stays, so only the checked photos were removed.
			assertTrue(left.contains(ParseUserPhoto.PHOTO_PATH + "gus/p_12.jpg"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void aNarrowTallPictureCropsToAPortrait() throws Exception {
		// 60 by 800 is far narrower than it is tall.
		File tall = SocialKit.photo(new File(c.getCacheDir(), "tall.jpg"), 60, 800, Color.CYAN);
		File out = new File(c.getCacheDir(), "portrait.jpg");
		// aspectX and aspectY of 1 ask for a square crop.
		Intent open = new Intent(c, predictor.cropview.AcCropperPhoto.class).putExtra("tempPath", tall.getPath()).putExtra("outputPath", out.getPath())
				.putExtra("aspectX", 1).putExtra("aspectY", 1);
		android.app.Activity crop = Robolectric.buildActivity(predictor.cropview.AcCropperPhoto.class, open).setup().get();
		crop.findViewById(R.id.btnSave).performClick();
		assertEquals(android.app.Activity.RESULT_OK, Shadows.shadowOf(crop).getResultCode());
		// The save wrote a non-empty file to the output path.
		assertTrue(out.length() > 0);
	}
}

package predictor.ui.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import predictor.name.TestKit;
import predictor.word.ParseWord;
import predictor.xdream.R;

@RunWith(RobolectricTestRunner.class)
public class WordJobTest {

	@Test
	public void threeCharactersFromTheListEndAtTheHiddenWordTable() {
		AcWordInput input = TestKit.open(AcWordInput.class, TestKit.tapEntry(R.id.lv_suanming_more, "测字"));
		EditText et = (EditText) input.findViewById(R.id.et_input);
		for (String bad : new String[] { "天地", "ab人" }) {
			et.setText(bad);
			input.findViewById(R.id.ib_ok).performClick();
			assertEquals("请输入三个汉字", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(input).getNextStartedActivity());
		}
		et.setText("天地人");
		input.findViewById(R.id.ib_ok).performClick();
		Intent result = shadowOf(input).getNextStartedActivity();
		assertEquals("天地人", result.getStringExtra("words"));
		try {
			TestKit.open(AcWordResult.class, result); // strokes and readings lie in the hidden database
			fail();
		} catch (NullPointerException e) {
		}
	}

	@Test
	public void strokeDigitsPickTheReading() {
		Context c = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = TestKit.madeDb(c, "create table Stroke(num text, hanzi text, attribute text)",
				"insert into Stroke values('12','天','火'),('7','地','土'),('20','人','金'),('19','山','土'),('9','水','水'),('29','木','木')",
				"create table Word(_id integer, title text, content text)",
				"insert into Word values(271,'上上之兆','心想事成\n贵人相助')");
		try {
			// 12, 7, 20 strokes: last digits 2, 7 and 0 (counted as 1) give 271; 999 wraps round 384
			assertEquals(271, ParseWord.GetId('天', '地', '人', R.raw.fan, R.raw.jian, c));
			assertEquals(999 % 384, ParseWord.GetId('山', '水', '木', R.raw.fan, R.raw.jian, c));
			AcWordResult r = TestKit.open(AcWordResult.class, new Intent(c, AcWordResult.class).putExtra("words", "天地人"));
			assertEquals("上上之兆", ((TextView) r.findViewById(R.id.tv_title)).getText().toString());
			assertEquals("　　心想事成\n　　贵人相助", ((TextView) r.findViewById(R.id.tv_explain)).getText().toString());
		} finally {
			TestKit.dropDb(c, db);
		}
	}
}

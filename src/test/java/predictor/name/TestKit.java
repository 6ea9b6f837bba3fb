package predictor.name;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.Adapter;

import java.io.File;
import java.util.Map;

import org.robolectric.Robolectric;

import predictor.ui.AcMain;
import predictor.utilies.Utilities;

/** Test helper for the names, glyphs, dreams, marriage match and zodiac tests: tab entries and made-up database rows. */
public class TestKit {

	/** Opens the main screen, taps the tab entry named label in the grid or list listId, returns the Intent it started. */
	public static Intent tapEntry(int listId, String label) {
		Activity main = Robolectric.buildActivity(AcMain.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		while (shadowOf(main).getNextStartedActivity() != null)
			; // the permission request of the main screen
		AbsListView list = (AbsListView) main.findViewById(listId);
		Adapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++)
			if (label.equals(((Map<?, ?>) a.getItem(i)).get("label")))
				list.performItemClick(null, i, i);
		return shadowOf(main).getNextStartedActivity();
	}

	public static <T extends Activity> T open(Class<T> c, Intent i) {
		T a = Robolectric.buildActivity(c, i).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/**
	 * Writes rows made by the test into the app's database file (whose real rows are hidden). The file is
	 * kept open in WAL mode, so its first page lives in the WAL and the app's header writes leave it readable.
	 */
	public static SQLiteDatabase madeDb(Context c, String... sql) {
		dropDb(c, null);
		String path = Utilities.GetDBFullName(c);
		new File(path).getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null,
				SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.ENABLE_WRITE_AHEAD_LOGGING);
		for (String s : sql)
			db.execSQL(s);
		return db;
	}

	public static void dropDb(Context c, SQLiteDatabase db) {
		if (db != null)
			db.close();
		String path = Utilities.GetDBFullName(c);
		for (String s : new String[] { "", "-wal", "-shm", "-journal" })
			new File(path + s).delete();
	}
}

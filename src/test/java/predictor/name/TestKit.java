package predictor.name;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.Adapter;

import java.util.Map;

import org.robolectric.Robolectric;

import predictor.ui.AcMain;

/** Test helper for the names, glyphs, dreams, marriage match and zodiac tests: tab entries and the screens they open. */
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
}

package predictor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import predictor.ui.AcLogo;
import stubserver.StubServer;

/**
 * The start (README): builds the app in its host, launches AcLogo with the server stand-in running, follows
 * AcLogo's hand-over, prints the visible texts of the screen it reached and writes its screenshot to
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start();
		try {
			Activity screen = launch();
			System.out.println("Reached " + screen.getClass().getName());
			for (String s : texts(screen.getWindow().getDecorView(), new ArrayList<String>()))
				System.out.println("  " + s);
			System.out.println("Screenshot: " + screenshot(screen, new File("target/start.png")));
		} finally {
			server.stop();
		}
	}

	/** Runs AcLogo until it hands over, then the screen it started; returns that screen. */
	public static Activity launch() throws Exception {
		// the host's graphics library sets up its Java class references on first use: do that on this thread
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
		// the host's media player plays a sound file only when told its length
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
				source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(600000, 0));
		Activity logo = Robolectric.buildActivity(AcLogo.class).setup().get();
		Intent next = null;
		for (int i = 0; i < 600 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(logo).getNextStartedActivity();
			if (next == null)
				Thread.sleep(50);
		}
		if (next == null)
			throw new IllegalStateException("AcLogo did not hand over");
		@SuppressWarnings("unchecked")
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(c, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	public static List<String> texts(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE)
			return out;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	public static File screenshot(Activity a, File f) throws Exception {
		View d = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(Math.max(1, d.getWidth()), Math.max(1, d.getHeight()), Bitmap.Config.ARGB_8888);
		d.draw(new Canvas(b));
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}
}

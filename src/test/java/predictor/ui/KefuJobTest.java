/*
 * Sends a customer-service message from the chat opened through the settings list, finishes the
 * chat, opens it again and checks that the message is still the last list item both times. Views
 * are located by type with a depth-first search from the container.
 */
package predictor.ui;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import predictor.ui.kefu.KefuChatActivity;
import predictor.xdream.R;

/** A message to customer service, kept in the conversation when the chat is opened again. */
@RunWith(RobolectricTestRunner.class)
public class KefuJobTest {

	/**
	 * Taps the 联系客服 item, idles the looper, and takes the KefuChatActivity from Steps.open.
	 */
	private static KefuChatActivity chat(AcMain m) {
		Steps.tapItem(m.findViewById(R.id.lv_setting), "联系客服");
		Steps.idle();
		return Steps.open(m, KefuChatActivity.class);
	}

	@Test
	public void messageKeptInTheConversation() throws Exception {
		AcMain m = Robolectric.buildActivity(AcMain.class).setup().get();
		KefuChatActivity c = chat(m);
		EditText input = (EditText) find(c.findViewById(R.id.container), EditText.class);
		input.setText("请问充值没到账怎么办？");
		Steps.tapText(c.findViewById(R.id.container), "发送");
		ListView list = (ListView) find(c.findViewById(R.id.container), ListView.class);
		assertEquals("我：请问充值没到账怎么办？", list.getAdapter().getItem(list.getAdapter().getCount() - 1));
		c.finish();

		// A new activity instance, so the message can only come from state kept outside the first
		// one.
		KefuChatActivity again = chat(m);
		list = (ListView) find(again.findViewById(R.id.container), ListView.class);
		assertEquals("我：请问充值没到账怎么办？", list.getAdapter().getItem(list.getAdapter().getCount() - 1));
	}

	/**
	 * Preorder depth-first search that returns v if it has the type, otherwise the first match
	 * among its children in order, or null.
	 */
	private static android.view.View find(android.view.View v, Class<?> type) {
		if (type.isInstance(v))
			return v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				android.view.View f = find(((android.view.ViewGroup) v).getChildAt(i), type);
				if (f != null)
					return f;
			}
		return null;
	}
}

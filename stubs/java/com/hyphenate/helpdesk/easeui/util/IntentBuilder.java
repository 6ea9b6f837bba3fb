// Stand-in for the helpdesk UI kit's IntentBuilder: the intent that opens a chat screen with an agent.
package com.hyphenate.helpdesk.easeui.util;

import android.content.Context;
import android.content.Intent;
import com.hyphenate.helpdesk.easeui.ui.ChatFragment;
import com.hyphenate.helpdesk.model.VisitorInfo;

public class IntentBuilder {
    private final Context context;
    private final Intent intent = new Intent();

    public IntentBuilder(Context context) { this.context = context; }

    public IntentBuilder setTargetClass(Class<?> cls) { intent.setClass(context, cls); return this; }
    public IntentBuilder setServiceIMNumber(String number) { intent.putExtra(ChatFragment.EXTRA_SERVICE_IM_NUMBER, number); return this; }
    public IntentBuilder setVisitorInfo(VisitorInfo info) { intent.putExtra(ChatFragment.EXTRA_VISITOR_INFO, info); return this; }
    public IntentBuilder setShowUserNick(boolean show) { intent.putExtra(ChatFragment.EXTRA_SHOW_NICK, show); return this; }
    public Intent build() { return intent; }
}

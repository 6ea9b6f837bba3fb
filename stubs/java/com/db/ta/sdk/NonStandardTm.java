// Stand-in for the com.db.ta ad SDK: loads no ad; each loadAd reports failure to the listener, if one is set.
package com.db.ta.sdk;

import android.content.Context;

public class NonStandardTm {
    private NsTmListener listener;

    public NonStandardTm(Context context) {}

    public void loadAd(int slotId) {
        if (listener != null) listener.onFailedToReceiveAd();
    }

    public void setAdListener(NsTmListener listener) {
        this.listener = listener;
    }

    public void adExposed() {}

    public void adClicked() {}

    public void destroy() {}
}

// Stand-in for the com.db.ta ad SDK's listener interface.
package com.db.ta.sdk;

public interface NsTmListener {
    void onReceiveAd(String result);

    void onFailedToReceiveAd();
}

// Stand-in for the helpdesk SDK's callback: told whether a call such as createAccount or login succeeded.
package com.hyphenate.helpdesk.callback;

public interface Callback {
    void onSuccess();
    void onError(int code, String error);
    void onProgress(int progress, String status);
}

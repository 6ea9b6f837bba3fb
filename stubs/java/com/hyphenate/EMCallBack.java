// Stand-in for the chat SDK's callback: told whether a call such as login succeeded.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();
    void onError(int code, String error);
    void onProgress(int progress, String status);
}

// Stand-in for the Umeng push SDK's registration callback: the stand-in agent registers nothing, so it is never called.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}

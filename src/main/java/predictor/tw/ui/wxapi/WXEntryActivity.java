/*
 * Inherits all behavior from the social library's WXCallbackActivity and adds nothing of its own.
 */
package predictor.tw.ui.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {


}

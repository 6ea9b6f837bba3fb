package predictor.good.fate.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

//微信分享回调类。微信分享成功后，会转到这边
public class WXEntryActivity extends WXCallbackActivity {
}

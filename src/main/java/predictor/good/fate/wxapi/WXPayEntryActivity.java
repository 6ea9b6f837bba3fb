package predictor.good.fate.wxapi;

//微信充值回调类。微信充值成功后，会转到这边
public class WXPayEntryActivity extends predictor.ui.wxapi.WXPayEntryActivity {
}

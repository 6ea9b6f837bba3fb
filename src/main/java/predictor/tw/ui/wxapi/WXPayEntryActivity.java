/*
 * Exposes the predictor.ui.wxapi payment entry activity unchanged under the predictor.tw.ui.wxapi
 * package.
 */
package predictor.tw.ui.wxapi;

public class WXPayEntryActivity extends predictor.ui.wxapi.WXPayEntryActivity{

}

/*
 * Receives WeChat payment callbacks for this package by inheriting all behaviour from
 * predictor.ui.wxapi.WXPayEntryActivity.
 */
package predictor.good.dream.wxapi;

public class WXPayEntryActivity extends predictor.ui.wxapi.WXPayEntryActivity {
}

/*
 * Dialog that shows a group of three gods, with the group's title, its introduction and each god's
 * image, and places the group on the worship page when confirmed. The constructor resolves the
 * first three keys of the group's god list to GodInfo entries and hides any image that cannot be
 * loaded. OK calls putGod at once when the page's god2 slot is empty; otherwise it first asks
 * through a WorshipDialog, whose message says these gods need a new wish. putGod needs a logged-in
 * user who has consumed both the left and right seat SKUs. Until then it asks payment for the
 * first missing seat and runs again after each payment, and once both are held it starts
 * AcAddWish.
 */
package predictor.ui.worship;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import predictor.money.SkuUtils;
import predictor.user.UserInfo;
import predictor.user.UserLocal;
import predictor.util.DisplayUtil;
import predictor.util.MyUtil;
import predictor.x.MoneyUI;
import predictor.xdream.R;

public class GodGroupDialog extends Dialog {

    private Activity activity;
    private WorshipPageInfo pageInfo;
    private ImageView iv_god1;
    private ImageView iv_god2;
    private ImageView iv_god3;
    private TextView tv_title;
    private TextView tv_explain;
    private ImageView iv_ok;

    private GodInfo godInfo1;
    private GodInfo godInfo2;
    private GodInfo godInfo3;

    public GodGroupDialog(Activity activity, GodGroupInfo godGroupInfo, WorshipPageInfo pageInfo) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        this.activity = activity;
        this.pageInfo = pageInfo;

        View view = LayoutInflater.from(getContext()).inflate(R.layout.god_group_dialog_view, null);
        // Tapping the content outside the OK image closes the dialog without placing anything.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        // Width is 90% of the screen width; a 1080 px screen gives 972 px.
        setContentView(view, new LinearLayout.LayoutParams((int) (DisplayUtil.getDisplaySize(activity).width*0.9f), ViewGroup.LayoutParams.WRAP_CONTENT));
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        iv_god1 = (ImageView) view.findViewById(R.id.iv_god1);
        iv_god2 = (ImageView) view.findViewById(R.id.iv_god2);
        iv_god3 = (ImageView) view.findViewById(R.id.iv_god3);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_explain = (TextView) view.findViewById(R.id.tv_explain);
        iv_ok = (ImageView) view.findViewById(R.id.iv_ok);

        tv_title.setText(MyUtil.TranslateChar(godGroupInfo.name, activity));
        // Two full-width spaces indent the first line of the introduction.
        tv_explain.setText("　　"+MyUtil.TranslateChar(godGroupInfo.introduce, activity));

        // The group needs at least three keys, or get throws IndexOutOfBoundsException, and each
        // lookup must be non-null because its image field is read next.
        godInfo1 = GodInfo.getGodByKey(activity, godGroupInfo.gods.get(0));
        godInfo2 = GodInfo.getGodByKey(activity, godGroupInfo.gods.get(1));
        godInfo3 = GodInfo.getGodByKey(activity, godGroupInfo.gods.get(2));

        Bitmap  bitmap1 = GodInfo.getGodImageBitmap(activity, godInfo1.image);
        Bitmap  bitmap2 = GodInfo.getGodImageBitmap(activity, godInfo2.image);
        Bitmap  bitmap3 = GodInfo.getGodImageBitmap(activity, godInfo3.image);


        // A missing bitmap hides only its own slot; the other images still show.
        if (bitmap1 == null) {
            iv_god1.setVisibility(View.GONE);
        } else {
            iv_god1.setVisibility(View.VISIBLE);
            iv_god1.setImageBitmap(bitmap1);
        }

        if (bitmap2 == null) {
            iv_god2.setVisibility(View.GONE);
        } else {
            iv_god2.setVisibility(View.VISIBLE);
            iv_god2.setImageBitmap(bitmap2);
        }

        if (bitmap3 == null) {
            iv_god3.setVisibility(View.GONE);
        } else {
            iv_god3.setVisibility(View.VISIBLE);
            iv_god3.setImageBitmap(bitmap3);
        }

        iv_ok.setOnClickListener(onClickOkListener);
    }

    private View.OnClickListener onClickOkListener = new View.OnClickListener() {
        public void onClick(View v) {

            // An empty god2 slot means nothing is placed yet, so no confirmation is needed.
            String god2 = pageInfo.getGod(activity, WorshipPageInfo.God.god2.name());
            if (god2 == null || "".equals(god2)) {
                putGod();
            } else {
                final WorshipDialog worshipDialog = new WorshipDialog(activity);
                worshipDialog.setMessage(MyUtil.TranslateChar("供奉这几位神明需要重新祈愿，是否继续？", getContext()))
                        .setPositiveButton(MyUtil.TranslateChar("确定", getContext()), new View.OnClickListener() {
                            public void onClick(View v) {
                                worshipDialog.dismiss();
                                putGod();
                            }
                        })
                        .setNegativeButton(MyUtil.TranslateChar("取消", getContext()), null).show();
            }

            // This dialog closes in both branches; in the second one putGod runs later from the
            // confirmation's positive button.
            dismiss();
        }
    };

    private void putGod() {
        if (UserLocal.IsLogin(activity)){
            UserInfo userInfo = UserLocal.ReadUser(activity);
            String skuLeft = "three_god_left";
            String skuRight = "three_god_right";

            String sku = "";
            String msg = "";

            // Both seat SKUs must already be consumed by this user before AcAddWish opens with the
            // page info and any god images found.
            if (SkuUtils.IsConsume(userInfo.User, skuLeft, activity) && SkuUtils.IsConsume(userInfo.User, skuRight, activity)) {
                Intent intent = new Intent(activity, AcAddWish.class);
                intent.putExtra("WorshipPageInfo", pageInfo);

                if (godInfo1 != null) {
                    intent.putExtra("godImage1", godInfo1.image);
                }
                if (godInfo2 != null) {
                    intent.putExtra("godImage2", godInfo2.image);
                }
                if (godInfo3 != null) {
                    intent.putExtra("godImage3", godInfo3.image);
                }

                // Request code 100, so the result returns to the host activity's onActivityResult.
                activity.startActivityForResult(intent, 100);
            } else {
                //需要支付
                if (!SkuUtils.IsConsume(userInfo.User, skuLeft, activity)) {
                    // The left seat is charged first, and the right seat only once the left is
                    // consumed. The message uses the absolute price and the seat side.
                    sku = "three_god_left";
                    int price = SkuUtils.GetPriceBySKU(sku, activity);
                    msg = String.format(activity.getResources().getString(R.string.pray_pay_open_seat), Math.abs(price), "左边");

                } else if(!SkuUtils.IsConsume(userInfo.User, skuRight, activity)) {
                    sku = "three_god_right";
                    int price = SkuUtils.GetPriceBySKU(sku, activity);
                    msg = String.format(activity.getResources().getString(R.string.pray_pay_open_seat), Math.abs(price), "右边");
                }

                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                // onPaySuccess calls putGod again, which checks both seats anew. Paying for the
                // left seat therefore leads to the right-seat prompt, and AcAddWish opens only
                // after both are paid; onHasPay takes the same path.
                MoneyUI.ShowInputPasswordDialog(userInfo.User, sku, new MoneyUI.OnPayEvent() {
                    public void onRecharge() {

                    }

                    public void onPaySuccess() {
                        putGod();
                    }

                    public void onPayError(String err) {
                        Toast.makeText(activity, err, Toast.LENGTH_SHORT).show();
                    }

                    public void onHasPay() {
                        onPaySuccess();
                    }

                    public void onCancel() {
                    }
                }, activity);




            }
        } else {
            // Without a login nothing is bought; the user is sent to the login dialog instead.
            Toast.makeText(activity, MyUtil.TranslateChar("请先登录后购买神位", activity), Toast.LENGTH_SHORT).show();
            MoneyUI.ShowToLoginDialog(activity);
        }
    }
}

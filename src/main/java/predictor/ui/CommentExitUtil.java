/*
 * Shows a rate-the-app dialog and keeps two values per app version code in the SharedPreferences
 * file exitComment_file: a show-again flag and a counter. showCommentView builds the dialog and
 * wires its buttons through MyOnClick. The rate button stores false and opens the market page. The
 * next button stores the inverse of the remember checkbox, then calls the optional
 * OnBtnNextClickListener.
 */
package predictor.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import predictor.util.DisplayUtil;
import predictor.utilies.Utilities;
import predictor.xdream.R;

public class CommentExitUtil {
    private Dialog dialog;
    private Context ac;
    private Button btnCommand, btnNext;
    private CheckBox cb_remember;
    private LinearLayout ll_remeber;
    private OnBtnNextClickListener onBtnNextClickListener;
    public static final int count = 5;
    /**
     * The context is cast to Activity when sizing the dialog, so it must be an Activity.
     */
    public CommentExitUtil(Context ac) {
        this.ac = ac;
    }
    private static final  String exitComment_file = "exitComment_file";

    /**
     * 好评成功后调用
     *
     * @param isExitShowComment
     */
    public void goodCommentSuccess(boolean isExitShowComment) {
        setExitShowComment(ac, isExitShowComment);
    }

    /**
     * 给评论
     *
     * @param ac
     */
    public void GiveComment(Context ac) {
        try {
            // The market: URI is opened by whatever store app handles it; if starting it throws,
            // such as when no app handles the URI, a toast says rating is unavailable.
            Uri uri = Uri.parse("market://details?id=" + ac.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            ((Activity)ac).startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(ac, "您手机上没有安装市场应用,无法评分", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a new dialog on each call and rebinds the button fields, so getBtnNext returns null
     * until this has run once. The content width is 90% of the display width, e.g. 972px on a
     * 1080px-wide screen.
     */
    public void showCommentView() {
        View v = LayoutInflater.from(ac).inflate(R.layout.command_exit_pop_layout, null);
        dialog = new Dialog(ac);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(v, new LinearLayout.LayoutParams((int)(DisplayUtil.getDisplaySize((Activity)ac).width*0.9
        ), LinearLayout.LayoutParams.WRAP_CONTENT));

        btnCommand = (Button) v.findViewById(R.id.btnCommand);
        btnNext = (Button) v.findViewById(R.id.btnNext);
        ll_remeber=(LinearLayout) v.findViewById(R.id.ll_remeber);
        cb_remember=(CheckBox) v.findViewById(R.id.cb_remember);
        MyOnClick onclick = new MyOnClick(ac);
        btnCommand.setOnClickListener(onclick);
        ll_remeber.setOnClickListener(onclick);
        btnNext.setOnClickListener(onclick);
        dialog.show();
    }

    /**
     * @return the btnNext
     */
    public View getBtnNext() {
        return btnNext;
    }

    /**
     * @param onBtnNextClickListener the onBtnNextClickListener to set
     */
    public void setOnBtnNextClickListener(OnBtnNextClickListener onBtnNextClickListener) {
        this.onBtnNextClickListener = onBtnNextClickListener;
    }

    class MyOnClick implements View.OnClickListener {
        private Context ac;
        public MyOnClick(Context ac) {
            this.ac = ac;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The whole row toggles the checkbox, so tapping its label behaves like tapping
                // the box.
                case R.id.ll_remeber:
                    cb_remember.performClick();
                    break;
                case R.id.btnCommand:
                    goodCommentSuccess(false);
                    dialog.dismiss();
                    GiveComment(ac);
                    break;
                case R.id.btnNext:
                    // A checked remember box stores false in the isShowComment flag for this
                    // version; an unchecked box stores true.
                    goodCommentSuccess(!cb_remember.isChecked());
                    dialog.dismiss();
                    if (onBtnNextClickListener != null) {
                        onBtnNextClickListener.onClick();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public interface OnBtnNextClickListener {
        public void onClick();
    }
    /**
     * Keys carry the version code, e.g. isShowComment12 for version code 12, so each new version
     * starts from the defaults: true here and 0 for the count. commit() writes synchronously.
     */
    public static final void setExitShowComment(Context context, boolean isShow){
        SharedPreferences pre = context.getSharedPreferences(exitComment_file, context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pre.edit();
        edit.putBoolean("isShowComment"+Utilities.GetVersionCode(context),isShow);
        edit.commit();
    }
    public static final boolean getExitShowComment(Context context){
        SharedPreferences pre = context.getSharedPreferences(exitComment_file, context.MODE_PRIVATE);
        return pre.getBoolean("isShowComment"+Utilities.GetVersionCode(context),true);
    }

    /**
     * Stored under commentCount plus the version code in the same file; the result of commit() is
     * not checked.
     */
    public static final void setExitCount(Context context, int count){
        SharedPreferences pre = context.getSharedPreferences(exitComment_file, context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pre.edit();
        edit.putInt("commentCount"+Utilities.GetVersionCode(context),count);
        edit.commit();

    }
    public static final int getExitCount(Context context){
        SharedPreferences pre = context.getSharedPreferences(exitComment_file, context.MODE_PRIVATE);
        return pre.getInt("commentCount"+Utilities.GetVersionCode(context),0);
    }
}

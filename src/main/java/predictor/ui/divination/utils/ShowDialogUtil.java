/*
 * Builds and shows the two popup dialogs of the divination screens, each widened to 80 percent of
 * the screen after show. showDialog joins the int array into a Code string, looks up the record
 * through DatabaseUtils and fills a new DivinationDialog. The dialog's button dismisses it and
 * starts DivinationResultActivity with the source tag and the record as extras. A static weak
 * reference to the last such dialog blocks a second one while it is still showing over the same
 * activity. showTipDialog picks a tip string by source tag.
 */
package predictor.ui.divination.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

import predictor.ui.divination.DivinationResultActivity;
import predictor.ui.divination.model.DivinationItem;
import predictor.xdream.R;

public class ShowDialogUtil {
	/**
	 * Weak, so a dismissed dialog need not stay reachable through this class. It is null until the
	 * first showDialog call.
	 */
	private static WeakReference<DivinationDialog> lastDialog;

	/**
	 * True only if the remembered dialog still exists, is showing and belongs to this activity, so
	 * a dialog left over from another activity does not block.
	 */
	private static boolean isLastDialogShowing(Activity activity) {
		DivinationDialog last = lastDialog == null ? null : lastDialog.get();
		return last != null && last.isShowing() && last.getOwnerActivity() == activity;
	}
    /**
     * 显示卦象
     */
	public static void showDialog(final Activity activity,final DivinationDialog dialog, final String from,final int[] num) {
    	// A new dialog is built only when the given one is null or not showing, and no dialog
    	// built here for this activity is still showing. The given dialog is never shown or kept.
    	if(((dialog == null) || 
   		     (dialog != null && !dialog.isShowing())) && !isLastDialogShowing(activity)){
    		final DivinationDialog diss = new DivinationDialog(activity, R.style.CustomAlertDialogBackground);
    		String ID = getID(num);
    		final DivinationItem intentItem = DatabaseUtils.getDivinationItemById(activity, ID);
    		diss.setGua_nameValue(intentItem.Name);
    		// The text line joins Name, FullName and Level with double tabs, and the record's ID
    		// selects the image.
    		diss.setGua_txtValue(intentItem.Name+"\t\t"+intentItem.FullName+"\t\t"+intentItem.Level);
    		diss.setGua_imgValue(intentItem.ID);
            diss.setCanceledOnTouchOutside(false);
            diss.setGuaBtnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				diss.dismiss();
    				Intent in = new Intent(activity,DivinationResultActivity.class);
    				in.putExtra("from", from);
    				in.putExtra("gua", intentItem);
    				activity.startActivity(in);
    			}
    		});
            diss.show();
            // The owner and the weak reference are recorded so that a later call from this
            // activity sees this dialog as still showing.
            diss.setOwnerActivity(activity);
            lastDialog = new WeakReference<DivinationDialog>(diss);
            // Window attributes are changed after show; on a display 1080 pixels wide, the dialog
            // becomes 864 pixels wide.
            WindowManager m = activity.getWindowManager();  
            Display d = m.getDefaultDisplay();  //为获取屏幕宽、高  
            WindowManager.LayoutParams p = diss.getWindow().getAttributes();  //获取对话框当前的参数值  
            p.width = (int) (d.getWidth() * 0.8);    //宽度为屏幕的0.8
            diss.getWindow().setAttributes(p);     //设置生效  
    	}
    }
	/**
	 * Concatenates the values in order with no separator, so {0,1,1} gives "011". An empty array
	 * gives an empty string.
	 */
	private static String getID(int[] num){
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < num.length;i++){
			sb.append(num[i]);
		}
		return sb.toString();
	}
	public static void showTipDialog(final Activity activity,final TipsDialog dialog, final String from){
    	// Unlike showDialog, no record of earlier tip dialogs is kept, so only the passed-in
    	// dialog's state is checked.
    	if((dialog == null) || 
		     (dialog != null && !dialog.isShowing())){
    		final TipsDialog diss = new TipsDialog(activity, R.style.tipsDialog);

    		String tipValue = "";
    		// A switch on a null String throws NullPointerException. Unknown tags leave tipValue
    		// empty, so the tip dialog keeps its layout's text.
    		switch(from){
    		case "tongqian":
    			tipValue = activity.getResources().getString(R.string.tongqian_txt);
    			break;
    		case "guike":
    			tipValue = activity.getResources().getString(R.string.guike_txt);
    			break;
    		default:
    			break;
    		}
    		diss.settipValue(tipValue);
    		diss.setCanceledOnTouchOutside(true);
    		diss.show();
            WindowManager m = activity.getWindowManager();  
            Display d = m.getDefaultDisplay();  //为获取屏幕宽、高  
            WindowManager.LayoutParams p = diss.getWindow().getAttributes();  //获取对话框当前的参数值  
            p.width = (int) (d.getWidth() * 0.8);    //宽度为屏幕的0.8
            diss.getWindow().setAttributes(p);     //设置生效  
    	}
    }
}

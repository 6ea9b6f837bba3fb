/*
 * Builds a panel for one name: it shows the name, then, for each key in the given array, adds an
 * icon and a sentence whose count part is highlighted. Everything is built once from the
 * constructor. InitView looks resources up by names formed from the key, so each key needs a
 * matching same_name_icon_ drawable and same_name_ string. A key may carry a percentage after a
 * star. For beauty, study, money and sex, getStrId shows the total scaled by that percentage. All
 * other keys show the total itself.
 */
package predictor.ui.name.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import predictor.xdream.R;

public class NameChampView extends RelativeLayout {
	/**
	 * Root inflated from champ_name_view without a parent and then added as the only child; the
	 * findViewById calls in InitView search through it.
	 */
	private View v;
	private String name;//名字
	private String[] resourceId;//字符
	private int totalValue;//总人数
	private TextView same_name_name;
	private TextView same_name_introduce;
	
	private LinearLayout name_introduce_layout;//简介布局
	private LinearLayout name_icon_layout;//图标位置
	private ImageView icon_name_champ;//选中的icon
	/**
	 * Kept across loop passes: an entry without a star reuses the percentage of the last starred
	 * entry, or 0 if none came before.
	 */
	private int percentValue;//百分比字符串中第二个值
	private	int[] percent;
	/**
	 * Each resourceId entry is a key, such as "beauty", or a key and a percentage, such as
	 * "beauty*40". A star must be followed by an integer, or the split and parse throw.
	 */
	public NameChampView(Context context,String name,String[] resourceId,int totalValue) {
		super(context);
		this.name=name;
		this.resourceId=resourceId;
		this.totalValue=totalValue;
		v = LayoutInflater.from(context).inflate(R.layout.champ_name_view, null);
		addView(v);
		InitView(context);
	}
	/**
	 * 根据传过来的字符串集合来显示页面
	 * @param context
	 */
	private void InitView(Context context){
		same_name_name = (TextView) findViewById(R.id.same_name_name);
		name_introduce_layout = (LinearLayout) findViewById(R.id.name_introduce_layout);
		name_icon_layout = (LinearLayout) findViewById(R.id.name_icon_layout);
		same_name_name.setText(name);
		//加载左侧图标以及相应的字符串
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
			// One params object is shared by all the icons, so changing it later would affect each
			// of them.
			params.setMargins(15, 0, 15, 0);//设置边距
			params.weight=1;//设置占比
			for (int i = 0; i < resourceId.length; i++) {
				String ParentId=resourceId[i];
				// Example: "study*40" splits into the key "study" and percentValue 40; a plain
				// "style" stays as the key unchanged.
				if(ParentId.contains("*")){
					//进行元素剥离
					String[] abId=ParentId.split("\\*");
					ParentId=abId[0];
					percentValue=Integer.parseInt(abId[1]);
				}
				//找到资源文件中对应的相关图标
				icon_name_champ = new ImageView(context);
				// getIdentifier returns 0 when the package has no drawable with that name.
				icon_name_champ.setImageResource(getResources().getIdentifier("same_name_icon_"+ParentId, "drawable", context.getPackageName()));
				icon_name_champ.setLayoutParams(params);
				name_icon_layout.addView(icon_name_champ);//将图标载入页面中
				same_name_introduce = new  TextView(context);
				same_name_introduce.setTextSize(14);
				int startindex = 0;
				int endindex = 0;
				String str="";
				// startindex and endindex mark the highlighted span. They rely on the prefix and
				// suffix lengths of the string resources. setSpan throws if endindex falls below
				// startindex or past the text length.
				switch (ParentId) {
				// These keys and the default case show the full total followed by the shared end
				// string; they differ only in where the highlight starts.
				case "style":
				case "little":
					startindex = 16;
					str=new StringBuilder(String.valueOf(getResources().getString(getResources().getIdentifier("same_name_" +ParentId, "string", context.getPackageName())))).append(totalValue).append(getResources().getString(R.string.same_name_end_string)).toString();
					endindex = str.length() - 7;
					break;
				// The percentage keys show the scaled count and end with a key-specific string;
				// each subtracts a different suffix length to find endindex.
				case "beauty":
					startindex = 15;
					str=getStrId(context, ParentId, percentValue);
					endindex = str.length() - 6;
					break;
				case "study":
					startindex = 14;
					str=getStrId(context, ParentId, percentValue);
					endindex = str.length() - 5;
					break;
				case "money":
					startindex = 14;
					str=getStrId(context, ParentId, percentValue);
					endindex = str.length() - 4;
					break;
				case "sex":
					startindex = 14;
					str=getStrId(context, ParentId, percentValue);
					endindex = str.length() - 8;
					break;
				default:
					startindex = 14;
					str=new StringBuilder(String.valueOf(getResources().getString(getResources().getIdentifier("same_name_" +ParentId, "string", context.getPackageName())))).append(totalValue).append(getResources().getString(R.string.same_name_end_string)).toString();
					endindex = str.length() - 7;
					break;
				}
				// Colors the characters from startindex up to, but not including, endindex in
				// txt_color.
				SpannableString spannableStri=new SpannableString(str);
				spannableStri.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_color)), startindex, endindex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				//将字符串截取后更改颜色在加载进来
				same_name_introduce.setText(spannableStri);
				name_introduce_layout.addView(same_name_introduce);
			}
	}
	
	/**
	 * Integer arithmetic: with totalValue 250 and percentValue 33, 250*33 is 8250, and 8250/100
	 * gives 82 with the fraction dropped. The product is formed before dividing, so it must fit in
	 * an int.
	 */
	private String getStrId(Context context,String ParentId,int percentValue){
		  //根据id去相应的字符资源文件获取字符
		 return new StringBuilder(String.valueOf(getResources().getString(getResources().getIdentifier("same_name_" +ParentId, "string", context.getPackageName())))).append(totalValue*percentValue/100).append(getResources().getString(getResources().getIdentifier("same_name_end_string_" +ParentId, "string", context.getPackageName()))).toString();
	}
}

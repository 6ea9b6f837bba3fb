/*
 * Helpers for the face-reading screens. They convert between chars and int codes, turn the
 * server's JSON reply into a MeasureBean and build labelled sex/age text from it. They also load
 * the four menu entries from resources, check saved photos by their decoded size, format result
 * text into TextViews with indentation and translation through MyUtil.TranslateChar, and play a
 * sound. A singleton holds the application context that the resource, price, translation, image
 * and media calls need. The bean-based methods expect a bean from getBeanFromJson, which returns
 * null when parsing fails.
 */
package predictor.ui.faceRecognition.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import predictor.money.SkuUtils;
import predictor.ui.faceRecognition.model.MeasureBean;
import predictor.ui.faceRecognition.model.RowsBean;
import predictor.ui.faceRecognition.model.ViewBean;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class DataUtils {
	private Context context;
	private static DataUtils utils;

	public static DataUtils getInstance(Context context) {
		if (utils == null) {
			synchronized (DataUtils.class) {
				if (utils == null) {
					utils = new DataUtils(context);
				}
			}
		}
		return utils;
	}

	private DataUtils(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Each char is cut to a signed byte, so only values 0–127 survive unchanged: 'A' gives 65,
	 * while chars above 127 wrap to negative values.
	 */
	public int[] stringToAscii(String val) {
		int length = val.length();
		int[] result = new int[length];
		for (int i = 0; i < val.length(); i++) {
			char c = val.charAt(i);
			result[i] = (byte) c;
		}
		return result;
	}

	/**
	 * Reverse of stringToAscii for values 0–127: each int goes through its decimal text and back
	 * before the cast, e.g. 65 becomes 'A'.
	 */
	public String asciiToString(int[] val) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < val.length; i++) {
			builder.append((char) Integer.parseInt(val[i] + ""));
		}
		return builder.toString();
	}

	/**
	 * Returns the SKU's price negated, as text; a price of 30 gives "-30".
	 */
	public String getProductPrice(String sku) {
		int price = SkuUtils.GetPriceBySKU(sku, context);
		return String.valueOf(-price);
	}

	public MeasureBean getBeanFromJson(String json) {
		// Removes the quotes around nested objects, so a reply holding "{...}" as a string value
		// becomes a real nested object that Gson can map into the bean.
		json = json.replace("\"{", "{").replace("}\"", "}");
		Gson gson = new Gson();
		MeasureBean measureBean = null;
		try {
			// Any parse error is logged and the method returns null.
			measureBean = gson.fromJson(json, MeasureBean.class);
		} catch (Exception e) {
			Log.d("FACE",e.getMessage());
		}
		return measureBean;
	}

	public List<ViewBean> getFaceList() {
		List<ViewBean> list = new ArrayList<ViewBean>();
		TypedArray ar = context.getResources().obtainTypedArray(
				R.array.home_facerecognition_icon);
		// Reads the first four entries of the icon, title and explain arrays and pairs them by
		// index; each array must hold at least four items.
		for (int i = 0; i < 4; i++) {
			list.add(new ViewBean(ar.getResourceId(i, 0), context.getResources()
					.getStringArray(R.array.home_facerecognition_title)[i],
					context.getResources().getStringArray(
							R.array.home_facerecognition_explain)[i]));
		}
		// Returns the TypedArray to the framework once the ids have been read.
		ar.recycle();
		return list;
	}
	
	/**
	 * from == 0 uses the long "detected by AI" labels and any other value the short ones; isMan
	 * picks rows, otherwise rows1. The result is empty when rows, age or gender is null. Otherwise
	 * it shows the first gender (0 is 女, anything else 男) and the first age, e.g. gender [1] and
	 * age [28] give "性别：男\n年龄：28岁" in the short form.
	 */
	public String getSex_Age(MeasureBean bean,boolean isMan,int from) {
		String sexStr = "",ageStr = "";
		if (from == 0) {
			sexStr = "性别：经人工智能检测性别为";
			ageStr = "年龄：经人工智能检测年龄为";
		} else {
			sexStr = "性别：";
			ageStr = "年龄：";
		}
		RowsBean rows;
		if (isMan) {
			rows = bean.getRows();
		} else {
			rows = bean.getRows1();
		}
		String result = "";
		if (rows != null) {
			List<Integer> age = rows.getAge();
			if (age != null) {
				List<Integer> gender = rows.getGender();
				if (gender != null) {
					result = (gender.size() > 0 ? (gender.get(0) == 0 ? sexStr
							+ "女" : sexStr + "男") : "")
							+ "\n"
							+ ageStr
							+ (age.size() > 0 ? String.valueOf(age.get(0)) + "岁"
									: "");
				}
			}
		}
		return result;
	}
	
	/**
	 * Same as getSex_Age but reads index position of both lists; when a list is non-empty,
	 * position must be below its size.
	 */
	public String getSex_Age_Position(MeasureBean bean,boolean isMan,int from,int position) {
		String sexStr = "",ageStr = "";
		if (from == 0) {
			sexStr = "性别：经人工智能检测性别为";
			ageStr = "年龄：经人工智能检测年龄为";
		} else {
			sexStr = "性别：";
			ageStr = "年龄：";
		}
		RowsBean rows;
		if (isMan) {
			rows = bean.getRows();
		} else {
			rows = bean.getRows1();
		}
		String result = "";
		if (rows != null) {
			List<Integer> age = rows.getAge();
			if (age != null) {
				List<Integer> gender = rows.getGender();
				if (gender != null) {
					result = (gender.size() > 0 ? (gender.get(position) == 0 ? sexStr
							+ "女" : sexStr + "男") : "")
							+ "\n"
							+ ageStr
							+ (age.size() > 0 ? String.valueOf(age.get(position)) + "岁"
									: "");
				}
			}
		}
		return result;
	}

	/**
	 * Rounds 10–99 down to its decade, e.g. 37 gives 30; anything below 10 or above 99 gives 0.
	 */
	public int getInt(int what) {
		int intNum = 0;	
		if (what > 9 && what < 20) {
			intNum = 10;
		}
		if (what > 19 && what < 30) {
			intNum = 20;
		}
		if (what > 29 && what < 40) {
			intNum = 30;
		}
		if (what > 39 && what < 50) {
			intNum = 40;
		}
		if (what > 49 && what < 60) {
			intNum = 50;
		}
		if (what > 59 && what < 70) {
			intNum = 60;
		}
		if (what > 69 && what < 80) {
			intNum = 70;
		}
		if (what > 79 && what < 90) {
			intNum = 80;
		}
		if (what > 89 && what < 100) {
			intNum = 90;
		}
		return intNum;
	}

	/**
	 * Sums the width and height of the saved photo chosen by getPath, plus those of the wife photo
	 * when from == 2; a 300×400 photo alone gives 700. A missing or undecodable file ends in the
	 * catch and yields 0, so a non-zero result means the photos decoded.
	 */
	public int getBitmapInt(int from, boolean isManLarge, boolean isWomanLarge) {
		try {
			byte[] b = ImageUtils.getInstance().getBitmapByte(
					context,
					IDUtils.getInstance().getFilePath(context)
							+ getPath(from, isManLarge));
			Bitmap bitmap = BitmapFactory
					.decodeByteArray(b, 0, b.length);
			int bitOne = bitmap.getWidth() + bitmap.getHeight();
			int bitTwo = 0;
			if (from == 2) {
				b = ImageUtils.getInstance().getBitmapByte(
						context,
						IDUtils.getInstance().getFilePath(context)
				 + (isWomanLarge ? IDClass.FaceWifeImgNameMin
						: IDClass.FaceWifeImgName));	
				bitmap = BitmapFactory
						.decodeByteArray(b, 0, b.length);
				bitTwo = bitmap.getWidth() + bitmap.getHeight();
			}
			return bitOne + bitTwo;
		} catch (Exception e) {
			return 0;
		}
	}
	
	/**
	 * from values 0, 1 and 2 map to the marriage, measure and husband photo names, using the Min
	 * variants when isManLarge is true. Any other from gives "", leaving only the directory path.
	 */
	private String getPath(int from,boolean isManLarge) {
		String path ="";
		if (isManLarge) {
			switch (from) {
			case 0:	
				path = IDClass.FaceMarriageImgNameMin;
				break;
			case 1:	
				path = IDClass.FaceMeasureImgNameMin;
				break;
			case 2:	
				path = IDClass.FaceHusbandImgNameMin;
				break;
			}
		} else { 
			switch (from) {
			case 0:
				path = IDClass.FaceMarriageImgName;
				break;
			case 1:
				path = IDClass.FaceMeasureImgName;
				break;
			case 2:
				path = IDClass.FaceHusbandImgName;
				break;
			}
		}
		return path;
	}

	/**
	 * Text with no "#" is indented and translated as one paragraph. Otherwise it is split on "#":
	 * plain text puts each piece on its own indented line. Text starting with "【" is read as
	 * 【title】body items, e.g. "【性格】稳重#【事业】顺利", and each title gets its first two characters in
	 * bold italic with its body on an indented line below.
	 */
	public void setResult(TextView tv, String res) {
		if (res.contains("#")) {
			String[] str = res.split("#");
			int length = str.length;
			SpannableStringBuilder sb = new SpannableStringBuilder();
			if (!res.startsWith("【")) {
				sb.append("\t\t\t\t");
			}
			for (int i = 0; i < length; i++) {
				if (!res.startsWith("【")) {
					sb.append(str[i] + "\n\t\t\t\t");
				} else {
					// Each segment must contain "】" followed by text, since stringItem[1] is read.
					String[] stringItem = str[i].split("】");
					SpannableString msp = new SpannableString(getTrStr(stringItem[0]
							.replace("【", "")));
					msp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD_ITALIC), 0,
							Math.min(2, msp.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					
					sb.append(msp).append(getTrStr("\n\t\t\t\t" + stringItem[1] + "\n\n"));
				}
			}
			// The 【】 form is set as the span builder so the styling survives; the plain form is
			// flattened to a String and translated as a whole.
			tv.setText(res.startsWith("【") ? sb : getTrStr(sb.toString()));
		} else {
			tv.setText(getTrStr("\t\t\t\t" + res));
		}
	}

	/**
	 * Fills five views with the bean's character, career, love, money and attention texts, each
	 * translated and padded with blank lines and an indent.
	 */
	public void setResult(TextView tv,TextView tv1,TextView tv2,TextView tv3,TextView tv4,
			MeasureBean res) {
		tv.setText("\n\t\t\t\t\t"
				+ getTrStr(res.getCharacter()) + "\n");
		tv1.setText("\n\t\t\t\t\t" + getTrStr(res.getCareer()) + "\n");
		tv2.setText("\n\t\t\t\t\t" + getTrStr(res.getLove()) + "\n");
		tv3.setText("\n\t\t\t\t\t" + getTrStr(res.getMoney()) + "\n");
		tv4.setText("\n\t\t\t\t\t" + getTrStr(res.getAttention()) + "\n");
	}

	private String getTrStr(String tvStr) {
		return MyUtil.TranslateChar(tvStr, context);
	}
	
	/**
	 * Creates a new player on each call and releases it when playback completes; errors from
	 * creating or starting it are printed and otherwise ignored.
	 */
	public void startMedia(){
		try {
			MediaPlayer mediaPlayer = MediaPlayer.create(context, R.raw.face_music);
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			mediaPlayer.start(); 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

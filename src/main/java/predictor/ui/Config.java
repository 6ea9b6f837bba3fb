package predictor.ui;

import android.os.Environment;

/**
 * 头像文件的位置
 */
public class Config {
	/** 用户头像所在目录，头像为 目录+用户名+".jpg" */
	public static final String PORTAIT_PATH = Environment.getExternalStorageDirectory().getPath() + "/Predictor/";
	/** 拍照头像的文件名（AcGetImage 在其后加"g"） */
	public static final String PORTAIT_FILE_NAME = PORTAIT_PATH + "camera.jp";
}

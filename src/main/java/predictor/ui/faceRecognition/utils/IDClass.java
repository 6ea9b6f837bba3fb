/*
 * Shared constants for the face feature: request codes that tell camera capture from gallery
 * selection, a query-string template, and the file names photos are saved under in full, Min and
 * MinShare variants. DataUtils.getPath and getBitmapInt choose between the full and Min names.
 */
package predictor.ui.faceRecognition.utils;

public class IDClass {
	// 拍照编号 和 选择图片 编号
	public static final int SELECT_CAMERA = 0x1001;
	public static final int SELECT_IMAGE = 0x1002;
	
	/**
	 * Template appended to a URL; %1$s to %4$s take four positional arguments, as with
	 * String.format.
	 */
	public static String MarriageUrlMore = "&wh=%1$s&sex=%2$s&DD=%3$s&SS=%4$s";
	
	public static String FaceMeasureImgName = "Face_Now.jpg";
	public static String FaceMarriageImgName = "Face_Marriage_Now.jpg";
	public static String FaceHusbandImgName = "Face_Man_Now.jpg";
	public static String FaceWifeImgName = "Face_Woman_Now.jpg";
	
	/**
	 * Chosen by DataUtils when its isManLarge or isWomanLarge flag is true.
	 */
	public static String FaceMeasureImgNameMin = "Face_Now_Min.jpg";
	public static String FaceMarriageImgNameMin = "Face_Marriage_Now_Min.jpg";
	public static String FaceHusbandImgNameMin = "Face_Man_Now_Min.jpg";
	public static String FaceWifeImgNameMin = "Face_Woman_Now_Min.jpg";
	
	public static String FaceMeasureImgNameMinShare = "Face_Now_MinShare.jpg";
	public static String FaceMarriageImgNameMinShare = "Face_Marriage_Now_MinShare.jpg";
	public static String FaceHusbandImgNameMinShare = "Face_Man_Now_MinShare.jpg";
	public static String FaceWifeImgNameMinShare = "Face_Woman_Now_MinShare.jpg";
	
	public static String wav = "http://xmlt.sc.chinaz.com/files/download/sound1/201402/4072.wav";
	public static int[] array_ = {107,101,121,95,112,108,97,99,  101,104,111,108,100,101,114,95};
}

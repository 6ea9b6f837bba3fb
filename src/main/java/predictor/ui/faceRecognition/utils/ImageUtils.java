package predictor.ui.faceRecognition.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import predictor.ui.faceRecognition.model.MeasureBean;
import predictor.ui.faceRecognition.model.RowsBean;

/**
 * 人脸照片的处理：读写、旋转、压缩，按检测结果画人脸框和裁出人脸。
 * which: 0 识脸定姻缘, 1 识脸算命, 2 丈夫, 3 妻子
 */
public class ImageUtils {
	private static ImageUtils utils;
	private static final String[] NAMES = { IDClass.FaceMarriageImgName, IDClass.FaceMeasureImgName, IDClass.FaceHusbandImgName, IDClass.FaceWifeImgName };
	private static final String[] MIN = { IDClass.FaceMarriageImgNameMin, IDClass.FaceMeasureImgNameMin, IDClass.FaceHusbandImgNameMin, IDClass.FaceWifeImgNameMin };
	private static final String[] SHARE = { IDClass.FaceMarriageImgNameMinShare, IDClass.FaceMeasureImgNameMinShare, IDClass.FaceHusbandImgNameMinShare,
			IDClass.FaceWifeImgNameMinShare };
	/** Longest side of a decoded photo and of the uploaded photo. */
	private static final int MAX_DECODE = 2000, MAX_UPLOAD = 1000;
	private static final int FRAME_COLOR = 0xFF35D0FF;

	public static ImageUtils getInstance() {
		if (utils == null)
			utils = new ImageUtils();
		return utils;
	}

	/**
	 * The file's bytes, or null when it cannot be read.
	 */
	public byte[] getBitmapByte(Context c, String path) {
		try {
			InputStream in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads the size from the stream (and closes it) and returns decode options that shrink the
	 * photo by a power of two until its longest side is at most MAX_DECODE.
	 */
	public BitmapFactory.Options getBitmapOptions(InputStream in) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		try {
			in.close();
		} catch (Exception e) {
		}
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_DECODE)
			sample *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return options;
	}

	/**
	 * The rotation the photo's EXIF orientation asks for: 0, 90, 180 or 270.
	 */
	public int readPictureDegree(String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		if (angle == 0)
			return bitmap;
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public byte[] Bitmap2Bytes(Bitmap bm) {
		return toBytes(bm, Bitmap.CompressFormat.JPEG);
	}

	/**
	 * Writes the photo that is uploaded, at most MAX_UPLOAD on its longest side, to the photo file
	 * of which. The face rectangles of the reply are in pixels of this file.
	 */
	public void compressBmpToFile(Context c, Bitmap bmp, int which) {
		float scale = Math.min(1f, (float) MAX_UPLOAD / Math.max(bmp.getWidth(), bmp.getHeight()));
		Bitmap out = scale < 1 ? Bitmap.createScaledBitmap(bmp, Math.round(bmp.getWidth() * scale), Math.round(bmp.getHeight() * scale), true) : bmp;
		save(c, out, NAMES[which]);
	}

	/**
	 * The photo with a frame round every face of Rows; finished results also get dots on the
	 * frame's corners.
	 */
	public byte[] drawPointBitmap_Bytes(Context c, MeasureBean bean, String path, boolean finished) {
		return drawFaces(path, bean.getRows(), finished);
	}

	public byte[] drawPointBitmap_ForWife_Bytes(Context c, MeasureBean bean, String path) {
		return drawFaces(path, bean.getRows1(), false);
	}

	/**
	 * The face whose rectangle starts at face_rect[rectIndex], cut out with a margin; framed when
	 * mark is true.
	 */
	public byte[] drawPointBig_Bytes(Context c, MeasureBean bean, String path, int rectIndex, boolean mark) {
		return cropFace(path, bean.getRows(), rectIndex, mark);
	}

	public byte[] drawPointBig_Bytes_Wife(Context c, MeasureBean bean, String path, int rectIndex, boolean mark) {
		return cropFace(path, bean.getRows1(), rectIndex, mark);
	}

	/** Writes the chosen face, the photo uploaded for the analysis. */
	public void BmpToFile(Context c, Bitmap bmp, int which) {
		save(c, bmp, MIN[which]);
	}

	/** Writes the chosen face for the shared report. */
	public void BmpToFileShare(Context c, Bitmap bmp, int which) {
		save(c, bmp, SHARE[which]);
	}

	/**
	 * A transparent PNG of the view's size with corner marks, laid over the chosen face.
	 */
	public byte[] getTrans_Point_Bmp(Context c, MeasureBean bean, int faceIndex, int viewWidth, int viewHeight, boolean isWife) {
		int w = Math.max(1, viewWidth), h = Math.max(1, viewHeight);
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Paint paint = framePaint(Math.max(w, h));
		float len = Math.min(w, h) / 6f, s = paint.getStrokeWidth();
		Canvas canvas = new Canvas(bmp);
		for (int i = 0; i < 4; i++) {
			float x = i % 2 == 0 ? s : w - s, y = i < 2 ? s : h - s;
			canvas.drawLine(x, y, x + (i % 2 == 0 ? len : -len), y, paint);
			canvas.drawLine(x, y, x, y + (i < 2 ? len : -len), paint);
		}
		return toBytes(bmp, Bitmap.CompressFormat.PNG);
	}

	public byte[] getCropFace(Context c, MeasureBean bean, String path) {
		return cropFace(path, bean.getRows(), 0, false);
	}

	public byte[] getCropFaceForWife(Context c, MeasureBean bean, String path) {
		return cropFace(path, bean.getRows1(), 0, false);
	}

	private byte[] drawFaces(String path, RowsBean rows, boolean finished) {
		Bitmap bmp = BitmapFactory.decodeFile(path).copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bmp);
		Paint paint = framePaint(Math.max(bmp.getWidth(), bmp.getHeight()));
		List<Integer> r = rows == null ? null : rows.getFace_rect();
		for (int i = 0; r != null && i + 3 < r.size() && i < rows.getFace_num() * 4; i += 4) {
			canvas.drawRect(r.get(i), r.get(i + 1), r.get(i) + r.get(i + 2), r.get(i + 1) + r.get(i + 3), paint);
			if (finished) {
				Paint dot = new Paint(paint);
				dot.setStyle(Paint.Style.FILL);
				for (int k = 0; k < 4; k++)
					canvas.drawCircle(r.get(i) + (k % 2) * r.get(i + 2), r.get(i + 1) + (k / 2) * r.get(i + 3), paint.getStrokeWidth() * 2, dot);
			}
		}
		return toBytes(bmp, Bitmap.CompressFormat.JPEG);
	}

	/**
	 * With no rectangle at rectIndex the whole photo is returned.
	 */
	private byte[] cropFace(String path, RowsBean rows, int rectIndex, boolean mark) {
		Bitmap src = BitmapFactory.decodeFile(path);
		List<Integer> r = rows == null ? null : rows.getFace_rect();
		if (r == null || rectIndex < 0 || rectIndex + 3 >= r.size())
			return toBytes(src, Bitmap.CompressFormat.JPEG);
		int x = r.get(rectIndex), y = r.get(rectIndex + 1), w = r.get(rectIndex + 2), h = r.get(rectIndex + 3);
		int left = Math.max(0, x - w / 4), top = Math.max(0, y - h / 4);
		int right = Math.min(src.getWidth(), x + w + w / 4), bottom = Math.min(src.getHeight(), y + h + h / 4);
		Bitmap face = Bitmap.createBitmap(src, left, top, Math.max(1, right - left), Math.max(1, bottom - top)).copy(Bitmap.Config.ARGB_8888, true);
		if (mark)
			new Canvas(face).drawRect(x - left, y - top, x - left + w, y - top + h, framePaint(Math.max(face.getWidth(), face.getHeight())));
		return toBytes(face, Bitmap.CompressFormat.JPEG);
	}

	private Paint framePaint(int size) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(FRAME_COLOR);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(Math.max(2, size / 200));
		return paint;
	}

	private byte[] toBytes(Bitmap bmp, Bitmap.CompressFormat format) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(format, 90, out);
		return out.toByteArray();
	}

	private void save(Context c, Bitmap bmp, String name) {
		try {
			File dir = new File(IDUtils.getInstance().getFilePath(c));
			if (!dir.exists())
				dir.mkdirs();
			FileOutputStream out = new FileOutputStream(new File(dir, name));
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

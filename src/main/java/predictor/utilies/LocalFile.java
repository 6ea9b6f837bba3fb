/*
 * Reads a whole file into a byte array, and writes a byte array over a file after creating its
 * parent directories. ReadFile returns null with no log, while WriteFile prints the error and
 * returns false.
 */
package predictor.utilies;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 读写本地文件
 */
public class LocalFile {

	/**
	 * 读出整个文件，不存在或出错返回null
	 */
	public static byte[] ReadFile(String path) {
		try {
			InputStream in = new FileInputStream(path);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;)
					out.write(buf, 0, n);
				return out.toByteArray();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 写入文件（覆盖），需要时建立上级目录
	 */
	public static boolean WriteFile(String path, byte[] data) {
		try {
			File file = new File(path);
			// A bare file name has no parent, so nothing is created. A failed mkdirs is not
			// checked here and shows up as the open failing.
			if (file.getParentFile() != null)
				file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}

/*
 * File helpers that download through Internet.GetDataFromServer into memory or to a file, and copy
 * single files or whole directory trees. Failures are printed and reported as null, as false, or
 * not at all.
 */
package predictor.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import predictor.utilies.Internet;

public class IOUtils {

	/**
	 * 下载网络文件，失败返回null
	 */
	public static byte[] getWebFile(String url) {
		return Internet.GetDataFromServer(url, null);
	}

	/**
	 * 下载网络文件保存到dest，成功返回true
	 */
	public static boolean getWebFile(String url, File dest) {
		byte[] data = getWebFile(url);
		if (data == null)
			return false;
		try {
			OutputStream out = new FileOutputStream(dest);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// Removes the partly written file, so a failed write leaves no truncated copy at dest.
			dest.delete();
			return false;
		}
	}

	/**
	 * 复制文件或整个目录
	 */
	public static void copyDirectory(File from, File to) {
		try {
			if (from.isDirectory()) {
				to.mkdirs();
				// Recurses into each entry, so nested folders are copied depth first. A null from
				// listFiles on an unreadable directory throws here and lands in the catch.
				for (File f : from.listFiles())
					copyDirectory(f, new File(to, f.getName()));
				return;
			}
			InputStream in = new FileInputStream(from);
			try {
				OutputStream out = new FileOutputStream(to);
				try {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;)
						out.write(buf, 0, n);
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Loads the native library "ndk" on first use of the class and declares three native methods.
 * Decode returns null when C.IR returns false. Otherwise it passes the input through D in
 * 1024-byte chunks, collects the output in memory and returns it as a byte stream, or null on any
 * error.
 */
package predictor.utilies;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class X {
	static {
		System.loadLibrary("ndk");
	}
	public native static String K();
	public native static byte[] H();
	public native static byte[] D(byte[] buffer);

	public static InputStream Decode(InputStream in, Context context) {
		boolean isOk = C.IR(context);
		if (!isOk) {
			return null;
		}
		ByteArrayInputStream bIn=null;
		try {
			ByteArrayOutputStream bao = new ByteArrayOutputStream(10 * 1024);
			byte[] buffer = new byte[1024];
			int len = 0;
			len = in.read(buffer);
			while (len != -1) {
				// D always gets the whole buffer, including bytes left over from an earlier read,
				// and only the first len bytes of its result are kept.
				byte[] good = D(buffer);
				bao.write(good, 0, len);
				len = in.read(buffer);
			}
			in.close();
			byte[] buf = bao.toByteArray();
			new String(buf);
			 bIn = new ByteArrayInputStream(buf);
		} catch (Exception e) {
			
			e.printStackTrace();
		}

		return bIn;
	}

}

package predictor.ad;

public class AdUtils
{
	public static String GetFileShortName(String url)
	{
		return url.replace("/", "").replace(":", "").replace(".", "") + ".jpg";
	}
}

/*
 * Holds the online configuration request URL in a mutable static field.
 */
package predictor.util;

public class ConfigId
{
	public static String GetOnlineUrl = "http://www.config-service.example:8065/GetConfig.ashx?AppID=1&Platform=Android";
}

/*
 * Maps a province key to a fixed string of two integers joined by '#', such as "410#382" for
 * "zhongqing"; any key not in the switch gets "0#0".
 */
package predictor.ui.name;

public class MapPoint {
    /**
     * A switch on a String matches by equals and is case-sensitive, so "Beijing" falls to the
     * default, and a null province throws NullPointerException before any case is tested.
     */
    public static String GetMapPoint(String province) {

        // Exactly one append runs per call, so the buffer holds only the chosen pair.
        StringBuffer point = new StringBuffer();
        // Keys must be passed exactly as written here; "shanxi" and "shanxixi", for example, are
        // separate entries with different pairs.
        switch (province) {
            case "zhongqing":
                point.append("410#382");
                break;
            case "jiangsu":
                point.append("569#319");
                break;
            case "jiangxi":
                point.append("517#416");
                break;
            case "tianjin":
                point.append("522#223");
                break;
            case "zhejiang":
                point.append("577#384");
                break;
            case "fujian":
                point.append("559#435");
                break;
            case "gansu":
                point.append("368#305");
                break;
            case "hainan":
                point.append("441#550");
                break;
            case "shanxi":
                point.append("461#268");
                break;
            case "taiwan":
                point.append("600#465");
                break;
            case "xicang":
                point.append("157#356");
                break;
            case "shandong":
                point.append("531#275");
                break;
            case "shanghai":
                point.append("601#346");
                break;
            case "shanxixi":
                point.append("415#320");
                break;
            case "yunnan":
                point.append("321#467");
                break;
            case "xianggang":
                point.append("500#496");
                break;
            case "guangdong":
                point.append("491#474");
                break;
            case "beijing":
                // For example, "beijing" gives "510#212", and split("#") on it gives the two parts
                // "510" and "212".
                point.append("510#212");
                break;
            case "anhui":
                point.append("534#347");
                break;
            case "aomen":
                point.append("496#502");
                break;
            case "hebei":
                point.append("499#241");
                break;
            case "henan":
                point.append("483#316");
                break;
            case "hubei":
                point.append("471#362");
                break;
            case "hunan":
                point.append("465#412");
                break;
            case "jilin":
                point.append("610#147");
                break;
            case "qinghai":
                point.append("254#286");
                break;
            case "guangxi":
                point.append("427#479");
                break;
            case "guizhou":
                point.append("398#432");
                break;
            case "heilongjiang":
                point.append("618#90");
                break;
            case "neimenggu":
                point.append("412#216");
                break;
            case "xinjiang":
                point.append("137#192");
                break;
            case "liaoning":
                point.append("585#180");
                break;
            case "ningxia":
                point.append("385#267");
                break;
            case "sichuan":
                point.append("340#373");
                break;
            default:
                // No listed key maps to "0#0", so callers can detect an unknown key only by
                // comparing the result with this value; it still splits into two parts like every
                // other result.
                point.append("0#0");
                break;
        }
        // Each call builds a new String and no state is kept between calls.
        return point.toString();
    }
}

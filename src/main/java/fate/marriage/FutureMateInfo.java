package fate.marriage;

/**
 * Plain mutable result holder. Beauty and Skin start at 75; the other int fields start at zero and
 * the strings at null.
 */
public class FutureMateInfo {
	public static int NEAR = 0;
	public static int FAR = 1; //远隔千里
	public static int TOO_NEAR = 2; // 两者距离过近	
	public static int TOO_FAR = 3; // 两者距离过远	
	
	public int Beauty = 75; // 当且仅当为男命查询时有意义，表示对方的容颜: [0-100]分
	public int Skin = 75;
	public int Gentle; // 表示对方的个性
	public int Help;   // 对方帮助力
	public int Money;
	
	public String Direction1; // 东 南 西 北等
	public String Direction2;
	
	public int LocationDistance;
	public int LiveDistance; // 两者居住距离
	
	public String Des; //情缘描述
}

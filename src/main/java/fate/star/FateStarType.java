package fate.star;

/**
 * 神煞 types found by FateStar; the names equal the StarType values of fate_star_explain.
 */
public enum FateStarType {
	TDGR, YDGR, WCGR, TYGR, TJGR, JY, JX, HGX, YMX, KGGR, TYX, XTCG, HRTX, YR, JS, QLTH, QWTH, GJS, LE
}

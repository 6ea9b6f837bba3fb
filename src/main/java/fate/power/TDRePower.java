/*
 * Scores each TDRelationType with a fixed integer weight through the static GetPower, on a scale
 * bounded by the MAX_POWER and MIN_POWER fields; relation variants that differ only by element
 * share one score.
 */
package fate.power;

public class TDRePower {

    /**
     * Instance fields, not static, so reading them needs a TDRePower object; they bound the 1 to 7
     * values that GetPower assigns.
     */
    public final int MAX_POWER = 7;

    public final int MIN_POWER = 1;

    /**
     * Chained comparisons: Zhai scores lowest at 1, any ZShanhui_* highest at 7, and e.g. any
     * GHe_* or ZLiuhe_* scores 5. A type matched by no branch, or null, keeps the initial 0, which
     * lies below MIN_POWER, so 0 marks an unscored type.
     */
    public static int GetPower(TDRelationType type) {
        int power = 0;
        if (type == TDRelationType.GSheng) {
            power = 3;
        } else if (type == TDRelationType.GKe) {
            power = 3;
        } else if (type == TDRelationType.GCong) {
            power = 4;
        } else if (type == TDRelationType.GHe_Golden || type == TDRelationType.GHe_Wood || type == TDRelationType.GHe_Water || type == TDRelationType.GHe_Fire
                || type == TDRelationType.GHe_Earth) {
            power = 5;
        } else if (type == TDRelationType.Zhai) {
            power = 1;
        } else if (type == TDRelationType.ZXing) {
            power = 2;
        } else if (type == TDRelationType.ZShanXing) {
            power = 4;
        } else if (type == TDRelationType.ZCong) {
            power = 3;
        } else if (type == TDRelationType.ZShanhe_Half_Golden || type == TDRelationType.ZShanhe_Half_Wood || type == TDRelationType.ZShanhe_Half_Water
                || type == TDRelationType.ZShanhe_Half_Fire || type == TDRelationType.ZShanhe_Half_Earth) {
            power = 4;
        } else if (type == TDRelationType.ZLiuhe_Golden || type == TDRelationType.ZLiuhe_Wood || type == TDRelationType.ZLiuhe_Water || type == TDRelationType.ZLiuhe_Fire
                || type == TDRelationType.ZLiuhe_Earth) {
            power = 5;
        } else if (type == TDRelationType.ZShanhe_Golden || type == TDRelationType.ZShanhe_Wood || type == TDRelationType.ZShanhe_Water
                || type == TDRelationType.ZShanhe_Fire || type == TDRelationType.ZShanhe_Earth) {

            power = 6;
        } else if (type == TDRelationType.ZShanhui_Golden || type == TDRelationType.ZShanhui_Wood || type == TDRelationType.ZShanhui_Water
                || type == TDRelationType.ZShanhui_Fire || type == TDRelationType.ZShanhui_Earth) {
            power = 7;
        } else if (type == TDRelationType.SAME_ELEMENT) {
            power = 4;
        } else if (type == TDRelationType.ZSheng) {
            power = 3;
        } else if (type == TDRelationType.ZKe) {
            power = 3;
        }
        return power;

    }

}

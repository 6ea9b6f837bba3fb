/*
 * Enumerates the relation categories produced by ReUtils: BI_JIE through YIN_XING are the five
 * grouped results of its element-only table, PIAN_GUAN through BI_JIAN are the ten results of its
 * polarity-aware table, and ShanXing comes from neither. getDes turns any constant into its
 * Chinese label.
 */
package fate.power;

public enum ShiShengType {
    ShanXing, // 三刑
    YIN_XING, // 印星
    SHI_SHANG, // 食伤
    GUAN_SHA, // 官杀
    BI_JIE, // 比劫
    CAI_XING, // 财星

    PIAN_GUAN, // 偏官
    ZHENG_GUAN, // 正官
    ZHENG_YIN, // 正印
    PIAN_YIN, // 偏印
    ZHENG_CAI, // 正财
    PIAN_CAI, // 偏财
    SHANG_GUAN, // 伤官
    SHI_SHEN, // 食神
    JIE_CAI, // 劫财
    BI_JIAN, // 比肩

    ;

    /**
     * Each case assigns its label; because of the preset value and the empty default, a constant
     * without a case would read as 比肩. A null type throws NullPointerException at the switch.
     */
    public static String getDes(ShiShengType type) {
        String des = "比肩";
        switch (type) {
            case ShanXing:
                des = "三刑";
                break;

            case YIN_XING:
                des = "印星";
                break;
            case SHI_SHANG:
                des = "食伤";
                break;
            case GUAN_SHA:
                des = "官煞";
                break;
            case BI_JIE:
                des = "比劫";
                break;
            case CAI_XING:
                des = "财星";
                break;

            case PIAN_GUAN:
                des = "偏官";
                break;
            case ZHENG_GUAN:
                des = "正官";
                break;
            case ZHENG_YIN:
                des = "正印";
                break;
            case PIAN_YIN:
                des = "偏印";
                break;
            case ZHENG_CAI:
                des = "正财";
                break;
            case PIAN_CAI:
                des = "偏财";
                break;
            case SHANG_GUAN:
                des = "伤官";
                break;
            case SHI_SHEN:
                des = "食神";
                break;
            case JIE_CAI:
                des = "劫财";
                break;
            case BI_JIAN:
                des = "比肩";
                break;

            default:
                break;

        }
        return des;
    }

}

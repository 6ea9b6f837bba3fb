/*
 * Serializable holder for one dream record, filled field by field by DBRead and passed between
 * activities as an Intent extra (AcSolveDream puts it under "info").
 */
package predictor.ui.dream;

import java.io.Serializable;

public class DreamDetail implements Serializable {

    /**
     * Values run 1 to 10, the same range AcSolveDream sends as a category (tile position + 1).
     */
    private static final int GHOST = 8;
    private static final int PERSON = 1;
    private static final int LIFE = 6;
    private static final int NATURE = 7;
    private static final int BUILDING = 9;
    private static final int ELSE = 10;
    private static final int PLANT = 3;
    private static final int EVENT = 5;
    private static final int GOODS = 4;
    private static final int ANIMAL = 2;

    public String baihua;
    public String yuanban;
    public String anli;
    public int kind;
    public String tag;
    public String zhouyi;
    /**
     * Null unless loaded by getDreamByTag from a non-null column.
     */
    public String[] xiangguan;
    public String gushi;
    public String xinli;
    /**
     * Starts equal to tag; AcSolveDream may convert it for display and search.
     */
    public String keyword;

}

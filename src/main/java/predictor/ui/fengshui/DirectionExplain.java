/*
 * Holds one direction's float luck level and text fields, each defaulting to empty.
 */
package predictor.ui.fengshui;

public class DirectionExplain {
    public float luckLevel;
    public String direction="";
    public String luck="";
    public String function="";
    public String describe="";
    public String playTip="";
    public String method="";
}

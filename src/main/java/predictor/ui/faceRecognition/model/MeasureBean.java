/*
 * Holds the result of a face analysis as plain fields with getters and setters. It is Serializable
 * so activities can hand it to one another as an Intent extra, as the result and report screens do
 * under the "bean" key. The no-argument constructor leaves every field null, and the full
 * constructor assigns each argument to its field in parameter order without checks.
 */
package predictor.ui.faceRecognition.model;

import java.io.Serializable;

public class MeasureBean implements Serializable {
    /**
     * Fixed at 1 so a serialized instance can be read back as long as the class stays compatible;
     * changing it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private Rows_1Bean Rows_1;

    /**
     * The result screen reads the first entry of this object's gender list to choose its text, so
     * for the marriage view it must be set and hold at least one gender entry.
     */
    private RowsBean Rows;

    private RowsBean Rows1;

    private String Rows_img1;

    private String Rows_img2;

    /**
     * Kept as text: the result screen appends a percent sign to it instead of formatting a number,
     * so it is shown exactly as stored.
     */
    private String confidence;
    /**
     * The marriage result view displays this text through DataUtils.
     */
    private String familyFace;
    private String character;
    private String career;
    private String love;
    private String money;
    private String attention;
    private String ResultCode;
    private String Message;

    public MeasureBean() {
    }

    public MeasureBean(Rows_1Bean rows_1, RowsBean rows, RowsBean rows1, String rows_img1, String rows_img2,
                       String confidence, String familyFace, String character, String career, String love,
                       String money, String attention, String resultCode, String message) {
        Rows_1 = rows_1;
        Rows = rows;
        Rows1 = rows1;
        Rows_img1 = rows_img1;
        Rows_img2 = rows_img2;
        this.confidence = confidence;
        this.familyFace = familyFace;
        this.character = character;
        this.career = career;
        this.love = love;
        this.money = money;
        this.attention = attention;
        ResultCode = resultCode;
        Message = message;
    }

    public Rows_1Bean getRows_1() {
        return Rows_1;
    }

    public void setRows_1(Rows_1Bean rows_1) {
        Rows_1 = rows_1;
    }

    public RowsBean getRows() {
        return Rows;
    }

    public void setRows(RowsBean rows) {
        Rows = rows;
    }

    public RowsBean getRows1() {
        return Rows1;
    }

    public void setRows1(RowsBean rows1) {
        Rows1 = rows1;
    }

    public String getRows_img1() {
        return Rows_img1;
    }

    public void setRows_img1(String rows_img1) {
        Rows_img1 = rows_img1;
    }

    public String getRows_img2() {
        return Rows_img2;
    }

    public void setRows_img2(String rows_img2) {
        Rows_img2 = rows_img2;
    }

    public String getConfidence() {
        return confidence;
    }

    public void setConfidence(String confidence) {
        this.confidence = confidence;
    }

    public String getFamilyFace() {
        return familyFace;
    }

    public void setFamilyFace(String familyFace) {
        this.familyFace = familyFace;
    }

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public String getCareer() {
        return career;
    }

    public void setCareer(String career) {
        this.career = career;
    }

    public String getLove() {
        return love;
    }

    public void setLove(String love) {
        this.love = love;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

    public String getResultCode() {
        return ResultCode;
    }

    public void setResultCode(String resultCode) {
        ResultCode = resultCode;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    /**
     * Only returns the constant; it has no effect on how the object is serialized.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}

/*
 * Holds one serializable match candidate: the user profile plus advantages, score, reason, add
 * time and city.
 */
package predictor.love;

import java.io.Serializable;
import java.util.Date;

import predictor.user.UserInfo;

/**
 * 缘分临时信息
 */
public class LoveMatchInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    // 个人信息
    public UserInfo userInfo;
    // 优点
    public String[] advantages = null;
    // 匹配图片上的优点
    public String advantage;
    // 分数
    public int mark;
    // 推荐理由
    public String reason;
    // 添加时间
    public Date addTime;
    // 城市编号
    public String cityID;


    /**
     * Requires a non-null userInfo. The advantages array is copied element by element, so the copy
     * has its own array, while addTime shares the same Date object.
     */
    public LoveMatchInfo Copy(boolean hasPortrait) {
        LoveMatchInfo li = new LoveMatchInfo();
        // hasPortrait is passed straight to UserInfo.Copy.
        li.userInfo = userInfo.Copy(hasPortrait);
        li.reason = reason;
        li.advantage = advantage;
        if (advantages != null) {
            li.advantages = new String[advantages.length];
            for (int i = 0; i < advantages.length; i++) {
                li.advantages[i] = advantages[i];
            }
        }
        li.mark = mark;
        li.addTime = addTime;
        li.cityID = cityID;

        return li;
    }

}

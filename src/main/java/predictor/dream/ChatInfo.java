/*
 * Plain holder for one dream chat message: id, sender, state, text and picture.
 */
package predictor.dream;

import android.graphics.Bitmap;

/**
 * 解梦聊天的一条消息：Who 1 小灵，2 用户
 */
public class ChatInfo {
	public int id;
	public int Who;
	public int State;
	public String Text;
	public Bitmap Picture;
}

/*
 * Builds helpdesk order and visitor-track messages from a number, passing a label with that number
 * to KefuChatActivity's builders and leaving the other fields empty or null.
 */
package predictor.ui.kefu;

import com.hyphenate.helpdesk.model.OrderInfo;
import com.hyphenate.helpdesk.model.VisitorTrack;

/** 按编号生成发给客服的订单、访客轨迹消息 */
public class MessageHelper {

	public static OrderInfo createOrderInfo(int orderId) {
		return KefuChatActivity.getOrder("订单" + orderId, String.valueOf(orderId), "", "", null, null);
	}

	public static VisitorTrack createVisitorTrack(int trackId) {
		return KefuChatActivity.getVisitorTrack("浏览记录" + trackId, null, "", "", null, null);
	}
}

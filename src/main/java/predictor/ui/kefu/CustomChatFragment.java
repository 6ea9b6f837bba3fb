package predictor.ui.kefu;

import com.hyphenate.helpdesk.easeui.ui.ChatFragment;

/** KefuChatActivity 的聊天页，沿用 ChatFragment 的界面 */
public class CustomChatFragment extends ChatFragment {
}

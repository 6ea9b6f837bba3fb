// Stand-in for the helpdesk UI kit's chat screen: a plain list of the conversation with the service number and a text box to send; built in code, no resources.
package com.hyphenate.helpdesk.easeui.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.model.Content;

public class ChatFragment extends Fragment {
    public static final String EXTRA_SERVICE_IM_NUMBER = "extra_service_im_number";
    public static final String EXTRA_VISITOR_INFO = "extra_visitor_info";
    public static final String EXTRA_SHOW_NICK = "extra_show_nick";

    protected String toChatUsername;
    protected ListView messageList;
    protected EditText inputText;
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the service number is read from the arguments. The visitor-info and show-nick
        // extras are ignored here, while the kit's chat screen reads both.
        toChatUsername = getArguments().getString(EXTRA_SERVICE_IM_NUMBER);
        Context c = getActivity();
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        messageList = new ListView(c);
        adapter = new ArrayAdapter<>(c, android.R.layout.simple_list_item_1);
        messageList.setAdapter(adapter);
        root.addView(messageList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout bar = new LinearLayout(c);
        inputText = new EditText(c);
        bar.addView(inputText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button send = new Button(c);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { sendTextMessage(inputText.getText().toString()); }
        });
        bar.addView(send);
        root.addView(bar);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    protected void sendTextMessage(String text) {
        if (text.trim().length() == 0) return;
        ChatClient.getInstance().chatManager().sendMessage(Message.createTxtSendMessage(text, toChatUsername));
        inputText.setText("");
        refresh();
    }

    /** Shows the conversation, oldest first, and marks it read. */
    protected void refresh() {
        adapter.clear();
        EMConversation conversation = ChatClient.getInstance().chatManager().getConversation(toChatUsername);
        if (conversation == null) return;
        conversation.markAllMessagesAsRead();
        for (EMMessage m : conversation.getAllMessages()) {
            // Cards appear as plain text lines under the message, unlike the kit, which draws
            // order and track cards as rows of their own.
            StringBuilder sb = new StringBuilder(toChatUsername.equals(m.getFrom()) ? "客服：" : "我：").append(m.getBody().getMessage());
            if (m instanceof Message) for (Content card : ((Message) m).getContents()) sb.append("\n").append(card);
            adapter.add(sb.toString());
        }
    }
}

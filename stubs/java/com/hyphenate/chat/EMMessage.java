// Stand-in for the chat SDK's message: a text from one user to another, kept in memory by EMChatManager.
package com.hyphenate.chat;

import java.util.HashSet;
import java.util.Set;

public class EMMessage {
    String from;
    final String to;
    boolean unread = true;
    final Set<String> clearedBy = new HashSet<>();
    private final EMTextMessageBody body;
    private final long time = System.currentTimeMillis();

    protected EMMessage(String text, String to) {
        body = new EMTextMessageBody(text);
        this.to = EMChatManager.id(to);
    }

    public static EMMessage createTxtSendMessage(String content, String username) { return new EMMessage(content, username); }

    public EMTextMessageBody getBody() { return body; }
    public long getMsgTime() { return time; }
    public String getFrom() { return from; }
    public String getTo() { return to; }
    public boolean isUnread() { return unread; }
}

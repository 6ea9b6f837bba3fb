// Stand-in for the chat SDK's conversation: a view on the current user's in-memory messages with one peer.
package com.hyphenate.chat;

import java.util.List;

public class EMConversation {
    private final EMChatManager manager;
    private final String peer;

    EMConversation(EMChatManager manager, String peer) { this.manager = manager; this.peer = peer; }

    public String conversationId() { return peer; }
    public List<EMMessage> getAllMessages() { return manager.between(peer); }

    public EMMessage getLastMessage() {
        List<EMMessage> list = getAllMessages();
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public int getUnreadMsgCount() {
        int n = 0;
        for (EMMessage m : getAllMessages()) if (m.unread && peer.equals(m.from)) n++;
        return n;
    }

    public void markAllMessagesAsRead() {
        synchronized (manager) {
            for (EMMessage m : getAllMessages()) if (peer.equals(m.from)) m.unread = false;
        }
    }

    /** Clears the history on the current user's side only. */
    public void clearAllMessages() {
        synchronized (manager) {
            for (EMMessage m : getAllMessages()) m.clearedBy.add(manager.user);
        }
    }
}

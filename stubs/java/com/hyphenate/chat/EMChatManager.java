// Stand-in for the chat SDK's chat manager: all messages of the run live in this in-memory list; a conversation is the current user's messages with one peer. No network.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class EMChatManager {
    private final List<EMMessage> messages = new ArrayList<>();
    final Map<String, Set<String>> blacklists = new HashMap<>();
    String user = "";
    boolean connected;

    /** User ids are case-blind. */
    static String id(String user) { return user == null ? null : user.toLowerCase(Locale.US); }

    synchronized void login(String name) { user = id(name); connected = true; }

    synchronized Set<String> blacklist(String owner) {
        Set<String> s = blacklists.get(owner);
        if (s == null) blacklists.put(owner, s = new HashSet<>());
        return s;
    }

    /** Delivers the message from the logged-in user; nothing is sent while logged out. */
    public synchronized void sendMessage(EMMessage m) {
        if (connected) saveMessage(m);
    }

    /** Keeps the message in the current user's history. */
    public synchronized void saveMessage(EMMessage m) {
        if (m.from == null) m.from = user;
        messages.add(m);
    }

    /** The conversation with this peer, or null when the current user has no messages with it. */
    public synchronized EMConversation getConversation(String peer) {
        EMConversation c = new EMConversation(this, id(peer));
        return c.getAllMessages().isEmpty() ? null : c;
    }

    /** The current user's conversations, by peer id. */
    public synchronized Map<String, EMConversation> getAllConversations() {
        Map<String, EMConversation> map = new LinkedHashMap<>();
        for (EMMessage m : messages) {
            String peer = user.equals(m.from) ? m.to : user.equals(m.to) ? m.from : null;
            EMConversation c = peer == null || map.containsKey(peer) ? null : getConversation(peer);
            if (c != null) map.put(peer, c);
        }
        return map;
    }

    /** Messages between the current user and peer, oldest first; those from a blacklisted peer and cleared ones left out. */
    synchronized List<EMMessage> between(String peer) {
        List<EMMessage> list = new ArrayList<>();
        boolean blocked = blacklist(user).contains(peer);
        for (EMMessage m : messages) {
            if (m.clearedBy.contains(user)) continue;
            if (user.equals(m.from) && peer.equals(m.to) || !blocked && peer.equals(m.from) && user.equals(m.to)) list.add(m);
        }
        return list;
    }
}

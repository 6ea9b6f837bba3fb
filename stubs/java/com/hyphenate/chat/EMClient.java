// Stand-in for the chat SDK's client: no network; any user name logs in, contacts, blacklists and messages stay in memory for the run.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMClient {
    private static final EMClient instance = new EMClient();
    private final EMChatManager chat = new EMChatManager();
    private final EMContactManager contacts = new EMContactManager();

    public static EMClient getInstance() { return instance; }
    public EMChatManager chatManager() { return chat; }
    public EMContactManager contactManager() { return contacts; }
    public boolean isConnected() { return chat.connected; }
    /** The last user logged in, "" before any login. */
    public String getCurrentUser() { return chat.user; }

    public void login(String user, String password, EMCallBack callback) {
        if (user == null || user.length() == 0) {
            callback.onError(101, "invalid user name");
            return;
        }
        chat.login(user);
        callback.onSuccess();
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        chat.connected = false;
        if (callback != null) callback.onSuccess();
    }

    public class EMContactManager {
        private final Map<String, Set<String>> contacts = new HashMap<>();

        public synchronized void addContact(String user, String reason) {
            Set<String> s = contacts.get(chat.user);
            if (s == null) contacts.put(chat.user, s = new HashSet<>());
            s.add(EMChatManager.id(user));
        }

        public synchronized List<String> getAllContactsFromServer() {
            Set<String> s = contacts.get(chat.user);
            return s == null ? new ArrayList<String>() : new ArrayList<>(s);
        }

        /** Messages from a blacklisted user no longer reach the current user. */
        public void addUserToBlackList(String user, boolean both) { chat.blacklist(chat.user).add(EMChatManager.id(user)); }
    }
}

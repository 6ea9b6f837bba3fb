// Stand-in for the helpdesk SDK's client: no network; accounts and messages are kept in memory for the run and any user name logs in.
package com.hyphenate.chat;

import com.hyphenate.helpdesk.callback.Callback;
import java.util.HashMap;
import java.util.Map;

public class ChatClient {
    private static final ChatClient instance = new ChatClient();
    private final EMChatManager chat = new EMChatManager();
    private final Map<String, String> accounts = new HashMap<>();

    public static ChatClient getInstance() { return instance; }
    public EMChatManager chatManager() { return chat; }
    public boolean isLoggedInBefore() { return chat.connected; }

    /** Error 205 for an empty name, 203 when the name is taken. */
    public void createAccount(String user, String password, Callback callback) {
        String id = EMChatManager.id(user);
        synchronized (accounts) {
            if (id == null || id.length() == 0) {
                callback.onError(205, "illegal user name");
                return;
            }
            if (accounts.containsKey(id)) {
                callback.onError(203, "user already exist");
                return;
            }
            accounts.put(id, password);
        }
        callback.onSuccess();
    }

    public void login(String user, String password, Callback callback) {
        if (user == null || user.length() == 0) {
            callback.onError(101, "invalid user name");
            return;
        }
        chat.login(user);
        callback.onSuccess();
    }
}

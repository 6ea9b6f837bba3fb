// Stand-in for the helpdesk SDK's message: a text message that may carry order or visitor-track cards.
package com.hyphenate.chat;

import com.hyphenate.helpdesk.model.Content;
import java.util.ArrayList;
import java.util.List;

public class Message extends EMMessage {
    private final List<Content> contents = new ArrayList<>();

    protected Message(String text, String to) { super(text, to); }

    public static Message createTxtSendMessage(String content, String to) { return new Message(content, to); }

    public void addContent(Content content) { contents.add(content); }
    public List<Content> getContents() { return contents; }
}

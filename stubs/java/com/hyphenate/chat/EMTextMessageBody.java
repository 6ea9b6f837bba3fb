// Stand-in for the chat SDK's text body; toString gives txt:"<text>".
package com.hyphenate.chat;

public class EMTextMessageBody {
    private final String message;

    public EMTextMessageBody(String message) { this.message = message; }
    public String getMessage() { return message; }

    @Override
    public String toString() { return "txt:\"" + message + "\""; }
}

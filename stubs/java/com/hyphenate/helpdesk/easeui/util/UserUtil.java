// Stand-in for the helpdesk UI kit's UserUtil: the portrait URL of the logged-in user (null when none), set by the chat screen.
package com.hyphenate.helpdesk.easeui.util;

public class UserUtil {
    public static String userPortrait;
}

// Stand-in for the helpdesk UI kit's entry point: the stand-in chat posts no notifications, so its notifier has nothing to clear.
package com.hyphenate.helpdesk.easeui;

public class UIProvider {
    private static final UIProvider instance = new UIProvider();
    private final Notifier notifier = new Notifier();

    public static UIProvider getInstance() { return instance; }
    public Notifier getNotifier() { return notifier; }

    public static class Notifier {
        public void reset() {}
    }
}

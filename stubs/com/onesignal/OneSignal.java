package com.onesignal;

import android.content.Context;

/**
 * Stand-in for the OneSignal push SDK, which no registry here serves. It accepts the calls the app
 * makes; nothing is registered, sent or prompted.
 */
public final class OneSignal {

    private OneSignal() {
    }

    public static void initWithContext(Context context) {
    }

    public static void setAppId(String appId) {
    }

    public static void sendTag(String key, String value) {
    }

    public static void promptForPushNotifications() {
    }
}

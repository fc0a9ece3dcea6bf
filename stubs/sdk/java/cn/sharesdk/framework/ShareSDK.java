// Stand-in for ShareSDK's ShareSDK entry class (the real one talks to Mob's servers and the social apps'
// own SDKs, which cannot be had here): it only remembers its settings. OnekeyShare shares through Android.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    private static Context appContext;
    private static int connTimeout;
    private static int readTimeout;

    private ShareSDK() {
    }

    public static void initSDK(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void setConnTimeout(int millis) {
        connTimeout = millis;
    }

    public static void setReadTimeout(int millis) {
        readTimeout = millis;
    }
}

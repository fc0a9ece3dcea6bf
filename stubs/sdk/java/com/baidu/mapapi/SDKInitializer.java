// Stand-in for the Baidu Map SDK's SDKInitializer (the real SDK loads a native map engine that cannot be
// had here): it only remembers the application context, which BitmapDescriptorFactory.fromResource needs.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context appContext;

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The context given to initialize, or null before it was called. Not in the real SDK. */
    public static Context getContext() {
        return appContext;
    }
}

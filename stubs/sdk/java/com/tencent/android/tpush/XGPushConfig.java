// Stand-in for the Tencent XG push SDK's XGPushConfig (the real SDK talks to Tencent's push service,
// which cannot be had here): the debug switch, and the device token, which here is the SHA-1 of the
// package name in 40 lower-case hex digits, stable across runs.
package com.tencent.android.tpush;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class XGPushConfig {

    private static boolean debug;

    private XGPushConfig() {
    }

    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static String getToken(Context context) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1")
                    .digest(context.getPackageName().getBytes(StandardCharsets.UTF_8));
            StringBuilder token = new StringBuilder(40);
            for (byte b : digest) {
                token.append(String.format("%02x", b & 0xff));
            }
            return token.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

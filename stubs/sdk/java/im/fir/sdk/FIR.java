// Stand-in for the fir.im crash-reporting SDK's FIR entry class (its service cannot be had here): does
// nothing; crashes are left to Android.
package im.fir.sdk;

import android.content.Context;

public class FIR {

    private FIR() {
    }

    public static void init(Context context) {
    }
}

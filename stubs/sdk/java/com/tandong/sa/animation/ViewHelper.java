// Stand-in for SmartAndroid's ViewHelper (a NineOldAndroids copy): hands on to View's own setters.
package com.tandong.sa.animation;

import android.view.View;

public final class ViewHelper {

    private ViewHelper() {
    }

    public static void setPivotX(View view, float pivotX) {
        view.setPivotX(pivotX);
    }

    public static void setPivotY(View view, float pivotY) {
        view.setPivotY(pivotY);
    }
}

// Stand-in for SmartAndroid's SmartFragmentActivity: a support-v4 FragmentActivity without the window
// title bar (the app draws its own).
package com.tandong.sa.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

public class SmartFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }
}

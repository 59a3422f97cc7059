/*
 * Sets no layout and finishes itself 3000 ms after onCreate by posting finish to a Handler on the
 * main thread.
 */
package com.gartarix.canlitvmobilrehber.info;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

public class SplashActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Handler().postDelayed(this::finish, 3000);
    }

}

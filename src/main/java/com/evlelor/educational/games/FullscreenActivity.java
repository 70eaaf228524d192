/*
 * Lets any activity hide the status bar by adding the fullscreen window flag; the class carries
 * only this static method.
 */
package com.evlelor.educational.games;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

@SuppressLint("Registered")
public class FullscreenActivity extends AppCompatActivity {

    public static void enableFullscreen(final Activity pActivity) {
        // Set window fullscreen
        pActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}

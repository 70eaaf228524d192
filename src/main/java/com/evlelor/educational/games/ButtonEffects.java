/*
 * Installs a touch listener that tints a view's background dark while a finger is down and removes
 * the tint on release or cancel. The view's own click handling still runs.
 */
package com.evlelor.educational.games;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

/**
 * Press feedback for the image buttons.
 */
public class ButtonEffects {

    /**
     * Darkens the button's background while it is held. The background is read at touch time,
     * since code may swap it. Returning false leaves the touch to the click listener.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void blackout(View button) {
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Alpha 100 of 255 gives a translucent black. SRC_ATOP paints it only
                        // where the background drawable already has pixels, so transparent corners
                        // stay clear.
                        v.getBackground().setColorFilter(Color.argb(100, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                    // CANCEL is handled like UP, so an interrupted press also clears the tint.
                    case MotionEvent.ACTION_CANCEL:
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                }
                return false;
            }
        });
    }
}

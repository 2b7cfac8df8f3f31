/*
 * Swaps the fill of the button's background shape on touch down, and restores it on release or
 * cancel. The shape must be the button's own background for the change to show.
 */
package com.lansavio.push;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * Darkens the in-app button while it is pressed.
 */
public class ButtonTouchListener implements View.OnTouchListener {
    private final GradientDrawable shape;

    public ButtonTouchListener(Activity activity, GradientDrawable shape) {
        this.shape = shape;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            shape.setColor(Color.parseColor("#b8a30c"));
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            shape.setColor(Color.parseColor("#edd310"));
        }
        // Returning false leaves the touch unconsumed, so the button's click still fires.
        return false;
    }
}

/*
 * Draws the buoy as a plain labelled TextView on the activity's decor view, built once and reused
 * across calls; hiding detaches it without discarding it.
 */
package com.huawei.hms.jos.games.buoy;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Stand-in for the HMS game buoy: the floating game-centre button over the game's activity. */
public class BuoyClient {
    private final Activity activity;
    private TextView floatView;

    public BuoyClient(Activity activity) {
        this.activity = activity;
    }

    public void showFloatWindow() {
        if (floatView == null) {
            floatView = new TextView(activity);
            floatView.setText("HMS");
            floatView.setTextColor(Color.WHITE);
            floatView.setBackgroundColor(Color.rgb(207, 10, 44));
        }
        if (floatView.getParent() == null) {
            ((ViewGroup) activity.getWindow().getDecorView()).addView(floatView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        }
    }

    public void hideFloatWindow() {
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
    }
}

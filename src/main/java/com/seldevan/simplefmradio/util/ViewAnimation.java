package com.seldevan.simplefmradio.util;

import android.view.View;

public class ViewAnimation {

    /**
     * Fades the view to transparent, then removes it from the layout.
     */
    public static void fadeOut(final View v) {
        v.animate().alpha(0f).setDuration(500).withEndAction(new Runnable() {
            @Override
            public void run() {
                v.setVisibility(View.GONE);
            }
        });
    }
}

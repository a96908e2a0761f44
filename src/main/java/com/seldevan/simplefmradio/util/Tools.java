package com.seldevan.simplefmradio.util;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.seldevan.simplefmradio.R;
import com.squareup.picasso.Picasso;

public class Tools {

    public static void setSystemBarColor(Activity act) {
        act.getWindow().setStatusBarColor(act.getResources().getColor(R.color.grey_80));
    }

    /**
     * Loads the image at its original size; a missing URL leaves the view empty.
     */
    public static void displayImageOriginal(Context ctx, ImageView img, String url) {
        Picasso.get().load(url == null || url.isEmpty() ? null : url).into(img);
    }
}

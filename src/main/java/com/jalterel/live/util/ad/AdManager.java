/*
 * Process-wide singleton that opens a new BaseDialog on each show call. The dialog holds an
 * ImageView that Glide loads from the given ad address, and tapping the image dismisses the
 * dialog.
 */
package com.jalterel.live.util.ad;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalterel.live.stub.base.BaseDialog;

/**
 * Shows an ad image full screen over an activity; a click closes it.
 */
public class AdManager {
    private static final AdManager sInstance = new AdManager();

    public static AdManager getInstance() {
        return sInstance;
    }

    public void show(Activity activity, String ad) {
        final BaseDialog dialog = new BaseDialog(activity);
        ImageView image = new ImageView(activity);
        // FIT_CENTER keeps the whole image visible at its aspect ratio inside the full-screen
        // view.
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The load completes asynchronously, so the dialog may appear before the image does.
        Glide.with(activity).load(ad).into(image);
        dialog.show();
    }
}

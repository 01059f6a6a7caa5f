package com.a.a;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.util.Collections;
import java.util.Set;

/**
 * Stand-in for the obfuscated image loader the app calls, handing on to Glide 3.7.0:
 * a(activity).b(url).a(imageView) loads url into imageView.
 */
public class d_2 {
    private final Activity activity;
    private String url;

    private d_2(Activity activity) {
        this.activity = activity;
    }

    /** with */
    public static d_2 a(Activity activity) {
        return new d_2(activity);
    }

    /** load */
    public d_2 b(String url) {
        this.url = url;
        return this;
    }

    /**
     * into: a request manager that is started at once (Glide.with would need the support
     * library's fragments, which are not served here).
     */
    public void a(ImageView view) {
        new RequestManager(activity.getApplicationContext(), new Lifecycle() {
            @Override
            public void addListener(LifecycleListener listener) {
                listener.onStart();
            }
        }, new RequestManagerTreeNode() {
            @Override
            public Set<RequestManager> getDescendants() {
                return Collections.emptySet();
            }
        }).load(url).into(view);
    }
}

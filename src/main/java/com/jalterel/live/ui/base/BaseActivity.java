package com.jalterel.live.ui.base;

import android.app.Activity;

import com.jalterel.live.di.ActivityComponent;
import com.jalterel.live.di.DaggerActivityComponent;

/**
 * The screens' base: gives them the component that injects their presenters.
 */
public class BaseActivity extends Activity {
    private ActivityComponent activityComponent;

    public ActivityComponent getActivityComponent() {
        if (activityComponent == null) {
            activityComponent = DaggerActivityComponent.create();
        }
        return activityComponent;
    }
}

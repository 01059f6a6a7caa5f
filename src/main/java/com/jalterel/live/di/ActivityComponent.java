/*
 * Dagger component whose generated DaggerActivityComponent fills the @Inject fields of the splash
 * and main screens. BaseActivity creates it lazily.
 */
package com.jalterel.live.di;

import com.jalterel.live.ui.SplashActivity;
import com.jalterel.live.ui.main.MainActivity;

import dagger.Component;

/**
 * Injects the screens' presenters.
 */
@Component
public interface ActivityComponent {
    void inject(SplashActivity activity);

    void inject(MainActivity activity);
}

package com.jalterel.live.application.rx;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The schedulers the screens observe on.
 */
public class SchedulerProvider {
    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }
}

package com.jalterel.live.application.rx;

import io.reactivex.Scheduler;

/**
 * The schedulers the screens observe on.
 */
public class SchedulerProvider {
    public static Scheduler mainThread() {
        return b.a.a.b.a_2.a();
    }
}

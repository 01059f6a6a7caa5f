/*
 * Runs tasks on one shared cached pool: idle threads are reused, and new ones are created without
 * bound when all are busy.
 */
package com.jalterel.live.stub.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's background work.
 */
public class ThreadManager {
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        sExecutor.execute(runnable);
    }
}

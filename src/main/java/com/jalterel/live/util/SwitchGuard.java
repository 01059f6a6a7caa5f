package com.jalterel.live.util;

/**
 * Busy while a line switch that the player started is still under way.
 */
public class SwitchGuard {
    private static volatile boolean busy;

    public static boolean isBusy() {
        return busy;
    }

    public static void setBusy(boolean value) {
        busy = value;
    }
}

package com.jalterel.live.stub.dex;

/**
 * Holder of a loaded clock class and its instance. Nothing here loads code into them, so Timer
 * falls back to the system clock.
 */
public class DexLoadUtil {
    public static Class<?> sDexClass;
    public static Object sDexObj;
}

/*
 * Empty Application subclass that adds no behaviour beyond the platform's.
 */
package com.jalterel.live.stub.base;

import android.app.Application;

public class BaseApplication extends Application {
}

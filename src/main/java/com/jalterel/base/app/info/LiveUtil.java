/*
 * Holds one shared instance whose getVersionName reads the package's version name through Utils,
 * using the context that ComponentContext holds, and returns "" when none is found.
 */
package com.jalterel.base.app.info;

import com.jalterel.live.stub.base.ComponentContext;
import com.jalterel.live.stub.utils.Utils;

/**
 * App facts; hands on to Utils.
 */
public class LiveUtil {
    private static final LiveUtil sInstance = new LiveUtil();

    public static LiveUtil getInstance() {
        return sInstance;
    }

    public String getVersionName() {
        return Utils.getVesionName(ComponentContext.getContext());
    }
}

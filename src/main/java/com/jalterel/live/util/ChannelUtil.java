package com.jalterel.live.util;

import com.jalterel.live.stub.base.ComponentContext;
import com.jalterel.live.stub.utils.Utils;

/**
 * The distribution channel; hands on to Utils.
 */
public class ChannelUtil {
    public static String getChannel() {
        return Utils.getUmengChannel(ComponentContext.getContext());
    }
}

package com.jalterel.live.control.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * A one-line ZuiTextView that scrolls text too long to fit, without needing focus.
 */
public class ZuiMarqueeTextView extends ZuiTextView {
    public ZuiMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}

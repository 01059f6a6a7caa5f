package com.jalterel.live.control.view;

import android.content.Context;
import android.util.AttributeSet;

import com.jalterel.support.gonzalez.layout.GonLinearLayout;

/**
 * A clickable area of the screen for touch, sized in gon units; it takes no key focus, so the
 * keys stay with the screen.
 */
public class ZuiView extends GonLinearLayout {
    public ZuiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setFocusable(false);
    }
}

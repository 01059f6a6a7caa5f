package com.jalterel.live.control.view;

import android.content.Context;
import android.util.AttributeSet;

import com.jalterel.support.gonzalez.layout.GonLinearLayout;

/**
 * A clickable area of the screen, sized in gon units.
 */
public class ZuiView extends GonLinearLayout {
    public ZuiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }
}

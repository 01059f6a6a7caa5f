package com.jalterel.live.control.view;

import android.content.Context;
import android.util.AttributeSet;

import com.jalterel.support.gonzalez.view.GonTextView;

/**
 * The app's text view, sized in gon units.
 */
public class ZuiTextView extends GonTextView {
    public ZuiTextView(Context context) {
        super(context);
    }

    public ZuiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

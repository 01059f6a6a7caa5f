package com.jalterel.support.gonzalez.api;

import android.graphics.drawable.Drawable;

/**
 * A text view whose text size, max size and compound drawables are given in gon units.
 */
public interface GonCompoundDrawable {
    void setGonTextSize(int gonTextSize);

    void setGonMaxWidth(int gonMaxWidth);

    void setGonMaxHeight(int gonMaxHeight);

    void setGonCompoundDrawableLeft(Drawable drawable, int gonLeft, int gonTop, int gonRight);

    void setGonCompoundDrawableTop(Drawable drawable, int gonLeft, int gonTop, int gonRight);

    void setGonCompoundDrawableRight(Drawable drawable, int gonLeft, int gonTop, int gonRight);

    void setGonCompoundDrawableBottom(Drawable drawable, int gonLeft, int gonTop, int gonRight);
}

/*
 * Extends GonLayoutHelper to a TextView's text size, max width, max height and compound drawables.
 * loadAttributes first lets the base read and apply the layout values, then reads the text
 * attributes. Compound drawables sit in a four-slot array and are pushed together, so setting one
 * side keeps the other sides set through this helper.
 */
package com.jalterel.support.gonzalez.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.jalterel.live.R;

/**
 * GonLayoutHelper for a TextView, which also takes its text size, max width, max height and
 * compound drawables in gon units. A compound drawable's three gon values are the left, top and
 * right of its bounds; its bottom keeps the drawable's own aspect ratio (square when it has none).
 */
public class GonTextHelper extends GonLayoutHelper {
    private final TextView textView;
    /** Left, top, right and bottom compound drawables. */
    private final Drawable[] drawables = new Drawable[4];

    public GonTextHelper(TextView view) {
        super(view);
        textView = view;
    }

    @Override
    public void loadAttributes(Context context, AttributeSet attrs) {
        // The base call also handles a null attrs by applying the layout values, so the early
        // return below skips only the text attributes.
        super.loadAttributes(context, attrs);
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GonTextView);
        // With UNSET as the default, an absent attribute leaves the TextView's own value.
        int textSize = a.getInt(R.styleable.GonTextView_gon_textSize, UNSET);
        if (textSize != UNSET) {
            setGonTextSize(textSize);
        }
        int maxWidth = a.getInt(R.styleable.GonTextView_gon_maxWidth, UNSET);
        if (maxWidth != UNSET) {
            setGonMaxWidth(maxWidth);
        }
        int maxHeight = a.getInt(R.styleable.GonTextView_gon_maxHeight, UNSET);
        if (maxHeight != UNSET) {
            setGonMaxHeight(maxHeight);
        }
        // One left/top/right bound set, defaulting to 0, is shared by all four sides; with none
        // given, the bounds have zero width and zero height.
        int left = a.getInt(R.styleable.GonTextView_gon_drawableBoundLeft, 0);
        int top = a.getInt(R.styleable.GonTextView_gon_drawableBoundTop, 0);
        int right = a.getInt(R.styleable.GonTextView_gon_drawableBoundRight, 0);
        int[] sides = {R.styleable.GonTextView_gon_drawableLeft, R.styleable.GonTextView_gon_drawableTop,
                R.styleable.GonTextView_gon_drawableRight, R.styleable.GonTextView_gon_drawableBottom};
        for (int i = 0; i < sides.length; i++) {
            Drawable drawable = a.getDrawable(sides[i]);
            if (drawable != null) {
                setCompound(i, drawable, left, top, right);
            }
        }
        a.recycle();
    }

    public void setGonTextSize(int gonTextSize) {
        // Text size scales with the height ratio and is set in pixels: 40 gon on a 720 px tall
        // screen gives 27 px.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPxY(gonTextSize));
    }

    public void setGonMaxWidth(int gonMaxWidth) {
        textView.setMaxWidth(toPxX(gonMaxWidth));
    }

    public void setGonMaxHeight(int gonMaxHeight) {
        textView.setMaxHeight(toPxY(gonMaxHeight));
    }

    public void setGonCompoundDrawableLeft(Drawable drawable, int gonLeft, int gonTop, int gonRight) {
        setCompound(0, drawable, gonLeft, gonTop, gonRight);
    }

    public void setGonCompoundDrawableTop(Drawable drawable, int gonLeft, int gonTop, int gonRight) {
        setCompound(1, drawable, gonLeft, gonTop, gonRight);
    }

    public void setGonCompoundDrawableRight(Drawable drawable, int gonLeft, int gonTop, int gonRight) {
        setCompound(2, drawable, gonLeft, gonTop, gonRight);
    }

    public void setGonCompoundDrawableBottom(Drawable drawable, int gonLeft, int gonTop, int gonRight) {
        setCompound(3, drawable, gonLeft, gonTop, gonRight);
    }

    private void setCompound(int side, Drawable drawable, int gonLeft, int gonTop, int gonRight) {
        if (drawable != null) {
            int left = toPxX(gonLeft), top = toPxY(gonTop), right = toPxX(gonRight);
            int width = right - left;
            int w = drawable.getIntrinsicWidth(), h = drawable.getIntrinsicHeight();
            // Height follows the intrinsic aspect ratio: bounds 60 px wide on a 100x50 drawable
            // give height 30, so the bounds are (0, top, 60, top + 30). A drawable without an
            // intrinsic size reports -1 and gets a square.
            int height = w > 0 && h > 0 ? Math.round(width * h / (float) w) : width;
            drawable.setBounds(left, top, right, top + height);
        }
        // A null drawable clears its side.
        drawables[side] = drawable;
        // setCompoundDrawables uses the bounds already on each drawable, which is why they are set
        // first. Sides never set through this helper are passed as null and so are cleared.
        textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }
}

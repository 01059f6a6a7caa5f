/*
 * Converts gon values into pixels and writes them to one view. Values come from layout attributes
 * through loadAttributes or from the setters. Each setter stores its field and calls apply, which
 * rewrites the paddings, then the size and margins on the current layout params, and then requests
 * a layout. Fields start UNSET, so only the values actually given replace the view's own.
 * GonTextHelper builds on toPxX and toPxY.
 */
package com.jalterel.support.gonzalez.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.jalterel.live.R;
import com.jalterel.live.stub.utils.ScreenParameter;

/**
 * Keeps a view's gon values (design units on a DESIGN_WIDTH x DESIGN_HEIGHT screen) and writes
 * them into the view in pixels scaled to the real screen: horizontal values by the width ratio,
 * vertical ones by the height ratio. Width and height go into the layout params, margins into
 * margin layout params, paddings onto the view. UNSET leaves the view's own value alone, and
 * negative sizes (MATCH_PARENT, WRAP_CONTENT) pass through unscaled.
 */
public class GonLayoutHelper {
    public static final int DESIGN_WIDTH = 1920;
    public static final int DESIGN_HEIGHT = 1080;
    /**
     * Integer.MIN_VALUE is negative, but pick tests for it before scaling, so it never reaches
     * toPxX or toPxY.
     */
    public static final int UNSET = Integer.MIN_VALUE;

    protected final View view;
    private int gonWidth = UNSET, gonHeight = UNSET;
    private int gonPaddingLeft = UNSET, gonPaddingTop = UNSET, gonPaddingRight = UNSET, gonPaddingBottom = UNSET;
    private int gonMarginLeft = UNSET, gonMarginTop = UNSET, gonMarginRight = UNSET, gonMarginBottom = UNSET;

    public GonLayoutHelper(View view) {
        this.view = view;
    }

    public int toPxX(int gon) {
        // Example: 960 gon on a 1280 px wide screen gives round(960 * 1280 / 1920.0) = 640 px. -1
        // (MATCH_PARENT) and -2 (WRAP_CONTENT) come back as they are. The product gon * width is
        // computed in int before the float division.
        return gon < 0 ? gon : Math.round(gon * ScreenParameter.getScreenWidth(view.getContext()) / (float) DESIGN_WIDTH);
    }

    public int toPxY(int gon) {
        // Same rule against DESIGN_HEIGHT: 540 gon on a 720 px tall screen gives 360 px.
        return gon < 0 ? gon : Math.round(gon * ScreenParameter.getScreenHeight(view.getContext()) / (float) DESIGN_HEIGHT);
    }

    public void loadAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GonView);
            gonWidth = a.getInt(R.styleable.GonView_gon_layout_width, UNSET);
            gonHeight = a.getInt(R.styleable.GonView_gon_layout_height, UNSET);
            // A side-specific attribute defaults to the shorthand: gon_padding 20 with
            // gon_paddingLeft 40 gives left 40 and the other three sides 20. With neither
            // attribute, the side stays UNSET.
            int padding = a.getInt(R.styleable.GonView_gon_padding, UNSET);
            gonPaddingLeft = a.getInt(R.styleable.GonView_gon_paddingLeft, padding);
            gonPaddingTop = a.getInt(R.styleable.GonView_gon_paddingTop, padding);
            gonPaddingRight = a.getInt(R.styleable.GonView_gon_paddingRight, padding);
            gonPaddingBottom = a.getInt(R.styleable.GonView_gon_paddingBottom, padding);
            int margin = a.getInt(R.styleable.GonView_gon_margin, UNSET);
            gonMarginLeft = a.getInt(R.styleable.GonView_gon_marginLeft, margin);
            gonMarginTop = a.getInt(R.styleable.GonView_gon_marginTop, margin);
            gonMarginRight = a.getInt(R.styleable.GonView_gon_marginRight, margin);
            gonMarginBottom = a.getInt(R.styleable.GonView_gon_marginBottom, margin);
            a.recycle();
        }
        // Runs even when attrs is null; then every field is UNSET and the view keeps its own
        // values.
        apply();
    }

    /** Writes every set gon value into the view and its current layout params. */
    public void apply() {
        // Paddings go first because they need no layout params, so they are still written when lp
        // is null.
        view.setPadding(pick(gonPaddingLeft, view.getPaddingLeft(), true), pick(gonPaddingTop, view.getPaddingTop(), false),
                pick(gonPaddingRight, view.getPaddingRight(), true), pick(gonPaddingBottom, view.getPaddingBottom(), false));
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            // Without layout params, for example before the view is added to a parent, size and
            // margins wait for a later apply, which any setter triggers.
            return;
        }
        lp.width = pick(gonWidth, lp.width, true);
        lp.height = pick(gonHeight, lp.height, false);
        // Margins are written only when the params carry them; for plain LayoutParams the margin
        // fields are kept but have no effect.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            mlp.leftMargin = pick(gonMarginLeft, mlp.leftMargin, true);
            mlp.topMargin = pick(gonMarginTop, mlp.topMargin, false);
            mlp.rightMargin = pick(gonMarginRight, mlp.rightMargin, true);
            mlp.bottomMargin = pick(gonMarginBottom, mlp.bottomMargin, false);
        }
        // Changing fields of the existing params object does not notify the view, so a layout is
        // requested explicitly.
        view.requestLayout();
    }

    private int pick(int gon, int current, boolean horizontal) {
        // UNSET keeps the current pixel value; any other value is scaled along the given axis.
        return gon == UNSET ? current : horizontal ? toPxX(gon) : toPxY(gon);
    }

    public void setGonSize(int gonWidth, int gonHeight) {
        this.gonWidth = gonWidth;
        this.gonHeight = gonHeight;
        apply();
    }

    public void setGonPadding(int gonPadding) {
        // Each side is scaled along its own axis, so 30 gon on a 1280x800 screen gives 20 px left
        // and right but 22 px top and bottom.
        setGonPaddingRect(gonPadding, gonPadding, gonPadding, gonPadding);
    }

    public void setGonPaddingRect(int gonLeft, int gonTop, int gonRight, int gonBottom) {
        gonPaddingLeft = gonLeft;
        gonPaddingTop = gonTop;
        gonPaddingRight = gonRight;
        gonPaddingBottom = gonBottom;
        apply();
    }

    public void setGonMargin(int gonMargin) {
        setGonMarginRect(gonMargin, gonMargin, gonMargin, gonMargin);
    }

    public void setGonMarginRect(int gonLeft, int gonTop, int gonRight, int gonBottom) {
        gonMarginLeft = gonLeft;
        gonMarginTop = gonTop;
        gonMarginRight = gonRight;
        gonMarginBottom = gonBottom;
        apply();
    }

    /**
     * Getters return the stored gon value or UNSET, never the pixels written to the view.
     */
    public int getGonWidth() {
        return gonWidth;
    }

    /**
     * Each single-field setter stores one value and reapplies every field. Passing UNSET later
     * keeps the view's current pixels rather than restoring an earlier value.
     */
    public void setGonWidth(int gonWidth) {
        this.gonWidth = gonWidth;
        apply();
    }

    public int getGonHeight() {
        return gonHeight;
    }

    public void setGonHeight(int gonHeight) {
        this.gonHeight = gonHeight;
        apply();
    }

    public int getGonPaddingLeft() {
        return gonPaddingLeft;
    }

    public void setGonPaddingLeft(int gonPaddingLeft) {
        this.gonPaddingLeft = gonPaddingLeft;
        apply();
    }

    public int getGonPaddingTop() {
        return gonPaddingTop;
    }

    public void setGonPaddingTop(int gonPaddingTop) {
        this.gonPaddingTop = gonPaddingTop;
        apply();
    }

    public int getGonPaddingRight() {
        return gonPaddingRight;
    }

    public void setGonPaddingRight(int gonPaddingRight) {
        this.gonPaddingRight = gonPaddingRight;
        apply();
    }

    public int getGonPaddingBottom() {
        return gonPaddingBottom;
    }

    public void setGonPaddingBottom(int gonPaddingBottom) {
        this.gonPaddingBottom = gonPaddingBottom;
        apply();
    }

    public int getGonMarginLeft() {
        return gonMarginLeft;
    }

    public void setGonMarginLeft(int gonMarginLeft) {
        this.gonMarginLeft = gonMarginLeft;
        apply();
    }

    public int getGonMarginTop() {
        return gonMarginTop;
    }

    public void setGonMarginTop(int gonMarginTop) {
        this.gonMarginTop = gonMarginTop;
        apply();
    }

    public int getGonMarginRight() {
        return gonMarginRight;
    }

    public void setGonMarginRight(int gonMarginRight) {
        this.gonMarginRight = gonMarginRight;
        apply();
    }

    public int getGonMarginBottom() {
        return gonMarginBottom;
    }

    public void setGonMarginBottom(int gonMarginBottom) {
        this.gonMarginBottom = gonMarginBottom;
        apply();
    }
}

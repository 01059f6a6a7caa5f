/*
 * Provides a TextView whose size, padding, margin, text size, maximum size and compound drawables
 * are set in gon units through a GonTextHelper. The constructors chain down to the three-argument
 * one, which creates the helper and loads it from XML attributes. The view keeps no gon state of
 * its own; each accessor forwards to the helper. setLayoutParams calls the helper's apply after
 * each new params object is set. Unlike the layout views, setGonPadding is expressed here as a
 * four-sided rect.
 */
package com.jalterel.support.gonzalez.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalterel.support.gonzalez.api.GonCompoundDrawable;
import com.jalterel.support.gonzalez.api.GonView;
import com.jalterel.support.gonzalez.helper.GonTextHelper;

/**
 * The GonCompoundDrawable methods add drawable placement in gon units on top of the size, padding
 * and margin of GonView.
 */
public class GonTextView extends TextView implements GonCompoundDrawable, GonView {

    /**
     * A GonTextHelper rather than a GonLayoutHelper, since it also serves the text and drawable
     * setters.
     */
    private GonTextHelper gonHelper;

    public GonTextView(Context context) {
        // Chains with no attributes.
        this(context, null);
    }

    public GonTextView(Context context, AttributeSet attrs) {
        // Chains with defStyleAttr 0, so every path reaches the three-argument constructor.
        this(context, attrs, 0);
    }

    public GonTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The helper must exist before loadAttributes is called on it.
        initHelper();

        gonHelper.loadAttributes(context, attrs);
    }

    private void initHelper() {
        gonHelper = new GonTextHelper(this);
    }

    /**
     * The super call comes first, so apply works on the params just installed.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        gonHelper.apply();
    }

    @Override
    public void setGonSize(int gonWidth, int gonHeight) {
        gonHelper.setGonSize(gonWidth, gonHeight);
    }

    /**
     * The one value is used for all four sides; for example, 10 becomes left, top, right and
     * bottom of 10 each.
     */
    @Override
    public void setGonPadding(int gonPadding) {
        gonHelper.setGonPaddingRect(gonPadding, gonPadding, gonPadding, gonPadding);
    }

    /**
     * Sides are in the order left, top, right, bottom.
     */
    @Override
    public void setGonPaddingRect(int gonLeft, int gonTop, int gonRight, int gonBottom) {
        gonHelper.setGonPaddingRect(gonLeft, gonTop, gonRight, gonBottom);
    }

    @Override
    public void setGonMargin(int gonMargin) {
        gonHelper.setGonMargin(gonMargin);
    }

    @Override
    public void setGonMarginRect(int gonLeft, int gonTop, int gonRight, int gonBottom) {
        gonHelper.setGonMarginRect(gonLeft, gonTop, gonRight, gonBottom);
    }

    /**
     * Text size is given in gon units and passed to the helper unchanged.
     */
    @Override
    public void setGonTextSize(int gonTextSize) {
        gonHelper.setGonTextSize(gonTextSize);
    }

    /**
     * The maximum width and height setters each pass one gon value to the helper.
     */
    @Override
    public void setGonMaxWidth(int gonMaxWidth) {
        gonHelper.setGonMaxWidth(gonMaxWidth);
    }

    @Override
    public void setGonMaxHeight(int gonMaxHeight) {
        gonHelper.setGonMaxHeight(gonMaxHeight);
    }

    /**
     * Each compound drawable setter passes the drawable and its three gon values to the helper
     * method for the same side.
     */
    @Override
    public void setGonCompoundDrawableLeft(Drawable drawable, int gonLeft, int gonTop, int gonRight) {
        gonHelper.setGonCompoundDrawableLeft(drawable, gonLeft, gonTop, gonRight);
    }

    @Override
    public void setGonCompoundDrawableTop(Drawable drawable, int gonLeft, int gonTop, int gonRight) {
        gonHelper.setGonCompoundDrawableTop(drawable, gonLeft, gonTop, gonRight);
    }

    @Override
    public void setGonCompoundDrawableRight(Drawable drawable, int gonLeft, int gonTop, int gonRight) {
        gonHelper.setGonCompoundDrawableRight(drawable, gonLeft, gonTop, gonRight);
    }

    @Override
    public void setGonCompoundDrawableBottom(Drawable drawable, int gonLeft, int gonTop, int gonRight) {
        gonHelper.setGonCompoundDrawableBottom(drawable, gonLeft, gonTop, gonRight);
    }

    /**
     * The single-side getters and setters below each pass one gon value to or from the matching
     * helper method.
     */
    @Override
    public int getGonPaddingTop() {
        return gonHelper.getGonPaddingTop();
    }

    @Override
    public void setGonPaddingTop(int gonPaddingTop) {
        gonHelper.setGonPaddingTop(gonPaddingTop);
    }

    @Override
    public int getGonMarginBottom() {
        return gonHelper.getGonMarginBottom();
    }

    @Override
    public void setGonMarginBottom(int gonMarginBottom) {
        gonHelper.setGonMarginBottom(gonMarginBottom);
    }

    @Override
    public int getGonWidth() {
        return gonHelper.getGonWidth();
    }

    @Override
    public void setGonWidth(int gonWidth) {
        gonHelper.setGonWidth(gonWidth);
    }

    @Override
    public int getGonHeight() {
        return gonHelper.getGonHeight();
    }

    @Override
    public void setGonHeight(int gonHeight) {
        gonHelper.setGonHeight(gonHeight);
    }

    @Override
    public int getGonPaddingLeft() {
        return gonHelper.getGonPaddingLeft();
    }

    @Override
    public void setGonPaddingLeft(int gonPaddingLeft) {
        gonHelper.setGonPaddingLeft(gonPaddingLeft);
    }

    @Override
    public int getGonPaddingRight() {
        return gonHelper.getGonPaddingRight();
    }

    @Override
    public void setGonPaddingRight(int gonPaddingRight) {
        gonHelper.setGonPaddingRight(gonPaddingRight);
    }

    @Override
    public int getGonPaddingBottom() {
        return gonHelper.getGonPaddingBottom();
    }

    @Override
    public void setGonPaddingBottom(int gonPaddingBottom) {
        gonHelper.setGonPaddingBottom(gonPaddingBottom);
    }

    @Override
    public int getGonMarginLeft() {
        return gonHelper.getGonMarginLeft();
    }

    @Override
    public void setGonMarginLeft(int gonMarginLeft) {
        gonHelper.setGonMarginLeft(gonMarginLeft);
    }

    @Override
    public int getGonMarginTop() {
        return gonHelper.getGonMarginTop();
    }

    @Override
    public void setGonMarginTop(int gonMarginTop) {
        gonHelper.setGonMarginTop(gonMarginTop);
    }

    @Override
    public int getGonMarginRight() {
        return gonHelper.getGonMarginRight();
    }

    @Override
    public void setGonMarginRight(int gonMarginRight) {
        gonHelper.setGonMarginRight(gonMarginRight);
    }
}

/*
 * Provides a LinearLayout whose size, padding and margin are set in gon units through a
 * GonLayoutHelper. Every constructor path creates the helper and loads its values from the XML
 * attributes. The view keeps no gon state of its own, and each GonView accessor reads or writes
 * only the helper. setLayoutParams calls the helper's apply after each new params object is
 * installed.
 */
package com.jalterel.support.gonzalez.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalterel.support.gonzalez.api.GonView;
import com.jalterel.support.gonzalez.helper.GonLayoutHelper;

/**
 * LinearLayout whose size, padding and margin can be given as gon values. Every GonView method
 * delegates to a GonLayoutHelper that belongs to this view.
 */
public class GonLinearLayout extends LinearLayout implements GonView {

    /**
     * Assigned by initHelper in the constructors and used by every accessor below.
     */
    private GonLayoutHelper gonHelper;

    public GonLinearLayout(Context context) {
        // Chains to the two-argument constructor with no attributes.
        this(context, null);
    }

    public GonLinearLayout(Context context, AttributeSet attrs) {
        // Chains with defStyleAttr 0, so both shorter constructors end in the three-argument one.
        this(context, attrs, 0);
    }

    public GonLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The helper must exist before loadAttributes is called on it, so this call comes first.
        initHelper();

        gonHelper.loadAttributes(context, attrs);
    }

    /**
     * This API 21 constructor does not chain to the others, so it repeats the helper setup itself.
     */
    @TargetApi(21)
    public GonLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initHelper();

        gonHelper.loadAttributes(context, attrs);
    }

    private void initHelper() {
        gonHelper = new GonLayoutHelper(this);
    }

    /**
     * apply runs after super.setLayoutParams, so the helper works on the params just set rather
     * than on the previous ones.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        gonHelper.apply();
    }

    /**
     * Sets width and height in one call rather than through setGonWidth and setGonHeight.
     */
    @Override
    public void setGonSize(int gonWidth, int gonHeight) {
        gonHelper.setGonSize(gonWidth, gonHeight);
    }

    /**
     * One value for all sides; the helper decides how it is spread.
     */
    @Override
    public void setGonPadding(int gonPadding) {
        gonHelper.setGonPadding(gonPadding);
    }

    /**
     * Sides are given in the order left, top, right, bottom.
     */
    @Override
    public void setGonPaddingRect(int gonLeft, int gonTop, int gonRight, int gonBottom) {
        gonHelper.setGonPaddingRect(gonLeft, gonTop, gonRight, gonBottom);
    }

    @Override
    public void setGonMargin(int gonMargin) {
        gonHelper.setGonMargin(gonMargin);
    }

    /**
     * Same left, top, right, bottom order as setGonPaddingRect.
     */
    @Override
    public void setGonMarginRect(int gonLeft, int gonTop, int gonRight, int gonBottom) {
        gonHelper.setGonMarginRect(gonLeft, gonTop, gonRight, gonBottom);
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

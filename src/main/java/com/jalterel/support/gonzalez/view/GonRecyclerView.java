/*
 * Provides a RecyclerView whose size, padding and margin are set in gon units through a
 * GonLayoutHelper. The view keeps no gon state of its own. The three constructors chain down to
 * the last one, which creates the helper and loads it from the XML attributes. Each accessor
 * forwards to the helper, and setLayoutParams calls the helper's apply after each new params
 * object is set.
 */
package com.jalterel.support.gonzalez.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.jalterel.support.gonzalez.api.GonView;
import com.jalterel.support.gonzalez.helper.GonLayoutHelper;

/**
 * RecyclerView whose size, padding and margin can be given as gon values. Each GonView method
 * passes straight through to a GonLayoutHelper owned by this view.
 */
public class GonRecyclerView extends RecyclerView implements GonView {

    /**
     * Created in the three-argument constructor; every accessor depends on it.
     */
    private GonLayoutHelper gonHelper;

    public GonRecyclerView(Context context) {
        // Chains with no attributes.
        this(context, null);
    }

    public GonRecyclerView(Context context, AttributeSet attrs) {
        // Chains with defStyleAttr 0 to the constructor that sets up the helper.
        this(context, attrs, 0);
    }

    public GonRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The helper must be created before attributes are loaded into it.
        initHelper();

        gonHelper.loadAttributes(context, attrs);
    }

    /**
     * Each single-side accessor below passes one gon value to or from the matching helper method.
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

    /**
     * Called only from the three-argument constructor, which the other constructors reach by
     * chaining.
     */
    private void initHelper() {
        gonHelper = new GonLayoutHelper(this);
    }

    /**
     * The super call comes first, so apply sees the params just installed.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        gonHelper.apply();
    }

    /**
     * Width and height are handed over together in one helper call.
     */
    @Override
    public void setGonSize(int gonWidth, int gonHeight) {
        gonHelper.setGonSize(gonWidth, gonHeight);
    }

    @Override
    public void setGonPadding(int gonPadding) {
        gonHelper.setGonPadding(gonPadding);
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

    /**
     * Same side order as setGonPaddingRect.
     */
    @Override
    public void setGonMarginRect(int gonLeft, int gonTop, int gonRight, int gonBottom) {
        gonHelper.setGonMarginRect(gonLeft, gonTop, gonRight, gonBottom);
    }
}

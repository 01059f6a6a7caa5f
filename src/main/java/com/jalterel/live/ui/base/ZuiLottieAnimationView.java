/*
 * Lets a Lottie animation view take part in the Gon sizing system by implementing GonView and
 * handing each call to a GonLayoutHelper built for this view. Every constructor creates the helper
 * and then loads Gon values from the XML attributes. Each later change of layout params asks the
 * helper to apply its values again. The size, padding and margin methods are one-line delegations
 * with no logic of their own.
 */
package com.jalterel.live.ui.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.jalterel.support.gonzalez.api.GonView;
import com.jalterel.support.gonzalez.helper.GonLayoutHelper;

/**
 * Lottie animation view with the GonView size, margin and padding API. Every Gon call goes to the
 * GonLayoutHelper, which alone keeps those values.
 */
public class ZuiLottieAnimationView extends LottieAnimationView implements GonView {
    /**
     * Created in each constructor before anything else touches it. Every Gon method and
     * setLayoutParams use it without a null check.
     */
    private GonLayoutHelper gonHelper;

    /**
     * The one- and two-argument constructors chain down to the three-argument one, so all three
     * share the same helper setup.
     */
    public ZuiLottieAnimationView(Context context) {
        this(context, null);
    }

    public ZuiLottieAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The helper has to exist before loadAttributes is called on it, which is why initGon comes
     * first. attrs is null when the one-argument constructor was used.
     */
    public ZuiLottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGon();
        gonHelper.loadAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ZuiLottieAnimationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Repeats the helper setup itself instead of chaining. defStyleRes is accepted, but the
        // three-argument super constructor is the one called.
        super(context, attrs, defStyleAttr);
        initGon();
        gonHelper.loadAttributes(context, attrs);
    }

    private void initGon() {
        gonHelper = new GonLayoutHelper(this);
    }

    /**
     * super runs first, so the new params are already on the view when the helper's apply step
     * runs against them.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super.setLayoutParams(layoutParams);
        gonHelper.apply();
    }

    /**
     * Each Gon setter and getter from here on forwards straight to the helper. Nothing is cached
     * in the view, so a getter returns whatever the helper currently reports.
     */
    @Override
    public void setGonSize(int width, int height) {
        gonHelper.setGonSize(width, height);
    }

    @Override
    public void setGonPadding(int padding) {
        gonHelper.setGonPadding(padding);
    }

    @Override
    public void setGonMarginRect(int left, int top, int right, int bottom) {
        gonHelper.setGonMarginRect(left, top, right, bottom);
    }

    @Override
    public void setGonMargin(int margin) {
        gonHelper.setGonMargin(margin);
    }

    @Override
    public void setGonPaddingRect(int left, int top, int right, int bottom) {
        gonHelper.setGonPaddingRect(left, top, right, bottom);
    }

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

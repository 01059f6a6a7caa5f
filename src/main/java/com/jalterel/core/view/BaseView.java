/*
 * Abstract FrameLayout that screen views extend. Each of the three constructors runs the init()
 * hook after the superclass is set up. Errors pass through onError and onMessage to
 * showMessage(String), so a subclass can change messages at either step. Subclasses supply the
 * loading, paging, lifecycle and item-binder hooks.
 */
package com.jalterel.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.jalterel.support.adapter.binder.ItemBinder;
import com.jalterel.support.adapter.item.ItemData;
import com.jalterel.support.adapter.item.ItemHolder;

/**
 * View base: every constructor calls init(); errors become messages, and messages go to
 * showMessage.
 */
public abstract class BaseView extends FrameLayout {
    public BaseView(Context context) {
        super(context);
        init();
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * This runs from the superclass constructor, before a subclass's own field initializers. An
     * override therefore still sees that subclass's fields at their default values.
     */
    public void init() {
    }

    public void onError(Throwable e) {
        // String.valueOf turns a null exception message into the text "null", so showMessage never
        // gets a null from this path.
        onMessage(String.valueOf(e.getMessage()));
    }

    public void onMessage(String message) {
        showMessage(message);
    }

    protected abstract void onBack();

    public abstract void showMessage(int messageId);

    public abstract void showMessage(String message);

    protected abstract void onNetworkError();

    protected abstract void onLoading();

    protected abstract void onEmpty();

    protected abstract void onRetry();

    protected abstract void onComplete();

    protected abstract void onPause();

    protected abstract void onResume();

    protected abstract void onStop();

    protected abstract void onDestroyView();

    protected abstract void onReady();

    public abstract ItemBinder getBinder(ItemData data);

    public abstract ItemBinder getBinder(ItemHolder data);

    protected abstract void onLoadMore();

    protected abstract void onDataChanged();

    protected abstract void onRefresh();

    protected abstract void onProgress(int progress);
}

package com.jalterel.support.rx;

import b.a.ab;

import com.jalterel.support.rx.error.ErrorInfo;

/**
 * Observer whose errors arrive as ErrorInfo.
 */
public abstract class CompatObserver<T> implements ab<T> {
    @Override
    public void a(Throwable e) {
        onErrorCompat(new ErrorInfo(e));
    }

    public abstract void onErrorCompat(ErrorInfo errorInfo);
}

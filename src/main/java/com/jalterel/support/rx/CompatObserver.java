/*
 * RxJava Observer whose onError wraps the Throwable in ErrorInfo and passes it to onErrorCompat;
 * subclasses still supply onSubscribe, onNext and onComplete.
 */
package com.jalterel.support.rx;

import com.jalterel.support.rx.error.ErrorInfo;

import io.reactivex.Observer;

/**
 * Observer whose errors arrive as ErrorInfo.
 */
public abstract class CompatObserver<T> implements Observer<T> {
    @Override
    public void onError(Throwable e) {
        onErrorCompat(new ErrorInfo(e));
    }

    public abstract void onErrorCompat(ErrorInfo errorInfo);
}

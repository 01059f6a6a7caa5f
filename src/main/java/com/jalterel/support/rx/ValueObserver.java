package com.jalterel.support.rx;

import com.jalterel.support.log.Logger;
import com.jalterel.support.rx.error.ErrorInfo;

/**
 * Observer for callers that only wait for the subscription and the completion.
 */
public abstract class ValueObserver<T> extends CompatObserver<T> {
    @Override
    public void onNext(T value) {
    }

    @Override
    public void onErrorCompat(ErrorInfo errorInfo) {
        Logger.debug("ValueObserver", String.valueOf(errorInfo.getError()));
    }
}

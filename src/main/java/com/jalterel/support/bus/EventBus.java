package com.jalterel.support.bus;

import com.jalterel.support.log.Logger;
import com.jalterel.support.rx.CompatObserver;
import com.jalterel.support.rx.error.ErrorInfo;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The bus of one event type: what is posted reaches every observer of observe().
 */
public class EventBus<T> {
    private final Subject<T> subject = PublishSubject.<T>create().toSerialized();

    public Observable<T> observe() {
        return subject;
    }

    void post(T event) {
        subject.onNext(event);
    }

    /**
     * Observer of one bus: each event reaches its onNext.
     */
    public abstract class Subscriber<E> extends CompatObserver<E> {
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onErrorCompat(ErrorInfo errorInfo) {
            Logger.debug("EventBus", String.valueOf(errorInfo.getError()));
        }

        @Override
        public void onComplete() {
        }
    }
}

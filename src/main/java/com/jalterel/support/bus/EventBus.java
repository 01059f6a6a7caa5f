package com.jalterel.support.bus;

import b.a.y;

import com.jalterel.support.log.Logger;
import com.jalterel.support.rx.CompatObserver;
import com.jalterel.support.rx.error.ErrorInfo;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The bus of one event type: what is posted reaches every observer of observe().
 */
public class EventBus<T> {
    private final Subject<T> subject = PublishSubject.<T>create().toSerialized();

    public y<T> observe() {
        return new y<>(subject);
    }

    void post(T event) {
        subject.onNext(event);
    }

    /**
     * Observer that hands each event to onNext.
     */
    public abstract class Subscriber<E> extends CompatObserver<E> {
        @Override
        public void a(b.a.c.c_2 d) {
        }

        @Override
        public void a_(E value) {
            onNext(value);
        }

        public abstract void onNext(E value);

        @Override
        public void onErrorCompat(ErrorInfo errorInfo) {
            Logger.debug("EventBus", String.valueOf(errorInfo.getError()));
        }

        @Override
        public void o_() {
        }
    }
}

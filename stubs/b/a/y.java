package b.a;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

/**
 * Stand-in for the obfuscated Observable the app calls, handing on to RxJava 2.
 */
public class y<T> {
    private final Observable<T> source;

    public y(Observable<T> source) {
        this.source = source;
    }

    /** interval */
    public static y<Long> a(long initialDelay, long period, TimeUnit unit) {
        return new y<>(Observable.interval(initialDelay, period, unit));
    }

    /** timer */
    public static y<Long> b(long delay, TimeUnit unit) {
        return new y<>(Observable.timer(delay, unit));
    }

    /** take */
    public y<T> f(long count) {
        return new y<>(source.take(count));
    }

    /** observeOn */
    public y<T> a(Scheduler scheduler) {
        return new y<>(source.observeOn(scheduler));
    }

    /** subscribe */
    public void d(final ab<T> observer) {
        source.subscribe(new io.reactivex.Observer<T>() {
            @Override
            public void onSubscribe(final Disposable d) {
                observer.a(new b.a.c.c_2() {
                    @Override
                    public void R_() {
                        d.dispose();
                    }
                });
            }

            @Override
            public void onNext(T value) {
                observer.a_(value);
            }

            @Override
            public void onError(Throwable e) {
                observer.a(e);
            }

            @Override
            public void onComplete() {
                observer.o_();
            }
        });
    }
}

/*
 * Replaces RxJava's computation scheduler with a TestScheduler so that interval and timer fire
 * only when the test moves the clock, then idles the paused main looper to deliver the results on
 * the main thread. Moving the clock and running the looper are separate steps, which shows that
 * nothing reaches the observer until the looper runs. A second test checks that BusManager sends
 * each posted event only to the bus registered for its class.
 */
package com.jalterel.support.rx;

import android.os.Looper;

import com.jalterel.base.event.AdEvent;
import com.jalterel.live.application.rx.SchedulerProvider;
import com.jalterel.support.bus.BusManager;
import com.jalterel.support.bus.ChannelEvent;
import com.jalterel.support.bus.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RxAndBusTest {
    private final TestScheduler clock = new TestScheduler();
    private final List<String> seen = new ArrayList<>();
    /**
     * Set by record() on each subscribe, so it holds the latest subscription, which the test
     * disposes to stop the endless interval.
     */
    private Disposable disposable;

    @After
    public void reset() {
        // Removes the computation scheduler handler so the TestScheduler does not carry over into
        // later tests.
        RxJavaPlugins.reset();
    }

    @Test
    public void intervalTakeAndTimerDeliverOnTheMainThreadAndDisposeStops() {
        // The handler must be set before interval and timer are created, because they take the
        // computation scheduler when they are built.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        Observable.interval(0, 1, TimeUnit.SECONDS).take(3).observeOn(SchedulerProvider.mainThread()).subscribe(record());
        Observable.timer(5, TimeUnit.SECONDS).observeOn(SchedulerProvider.mainThread()).subscribe(record());
        // Ten seconds covers interval ticks at 0, 1 and 2 s, the completion after take(3), and the
        // timer at 5 s, and all of them wait in the main looper queue.
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        assertEquals("nothing before the main looper runs", 0, seen.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("0 main", "1 main", "2 main", "done main", "0 main", "done main"), seen);

        seen.clear();
        Observable.interval(0, 1, TimeUnit.SECONDS).observeOn(SchedulerProvider.mainThread()).subscribe(record());
        // The clock is already at 10 s, and advancing by zero runs only the first tick, which is
        // due now.
        clock.advanceTimeBy(0, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        // After dispose, five more seconds add nothing, so seen holds only the first tick.
        disposable.dispose();
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("0 main"), seen);
    }

    @Test
    public void postedEventsReachTheirSubscribersOnly() {
        // register returns the bus for one event class, and each subscriber records only its own
        // type.
        EventBus<AdEvent> ads = BusManager.getInstance().register(AdEvent.class);
        ads.observe().observeOn(AndroidSchedulers.mainThread()).subscribe(ads.new Subscriber<AdEvent>() {
            @Override
            public void onNext(AdEvent value) {
                seen.add("ad " + value.getAd());
            }
        });
        EventBus<ChannelEvent> channels = BusManager.getInstance().register(ChannelEvent.class);
        channels.observe().observeOn(AndroidSchedulers.mainThread()).subscribe(channels.new Subscriber<ChannelEvent>() {
            @Override
            public void onNext(ChannelEvent value) {
                seen.add("channel " + value.getEventId());
            }
        });
        BusManager.getInstance().post(new AdEvent("http://ad"));
        BusManager.getInstance().post(new ChannelEvent("pd_1"));
        shadowOf(Looper.getMainLooper()).idle();
        // Each event reaches only its own subscriber, in the order the events were posted.
        assertEquals(List.of("ad http://ad", "channel pd_1"), seen);
    }

    /**
     * Each call builds a new observer that logs values and completion with the thread they arrived
     * on, and records errors as a bare "error".
     */
    private CompatObserver<Long> record() {
        return new CompatObserver<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(Long value) {
                seen.add(value + " " + thread());
            }

            @Override
            public void onErrorCompat(com.jalterel.support.rx.error.ErrorInfo errorInfo) {
                seen.add("error");
            }

            @Override
            public void onComplete() {
                seen.add("done " + thread());
            }
        };
    }

    private static String thread() {
        return Looper.myLooper() == Looper.getMainLooper() ? "main" : "other";
    }
}

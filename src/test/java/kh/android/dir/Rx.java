/*
 * Helpers for waiting on work that ends on the main thread while Robolectric's main looper is
 * paused. idleUntil alternates short looper runs with real sleeps until a condition holds. await
 * subscribes to an Observable, collects its events and uses idleUntil until the stream terminates.
 */
package kh.android.dir;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import rx.Observable;
import rx.Subscriber;

/** Waits for work that ends on the main thread, idling the main looper while background threads run. */
public final class Rx {
    private Rx() {
    }

    /**
     * Each round advances the looper 50 ms of simulated time, checks the condition, then sleeps 5
     * ms of real time so background threads can post. The condition is always checked after at
     * least one idle, so () -> true idles exactly once. The wait fails after 20 s of wall-clock
     * time.
     */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("condition not met");
    }

    /** Runs the Observable to its end; returns what it emitted (and its error, last). */
    public static List<Object> await(Observable<Object> observable) {
        List<Object> events = new ArrayList<>();
        // A one-element array because the anonymous subscriber can only capture effectively final
        // locals; the subscriber writes it and the idleUntil condition reads it.
        boolean[] done = {false};
        observable.subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                done[0] = true;
            }

            @Override
            public void onError(Throwable e) {
                // The error is appended after any emitted items, so callers find it last; it also
                // ends the wait.
                events.add(e);
                done[0] = true;
            }

            @Override
            public void onNext(Object o) {
                events.add(o);
            }
        });
        idleUntil(() -> done[0]);
        return events;
    }
}

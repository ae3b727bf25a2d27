package kh.android.dir;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/** Runs an Observable that delivers on the main thread to its end, idling the main looper; returns what it emitted. */
public final class Rx {
    private Rx() {
    }

    public static List<Object> await(Observable<Object> observable) throws InterruptedException {
        List<Object> events = new ArrayList<>();
        boolean[] done = {false};
        observable.subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                done[0] = true;
            }

            @Override
            public void onError(Throwable e) {
                events.add(e);
                done[0] = true;
            }

            @Override
            public void onNext(Object o) {
                events.add(o);
            }
        });
        long end = System.currentTimeMillis() + 20000;
        while (!done[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        if (!done[0]) throw new AssertionError("did not complete: " + events);
        return events;
    }
}

/*
 * Each onNext overwrites value. An error clears value, stores the error and calls countDown.
 */
package app.rx.blocking;

public final class LatestItemObserver<T> extends BlockingObserver<T> {
    @Override
    public void onError(Throwable t) {
        this.value = null;
        this.error = t;
        countDown();
    }

    @Override
    public void onNext(T t) {
        this.value = t;
    }
}

/*
 * Keeps only the first item: onNext stores it, disposes upstream and calls countDown. An error is
 * recorded only if no item has arrived yet.
 */
package app.rx.blocking;

public final class FirstItemObserver<T> extends BlockingObserver<T> {
    @Override
    public void onError(Throwable t) {
        if (this.value == null) {
            this.error = t;
        }
        countDown();
    }

    @Override
    public void onNext(T t) {
        if (this.value == null) {
            this.value = t;
            this.upstream.dispose();
            countDown();
        }
    }
}

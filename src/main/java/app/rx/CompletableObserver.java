/*
 * Callbacks for a source that emits no items: it receives a Disposable, then an error or a
 * completion.
 */
package app.rx;

import app.rx.disposables.Disposable;

public interface CompletableObserver {
    void onSubscribe(Disposable d);

    void onError(Throwable e);

    void onComplete();
}

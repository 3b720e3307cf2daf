/*
 * Turns a Retrofit Call into an Observable that runs one blocking execute during subscription and
 * emits its Response. The call is cloned for each subscriber, and CallDisposable cancels that
 * clone when disposed. The disposed flag is checked before onNext and again before onComplete, so
 * disposing inside onNext stops completion. The local terminated flag marks the point after which
 * errors go to RxJavaPlugins rather than to the observer.
 */
package retrofit2.adapter.rxjava2;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

import retrofit2.Call;
import retrofit2.Response;

public final class SyncCallObservable<T> extends Observable<Response<T>> {
    public final Call<T> originalCall;

    public SyncCallObservable(Call<T> originalCall) {
        this.originalCall = originalCall;
    }

    /**
     * The blocking execute runs on whichever thread subscribes; ReactiveCallAdapter applies
     * subscribeOn only when a scheduler is given.
     */
    public void subscribeActual(Observer<? super Response<T>> observer) {
        Call<T> call = this.originalCall.clone();
        SyncCallObservable.CallDisposable disposable = new SyncCallObservable.CallDisposable(call);
        // onSubscribe comes before execute so that disposing during the blocking wait cancels the
        // running call.
        observer.onSubscribe(disposable);
        boolean terminated = false;

        try {
            Response<T> response = call.execute();
            if (!disposable.isDisposed()) {
                observer.onNext(response);
            }

            if (!disposable.isDisposed()) {
                terminated = true;
                observer.onComplete();
            }
        } catch (Throwable error) {
            // Fatal errors that Exceptions.throwIfFatal recognizes, such as VirtualMachineError,
            // are rethrown at once instead of being delivered.
            Exceptions.throwIfFatal(error);
            if (terminated) {
                RxJavaPlugins.onError(error);
            } else if (!disposable.isDisposed()) {
                try {
                    observer.onError(error);
                } catch (Throwable inner) {
                    Exceptions.throwIfFatal(inner);
                    RxJavaPlugins.onError(new CompositeException(new Throwable[]{error, inner}));
                }
            }
        }

    }

    // Cancels the synchronous call when disposed.
    public static final class CallDisposable implements Disposable {
        public final Call<?> originalCall;
        /**
         * volatile so that a dispose from another thread is seen by the thread blocked in execute.
         */
        public volatile boolean disposed;

        public CallDisposable(Call<?> originalCall) {
            this.originalCall = originalCall;
        }

        public void dispose() {
            this.disposed = true;
            this.originalCall.cancel();
        }

        public boolean isDisposed() {
            return this.disposed;
        }
    }
}

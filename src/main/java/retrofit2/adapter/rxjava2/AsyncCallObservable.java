/*
 * Turns a Retrofit Call into an Observable that emits one Response from an asynchronous enqueue.
 * Each subscription clones the call, so the stored call is not run here and the observable can be
 * subscribed again. CallbackDisposable serves as both the Disposable given to the observer and the
 * Callback given to enqueue. Disposing it cancels the clone, and its disposed flag gates each
 * signal. On success the observer sees onNext and then onComplete. A throw from either goes to
 * onError, or to the global RxJavaPlugins handler once the stream is terminated.
 */
package retrofit2.adapter.rxjava2;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class AsyncCallObservable<T> extends Observable<Response<T>> {
    public final Call<T> originalCall;

    public AsyncCallObservable(Call<T> originalCall) {
        this.originalCall = originalCall;
    }

    public void subscribeActual(Observer<? super Response<T>> observer) {
        Call<T> call = this.originalCall.clone();
        AsyncCallObservable.CallbackDisposable<T> callback = new AsyncCallObservable.CallbackDisposable(call, observer);
        // onSubscribe runs before enqueue so the observer can dispose, and so cancel the call,
        // before any callback arrives.
        observer.onSubscribe(callback);
        call.enqueue(callback);
    }

    // Callback of the asynchronous call that also cancels it when disposed.
    public static final class CallbackDisposable<T> implements Disposable, Callback<T> {
        public final Call<?> originalCall;
        public final Observer<? super Response<T>> observer;
        /**
         * volatile because dispose and the Retrofit callbacks may run on different threads.
         */
        public volatile boolean disposed;
        /**
         * Set just before onComplete, so a throw from onComplete goes to the global handler
         * instead of reaching the observer again as onError.
         */
        public boolean terminated = false;

        public CallbackDisposable(Call<?> originalCall, Observer<? super Response<T>> observer) {
            this.originalCall = originalCall;
            this.observer = observer;
        }

        public void dispose() {
            this.disposed = true;
            this.originalCall.cancel();
        }

        public boolean isDisposed() {
            return this.disposed;
        }

        public void onResponse(Call<T> call, Response<T> response) {
            if (!this.disposed) {
                try {
                    this.observer.onNext(response);
                    // Checked again because the observer may dispose from inside onNext, and then
                    // no completion is sent.
                    if (!this.disposed) {
                        this.terminated = true;
                        this.observer.onComplete();
                    }
                } catch (Throwable error) {
                    if (this.terminated) {
                        RxJavaPlugins.onError(error);
                    } else if (!this.disposed) {
                        try {
                            this.observer.onError(error);
                        } catch (Throwable inner) {
                            Exceptions.throwIfFatal(inner);
                            // When onError itself throws, nothing further can go to the observer,
                            // so both errors are reported together to the global handler.
                            RxJavaPlugins.onError(new CompositeException(new Throwable[]{error, inner}));
                        }
                    }

                }

            }
        }

        public void onFailure(Call<T> call, Throwable t) {
            // Cancelling makes the call fail too; checking isCanceled keeps that failure from
            // reaching an observer that already disposed.
            if (!call.isCanceled()) {
                try {
                    this.observer.onError(t);
                } catch (Throwable inner) {
                    Exceptions.throwIfFatal(inner);
                    RxJavaPlugins.onError(new CompositeException(new Throwable[]{t, inner}));
                }

            }
        }
    }
}

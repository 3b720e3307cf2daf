/*
 * Unwraps an Observable of Response into one of response bodies. ResponseBodyObserver forwards
 * onSubscribe and passes each successful response's body down. A response outside the 2xx range
 * becomes an HttpException sent to onError. After that error it sets terminated, so a later
 * onComplete from upstream is dropped. A later onError goes instead to the RxJavaPlugins handler,
 * wrapped in an AssertionError with the original as cause.
 */
package retrofit2.adapter.rxjava2;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

import retrofit2.Response;

public final class ResponseBodyObservable<T> extends Observable<T> {
    public final Observable<Response<T>> upstream;

    public ResponseBodyObservable(Observable<Response<T>> upstream) {
        this.upstream = upstream;
    }

    public void subscribeActual(Observer<? super T> observer) {
        upstream.subscribe(new ResponseBodyObserver(observer));
    }

    // Passes on response bodies; an unsuccessful response ends the stream with an HttpException.
    public static class ResponseBodyObserver<R> implements Observer<Response<R>> {
        public final Observer<? super R> downstream;
        public boolean terminated;

        public ResponseBodyObserver(Observer<? super R> downstream) {
            this.downstream = downstream;
        }

        public void onSubscribe(Disposable disposable) {
            downstream.onSubscribe(disposable);
        }

        public void onNext(Response<R> response) {
            if (response.isSuccessful()) {
                downstream.onNext(response.body());
            } else {
                // Set before onError so that upstream's own terminal event, which still follows,
                // is not delivered downstream a second time.
                terminated = true;
                HttpException t = new HttpException(response);

                try {
                    downstream.onError(t);
                } catch (Throwable inner) {
                    Exceptions.throwIfFatal(inner);
                    // A throw from downstream's onError has nowhere else to go, so the
                    // HttpException and the new error reach the global handler together.
                    RxJavaPlugins.onError(new CompositeException(t, inner));
                }
            }

        }

        public void onComplete() {
            if (!terminated) {
                downstream.onComplete();
            }

        }

        public void onError(Throwable throwable) {
            if (!terminated) {
                downstream.onError(throwable);
            } else {
                AssertionError error = new AssertionError("This should never happen! Report as a bug with the full stacktrace.");
                error.initCause(throwable);
                RxJavaPlugins.onError(error);
            }

        }
    }
}

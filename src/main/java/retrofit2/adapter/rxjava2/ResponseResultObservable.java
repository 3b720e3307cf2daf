/*
 * Converts an Observable of Response into one of Result, so failures arrive as items rather than
 * as errors. Each response becomes Result.response. An upstream error becomes a Result.error item
 * followed by onComplete, so downstream sees onError only when its own onNext throws.
 */
package retrofit2.adapter.rxjava2;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

import retrofit2.Response;

public final class ResponseResultObservable<T> extends Observable<Result<T>> {
    public final Observable<Response<T>> upstream;

    public ResponseResultObservable(Observable<Response<T>> upstream) {
        this.upstream = upstream;
    }

    public void subscribeActual(Observer<? super Result<T>> observer) {
        this.upstream.subscribe(new ResponseResultObservable.ResponseResultObserver(observer));
    }

    // Wraps responses and errors into Result items.
    public static class ResponseResultObserver<R> implements Observer<Response<R>> {
        public final Observer<? super Result<R>> downstream;

        public ResponseResultObserver(Observer<? super Result<R>> downstream) {
            this.downstream = downstream;
        }

        public void onSubscribe(Disposable disposable) {
            this.downstream.onSubscribe(disposable);
        }

        public void onNext(Response<R> response) {
            this.downstream.onNext(Result.response(response));
        }

        public void onError(Throwable throwable) {
            try {
                this.downstream.onNext(Result.error(throwable));
            } catch (Throwable error) {
                // Downstream gets onError only here, carrying the error its onNext threw rather
                // than the upstream one; the return then skips onComplete, so no second terminal
                // signal follows.
                try {
                    this.downstream.onError(error);
                } catch (Throwable inner) {
                    Exceptions.throwIfFatal(inner);
                    RxJavaPlugins.onError(new CompositeException(new Throwable[]{error, inner}));
                }

                return;
            }

            this.downstream.onComplete();
        }

        public void onComplete() {
            this.downstream.onComplete();
        }
    }
}

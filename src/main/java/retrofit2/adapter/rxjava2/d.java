package retrofit2.adapter.rxjava2;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

import retrofit2.Response;

public final class d<T> extends Observable<Result<T>> {
    public final Observable<Response<T>> a;

    public d(Observable<Response<T>> upstream) {
        this.a = upstream;
    }

    public void subscribeActual(Observer<? super Result<T>> observer) {
        this.a.subscribe(new d.a_2(observer));
    }

    // Wraps responses and errors into Result items.
    public static class a_2<R> implements Observer<Response<R>> {
        public final Observer<? super Result<R>> a;

        public a_2(Observer<? super Result<R>> downstream) {
            this.a = downstream;
        }

        public void onSubscribe(Disposable disposable) {
            this.a.onSubscribe(disposable);
        }

        public void onNext(Response<R> response) {
            this.a.onNext(Result.response(response));
        }

        /**
         * Errors become a Result item followed by onComplete, so the downstream never receives
         * onError for a failed request.
         */
        public void onError(Throwable throwable) {
            try {
                this.a.onNext(Result.error(throwable));
            } catch (Throwable error) {
                try {
                    this.a.onError(error);
                } catch (Throwable inner) {
                    Exceptions.throwIfFatal(inner);
                    RxJavaPlugins.onError(new CompositeException(new Throwable[]{error, inner}));
                }

                return;
            }

            this.a.onComplete();
        }

        public void onComplete() {
            this.a.onComplete();
        }
    }
}

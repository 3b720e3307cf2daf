package retrofit2.adapter.rxjava2;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

import retrofit2.Response;

/**
 * Observable of response bodies built over an Observable of Response objects; each subscription
 * subscribes the upstream once.
 */
public final class a_2<T> extends Observable<T> {
    public final Observable<Response<T>> a;

    public a_2(Observable<Response<T>> upstream) {
        this.a = upstream;
    }

    public void subscribeActual(Observer<? super T> observer) {
        a.subscribe(new a_3(observer));
    }

    // Passes on response bodies; an unsuccessful response ends the stream with an HttpException.
    public static class a_3<R> implements Observer<Response<R>> {
        public final Observer<? super R> a;
        public boolean b;

        public a_3(Observer<? super R> downstream) {
            this.a = downstream;
        }

        public void onSubscribe(Disposable disposable) {
            a.onSubscribe(disposable);
        }

        public void onNext(Response<R> response) {
            if (response.isSuccessful()) {
                a.onNext(response.body());
            } else {
                // Set before onError so the onComplete that follows this item upstream is
                // swallowed and the downstream sees only one terminal event.
                b = true;
                HttpException t = new HttpException(response);

                try {
                    a.onError(t);
                } catch (Throwable inner) {
                    // Fatal throwables are rethrown; otherwise both errors go to the global
                    // handler, because the downstream has already failed.
                    Exceptions.throwIfFatal(inner);
                    RxJavaPlugins.onError(new CompositeException(t, inner));
                }
            }

        }

        public void onComplete() {
            if (!b) {
                a.onComplete();
            }

        }

        public void onError(Throwable throwable) {
            // Once an HttpException has been sent, any later upstream error comes after
            // termination and goes to the global handler instead.
            if (!b) {
                a.onError(throwable);
            } else {
                AssertionError error = new AssertionError("This should never happen! Report as a bug with the full stacktrace.");
                error.initCause(throwable);
                RxJavaPlugins.onError(error);
            }

        }
    }
}

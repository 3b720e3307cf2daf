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

public final class b<T> extends Observable<Response<T>> {
    public final Call<T> a;

    public b(Call<T> originalCall) {
        this.a = originalCall;
    }

    public void subscribeActual(Observer<? super Response<T>> observer) {
        // Cloned on every subscription because a Retrofit Call runs only once, so each subscriber
        // issues its own request and the stored call itself stays unexecuted.
        Call<T> call = this.a.clone();
        b.a_2<T> callback = new b.a_2(call, observer);
        // The observer gets the disposable before enqueue, so it can dispose, and cancel the call,
        // before any response arrives.
        observer.onSubscribe(callback);
        call.enqueue(callback);
    }

    // Callback of the asynchronous call that also cancels it when disposed.
    public static final class a_2<T> implements Disposable, Callback<T> {
        public final Call<?> a;
        public final Observer<? super Response<T>> b;
        public volatile boolean c;
        public boolean d = false;

        public a_2(Call<?> originalCall, Observer<? super Response<T>> observer) {
            this.a = originalCall;
            this.b = observer;
        }

        public void dispose() {
            this.c = true;
            this.a.cancel();
        }

        public boolean isDisposed() {
            return this.c;
        }

        public void onResponse(Call<T> call, Response<T> response) {
            if (!this.c) {
                try {
                    this.b.onNext(response);
                    if (!this.c) {
                        // Set before onComplete, so an exception thrown by onComplete goes to the
                        // global handler rather than causing a second terminal onError.
                        this.d = true;
                        this.b.onComplete();
                    }
                } catch (Throwable error) {
                    if (this.d) {
                        RxJavaPlugins.onError(error);
                    } else if (!this.c) {
                        try {
                            this.b.onError(error);
                        } catch (Throwable inner) {
                            Exceptions.throwIfFatal(inner);
                            RxJavaPlugins.onError(new CompositeException(new Throwable[]{error, inner}));
                        }
                    }

                }

            }
        }

        public void onFailure(Call<T> call, Throwable t) {
            // A cancelled call also reports a failure; that failure is dropped because the
            // observer disposed and no longer listens.
            if (!call.isCanceled()) {
                try {
                    this.b.onError(t);
                } catch (Throwable inner) {
                    Exceptions.throwIfFatal(inner);
                    RxJavaPlugins.onError(new CompositeException(new Throwable[]{t, inner}));
                }

            }
        }
    }
}

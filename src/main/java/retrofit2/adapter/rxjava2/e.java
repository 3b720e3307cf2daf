package retrofit2.adapter.rxjava2;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;
import io.reactivex.Scheduler;

import java.lang.reflect.Type;

import javax.annotation.Nullable;

import retrofit2.Call;
import retrofit2.CallAdapter;

public final class e<R> implements CallAdapter<R, Object> {
    public final Type a;
    @Nullable
    public final Scheduler b;
    public final boolean c;
    public final boolean d;
    public final boolean e;
    public final boolean f;
    public final boolean g;
    public final boolean h;
    public final boolean i;

    public e(Type responseType, @Nullable Scheduler scheduler, boolean isAsync, boolean isResult, boolean isBody, boolean isFlowable, boolean isSingle, boolean isMaybe, boolean isCompletable) {
        this.a = responseType;
        this.b = scheduler;
        this.c = isAsync;
        this.d = isResult;
        this.e = isBody;
        this.f = isFlowable;
        this.g = isSingle;
        this.h = isMaybe;
        this.i = isCompletable;
    }

    public Type responseType() {
        return this.a;
    }

    /**
     * Order: create the call observable, wrap it as Result or body, apply the scheduler, then
     * convert to the requested reactive type.
     */
    public Object adapt(Call<R> call) {
        Object observable;
        if (this.c) {
            observable = new AsyncCallObservable(call);
        } else {
            observable = new SyncCallObservable(call);
        }

        // Result wins when both d and e are set; with neither set, items stay Response objects.
        if (this.d) {
            observable = new ResponseResultObservable((Observable) observable);
        } else if (this.e) {
            observable = new ResponseBodyObservable((Observable)observable);
        }

        if (this.b != null) {
            observable = ((Observable)observable).subscribeOn(this.b);
        }

        // Flowable keeps the latest item under backpressure; Single errors on no item or more than
        // one; Maybe completes empty on no item; Completable drops items.
        if (this.f) {
            return ((Observable)observable).toFlowable(BackpressureStrategy.LATEST);
        } else if (this.g) {
            return ((Observable)observable).singleOrError();
        } else if (this.h) {
            return ((Observable)observable).singleElement();
        } else {
            return this.i ? ((Observable)observable).ignoreElements() : ((Observable)observable);
        }
    }
}

package retrofit2.adapter.rxjava2;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;
import io.reactivex.Scheduler;

import java.lang.reflect.Type;

import javax.annotation.Nullable;

import retrofit2.Call;
import retrofit2.CallAdapter;

public final class ReactiveCallAdapter<R> implements CallAdapter<R, Object> {
    public final Type responseType;
    @Nullable
    public final Scheduler scheduler;
    public final boolean isAsync;
    public final boolean isResult;
    public final boolean isBody;
    public final boolean isFlowable;
    public final boolean isSingle;
    public final boolean isMaybe;
    public final boolean isCompletable;

    public ReactiveCallAdapter(Type responseType, @Nullable Scheduler scheduler, boolean isAsync, boolean isResult, boolean isBody, boolean isFlowable, boolean isSingle, boolean isMaybe, boolean isCompletable) {
        this.responseType = responseType;
        this.scheduler = scheduler;
        this.isAsync = isAsync;
        this.isResult = isResult;
        this.isBody = isBody;
        this.isFlowable = isFlowable;
        this.isSingle = isSingle;
        this.isMaybe = isMaybe;
        this.isCompletable = isCompletable;
    }

    public Type responseType() {
        return this.responseType;
    }

    /**
     * Order: create the call observable, wrap it as Result or body, apply the scheduler, then
     * convert to the requested reactive type.
     */
    public Object adapt(Call<R> call) {
        Object observable;
        if (this.isAsync) {
            observable = new AsyncCallObservable(call);
        } else {
            observable = new SyncCallObservable(call);
        }

        // Result wins when both isResult and isBody are set; with neither set, items stay Response
        // objects.
        if (this.isResult) {
            observable = new ResponseResultObservable((Observable) observable);
        } else if (this.isBody) {
            observable = new ResponseBodyObservable((Observable)observable);
        }

        if (this.scheduler != null) {
            observable = ((Observable)observable).subscribeOn(this.scheduler);
        }

        // Flowable keeps the latest item under backpressure; Single errors on no item or more than
        // one; Maybe completes empty on no item; Completable drops items.
        if (this.isFlowable) {
            return ((Observable)observable).toFlowable(BackpressureStrategy.LATEST);
        } else if (this.isSingle) {
            return ((Observable)observable).singleOrError();
        } else if (this.isMaybe) {
            return ((Observable)observable).singleElement();
        } else {
            return this.isCompletable ? ((Observable)observable).ignoreElements() : ((Observable)observable);
        }
    }
}

package com.selterel.base.clean.base;

import androidx.annotation.Nullable;

import com.mivaro.live.base.tga.net.DataRepository;
import com.mivaro.live.base.tga.net.RepositoryMgr;
import com.mivaro.live.base.tga.res.ResControlOwner;
import com.selterel.base.clean.rx.SimpleSubscriber;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * One request of the business layer. The repository (the first type argument) is looked up in
 * RepositoryMgr when the use case is made. execute() runs buildObservable on the io scheduler and
 * delivers to buildSubscriber on the main thread; the running request is handed to the owner, so
 * it is cancelled when the owner releases its resources.
 */
public abstract class BaseUseCase<R extends DataRepository, P extends BaseReqParameter, C extends BaseCallback, T> {

    public R dataRepository;
    @Nullable
    public ResControlOwner<Object> resControlOwner;
    public Disposable disposable;

    @SuppressWarnings("unchecked")
    public BaseUseCase(@Nullable ResControlOwner<Object> resControlOwner) {
        this.resControlOwner = resControlOwner;
        Class<R> repositoryClass = repositoryClass();
        if (repositoryClass != null) {
            dataRepository = RepositoryMgr.instance().getRepository(repositoryClass);
        }
        if (resControlOwner != null) {
            resControlOwner.addResource(this);
        }
    }

    @SuppressWarnings("unchecked")
    private Class<R> repositoryClass() {
        Class<?> c = getClass();
        while (c != null && c.getSuperclass() != BaseUseCase.class) {
            c = c.getSuperclass();
        }
        if (c == null) {
            return null;
        }
        Type type = c.getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (arg instanceof Class) {
                return (Class<R>) arg;
            }
        }
        return null;
    }

    public abstract Observable<T> buildObservable(P reqParameter, C callback);

    public abstract SimpleSubscriber<T> buildSubscriber(P reqParameter, C callback);

    /**
     * Starts the request; a request still running is cancelled first.
     */
    public void execute(P reqParameter, C callback) {
        cancel();
        SimpleSubscriber<T> subscriber = buildSubscriber(reqParameter, callback);
        disposable = buildObservable(reqParameter, callback)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(subscriber);
        if (resControlOwner != null) {
            resControlOwner.addResource(disposable);
        }
    }

    public boolean isRunning() {
        return disposable != null && !disposable.isDisposed();
    }

    public void cancel() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = null;
    }
}

/*
 * Groups the push-address, start-live and stop-live use cases and chains them into complete start
 * and stop flows. It calls each child's buildObservable directly, then adds its own success
 * checks, threading and error mapping into LiveException. The start flow calls the start endpoint,
 * reports onApiStarted, then fetches the push address and copies it into the start reply before
 * delivering it. Each running flow's Disposable is kept so that another call made while it is
 * still active is ignored, and it is also registered through addResource.
 */
package com.mivaro.live.pusher.server_api.stream;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.selterel.base.clean.base.BaseCallback;
import com.selterel.base.clean.base.BaseReqParameter;
import com.selterel.base.clean.base.BaseUseCaseGroup;
import com.mivaro.live.base.tga.res.ResControlOwner;
import com.mivaro.live.pusher.entity.LiveApiEntity;
import com.mivaro.live.pusher.entity.LiveInfoBean;
import com.mivaro.live.pusher.server_api.LiveException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * description : 推流相关接口集
 */
public class StreamControlUseCase extends BaseUseCaseGroup<BaseReqParameter, BaseCallback> {
    /**
     * The child use cases share this group's resource owner. Only their buildObservable methods
     * are used here.
     */
    public GetStreamUrlUseCase streamUrlUseCase;
    public StartStreamUseCase startStreamUseCase;
    public StopStreamUseCase stopStreamUseCase;
    /**
     * startDisposable is non-null and not disposed while a start flow is running, which makes
     * overlapping startLiveApi calls return early. Once the subscriber finishes or is disposed, a
     * new start is allowed.
     */
    public Disposable startDisposable;
    /**
     * stopDisposable plays the same role for stopLiveApi.
     */
    public Disposable stopDisposable;

    public StreamControlUseCase(@Nullable ResControlOwner<Object> resControlOwner) {
        super(resControlOwner);
        streamUrlUseCase = new GetStreamUrlUseCase(resControlOwner);
        startStreamUseCase = new StartStreamUseCase(resControlOwner);
        stopStreamUseCase = new StopStreamUseCase(resControlOwner);
    }

    /**
     * 获取推流地址的接口，失败时返回空的结果
     */
    public final Observable<LiveInfoBean> queryStreamUrl(GetStreamUrlUseCase.Req reqParameter) {
        // Any error, including the immediate one for a blank roomId, becomes an empty LiveInfoBean
        // instead of an error. Callers must therefore check ok and error themselves.
        return streamUrlUseCase
                .buildObservable(reqParameter, null)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<LiveInfoBean>>() {
                    @Override
                    public ObservableSource<LiveInfoBean> apply(Throwable t) throws Exception {
                        return Observable.just(new LiveInfoBean());
                    }
                });
    }

    /**
     * Resolves to the push address, or to an empty string when the reply is null, not ok, carries
     * an error or has no data. Request failures arrive here as the empty bean, so they also give
     * an empty string.
     */
    public Observable<String> getUpStreamUrlObservable(String roomId) {
        return queryStreamUrl(new GetStreamUrlUseCase.Req(roomId))
                .map(new Function<LiveInfoBean, String>() {
                    @Override
                    public String apply(LiveInfoBean liveInfoBean) throws Exception {
                        String pushUrl = "";
                        if (liveInfoBean != null && liveInfoBean.ok && liveInfoBean.error == null && liveInfoBean.data != null) {
                            pushUrl = liveInfoBean.data.pushUrl;
                        }
                        return pushUrl;
                    }
                });
    }


    /**
     * 开播接口+推流地址
     */
    public void startLiveApi(final LiveApiEntity entity, final StartStreamUseCase.StartCallback callback) {
        // A start flow already in progress wins. This call returns without subscribing, and its
        // callback is not invoked.
        if (startDisposable != null && !startDisposable.isDisposed()) {
            return;
        }
        startDisposable = startStreamUseCase
                .buildObservable(new StartStreamUseCase.Req(entity), null)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<LiveInfoBean>>() {
                    @Override
                    public ObservableSource<LiveInfoBean> apply(Throwable t) throws Exception {
                        return Observable.just(new LiveInfoBean());
                    }
                })
                .flatMap(new Function<LiveInfoBean, ObservableSource<LiveInfoBean>>() {
                    @Override
                    public ObservableSource<LiveInfoBean> apply(final LiveInfoBean startRsp) throws Exception {
                        // Success requires ok to be set and no error object. onApiStarted hears
                        // the result before the push address is requested, so it fires even when
                        // the later lookup fails.
                        boolean isStartSuccess = (startRsp != null && startRsp.ok && startRsp.error == null);
                        if (callback != null) {
                            callback.onApiStarted(isStartSuccess);
                        }
                        if (!isStartSuccess) {
                            LiveException liveException = new LiveException();
                            // The server's error code and message are used when present.
                            // Otherwise, for example with the empty bean from a failed request,
                            // code -13 and a fixed message are used. For code 1002 the reply's
                            // data is also attached to the exception through setO.
                            liveException.setCode(startRsp != null && startRsp.error != null ? startRsp.error.code : -13);
                            liveException.setDisplayMsg(startRsp != null && startRsp.error != null ? startRsp.error.message : "开播接口失败");
                            if (startRsp != null && startRsp.error != null && startRsp.error.code == 1002) {
                                liveException.setO(startRsp.data);
                            }
                            return Observable.error(liveException);
                        }
                        // The push address is fetched for the same roomId. Failures of that lookup
                        // also arrive as an empty bean through queryStreamUrl.
                        return queryStreamUrl(new GetStreamUrlUseCase.Req(entity.roomId))
                                .flatMap(new Function<LiveInfoBean, Observable<LiveInfoBean>>() {
                                    @Override
                                    public Observable<LiveInfoBean> apply(LiveInfoBean mp4Response) throws Exception {
                                        // Only a non-blank pushUrl counts. It is written into the
                                        // start reply's data, so startStreamSuccess receives one
                                        // object holding both the start data and the push address.
                                        if (mp4Response != null && mp4Response.ok && mp4Response.error == null && !TextUtils.isEmpty(mp4Response.data.pushUrl)) {
                                            startRsp.data.pushUrl = mp4Response.data.pushUrl;
                                            return Observable.just(startRsp);
                                        } else {
                                            LiveException liveException = new LiveException();
                                            // Without a server error the code is -11 and the
                                            // message is empty. Otherwise the lookup's own code
                                            // and message pass through.
                                            liveException.setCode(mp4Response == null || mp4Response.error == null ? -11 : mp4Response.error.code);
                                            liveException.setDisplayMsg(mp4Response == null || mp4Response.error == null ? "" : mp4Response.error.message);
                                            return Observable.error(liveException);
                                        }
                                    }
                                });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LiveInfoBean>() {
                    @Override
                    public void accept(LiveInfoBean startResp) throws Exception {
                        if (callback != null) {
                            callback.startStreamSuccess(startResp);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (callback != null) {
                            // LiveExceptions built above keep their codes and messages. Any other
                            // Throwable is replaced by code -13 with a fixed message before it
                            // reaches startStreamFail.
                            if (!(throwable instanceof LiveException)) {
                                throwable = new LiveException(-13, "开播接口请求失败");
                            }
                            callback.startStreamFail((LiveException) throwable);
                        }
                    }
                });

        // The Disposable is registered with the group through addResource, in addition to being
        // kept in startDisposable for the overlap check.
        addResource(startDisposable);
    }

    public void stopLiveApi(final LiveApiEntity entity, final StopStreamUseCase.Callback callback) {
        // As with start, an active stop flow makes later calls return early with no callback.
        if (stopDisposable != null && !stopDisposable.isDisposed()) {
            return;
        }
        // Unlike the start flow, there is no onErrorResumeNext here. Request and parse errors,
        // including a blank roomId, go straight to the error consumer.
        stopDisposable = stopStreamUseCase
                .buildObservable(new StopStreamUseCase.Req(entity), callback)
                .flatMap(new Function<LiveInfoBean, ObservableSource<LiveInfoBean>>() {
                    @Override
                    public ObservableSource<LiveInfoBean> apply(LiveInfoBean liveInfoBean) throws Exception {
                        // A reply is accepted only with ok set and no error. Otherwise a
                        // LiveException carries the server's code and message, or code -13 and an
                        // empty message when the reply is null.
                        boolean isStopSuccess = liveInfoBean != null && liveInfoBean.ok && liveInfoBean.error == null;
                        if (isStopSuccess) {
                            return Observable.just(liveInfoBean);
                        }
                        LiveException liveException = new LiveException();
                        liveException.setCode(liveInfoBean == null ? -13 : liveInfoBean.error.code);
                        liveException.setDisplayMsg(liveInfoBean == null ? "" : liveInfoBean.error.message);
                        return Observable.error(liveException);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LiveInfoBean>() {
                    @Override
                    public void accept(LiveInfoBean stopResp) throws Exception {
                        if (callback != null) {
                            callback.stopStreamSuccess(stopResp);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // Whatever the error, including the LiveException built above, the
                        // callback gets a new exception with code -15 and a fixed message, so the
                        // server's code does not reach stopStreamError.
                        LiveException liveException = new LiveException(-15, "关播接口请求失败");
                        if (callback != null) {
                            callback.stopStreamError(liveException);
                        }
                    }
                });
        // The stop flow is registered with the group in the same way, and stopDisposable is kept
        // for the overlap check.
        addResource(stopDisposable);
    }
}

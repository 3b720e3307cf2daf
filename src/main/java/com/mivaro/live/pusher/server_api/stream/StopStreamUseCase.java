/*
 * Calls the end-live endpoint for one room and parses the reply into LiveInfoBean. The body is
 * built by PusherUtil.getBody from the LiveApiEntity. The class mirrors StartStreamUseCase:
 * buildObservable validates and sends the request, and buildSubscriber maps the outcome onto
 * stopStreamSuccess or stopStreamError.
 */
package com.mivaro.live.pusher.server_api.stream;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.selterel.base.clean.base.BaseCallback;
import com.selterel.base.clean.base.BaseReqParameter;
import com.selterel.base.clean.base.BaseUseCase;
import com.selterel.base.clean.rx.SimpleSubscriber;
import com.mivaro.live.base.tga.res.ResControlOwner;
import com.mivaro.live.pusher.entity.LiveApiEntity;
import com.mivaro.live.pusher.entity.LiveInfoBean;
import com.mivaro.live.pusher.server_api.LiveException;
import com.mivaro.live.pusher.server_api.repository.SulspApiRepository;
import com.mivaro.live.pusher.utils.PusherUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * description :停播
 */
public class StopStreamUseCase extends BaseUseCase<SulspApiRepository, StopStreamUseCase.Req, StopStreamUseCase.Callback, LiveInfoBean> {

    /**
     * This shared Gson instance is used by the map step to parse each end-live reply.
     */
    public Gson gson = new Gson();

    public interface Callback extends BaseCallback {
        void stopStreamSuccess(LiveInfoBean data);

        void stopStreamError(LiveException e);
    }

    public static class Req extends BaseReqParameter {
        public LiveApiEntity apiEntity;

        public Req(LiveApiEntity apiEntity) {
            this.apiEntity = apiEntity;
        }
    }

    public StopStreamUseCase(@Nullable ResControlOwner<Object> resControlOwner) {
        super(resControlOwner);
    }

    @Override
    public Observable<LiveInfoBean> buildObservable(Req reqParameter, Callback callback) {
        // A null request, null entity or blank roomId fails at once with a bare Throwable, and
        // endLive is not called.
        if (reqParameter == null || reqParameter.apiEntity == null || TextUtils.isEmpty(reqParameter.apiEntity.roomId)) {
            return Observable.error(new Throwable());
        }

        return dataRepository.endLive(PusherUtil.getBody(reqParameter.apiEntity))
                .map(new Function<String, LiveInfoBean>() {
                    @Override
                    public LiveInfoBean apply(String s) throws Exception {
                        // Reply text that Gson cannot parse throws here and is delivered as an
                        // error.
                        return gson.fromJson(s, LiveInfoBean.class);
                    }
                });
    }

    @Override
    public SimpleSubscriber<LiveInfoBean> buildSubscriber(Req reqParameter, final Callback callback) {
        return new SimpleSubscriber<LiveInfoBean>() {
            @Override
            public void onSafeNext(LiveInfoBean data) {
                super.onSafeNext(data);
                // Any parsed reply is reported as success, without checking its ok flag or error.
                // The callback may be null, in which case the reply is dropped.
                if (callback != null) {
                    callback.stopStreamSuccess(data);
                }
            }

            @Override
            public void onSafeError(Throwable e) {
                // The underlying cause is discarded. Every error is reported as code -15 with a
                // fixed message.
                super.onSafeError(e);
                if (callback != null) {
                    LiveException liveException = new LiveException(-15, "关播接口请求失败");
                    callback.stopStreamError(liveException);
                }
            }
        };
    }
}

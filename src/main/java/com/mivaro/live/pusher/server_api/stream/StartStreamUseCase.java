/*
 * Calls the start-live endpoint for one room and parses the reply into LiveInfoBean. The request
 * body comes from PusherUtil.getBody applied to the LiveApiEntity. buildSubscriber forwards the
 * parsed result, or a fixed failure, to Callback. StreamControlUseCase reuses buildObservable and
 * adds its own success checks and push-address lookup.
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

public class StartStreamUseCase extends BaseUseCase<SulspApiRepository, StartStreamUseCase.Req, StartStreamUseCase.Callback, LiveInfoBean> {

    /**
     * This shared Gson instance is used by the map step to parse each start-live reply.
     */
    public Gson gson = new Gson();

    public interface Callback extends BaseCallback {
        void startStreamSuccess(LiveInfoBean data);

        void startStreamFail(LiveException e);

        void onRestart();
    }

    /**
     * StartCallback adds onApiStarted, which StreamControlUseCase.startLiveApi calls once the
     * start reply has been judged and before the push address is fetched.
     */
    public interface StartCallback extends StartStreamUseCase.Callback {
        void onApiStarted(boolean isSuccess);
    }

    public static class Req extends BaseReqParameter {
        public LiveApiEntity apiEntity;

        public Req(LiveApiEntity apiEntity) {
            this.apiEntity = apiEntity;
        }
    }

    public StartStreamUseCase(@Nullable ResControlOwner<Object> resControlOwner) {
        super(resControlOwner);
    }

    @Override
    public Observable<LiveInfoBean> buildObservable(Req reqParameter, Callback callback) {
        // A null request, null entity or blank roomId fails immediately with a bare Throwable,
        // before any network call.
        if (reqParameter == null || reqParameter.apiEntity == null || TextUtils.isEmpty(reqParameter.apiEntity.roomId)) {
            return Observable.error(new Throwable());
        }

        return dataRepository.startLive(PusherUtil.getBody(reqParameter.apiEntity))
                .map(new Function<String, LiveInfoBean>() {
                    @Override
                    public LiveInfoBean apply(String s) throws Exception {
                        // Unparseable reply text throws here and turns into a start failure
                        // downstream.
                        return gson.fromJson(s, LiveInfoBean.class);
                    }
                });
    }

    @Override
    public SimpleSubscriber<LiveInfoBean> buildSubscriber(Req reqParameter, final Callback callback) {
        return new SimpleSubscriber<LiveInfoBean>() {
            @Override
            public void onSafeNext(LiveInfoBean data) {
                // Any parsed reply counts as success here, even one whose ok flag is false.
                // Checking ok and error is left to the callback.
                super.onSafeNext(data);
                if (callback != null) {
                    callback.startStreamSuccess(data);
                }
            }

            @Override
            public void onSafeError(Throwable e) {
                // Every error, whatever its cause, becomes code -13 with a fixed message.
                super.onSafeError(e);
                if (callback != null) {
                    LiveException liveException = new LiveException(-13, "开播接口请求失败");
                    callback.startStreamFail(liveException);
                }
            }
        };
    }
}

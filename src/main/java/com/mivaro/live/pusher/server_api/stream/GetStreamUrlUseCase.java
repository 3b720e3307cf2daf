/*
 * Asks the server for a push-stream address for one room. It builds a JSON body, sends it through
 * the repository's queryUpStream and parses the reply text into LiveInfoBean with Gson.
 * buildObservable produces the request and buildSubscriber turns the outcome into Callback calls.
 * StreamControlUseCase also calls buildObservable directly with a null callback and handles errors
 * itself.
 */
package com.mivaro.live.pusher.server_api.stream;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.selterel.base.clean.base.BaseCallback;
import com.selterel.base.clean.base.BaseReqParameter;
import com.selterel.base.clean.base.BaseUseCase;
import com.selterel.base.clean.rx.SimpleSubscriber;
import com.mivaro.live.base.tga.data.DataManager;
import com.mivaro.live.base.tga.res.ResControlOwner;
import com.mivaro.live.pusher.constant.PusherConstant;
import com.mivaro.live.pusher.entity.LiveInfoBean;
import com.mivaro.live.pusher.server_api.LiveException;
import com.mivaro.live.pusher.server_api.repository.SulspApiRepository;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description : 请求推流地址
 */
public class GetStreamUrlUseCase extends BaseUseCase<SulspApiRepository, GetStreamUrlUseCase.Req, GetStreamUrlUseCase.Callback, LiveInfoBean> {
    /**
     * This shared Gson instance is used by the map step to parse each response.
     */
    public Gson gson = new Gson();

    public static class Req extends BaseReqParameter {
        /**
         * The field defaults to empty, but the constructor always overwrites it, so a null
         * argument leaves it null. Both empty and null values are rejected in buildObservable.
         */
        public String roomId = "";

        public Req(String roomId) {
            this.roomId = roomId;
        }
    }

    public interface Callback extends BaseCallback {
        void upStreamUrlSuccess(LiveInfoBean data);

        void upStreamUrlFail(LiveException e);
    }


    public GetStreamUrlUseCase(@Nullable ResControlOwner<Object> resControlOwner) {
        super(resControlOwner);
    }

    @Override
    public Observable<LiveInfoBean> buildObservable(Req reqParameter, Callback callback) {
        // A missing request or blank roomId fails at once with a bare Throwable and makes no
        // network call. buildSubscriber maps this to the same -11 failure as any other error.
        if (reqParameter == null || TextUtils.isEmpty(reqParameter.roomId)) {
            return Observable.error(new Throwable());
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appId", PusherConstant.APP_ID);
            jsonObject.put("roomId", reqParameter.roomId);
            // The account name and token are added only when SERVER_TYPE is 2, the type the
            // repository sends to queryUpStreamPp.
            if (PusherConstant.SERVER_TYPE == 2) {
                jsonObject.put("username", DataManager.instance().getAccountCache().getUserAccount().getUsername());
                jsonObject.put("token", DataManager.instance().getAccountCache().getUserAccount().getToken());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is the JSON text of the object above, holding appId and roomId, plus username
        // and token for type 2.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        return dataRepository.queryUpStream(requestBody)
                .map(new Function<String, LiveInfoBean>() {
                    @Override
                    public LiveInfoBean apply(String s) throws Exception {
                        // A reply that Gson cannot parse throws here, and the error travels down
                        // the error path instead of emitting a bean.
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
                // The callback is optional. When it is null, the parsed result is dropped.
                if (callback != null) {
                    callback.upStreamUrlSuccess(data);
                }
            }

            @Override
            public void onSafeError(Throwable e) {
                // The original error is not passed on. Every failure reports code -11 with the
                // same fixed message.
                super.onSafeError(e);
                if (callback != null) {
                    callback.upStreamUrlFail(new LiveException(-11, "获取推流地址失败"));
                }
            }
        };
    }
}

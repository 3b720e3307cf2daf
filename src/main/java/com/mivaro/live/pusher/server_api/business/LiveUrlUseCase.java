/*
 * Fetches the playback (pull) stream address for a room and passes it to a callback.
 * buildObservable asks the repository for the raw response using the app id, the room id and the
 * line type. It then reduces the JSON to one URL string. buildSubscriber delivers that string, or
 * null on failure.
 */
package com.mivaro.live.pusher.server_api.business;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.selterel.base.clean.base.BaseCallback;
import com.selterel.base.clean.base.BaseReqParameter;
import com.selterel.base.clean.base.BaseUseCase;
import com.selterel.base.clean.rx.SimpleSubscriber;
import com.mivaro.live.base.tga.res.ResControlOwner;
import com.selterel.utils.android.PluLog;
import com.mivaro.live.pusher.constant.PusherConstant;
import com.mivaro.live.pusher.server_api.repository.SulspApiRepository;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description 获取直播流的地址
 */
public class LiveUrlUseCase extends BaseUseCase<SulspApiRepository, LiveUrlUseCase.Req, LiveUrlUseCase.Callback, String> {
    public LiveUrlUseCase(@Nullable ResControlOwner<Object> controlOwner) {
        super(controlOwner);
    }

    @Override
    public Observable<String> buildObservable(Req req, LiveUrlUseCase.Callback callback) {
        // The static Req getters are reached through the instance and simply read the request's
        // fields.
        return dataRepository.queryPullStream(PusherConstant.APP_ID, req.getRoomId(req), req.getLineType(req))
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        // An empty reply yields an empty URL rather than an error.
                        if ( TextUtils.isEmpty(s) ) {
                            return "";
                        }
                        PluLog.e(">>>LiveUrlUseCase:" + s);
                        JSONObject jsonObject = new JSONObject(s);
                        if ( jsonObject.has("data") ) {
                            JSONObject dataObj = jsonObject.getJSONObject("data");
                            if ( dataObj.has("pullUrls") ) {
                                JSONArray jsonArray = dataObj.getJSONArray("pullUrls");
                                // The last entry of pullUrls wins: for [{pullUrl:a},{pullUrl:b}]
                                // the result is b.
                                jsonObject = jsonArray.getJSONObject(jsonArray.length() - 1);
                                if ( jsonObject.has("pullUrl") ) {
                                    return jsonObject.getString("pullUrl");
                                }
                            }
                        }
                        // A missing level (data, pullUrls or pullUrl) gives an empty string, while
                        // malformed JSON throws and goes to onSafeError.
                        return "";
                    }
                });
    }

    @Override
    public SimpleSubscriber<String> buildSubscriber(Req req, LiveUrlUseCase.Callback callback) {
        return new SimpleSubscriber<String>() {
            @Override
            public void onSafeNext(String s) {
                super.onSafeNext(s);
                if ( callback != null ) {
                    // s may be empty when no URL was found, so callers must tell an empty string
                    // (no address) apart from null (request or parsing failed).
                    callback.onGetLiveUrl(s);
                }
            }

            @Override
            public void onSafeError(Throwable e) {
                super.onSafeError(e);
                if ( callback != null ) {
                    callback.onGetLiveUrl(null);
                }
            }
        };
    }

    public static class Req extends BaseReqParameter {
        public String roomId = "";
        //线路，默认1
        public int lineType = 1;

        public Req(String roomId) {
            this.roomId = roomId;
        }

        public Req(String roomId, int lineType) {
            this.roomId = roomId;
            this.lineType = lineType;
        }

        public static String getRoomId(Req req) {
            return req.roomId;
        }

        public static int getLineType(Req req) {
            return req.lineType;
        }

    }


    public interface Callback extends BaseCallback {
        void onGetLiveUrl(String rtmpUrl);

    }
}

/*
 * Polls a room's live status once a minute and delivers it as a RoomStatusBean. Each tick queries
 * the repository and keeps the data part of replies whose ok flag is true. Empty results are
 * dropped, and the rest are deserialized with the shared Gson instance. buildSubscriber passes
 * non-null beans to the callback. A failed request skips a tick, and errors reach only the base
 * subscriber, never the callback.
 */
package com.mivaro.live.pusher.server_api.business;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.selterel.base.clean.base.BaseCallback;
import com.selterel.base.clean.base.BaseReqParameter;
import com.selterel.base.clean.base.BaseUseCase;
import com.selterel.base.clean.rx.SimpleSubscriber;
import com.mivaro.live.base.tga.res.ResControlOwner;
import com.mivaro.live.pusher.constant.PusherConstant;
import com.mivaro.live.pusher.entity.RoomStatusBean;
import com.mivaro.live.pusher.server_api.repository.SulspApiRepository;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * @Description 房间状态
 */
public class RoomStatusUseCase extends BaseUseCase<SulspApiRepository, RoomStatusUseCase.Req, RoomStatusUseCase.Callback, RoomStatusBean> {

    /**
     * One Gson instance is reused for every tick.
     */
    public Gson gson = new Gson();

    public RoomStatusUseCase(@Nullable ResControlOwner<Object> controlOwner) {
        super(controlOwner);
    }

    @Override
    public Observable<RoomStatusBean> buildObservable(Req req, Callback callback) {
        // Unlike the online count, the first query waits one minute (initial delay 1) and then
        // repeats every minute on Schedulers.io().
        return Observable.interval(1, 1, TimeUnit.MINUTES, Schedulers.io())
                .flatMap(new Function<Long, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(Long aLong) throws Exception {
                        return dataRepository.queryLiveRoomStatus(PusherConstant.APP_ID, req.getRoomId(req))
                                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                                    @Override
                                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                                        return Observable.empty();
                                    }
                                });
                    }
                })
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        if ( TextUtils.isEmpty(s) ) {
                            return "";
                        }
                        // Malformed JSON throws here, outside the per-request handler, and ends
                        // the polling through onSafeError.
                        JSONObject jsonObject = new JSONObject(s);
                        if ( jsonObject.has("ok") && jsonObject.getBoolean("ok") ) {
                            if ( jsonObject.has("data") ) {
                                // When data holds an object, getString returns that object as JSON
                                // text, which Gson parses below.
                                String dataStr = jsonObject.getString("data");
                                if ( !TextUtils.isEmpty(dataStr) ) {
                                    return dataStr;
                                }
                            }
                        }
                        // A reply with ok false or missing data yields an empty string, which the
                        // filter then drops.
                        return "";
                    }
                })
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String s) throws Exception {
                        return !TextUtils.isEmpty(s);
                    }
                })
                .map(new Function<String, RoomStatusBean>() {
                    @Override
                    public RoomStatusBean apply(String str) throws Exception {
                        // If Gson throws on text that does not match RoomStatusBean, the stream
                        // also ends.
                        return gson.fromJson(str, RoomStatusBean.class);
                    }
                });
    }

    @Override
    public SimpleSubscriber<RoomStatusBean> buildSubscriber(Req req, Callback callback) {
        return new SimpleSubscriber<RoomStatusBean>() {

            @Override
            public void onSafeNext(RoomStatusBean roomStatusBean) {
                super.onSafeNext(roomStatusBean);
                if ( roomStatusBean != null && callback != null ) {
                    // The callback receives each parsed bean on every successful minute, including
                    // when nothing has changed.
                    callback.updateRoomStatus(roomStatusBean);
                }
            }

            @Override
            public void onSafeError(Throwable e) {
                super.onSafeError(e);
            }
        };
    }

    public static class Req extends BaseReqParameter {
        public String roomId = "";

        public Req(String roomId) {
            this.roomId = roomId;
        }

        public static String getRoomId(Req reqParameter) {
            return reqParameter.roomId;
        }
    }

    public interface Callback extends BaseCallback {

        void updateRoomStatus(RoomStatusBean statusBean);
    }
}

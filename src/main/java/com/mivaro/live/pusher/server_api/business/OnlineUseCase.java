/*
 * Polls a room's online viewer count every 30 seconds and reports each non-empty count to a
 * callback. buildObservable ticks on the io scheduler and fires one repository query per tick. It
 * extracts data.userCount from replies whose ok flag is true and drops empty results.
 * buildSubscriber forwards what remains. Polling continues across failed requests until the
 * subscription is disposed.
 */
package com.mivaro.live.pusher.server_api.business;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.selterel.base.clean.base.BaseCallback;
import com.selterel.base.clean.base.BaseReqParameter;
import com.selterel.base.clean.base.BaseUseCase;
import com.selterel.base.clean.rx.SimpleSubscriber;
import com.mivaro.live.base.tga.res.ResControlOwner;
import com.mivaro.live.pusher.constant.PusherConstant;
import com.mivaro.live.pusher.server_api.repository.SulspApiRepository;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * @Description 在线人数
 */
public class OnlineUseCase extends BaseUseCase<SulspApiRepository, OnlineUseCase.Req, OnlineUseCase.Callback, String> {

    public OnlineUseCase(@Nullable ResControlOwner<Object> controlOwner) {
        super(controlOwner);
    }

    @Override
    public Observable<String> buildObservable(Req req, Callback callback) {
        // The first tick is immediate (delay 0), then one follows every 30 s on Schedulers.io(),
        // so the first count arrives without waiting.
        return Observable.interval(0, 30, TimeUnit.SECONDS, Schedulers.io())
                .flatMap(new Function<Long, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(Long aLong) throws Exception {
                        // flatMap does not wait for the previous query, so a reply slower than 30
                        // s can overlap a newer one or arrive after it.
                        return dataRepository.queryOnlineInfo(PusherConstant.APP_ID, req.getRoomId(req))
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
                        // Parsing runs outside the per-request error handler, so malformed JSON
                        // throws here, reaches onSafeError and ends the polling.
                        JSONObject jsonObject = new JSONObject(s);
                        // A reply with ok false or missing yields an empty string, which the
                        // filter below drops.
                        if ( jsonObject.has("ok") && jsonObject.getBoolean("ok") ) {
                            if ( jsonObject.has("data") ) {
                                JSONObject dataObj = jsonObject.getJSONObject("data");
                                if ( dataObj.has("userCount") ) {
                                    // getString also converts a numeric count: 42 becomes "42".
                                    return dataObj.getString("userCount");
                                }
                            }
                        }
                        return "";
                    }
                })
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String num) throws Exception {
                        return !TextUtils.isEmpty(num);
                    }
                });
    }

    @Override
    public SimpleSubscriber<String> buildSubscriber(Req req, Callback callback) {
        return new SimpleSubscriber<String>() {
            @Override
            public void onSafeNext(String num) {
                super.onSafeNext(num);
                // This emptiness check repeats the filter, so in practice only non-empty counts
                // get here.
                if ( !TextUtils.isEmpty(num) && callback != null ) {
                    callback.updateOnlineNum(num);
                }
            }

            @Override
            public void onSafeError(Throwable e) {
                // Errors go only to the base handler; the callback is not told.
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

        void updateOnlineNum(String num);
    }
}

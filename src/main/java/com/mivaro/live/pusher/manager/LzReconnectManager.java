/*
 * Retries a dropped stream on a timer until it is running again or the attempts run out. reconnect
 * starts an interval on an IO thread, first after 3 seconds and then every 10 seconds. Each tick
 * asks the stream's API proxy for an upload URL and pairs it with a 1-based attempt number. On the
 * main thread the consumer reports success once the stream is started; otherwise it shows a toast,
 * restarts streaming with that URL and reports RECONNECT. At attempt 20 it reports failure and
 * stops. Only one reconnect loop runs at a time.
 */
package com.mivaro.live.pusher.manager;

import android.content.Context;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import com.selterel.streamproxy.config.StreamState;
import com.selterel.streamproxy.stream.ILzStream;
import com.selterel.streamproxy.stream.reconnect.IReconnectManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class LzReconnectManager implements IReconnectManager {

    /**
     * Live retry loop; while it is not disposed, further reconnect calls are ignored.
     */
    public Disposable reconnectDisposable;

    @Override
    public void reconnect(final Context context, final ILzStream stream, final Callback resultCallback) {
        if (reconnectDisposable != null && !reconnectDisposable.isDisposed()) {
            return;
        }
        Log.e("LzReconnectManager", ">>>LzReconnectManager-------start----------");
        // The first tick fires 3 s after the call and later ticks every 10 s, so attempt 20
        // arrives about 193 s in.
        reconnectDisposable = Observable.interval(3, 10, TimeUnit.SECONDS, Schedulers.io())
                .flatMap(new Function<Long, ObservableSource<Pair<Long, String>>>() {

                    @Override
                    public ObservableSource<Pair<Long, String>> apply(final Long aLong) throws Exception {
                        Observable<String> checkRecordObservable = null;
                        try {
                            // A failure getting the URL source is swallowed and treated like a
                            // null source.
                            checkRecordObservable = (Observable) stream.getStreamApiProxy().getUpStreamApi();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.e("LzReconnectManager", ">>>LzReconnectManager:" + checkRecordObservable + " aLong:" + aLong);
                        if (checkRecordObservable == null) {
                            // Without a URL source the attempt still proceeds, with an empty URL;
                            // the tick index plus one becomes the attempt number.
                            return Observable.just(new Pair<Long, String>(aLong + 1, ""));
                        } else {
                            return checkRecordObservable.map(new Function<String, Pair<Long, String>>() {
                                @Override
                                public Pair<Long, String> apply(String pushUrl) throws Exception {

                                    return new Pair<>(aLong + 1, pushUrl);
                                }
                            });
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Pair<Long, String>>() {
                    @Override
                    public void accept(Pair<Long, String> pair) throws Exception {
                        if (pair == null) {
                            return;
                        }
                        Log.e("LzReconnectManager", ">>>LzReconnectManager---isRecordStarted():" + stream.isStarted() + " aLong:" + pair.first);
                        // Success is judged by the stream's own started state, not by the URL
                        // lookup, so a restart from the previous tick is what this detects.
                        if (stream.isStarted()) {
                            if (resultCallback != null) {
                                resultCallback.result(StreamState.RECONNECT_SUC);
                            }
                            if(reconnectDisposable != null) {
                                reconnectDisposable.dispose();
                            }
                        } else {
                            // Attempts 1 to 19 restart the stream; when attempt 20 comes while the
                            // stream is still not started, the loop reports failure and stops.
                            if (pair.first >= 20) {
                                if (resultCallback != null) {
                                    resultCallback.result(StreamState.RECONNECT_FAIL);
                                }
                                if(reconnectDisposable != null) {
                                    reconnectDisposable.dispose();
                                }
                                return;
                            }
                            // With a null context no restart is made, but RECONNECT is still
                            // reported.
                            if (context != null) {
                                String serverRes = "网络不稳定，正在第" + pair.first + "次重试连接";
                                Toast.makeText(context, serverRes, Toast.LENGTH_SHORT).show();

                                String upStreamUrl = pair.second;

                                stream.startStreaming(upStreamUrl);
                            }
                            if (resultCallback != null) {
                                resultCallback.result(StreamState.RECONNECT);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An error ends the subscription, which leaves it disposed, so a later
                        // reconnect call can start a new loop.
                        Log.e("LzReconnectManager", ">>>LzReconnectManager---onError!!!");
                        if (resultCallback != null) {
                            resultCallback.result(StreamState.RECONNECT_FAIL);
                        }
                    }
                });
    }

    @Override
    public void release() {
        if (reconnectDisposable != null && !reconnectDisposable.isDisposed()) {
            reconnectDisposable.dispose();
        }
    }
}

/*
 * Watches stream frame rates and reports when the network turns weak and when it recovers.
 * disposeWeakNet is called with current FPS figures and throttled to one check per 3 seconds while
 * no weak state is active. A weak reading starts a timer that repeats WEAK_NETWORK_BEGIN on the
 * main thread. A healthy reading stops that timer and sends one WEAK_NETWORK_OVER. The timer's
 * disposable doubles as the weak-state flag reported by isWeakNet. The counters netWeakTimes and
 * fpsLostTimes live in the caller's StreamAVOptions and are changed in place.
 */
package com.mivaro.live.pusher.manager;

import android.util.Log;

import com.selterel.streamproxy.config.StreamState;
import com.selterel.streamproxy.data.StreamAVOptions;
import com.selterel.streamproxy.stream.ComStreamListener;
import com.selterel.streamproxy.stream.LzStreamListener;
import com.selterel.streamproxy.stream.weaknet.IWeakNetManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class LzWeakNetManager implements IWeakNetManager {

    public Disposable weakNetDisposable;
    /**
     * Starts at 3000 so the first call, with a real clock far beyond 6000 ms, passes the throttle.
     */
    public long lastNotifyTime = 3 * 1000;

    @Override
    public void disposeWeakNet(final boolean isFpsLow, final StreamAVOptions streamOptions, final LzStreamListener streamListener) {
        long currentTimeMillis = System.currentTimeMillis();
        // Calls within 3 s of the previous one are dropped only while no weak-state disposable is
        // live; during a weak state every call is evaluated.
        if (currentTimeMillis - lastNotifyTime <= 3 * 1000 && (weakNetDisposable == null || weakNetDisposable.isDisposed())) {
            return;
        }
        lastNotifyTime = currentTimeMillis;
        // Weak means the caller flags low FPS, audio FPS is zero or less, and video FPS is under
        // 5.
        if (isFpsLow && streamOptions.audioFps <= 0 && streamOptions.videoFps < 5) {

            if (weakNetDisposable != null && !weakNetDisposable.isDisposed()) {
                // A weak state already running keeps its timer; it is not restarted.
                return;
            }
            Log.e("LzWeakNetManager", ">>>WEAK_NET---notifyWeakNetwork---1:");
            // Ticks come 1 s after detection and then every 5 s; onErrorResumeNext turns an
            // interval error into one last tick followed by completion.
            weakNetDisposable = Observable.interval(1, 5, TimeUnit.SECONDS, Schedulers.io())
                    .onErrorResumeNext(new Function<Throwable, ObservableSource<Long>>() {
                        @Override
                        public ObservableSource<Long> apply(Throwable throwable) throws Exception {
                            return Observable.just(0L);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            Log.e("LzWeakNetManager", ">>>WEAK_NET---notifyWeakNetwork---2: Thread:" + Thread.currentThread());
                            // netWeakTimes counts down once per tick and wraps to 15 after passing
                            // zero, for example 0 goes to -1 and is reset to 15.
                            if (--streamOptions.netWeakTimes < 0) {
                                streamOptions.netWeakTimes = 15;
                            }
                            if (streamListener != null) {
                                // fpsLostTimes grows by one per reported tick and is reset to 0
                                // when the weak state ends.
                                ++streamOptions.fpsLostTimes;
                                streamListener.onStateChanged(StreamState.WEAK_NETWORK_BEGIN, streamOptions);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Reached when the tick consumer throws; counters are reset and
                            // recovery is reported.
                            Log.e("LzWeakNetManager", ">>>WEAK_NET---notifyWeakNetwork---Throwable:" + throwable.toString());
                            streamOptions.netWeakTimes = 15;
                            streamOptions.fpsLostTimes = 0;
                            if (streamListener != null) {
                                streamListener.onStateChanged(StreamState.WEAK_NETWORK_OVER, streamOptions);
                            }
                        }
                    });
        } else {
            // Recovery is acted on only if a weak timer is still live; otherwise a healthy reading
            // does nothing.
            if (weakNetDisposable != null && !weakNetDisposable.isDisposed()) {
                Log.e("LzWeakNetManager", ">>>WEAK_NET---notifyWeakNetwork---3:");
                streamOptions.fpsLostTimes = 0;
                weakNetDisposable.dispose();
                // The replacement stream delivers WEAK_NETWORK_OVER on the main thread when it
                // completes; until then isWeakNet still returns true.
                weakNetDisposable = Observable.just(streamOptions)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<StreamAVOptions>() {
                            @Override
                            public void accept(StreamAVOptions streamAVOptions) throws Exception {
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (streamListener != null) {
                                    streamOptions.netWeakTimes = 15;
                                    streamListener.onStateChanged(StreamState.WEAK_NETWORK_OVER, streamOptions);
                                }
                            }
                        }, new Action() {
                            @Override
                            public void run() throws Exception {
                                if (streamListener != null) {
                                    streamOptions.netWeakTimes = 15;
                                    streamListener.onStateChanged(StreamState.WEAK_NETWORK_OVER, streamOptions);
                                }
                            }
                        });
            }
        }
    }

    @Override
    public boolean isWeakNet() {
        // True while either the BEGIN timer or the pending recovery notice is live.
        return weakNetDisposable != null && !weakNetDisposable.isDisposed();
    }

    @Override
    public void release() {
        // Disposing here also cancels a pending recovery notice, so no WEAK_NETWORK_OVER is sent.
        if (weakNetDisposable != null && !weakNetDisposable.isDisposed()) {
            weakNetDisposable.dispose();
        }
    }
}

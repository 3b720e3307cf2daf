/*
 * Implements the shared ad lifecycle as a state machine kept in status, which all subclasses
 * share. The usual path is setAdData (IDLE to INITED), loadAd (INITED to REQUESTING),
 * prepareMaterial (to REQUESTED), prepare (to PREPAREING), showAd (PREPARED to PLAYING), stopAd
 * (to STOP) and reset (back to IDLE). Each transition takes lock, checks the current stage, and on
 * a wrong stage logs and returns false with nothing changed. pause and start also track a separate
 * playState, so a pause asked for before playback is remembered. Touch positions are recorded for
 * subclasses, which supply click dispatch and screen type handling.
 */
package com.mivaro.oneplayer.ad.layout;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.mivaro.oneplayer.ad.IOutAdPlayerListener;
import com.mivaro.oneplayer.ad.IOutInfoProvider;
import com.mivaro.oneplayer.ad.IOutPlayerController;
import com.mivaro.oneplayer.ad.common.AdParam;
import com.mivaro.oneplayer.ad.common.vast.model.AdStatusEnums;
import com.mivaro.oneplayer.utils.log.LogUtils;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class BaseAdView extends RelativeLayout {
    /**
     * Position of the most recent ACTION_DOWN; stays null until the first touch and is then
     * reused.
     */
    public PointF touchDownPoint;
    /**
     * Current lifecycle stage; the transition methods read and write it only while holding lock.
     */
    public AdStatusEnums status = AdStatusEnums.IDLE;
    public AdParam adParam;
    public Handler eventHandler;
    public IOutPlayerController playerController;
    public IOutInfoProvider infoProvider;
    /**
     * Requested play or pause state, kept apart from status so it can change while status is still
     * an earlier active stage; reset sets it back to PLAYING.
     */
    public AdStatusEnums playState = AdStatusEnums.PLAYING;
    /**
     * Guards every status transition; being reentrant, a subclass can call these methods while
     * already holding it.
     */
    public Lock lock = new ReentrantLock();
    /**
     * Counts successful loadAd calls; reset does not clear it.
     */
    public int loadCount = 0;
    /**
     * Copied from adParam.isPreLoad in setAdData; it changes what prepareMaterial returns.
     */
    public boolean preLoad = false;
    public IOutAdPlayerListener adPlayerListener;
    public Context context;
    public PointF touchUpPoint;

    public BaseAdView(Context context) {
        super(context);
        this.context = context;
    }


    public abstract boolean dispatchNextClickEvent(boolean isNextClick, int positionY);
    
    public abstract void changeScreenType(int screenType);


    /**
     * 暂停广告
     */
    public boolean pause() {
        // From PLAYING, both status and playState become PAUSE. In any other active stage only
        // playState changes: for example, with status PREPAREING, playState becomes PAUSE, status
        // stays PREPAREING, and the result is true. IDLE, STOP, ERROR or an existing PAUSE return
        // false.
        lock.lock();
        try {
            if (status == AdStatusEnums.PLAYING) {
                playState = status = AdStatusEnums.PAUSE;
                return true;
            }
            if (status == AdStatusEnums.IDLE || status == AdStatusEnums.STOP
                    || status == AdStatusEnums.ERROR || status == AdStatusEnums.PAUSE) {
                LogUtils.error("adlog: can not pause ad module for wrong status stage - " + status.name());
            } else {
                playState = AdStatusEnums.PAUSE;
                return true;
            }
        } finally {
            lock.unlock();
        }
        return false;
    }

    public boolean prepare() {
        lock.lock();
        boolean bool = false;
        try {
            // Only REQUESTED, ADFINISH or ADERROR can move to PREPAREING, so a finished or failed
            // ad can be prepared again.
            if (status == AdStatusEnums.REQUESTED || status == AdStatusEnums.ADFINISH || status == AdStatusEnums.ADERROR) {
                status = AdStatusEnums.PREPAREING;
                bool = true;
            } else {
                LogUtils.error("adlog: can not prepare ad module for wrong status stage - " + status.name());
            }
        } finally {
            lock.unlock();
        }
        return bool;
    }

    public boolean prepareMaterial() {
        lock.lock();
        try {
            // A preloaded ad needs two calls. The first, from REQUESTING, moves to REQUESTED and
            // returns true only when preLoad is false. The second, with REQUESTED and preLoad
            // true, returns true without changing status.
            if (status == AdStatusEnums.REQUESTING) {
                LogUtils.error("adlog: prepare first material adStatus: " + status);
                status = AdStatusEnums.REQUESTED;
                if (!preLoad) {
                    return true;
                }
                LogUtils.error("adlog: prepare first material return false  isPreLoad " + preLoad + " adStatus: " + status);
            } else if (status == AdStatusEnums.REQUESTED && preLoad) {
                LogUtils.error("adlog: prepare first material return true isPreLoad: " + preLoad + " adStatus: " + status);
                return true;
            } else {
                LogUtils.error("adlog: can not prepare ad module for wrong status stage - " + status.name());
            }
        } finally {
            lock.unlock();
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The PointF is created once and then overwritten, so each new touch replaces the old
        // coordinates.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (touchDownPoint == null) {
                touchDownPoint = new PointF();
            }
            touchDownPoint.set(ev.getX(), ev.getY());
        }

        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (touchUpPoint == null) {
                touchUpPoint = new PointF();
            }
            touchUpPoint.set(ev.getX(), ev.getY());
        }
        // The event is always passed on, so recording positions never stops children from getting
        // touches.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 开始或继续广告
     */
    public boolean start(boolean isResumeFromPause) {
        lock.lock();
        try {
            // Mirrors pause: from PAUSE both fields become PLAYING. From another active stage only
            // playState changes, which cancels an earlier pending pause.
            if (status == AdStatusEnums.PAUSE) {
                playState = status = AdStatusEnums.PLAYING;
                return true;
            }
            if (status == AdStatusEnums.IDLE || status == AdStatusEnums.STOP
                    || status == AdStatusEnums.ERROR || status == AdStatusEnums.PLAYING) {
                LogUtils.error("adlog: can not start ad module for wrong status stage - " + status.name());
            } else {
                playState = AdStatusEnums.PLAYING;
                return true;
            }
        } finally {
            lock.unlock();
        }
        return false;
    }

    public AdStatusEnums getAdStatus() {
        return status;
    }

    public String getPositionId() {
        // Returns null before setAdData and after a successful reset clears adParam.
        if (adParam != null)
            return adParam.getAdId();
        return null;
    }

    public boolean loadAd() {
        lock.lock();
        try {
            // Loading is allowed only once after each setAdData, because status leaves INITED
            // here.
            if (status == AdStatusEnums.INITED) {
                status = AdStatusEnums.REQUESTING;
                loadCount++;
                return true;
            } else {
                LogUtils.error("adlog: can not load ad module for wrong status stage - " + status.name());
            }
        } finally {
            lock.unlock();
        }
        return false;
    }

    /**
     * 重置广告模块
     */
    public boolean reset() {
        lock.lock();
        boolean bool = false;
        try {
            // Only a stopped or failed ad can be reset. adParam, the handler, the controller and
            // the listener are cleared, while infoProvider, preLoad and loadCount keep their
            // values.
            if (status == AdStatusEnums.STOP || status == AdStatusEnums.ERROR) {
                status = AdStatusEnums.IDLE;
                playState = AdStatusEnums.PLAYING;
                adParam = null;
                eventHandler = null;
                playerController = null;
                adPlayerListener = null;
                bool = true;
            } else {
                LogUtils.error("adlog: can not reset ad module for wrong status stage - " + status.name());
            }
        } finally {
            lock.unlock();
        }
        return bool;
    }

    /**
     * 初始化广告参数，相关回调
     */
    public boolean setAdData(AdParam adParam, Handler handler, IOutPlayerController controller, IOutInfoProvider provider){
        lock.lock();
        boolean bool = false;
        try {
            // Accepted only in IDLE, which means a fresh view or one that reset succeeded on;
            // adParam must not be null because isPreLoad is read from it.
            if (status == AdStatusEnums.IDLE) {
                bool = true;
                status = AdStatusEnums.INITED;
                this.adParam = adParam;
                this.eventHandler = handler;
                playerController = controller;
                infoProvider = provider;
                preLoad = adParam.isPreLoad;
            } else {
                LogUtils.error("adlog: can not init ad module for wrong status stage - " + status.name());
            }
        } finally {
            lock.unlock();
        }
        return bool;
    }

    public void setStatus(AdStatusEnums status) {
        lock.lock();
        try {
            // Writes any stage with no transition check, so callers can force states that the
            // checked methods never set.
            this.status = status;
        } finally {
            lock.unlock();
        }
    }

    public boolean showAd() {
        lock.lock();
        boolean bool = false;
        try {
            if (status == AdStatusEnums.PREPARED) {
                status = AdStatusEnums.PLAYING;
                bool = true;
            } else {
                LogUtils.error("adlog: can not show ad module for wrong status stage - " + status.name());
            }
        } finally {
            lock.unlock();
        }
        return bool;
    }

    /**
     * 停止广告
     *
     * @param errorCode
     */
    public boolean stopAd(int errorCode) {
        lock.lock();
        boolean bool = false;
        try {
            // Stopping is accepted from every stage except STOP and ERROR, including IDLE, so
            // repeated stops after the first return false.
            if (status == AdStatusEnums.STOP || status == AdStatusEnums.ERROR) {
                LogUtils.error("adlog: can not stop ad module for wrong status stage - " + status.name());
            } else {
                status = AdStatusEnums.STOP;
                bool = true;
            }
        } finally {
            lock.unlock();
        }
        return bool;
    }
}

/*
 * Drives one ad view, chosen by ad id, for the player: it forwards lifecycle calls to the view's
 * state machine and adds visibility, SSA info and stats setup. init must run first; it creates and
 * hides the view and gives it this wrapper's handler. Events the view posts to that handler come
 * back on AdViewEventHandler as message codes, which are turned into IOutAction callbacks. stop,
 * skipAd and reset hide the view, and stopAndRemove drops it so that the next init builds a new
 * one. While no view exists, the forwarding methods return false or do nothing.
 */
package com.mivaro.oneplayer.ad.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.oneplayer.ad.IOutAction;
import com.mivaro.oneplayer.ad.IOutInfoProvider;
import com.mivaro.oneplayer.ad.IOutPlayerController;
import com.mivaro.oneplayer.ad.common.AdInfo;
import com.mivaro.oneplayer.ad.common.AdParam;
import com.mivaro.oneplayer.ad.common.clickrule.ClickMsg;
import com.mivaro.oneplayer.ad.common.countdown.AdCountDownData;
import com.mivaro.oneplayer.ad.common.vast.model.AdErrorEnum;
import com.mivaro.oneplayer.ad.common.vast.model.AdStatusEnums;
import com.mivaro.oneplayer.ad.stats.AdOutStatsManager;
import com.mivaro.oneplayer.ad.stats.AdStatsManager;
import com.mivaro.oneplayer.commonutils.adssasupport.AdSsaInfo;
import com.mivaro.oneplayer.commonutils.adssasupport.AdSsaInfoManager;
import com.mivaro.oneplayer.commonutils.control.model.AdStatsEvent;
import com.mivaro.oneplayer.utils.log.LogUtils;

import java.lang.ref.WeakReference;

public class CommonAdWrapper {
    public BaseAdView adView;
    public Context context;
    public IOutAction action;
    /**
     * When false, init gives the view a null controller instead of the one passed in.
     */
    public boolean useController = true;
    /**
     * A Handler built with no Looper argument binds to the Looper of the thread that constructs
     * this wrapper, so view events are handled on that thread.
     */
    public Handler handler = new AdViewEventHandler(this);
    /**
     * Set from adParam in init and used to pick the view class.
     */
    public String adId;


    /**
     * Static and holding only a weak reference, so queued messages do not keep the wrapper alive.
     * Messages that arrive after it is collected are dropped.
     */
    public static class AdViewEventHandler extends Handler {

        public WeakReference<CommonAdWrapper> wrapperRef = null;

        public AdViewEventHandler(CommonAdWrapper commonAdWrapper) {
            wrapperRef = new WeakReference<CommonAdWrapper>(commonAdWrapper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (wrapperRef == null || wrapperRef.get() == null){
                return;
            }
            CommonAdWrapper wrapper = wrapperRef.get();
            switch (msg.what) {
                // Code 4 makes the view visible, then passes the AdInfo from msg.obj to the
                // action.
                case 4:
                    //处理显示视图事件
                    AdInfo adInfo = (AdInfo) msg.obj;
                    LogUtils.error("adlog debug show ad:visible: " + wrapper.adView.getVisibility());
                    wrapper.adView.setVisibility(View.VISIBLE);
                    if (wrapper.action != null) {
                        wrapper.action.onShowAdView(adInfo);
                        LogUtils.error("adlog debug show ad: " + adInfo.getTotalTime());
                    }
                    break;

                // Code 6 hides the view and notifies the action but leaves the view's status
                // unchanged.
                case 6:
                    wrapper.hideAdView();
                    //处理停止视图事件
                    if (wrapper.action != null) {
                        wrapper.action.onStop();
                    }
                    LogUtils.error("adlog debug stop ad");
                    break;

                // Code 9 tries the STOP transition and hides the view on success; onStop is sent
                // even if stop returned false.
                case 9:
                    wrapper.stop(AdErrorEnum.SKIP_AD.val());
                    if (wrapper.action != null) {
                        wrapper.action.onStop();
                    }
                    LogUtils.error("adlog debug skip ad");
                    break;

                case 16:
                    if (wrapper.action != null) {
                        wrapper.action.onAdPrepared();
                    }
                    LogUtils.error("adlog debug onAdPrepared: ");
                    break;

                // Code 12 reads msg.obj as a Boolean. A null obj or one of another type leaves
                // isCreative false, because the cast exception is caught.
                case 12:
                    boolean isCreative = false;
                    if (msg.obj != null) {
                        try {
                            isCreative = (Boolean) msg.obj;
                        } catch (Exception e) {
                            LogUtils.error("adlog debug isCreative Exception:" + e);
                            e.printStackTrace();
                        }
                    }
                    wrapper.action.onAdPlayerPrepared(isCreative);
                    LogUtils.error("adlog debug onAdPlayerPrepared");
                    break;

                // Code 14 forwards countdown data; getLeftTime is read after the callback for
                // logging.
                case 14:
                    //处理倒计时事件
                    AdCountDownData countDownData = (AdCountDownData) msg.obj;
                    if (wrapper.action != null) {
                        wrapper.action.onCountDown((AdCountDownData) msg.obj);
                    }
                    LogUtils.info("adlog debug onCountDown: " + countDownData.getLeftTime());
                    break;

                case 15:
                    AdCountDownData preCountDownData = (AdCountDownData) msg.obj;
                    wrapper.action.onPreCountDown((AdCountDownData) msg.obj);
                    LogUtils.info("adlog debug onPreCountDown: " + preCountDownData.getLeftTime());
                    break;

                case 10:
                    if (wrapper.action != null) {
                        wrapper.action.onAdPlayerStart();
                    }
                    LogUtils.error("adlog debug onAdPlayerStart");
                    break;

                case 13:
                    ClickMsg clickMsg = (ClickMsg) msg.obj;
                    if (wrapper.action != null) {
                        wrapper.action.onClickAd(clickMsg);
                    }
                    LogUtils.error("adlog debug onClickAd: " + clickMsg.getUrl());
                    break;

                // arg1 equal to 1 means true; every other value, including 0, means false.
                case 11:
                    wrapper.action.preCountDown(1 == msg.arg1);
                    LogUtils.error("adlog debug preCountDown: " + (1 == msg.arg1));
                    break;

                case 17:
                    wrapper.action.onLastAdWillEnd();
                    LogUtils.error("adlog debug onLastAdWillEnd: ");
                    break;

                // Code 19 forwards a stats event, used with the handler given to AdOutStatsManager
                // in init.
                case 19:
                    LogUtils.error("adlog debug onStatsEvent: ");
                    final AdStatsEvent event = (AdStatsEvent) msg.obj;
                    if(wrapper.action != null){
                        wrapper.action.onStatsEvent(event);
                    }
                    break;

                case 18:
                    LogUtils.error("adlog debug onAdApiPreLoadComplete: ");
                    wrapper.action.onAdApiPreLoadComplete();
                    break;


                default:
                    break;
            }
        }
    }

    /**
     * Every hide path also tells the SSA info manager the ad stopped, keeping its state in step
     * with visibility.
     */
    public final void hideAdView() {
        adView.setVisibility(View.GONE);
        AdSsaInfoManager.getAdSsaInfoManager().onAdStop();
    }

    /**
     * A new view is made only when none exists, so an existing view is returned unchanged whatever
     * adId is; an unknown id leaves adView null.
     */
    public final BaseAdView createAdView(Context context, String adId) {
        if (adView == null) {
            if ("300001".equals(adId)) {
                adView = new PreRollVastAdView(context);
            } else if ("300002".equals(adId)) {
                adView = new EndRollVastAdView(context);
            } else if ("300003".equals(adId)) {
                adView = new PauseVastAdView(context);
            }else if("300008".equals(adId)){
                adView = new MiddleRollVastAdView(context);
            }
        }
        return adView;
    }

    public CommonAdWrapper(Context context) {
        this.context = context;
    }

    public ViewGroup getAdView() {
        return adView;
    }

    public AdSsaInfo getSsaInfo(){
        return AdSsaInfoManager.getAdSsaInfoManager().getAdSsaInfo();
    }


    /**
     * 初始化广告参数以及广告相关的上报统计Manager
     */
    public boolean init(AdParam adParam, final IOutAction action, final IOutPlayerController controller,
                        IOutInfoProvider provider) {
        // A null adParam returns false before any manager is set up.
        if (adParam == null) {
            return false;
        }
        LogUtils.info("adlog: init ad");
        LogUtils.error("adlog init adParam: " + adParam.toString());
        adId = adParam.getAdId();
        // The SSA and stats managers are set up before the view is created, so they are set up
        // even when the id gives no view.
        AdSsaInfoManager.getAdSsaInfoManager().init();
        AdStatsManager.getInstance(context).init(adParam.getVvid(),adParam.getAdId(),"");
        AdOutStatsManager.getInstance().init(handler);
        adView = createAdView(context, adId);
        if (adView != null) {
            // The view starts hidden and becomes visible only on message 4.
            adView.setVisibility(View.GONE);
            this.action = action;
            // The result is setAdData's: false if a reused view is not back in IDLE.
            return adView.setAdData(adParam, handler, useController ? controller : null, provider);
        }
        return false;
    }

    public boolean isAdFinish() {
        // With no view there is nothing left to play, so it counts as finished.
        if(adView == null){
            return true;
        }
        AdStatusEnums status = adView.getAdStatus();
        return status == AdStatusEnums.STOP || status == AdStatusEnums.ERROR;
    }

    public boolean isAdPaused() {
        return adView != null && adView.getAdStatus() == AdStatusEnums.PAUSE;
    }

    public boolean isAvailable() {
        if (adView == null) {
            return false;
        }
        AdStatusEnums status = adView.getAdStatus();
        return status != AdStatusEnums.IDLE && status != AdStatusEnums.STOP && status != AdStatusEnums.ERROR;
    }

    /**
     * 是否未准备好（状态早于准备中，或已停止、出错）
     */
    public boolean isNotReady() {
        // True for any status whose getWhat is below PREPAREING's, or for STOP and ERROR. With no
        // view the result is false, unlike isAdFinish.
        if (adView == null) {
            return false;
        }
        AdStatusEnums status = adView.getAdStatus();
        return status.getWhat() < AdStatusEnums.PREPAREING.getWhat() || status == AdStatusEnums.STOP || status == AdStatusEnums.ERROR;
    }

    public boolean loadAd() {
        LogUtils.info("adlog: start to load ad");
        if (adView == null) {
            return false;
        }
        return adView.loadAd();
    }

    /**
     * 把点击交给广告视图处理，总是返回 false
     */
    public boolean needDispatchNextClickEvent(boolean isNextClick, int positionY) {
        // The view's return value is ignored, and a view in IDLE, STOP or ERROR never sees the
        // click.
        if (adView != null && isAvailable()) {
            adView.dispatchNextClickEvent(isNextClick, positionY);
        }
        return false;
    }

    public boolean pause() {
        if (adView == null) {
            return false;
        }
        return adView.pause();
    }

    public void preCountDown() {
        // Only the mid-roll view supports a pre-countdown; other views ignore it.
        if(adView instanceof MiddleRollVastAdView){
            MiddleRollVastAdView middleRollVastAdView = (MiddleRollVastAdView) adView;
            middleRollVastAdView.preCountDown();
        }

    }

    public boolean continueAd() {
        boolean result = false;
        // Makes the second prepareMaterial call that a preloaded view needs to report true;
        // non-preloaded views return false here.
        if (adView != null && adView.preLoad) {
            result = adView.prepareMaterial();
        }
        return result;
    }

    public boolean prepare() {
        if (adView == null) {
            return false;
        }
        return adView.prepare();
    }

    /**
     * 重置广告数据，hide view
     */
    public boolean reset() {
        LogUtils.info("adlog: reset ad module");
        if (adView == null) {
            return false;
        }
        // action is cleared and the view hidden only when the view accepted the reset, which needs
        // STOP or ERROR.
        boolean bool = adView.reset();
        if(bool){
            action = null;
            hideAdView();
        }
        return bool;
    }

    /**
     * 重置广告数据，不用hide view
     */
    public boolean resetAndNotHide() {
        LogUtils.info("adlog: reset ad module");
        if (adView == null) {
            return false;
        }
        // Same as reset but the view stays at its current visibility.
        boolean bool = adView.reset();
        if(bool){
            action = null;
        }
        return bool;
    }

    public boolean resume() {
        if (adView == null) {
            return false;
        }
        // Resumes through start, which also clears a pause requested before playback.
        return adView.start(false);
    }

    /**
     * 跳过广告
     */
    public boolean skipAd() {
        LogUtils.info("adlog: skip ad");
        if (adView == null) {
            return false;
        }
        // Unlike message 9, onStop is sent only when the STOP transition actually happened.
        boolean bool = adView.stopAd(AdErrorEnum.SKIP_AD.val());
        if (bool) {
            hideAdView();
            if (action != null) {
                action.onStop();
            }
        }
        return bool;
    }

    public void changeScreenType(int screenType){
        if(adView == null){
            return;
        }
        adView.changeScreenType(screenType);
    }

    /**
     * 停止广告并隐藏广告视图
     *
     * @param errorCode
     */
    public boolean stop(int errorCode) {
        LogUtils.info("adlog: stop ad");
        if (adView == null) {
            return false;
        }
        // Hidden only on success, so stopping an already stopped view leaves visibility as it is.
        boolean bool = adView.stopAd(errorCode);
        if (bool) {
            hideAdView();
        }
        return bool;
    }

    public void stopAndRemove(int errorCode) {
        LogUtils.info("adlog: stop ad");
        if (adView == null) {
            return;
        }
        // On success the view's children are removed and adView is set to null, so later calls
        // return false until init creates a new view; the SSA manager is destroyed rather than
        // just told of a stop.
        if(adView.stopAd(errorCode)){
            if (action != null) {
                action.onStop();
            }
            adView.removeAllViews();
            adView = null;
            AdSsaInfoManager.getAdSsaInfoManager().destroy();
        }
    }

}

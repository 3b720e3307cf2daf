package com.mivaro.oneplayer.control.control.own.utils;

import com.mivaro.oneplayer.ad.common.AdInfo;
import com.mivaro.oneplayer.commonutils.control.model.AdCountDownData;
import com.mivaro.oneplayer.commonutils.control.model.ClickMsg;
import com.mivaro.oneplayer.commonutils.control.model.OutAdInfo;

/** Copies the advert layer's models into the models the control callbacks hand out. */
public final class ModelTransformHelper {
    private ModelTransformHelper() {
    }

    public static ClickMsg transformClickMsg(com.mivaro.oneplayer.ad.common.clickrule.ClickMsg in, int adType) {
        ClickMsg out = new ClickMsg();
        out.setAdType(adType);
        if (in != null) {
            out.setUrl(in.url);
            out.setDeepLink(in.deepLink);
            out.setIsTencent(in.tencent);
        }
        return out;
    }

    public static AdCountDownData transformAdCountDownData(com.mivaro.oneplayer.ad.common.countdown.AdCountDownData in,
                                                           int adType) {
        AdCountDownData out = new AdCountDownData();
        out.adType = adType;
        if (in != null) {
            out.adUi = in.adUi;
            out.adTotalTime = in.adTotalTime;
            out.leftTime = in.leftTime;
            out.trueViewLeftTime = in.trueViewLeftTime;
            out.trueView = in.trueView;
            out.type = in.type;
            out.playMode = in.playMode;
            out.mute = in.mute;
            out.canShowCountDown = in.canShowCountDown;
            out.webViewType = in.webViewType;
        }
        return out;
    }

    public static OutAdInfo transformAdInfo(AdInfo in) {
        OutAdInfo out = new OutAdInfo();
        if (in != null) {
            out.adUi = in.adUi;
            out.playMode = in.playMode;
            out.totalTime = in.totalTime;
            out.curPos = in.curPos;
            out.adIndex = in.adIndex;
            out.creative = in.creative;
            out.webViewType = in.webViewType;
            out.duration = in.duration;
            out.mute = in.mute;
            out.hideAll = in.isHideAll();
            out.huYu = in.isHuYu();
            out.videoMode = in.isVideoMode();
        }
        return out;
    }
}

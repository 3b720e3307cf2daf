/*
 * Forwards ad clicks from the bridge player to an app-supplied status listener, converting the ad
 * type through a fixed table; clicks are ignored until a listener is set.
 */
package com.zalnera.transform;

import android.util.SparseIntArray;

import com.zalnera.player.PPTVPlayerStatusListener;
import com.zalnera.videoplayer.BasePlayerStatusListener;
import com.zalnera.videoplayer.PPTVView;
import com.mivaro.oneplayer.control.bridge.AbsAdStatusCallback;
import com.mivaro.oneplayer.control.bridge.adModel.AdClickMsg;
import com.mivaro.oneplayer.utils.log.LogUtils;

public class BaseAdCallBack extends AbsAdStatusCallback {
    private static final String TAG = "snbridge#BaseAdCallBack::";
    /**
     * Maps bridge ad types 1, 3 and 4 to 1, 2 and 3; SparseIntArray.get returns 0 for any unmapped
     * type such as 2.
     */
    private static final SparseIntArray AD_TYPE = new SparseIntArray();

    static {
        AD_TYPE.append(1, 1);
        AD_TYPE.append(3, 2);
        AD_TYPE.append(4, 3);
    }

    public final PPTVView pptvView;
    public BasePlayerStatusListener statusListener;

    public BaseAdCallBack(PPTVView vView) {
        pptvView = vView;
    }

    @Override
    public void onClickAd(AdClickMsg msg) {
        if (statusListener != null && msg != null) {
            LogUtils.error(TAG + "onClickAd before：msg：" + msg);
            // Richer listeners get a second call that also carries the deep link, so they are
            // notified twice per click.
            statusListener.onAdClick(msg.getUrl(), AD_TYPE.get(msg.getAdType()));
            if (statusListener instanceof PPTVPlayerStatusListener) {
                ((PPTVPlayerStatusListener) statusListener).onAdClick(msg.getUrl(), msg.getDeepLink(), AD_TYPE.get(msg.getAdType()));
            }
            LogUtils.error(TAG + "onClickAd after：msg：" + msg);
        }
    }

    public void setStatusListener(BasePlayerStatusListener statusListener) {
        this.statusListener = statusListener;
    }

}

/*
 * Controls the pause ad, type 3. Its view goes into the pause-ad parent, which is looked up from
 * the app info provider on every attach and every remove and is never cached. The ad needs no
 * player: createPlayerController returns a no-op controller and releasePlayer does nothing.
 */
package com.mivaro.oneplayer.control.control.own.ad;

import android.view.ViewGroup;

import com.mivaro.oneplayer.ad.AdBrideImpl;
import com.mivaro.oneplayer.ad.IAdBridge;
import com.mivaro.oneplayer.ad.IOutInfoProvider;
import com.mivaro.oneplayer.ad.IOutPlayerController;
import com.mivaro.oneplayer.commonutils.control.callback.IAdCallBack;
import com.mivaro.oneplayer.control.control.own.ControlCore;

import java.util.List;

public class PauseAdControlImpl extends AbsAdControlImpl<IAdBridge> {

    @Override
    public int getAdType() {
        return 3;
    }

    public PauseAdControlImpl(ControlCore core, IOutInfoProvider provider) {
        super(core, provider);
    }

    @Override
    public void attachAdView() {
        if(core !=null && core.getAppInfoProvider()!=null){
            if(core.getAppInfoProvider().getPauseAdParent() != null){
                ViewGroup pauseAdParent = core.getAppInfoProvider().getPauseAdParent();
                // The view is added only if it is not already attached, at index 0 beneath the
                // parent's other children.
                if(adBridge != null && adBridge.getAdView().getParent() == null){
                    pauseAdParent.addView(adBridge.getAdView(),0);
                }
            }
        }
    }

    @Override
    public void removeAdView() {
        if(core !=null && core.getAppInfoProvider()!=null){
            if(core.getAppInfoProvider().getPauseAdParent() != null){
                // The parent is looked up again here, so the view is removed from whatever parent
                // the provider returns now.
                ViewGroup pauseAdParent = core.getAppInfoProvider().getPauseAdParent();
                pauseAdParent.removeView(adBridge == null ? null : adBridge.getAdView());
            }
        }
    }

    @Override
    public IAdBridge createBridge() {
        return new AdBrideImpl();
    }

    @Override
    public IOutPlayerController createPlayerController(AdPlayerController.OutCallback callback) {
        return new IOutPlayerController.SimpleIOutPlayerController(); // 不需要播放器，返回一个空实现
    }

    @Override
    public void releasePlayer() {
        //暂不需要
    }

    @Override
    public List<IAdCallBack> getAdCallBacks() {
        // The pause-ad callback list comes from the core, and null is returned when there is no
        // core.
        return core == null ? null : core.getPauseAdCallBacks();
    }
}

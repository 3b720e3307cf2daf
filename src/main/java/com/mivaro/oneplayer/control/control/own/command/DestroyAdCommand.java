/*
 * Destroys the ad controls of one type, or of every type when adType is 0. Each available control
 * is marked with not-complete reason 2 before destroy, and unavailable or null controls are
 * skipped.
 */
package com.mivaro.oneplayer.control.control.own.command;

import com.mivaro.oneplayer.control.control.own.ControlCore;
import com.mivaro.oneplayer.control.control.own.ad.IAdControl;

/**
 * description: 销毁相应类型的广告
 */
public class DestroyAdCommand extends Command {
    public int adType;
    /**
     * Passed unchanged to each control's destroy call.
     */
    public int destroyReason;

    public DestroyAdCommand(ControlCore controlCore, int adType, int destroyReason) {
        super(controlCore);
        this.adType = adType;
        this.destroyReason = destroyReason;
    }

    /**
     * Unavailable controls are left alone, so running this twice destroys an ad only once while it
     * reports itself unavailable.
     */
    public final void destroyAd(IAdControl adControl) {
        if (adControl != null && adControl.isAvailable()) {
            if (adControl.getAdSsaInfo() != null) {
                adControl.getAdSsaInfo().setAdNotPlayCompleteReason(2);
            }

            adControl.destroy(destroyReason);
        }
    }

    @Override
    public void execute() {
        if (core == null) {
            return;
        }
        IAdControl adcontrol = null;
        // Example: adType 2 destroys only the mid-roll ad; a value with no case does nothing.
        switch (adType) {
            case 1: // 前贴
                adcontrol = core.getPreAdControl();
                destroyAd(adcontrol);
                break;
            case 2: // 中贴
                adcontrol = core.getMidAdControl();
                destroyAd(adcontrol);
                break;
            case 4: // 后贴
                adcontrol = core.getEndAdControl();
                destroyAd(adcontrol);
                break;
            case 3: // 暂停广告
                adcontrol = core.getPauseAdControl();
                destroyAd(adcontrol);
                break;
            // Case 0 has no break and falls into default, which only breaks.
            case 0: // 全部广告
                destroyAd(core.getPreAdControl());
                destroyAd(core.getEndAdControl());
                destroyAd(core.getMidAdControl());
                destroyAd(core.getPauseAdControl());
            default:
                break;
        }
    }
}

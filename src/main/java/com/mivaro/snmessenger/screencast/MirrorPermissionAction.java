/*
 * Holds a ScreenCastActivity and the mirror settings, and when the permission is granted it starts
 * mirroring through that activity's shared LelinkHelper.
 */
package com.mivaro.snmessenger.screencast;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.PermissionResultAction;

public class MirrorPermissionAction implements PermissionResultAction {

    public final ScreenCastActivity activity;
    public final int resolutionLevel;
    public final int bitrateLevel;
    public final boolean audioEnable;

    public MirrorPermissionAction(ScreenCastActivity activity, int resolutionLevel, int bitrateLevel,
                                  boolean audioEnable) {
        this.activity = activity;
        this.resolutionLevel = resolutionLevel;
        this.bitrateLevel = bitrateLevel;
        this.audioEnable = audioEnable;
    }

    @Override
    public void onGranted() {
        LogX.d(ScreenCastActivity.TAG, "star mirror name:PinCode resolutionLevel:"
                + resolutionLevel + " bitrateLevel:" + bitrateLevel + " audioEnable:" + audioEnable);
        // Reads activity.mLelinkMultiServiceInfo when the grant arrives, not at construction, so
        // the service info the activity stored last is used, such as the one from a successful pin
        // code parse.
        activity.mLelinkHelper.startMirror(activity, activity.mLelinkMultiServiceInfo,
                resolutionLevel, bitrateLevel, audioEnable);
    }

    @Override
    public void onDenied() {

    }
}

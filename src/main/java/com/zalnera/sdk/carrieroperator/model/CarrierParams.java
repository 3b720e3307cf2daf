package com.zalnera.sdk.carrieroperator.model;

import android.content.Context;
import com.zalnera.sdk.carrieroperator.ConfirmType;
import com.zalnera.sdk.carrieroperator.OnePlayerStatusCallback;
import com.zalnera.sdk.carrieroperator.PlayType;
import com.zalnera.sdk.carrieroperator.SourceType;

/** Everything a confirmation session needs to know about the play it guards. */
public class CarrierParams {
    public final Context context;
    public final SourceType sourceType;
    public final boolean isPreload;
    public final OnePlayerStatusCallback callback;
    public final int ft;
    public final int[] bitStreams;
    public final ConfirmType confirmType;
    public final boolean userSwitchedQuality;
    public final PlayType playType;
    public final String carrierType;
    public final int scene;
    public final int sessionIndex;

    public CarrierParams(Context context, SourceType sourceType, boolean isPreload, OnePlayerStatusCallback callback,
                         int ft, int[] bitStreams, ConfirmType confirmType, boolean userSwitchedQuality,
                         PlayType playType, String carrierType, int scene, int sessionIndex) {
        this.context = context;
        this.sourceType = sourceType;
        this.isPreload = isPreload;
        this.callback = callback;
        this.ft = ft;
        this.bitStreams = bitStreams;
        this.confirmType = confirmType;
        this.userSwitchedQuality = userSwitchedQuality;
        this.playType = playType;
        this.carrierType = carrierType;
        this.scene = scene;
        this.sessionIndex = sessionIndex;
    }
}

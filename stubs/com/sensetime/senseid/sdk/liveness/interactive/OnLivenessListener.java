// Stand-in for the liveness SDK (interactive liveness detection), whose native engine and licence
// are not on this machine. Callbacks of one liveness session.
package com.sensetime.senseid.sdk.liveness.interactive;

import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;

import java.util.List;

public interface OnLivenessListener {
    void onInitialized();

    void onAligned();

    void onStatusUpdate(int trackStatus, FaceOcclusion occlusion, int move, boolean lightTooDark);

    void onMotionSet(int motionType, int motionCount);

    void onOnlineCheckBegin();

    void onSuccess(int bestImageIndex, int actionBlend, String secureKey, byte[] bestImage, List<byte[]> livePhotos);

    void onFailure(ResultCode error, int bestImageIndex, int actionBlend, String secureKey, byte[] bestImage,
                   List<byte[]> liveImages);
}

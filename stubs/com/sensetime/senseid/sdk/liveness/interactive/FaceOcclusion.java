// Stand-in for the liveness SDK (interactive liveness detection), whose native engine and licence
// are not on this machine. Which parts of a face are covered; a status of 2 means covered.
package com.sensetime.senseid.sdk.liveness.interactive;

public class FaceOcclusion {
    private final int browOcclusionStatus;
    private final int eyeOcclusionStatus;
    private final int noseOcclusionStatus;
    private final int mouthOcclusionStatus;

    public FaceOcclusion(int browOcclusionStatus, int eyeOcclusionStatus, int noseOcclusionStatus, int mouthOcclusionStatus) {
        this.browOcclusionStatus = browOcclusionStatus;
        this.eyeOcclusionStatus = eyeOcclusionStatus;
        this.noseOcclusionStatus = noseOcclusionStatus;
        this.mouthOcclusionStatus = mouthOcclusionStatus;
    }

    public boolean isOcclusion() {
        return browOcclusionStatus == 2 || eyeOcclusionStatus == 2 || noseOcclusionStatus == 2 || mouthOcclusionStatus == 2;
    }

    public int getBrowOcclusionStatus() {
        return browOcclusionStatus;
    }

    public int getEyeOcclusionStatus() {
        return eyeOcclusionStatus;
    }

    public int getNoseOcclusionStatus() {
        return noseOcclusionStatus;
    }

    public int getMouthOcclusionStatus() {
        return mouthOcclusionStatus;
    }
}

package in.srain.cube.views.redpacket.ptr;

import in.srain.cube.views.redpacket.ptr.indicator.PtrIndicator;

/** A header that follows the pull: reset, prepare, begin, complete and each move. */
public interface PtrUIHandler {
    void onUIReset(PtrFrameLayout frame);

    void onUIRefreshPrepare(PtrFrameLayout frame);

    void onUIRefreshBegin(PtrFrameLayout frame);

    void onUIRefreshComplete(PtrFrameLayout frame);

    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);
}

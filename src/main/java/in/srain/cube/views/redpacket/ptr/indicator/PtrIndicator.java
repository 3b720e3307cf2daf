package in.srain.cube.views.redpacket.ptr.indicator;

/** The pull position, read from the served layout's indicator. */
public class PtrIndicator {
    private final in.srain.cube.views.ptr.indicator.PtrIndicator indicator;

    public PtrIndicator(in.srain.cube.views.ptr.indicator.PtrIndicator indicator) {
        this.indicator = indicator;
    }

    public int getCurrentPosY() {
        return indicator.getCurrentPosY();
    }

    public int getLastPosY() {
        return indicator.getLastPosY();
    }

    public int getHeaderHeight() {
        return indicator.getHeaderHeight();
    }

    public int getOffsetToRefresh() {
        return indicator.getOffsetToRefresh();
    }

    public boolean isUnderTouch() {
        return indicator.isUnderTouch();
    }
}

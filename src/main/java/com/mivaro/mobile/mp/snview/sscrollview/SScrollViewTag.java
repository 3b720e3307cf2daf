package com.mivaro.mobile.mp.snview.sscrollview;

import com.mivaro.mobile.mp.snview.base.SBaseViewTag;

/**
 * The scroll view's tag: the scroll props that must wait until JS has rendered the children
 * (scroll-into-view target, offset, animation, back-to-top) and the delay used until then.
 */
public class SScrollViewTag extends SBaseViewTag {
    private boolean autoBackTop;
    private boolean useScrollAnimation;
    private String desChildViewId;
    private int positionX;
    private int positionY;
    private boolean jsRenderOver;
    private long scrollDelayTime;

    public boolean isAutoBackTop() { return autoBackTop; }
    public void setAutoBackTop(boolean autoBackTop) { this.autoBackTop = autoBackTop; }
    public boolean isUseScrollAnimation() { return useScrollAnimation; }
    public void setUseScrollAnimation(boolean useScrollAnimation) { this.useScrollAnimation = useScrollAnimation; }
    public String getDesChildViewId() { return desChildViewId; }
    public void setDesChildViewId(String desChildViewId) { this.desChildViewId = desChildViewId; }
    public int getPositionX() { return positionX; }
    public void setPositionX(int positionX) { this.positionX = positionX; }
    public int getPositionY() { return positionY; }
    public void setPositionY(int positionY) { this.positionY = positionY; }
    public boolean isJsRenderOver() { return jsRenderOver; }
    public void setJsRenderOver(boolean jsRenderOver) { this.jsRenderOver = jsRenderOver; }
    public long getScrollDelayTime() { return scrollDelayTime; }
    public void setScrollDelayTime(long scrollDelayTime) { this.scrollDelayTime = scrollDelayTime; }
}

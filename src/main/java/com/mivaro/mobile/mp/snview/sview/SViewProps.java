package com.mivaro.mobile.mp.snview.sview;

/**
 * Props of a button or view that native code reads back: the form role and the hover settings
 * (defaults as the props give them: start 50 ms, stay 400 ms).
 */
public class SViewProps {
    private String formType;
    private boolean hasHoverClass;
    private int hoverStartTime = 50;
    private int hoverStayTime = 400;
    private boolean hoverStopPropagation;

    public String getFormType() { return formType; }
    public void setFormType(String formType) { this.formType = formType; }
    public boolean isHasHoverClass() { return hasHoverClass; }
    public void setHasHoverClass(boolean hasHoverClass) { this.hasHoverClass = hasHoverClass; }
    public int getHoverStartTime() { return hoverStartTime; }
    public void setHoverStartTime(int hoverStartTime) { this.hoverStartTime = hoverStartTime; }
    public int getHoverStayTime() { return hoverStayTime; }
    public void setHoverStayTime(int hoverStayTime) { this.hoverStayTime = hoverStayTime; }
    public boolean isHoverStopPropagation() { return hoverStopPropagation; }
    public void setHoverStopPropagation(boolean hoverStopPropagation) { this.hoverStopPropagation = hoverStopPropagation; }
}

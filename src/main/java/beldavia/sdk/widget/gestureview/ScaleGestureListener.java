/*
 * Applies pinch-zoom to one view, keeping the zoom level across gestures. Each gesture scales from
 * the level left by the previous one. That level is saved when the gesture ends. No lower or upper
 * bound is applied.
 */
package beldavia.sdk.widget.gestureview;

import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

public class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {

    public float scale = 1;
    public float previousScale = 1;
    public View view;
    public boolean fullGroup = false;

    public ScaleGestureListener(View view, ViewGroup rootview) {
        super();
        this.view = view;
    }

    public void resetScale() {
        // Acts only in full-group mode and only when zoomed out. For example, a saved scale of 0.8
        // returns to 1, while 1.5 is kept.
        if (fullGroup  && previousScale < 1) {
            scale = 1;
            view.setScaleX(1);
            view.setScaleY(scale);
            previousScale = scale;
        }
    }

    public float getScale(){
        return  scale;
    }

    public boolean isFullGroup() {
        return fullGroup;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Returning false keeps the detector's factor measured from the gesture's start, so it
        // multiplies the saved scale. For example, 2 times 1.5 gives 3.
        scale = detector.getScaleFactor() * previousScale;
        view.setScaleX(scale);
        view.setScaleY(scale);
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // Commits the gesture's final scale as the base for the next pinch.
        previousScale = scale;
    }

    public void setFullGroup(boolean fullGroup) {
        this.fullGroup = fullGroup;
    }
}

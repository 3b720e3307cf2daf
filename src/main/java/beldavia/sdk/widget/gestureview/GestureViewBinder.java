package beldavia.sdk.widget.gestureview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lets a video view inside a group be pinched to zoom and, once zoomed in, dragged with one
 * finger. The touches are taken from the group. In full-group mode a view zoomed below 1 snaps
 * back to full size when the fingers are lifted.
 */
public class GestureViewBinder {

    public final ScaleGestureListener scaleGestureListener;
    public final ScaleGestureDetector scaleGestureDetector;
    public final GestureDetector scrollGestureDetector;
    public final View targetView;
    public final ViewGroup viewGroup;
    public boolean fullGroup = false;

    public static GestureViewBinder bind(Context context, ViewGroup viewGroup, View view) {
        return new GestureViewBinder(context, viewGroup, view);
    }

    @SuppressLint("ClickableViewAccessibility")
    public GestureViewBinder(Context context, ViewGroup viewGroup, View view) {
        this.targetView = view;
        this.viewGroup = viewGroup;
        scaleGestureListener = new ScaleGestureListener(view, viewGroup);
        scaleGestureDetector = new ScaleGestureDetector(context, scaleGestureListener);
        scrollGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scaleGestureListener.getScale() <= 1) {
                    return false;
                }
                targetView.setX(targetView.getX() - distanceX);
                targetView.setY(targetView.getY() - distanceY);
                return true;
            }
        });
        viewGroup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getPointerCount() > 1) {
                    scaleGestureDetector.onTouchEvent(event);
                } else {
                    scrollGestureDetector.onTouchEvent(event);
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    scaleGestureListener.resetScale();
                    if (scaleGestureListener.getScale() <= 1) {
                        targetView.setX(0);
                        targetView.setY(0);
                    }
                }
                return true;
            }
        });
    }

    public boolean isFullGroup() {
        return fullGroup;
    }

    public GestureViewBinder setFullGroup(boolean fullGroup) {
        this.fullGroup = fullGroup;
        scaleGestureListener.setFullGroup(fullGroup);
        return this;
    }
}

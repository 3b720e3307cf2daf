package com.mivaro.mobile.mp.util;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * Where the fingers of a touch are, on the screen.
 */
public class TouchPointUtil {

    /** The screen positions of all fingers of the event. */
    public static Point[] getCurrentPoints(MotionEvent event) {
        int count = event.getPointerCount();
        Point[] points = new Point[count];
        // The event's raw position belongs to the first finger; the others are offset alike.
        float dx = event.getRawX() - event.getX();
        float dy = event.getRawY() - event.getY();
        for (int i = 0; i < count; i++) {
            points[i] = new Point((int) (event.getX(i) + dx), (int) (event.getY(i) + dy));
        }
        return points;
    }

    /** Whether any of the points lies on the view, on the screen. */
    public static boolean isTouchPointInView(View view, Point[] points) {
        if (view == null || points == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        for (Point point : points) {
            if (point != null && rect.contains(point.x, point.y)) {
                return true;
            }
        }
        return false;
    }
}

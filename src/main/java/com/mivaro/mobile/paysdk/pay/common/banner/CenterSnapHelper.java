/*
 * Centers a RecyclerView item in its container after scrolling stops, and after a fling when this
 * object is the view's fling listener. The constructor registers a scroll listener that notes any
 * movement. On the next idle state it calls snapToTargetExistingView, which takes the child whose
 * center is nearest the container center (findCenterView) and smooth-scrolls by the offset from
 * distanceToCenter. A fast fling goes through snapFromFling instead: findTargetSnapPosition picks
 * a neighbouring adapter position, and a LinearSmoothScroller scrolls there, recentering once the
 * target view is laid out. Lazily created OrientationHelpers are shared by both paths.
 */
package com.mivaro.mobile.paysdk.pay.common.banner;

import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

public class CenterSnapHelper extends RecyclerView.OnFlingListener {

    public RecyclerView recyclerView;
    public Scroller scroller;
    public final RecyclerView.OnScrollListener scrollListener;
    public OrientationHelper verticalHelper;
    public OrientationHelper horizontalHelper;

    public CenterSnapHelper(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.scroller = new Scroller(this.recyclerView.getContext(), new DecelerateInterpolator());
        this.scrollListener = new RecyclerView.OnScrollListener() {

            // Set by any nonzero scroll delta and cleared when a snap starts, so an idle state
            // reached without movement does not snap again. The snap's own smoothScrollBy sets it
            // once more, so the following idle re-runs the check, which then typically finds a
            // zero offset and reaches onSnapAlreadyAligned.
            public boolean hasScrolled = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && this.hasScrolled) {
                    this.hasScrolled = false;
                    snapToTargetExistingView();
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dx != 0 || dy != 0) {
                    this.hasScrolled = true;
                }

            }
        };
        // The idle snap needs only this registration; RecyclerView calls onFling only after this
        // object is set as its OnFlingListener.
        this.recyclerView.addOnScrollListener(this.scrollListener);
    }

    /**
     * Static bridge used by the anonymous smooth scroller in createSnapScroller; returns the {dx,
     * dy} from calculateDistanceToFinalSnap.
     */
    public static int[] calculateSnapDistance(CenterSnapHelper snapHelper, RecyclerView.LayoutManager layoutManager, View view) {
        return snapHelper.calculateDistanceToFinalSnap(layoutManager, view);
    }

    /**
     * Returns the attached child with the smallest decorated start on the helper's axis, the first
     * item at least partly shown. For children starting at -150, 250 and 650 it returns the one at
     * -150. Returns null when nothing is attached.
     */
    public final View findStartView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        View closestView = null;
        if (childCount == 0) {
            return null;
        } else {
            int startView = Integer.MAX_VALUE;
            for (int i = 0; i < childCount; ++i) {
                View child = layoutManager.getChildAt(i);
                int childStart = helper.getDecoratedStart(child);
                if (childStart < startView) {
                    startView = childStart;
                    closestView = child;
                }
            }
            return closestView;
        }
    }

    /**
     * An axis the layout manager cannot scroll gets 0, so a horizontal list always yields dy 0.
     */
    public final int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetSnapView) {
        int[] res = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            res[0] = this.distanceToCenter(layoutManager, targetSnapView, this.getHorizontalHelper(layoutManager));
        } else {
            res[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            res[1] = this.distanceToCenter(layoutManager, targetSnapView, this.getVerticalHelper(layoutManager));
        } else {
            res[1] = 0;
        }

        return res;
    }

    /**
     * Returns null when the layout manager supplies no scroll vectors; snapFromFling treats that
     * as no snap.
     */
    public final LinearSmoothScroller createSnapScroller(RecyclerView.LayoutManager layoutManager) {
        return !(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)
               ? null
               : new LinearSmoothScroller(this.recyclerView.getContext()) {
                    @Override
                    public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Milliseconds per pixel: at 480 dpi about 0.21, so 1000 px at linear
                        // speed take about 208 ms.
                        return 100.0F / (float)displayMetrics.densityDpi;
                    }

                    @Override
                    public void onTargetFound(View targetView, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
                        int[] snapDistances = calculateSnapDistance(CenterSnapHelper.this, CenterSnapHelper.this.recyclerView.getLayoutManager(), targetView);
                        int dx = snapDistances[0];
                        int dy = snapDistances[1];
                        int time = this.calculateTimeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy)));
                        if (time > 0) {
                            action.update(dx, dy, time, this.mDecelerateInterpolator);
                        }

                    }
    };
    }

    /**
     * Signed offset of the child center from the container center; positive means past the center
     * toward the end. With clipToPadding, start 100 and size 200 give a child center of 200.
     * Padding start 20 and total space 600 give a container center of 320, so the result is -120
     * and scrolling by -120 centers the child. Without clipToPadding the container center is half
     * of getEnd.
     */
    public final int distanceToCenter(RecyclerView.LayoutManager layoutManager, View targetView, OrientationHelper helper) {
        int childCenter = helper.getDecoratedStart(targetView) + helper.getDecoratedMeasurement(targetView) / 2;
        int containerCenter = layoutManager.getClipToPadding()
                              ? helper.getStartAfterPadding() + helper.getTotalSpace() / 2
                              : helper.getEnd() / 2;
        return childCenter - containerCenter;
    }

    public final View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        View closestView = null;
        if (childCount == 0) {
            return null;
        } else {
            int center = layoutManager.getClipToPadding()
                         ? helper.getStartAfterPadding() + helper.getTotalSpace() / 2
                         : helper.getEnd() / 2;
            int absClosest = Integer.MAX_VALUE;
            for (int i = 0; i < childCount; ++i) {
                View child = layoutManager.getChildAt(i);
                int childCenter = helper.getDecoratedStart(child) + helper.getDecoratedMeasurement(child) / 2;
                int absDistance = Math.abs(childCenter - center);
                if (absDistance < absClosest) {
                    absClosest = absDistance;
                    closestView = child;
                }
            }
            return closestView;
        }
    }

    public final View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // Vertical is checked first, so a layout manager that scrolls both ways picks the view by
        // its vertical center. calculateDistanceToFinalSnap still corrects both axes.
        return layoutManager.canScrollVertically()
               ? this.findCenterView(layoutManager, this.getVerticalHelper(layoutManager))
               : (layoutManager.canScrollHorizontally()
                  ? this.findCenterView(layoutManager, this.getHorizontalHelper(layoutManager))
                  : null);
    }

    /**
     * The count starts from the first visible item, not the centered one: a forward fling moves
     * one on, and a backward or zero-velocity fling stays on that item. With first item 3 in
     * normal layout the result is 4 or 3; in reversed layout it is 2 or 3. The result is -1 for an
     * empty adapter, no attached child or an unbound view, and also for a forward fling from
     * position 0 in reversed layout.
     */
    public final int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            return -1;
        } else {
            View currentView = null;
            if (layoutManager.canScrollVertically()) {
                currentView = this.findStartView(layoutManager, this.getVerticalHelper(layoutManager));
            } else if (layoutManager.canScrollHorizontally()) {
                currentView = this.findStartView(layoutManager, this.getHorizontalHelper(layoutManager));
            }

            if (currentView == null) {
                return -1;
            } else {
                int currentPosition = layoutManager.getPosition(currentView);
                if (currentPosition == -1) {
                    return -1;
                } else {
                    boolean forwardDirection;
                    if (layoutManager.canScrollHorizontally()) {
                        forwardDirection = velocityX > 0;
                    } else {
                        forwardDirection = velocityY > 0;
                    }

                    boolean reverseLayout = false;
                    if (layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider) {
                        // A negative component in the vector toward the last item means positions
                        // grow toward the start, which swaps the forward neighbour.
                        PointF vectorForEnd = ((RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager).computeScrollVectorForPosition(itemCount - 1);
                        reverseLayout = vectorForEnd != null && (vectorForEnd.x < 0.0F || vectorForEnd.y < 0.0F);
                    }

                    return reverseLayout ? (forwardDirection ? currentPosition - 1 : currentPosition) : (forwardDirection
                            ? currentPosition + 1
                            : currentPosition);
                }
            }
        }
    }

    public final OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (this.horizontalHelper == null) {
            this.horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return this.horizontalHelper;
    }

    public final OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (this.verticalHelper == null) {
            this.verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return this.verticalHelper;
    }

    @Override
    public boolean onFling(int velocityX, int velocityY) {
        RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return false;
        } else {
            RecyclerView.Adapter adapter = this.recyclerView.getAdapter();
            if (adapter == null) {
                return false;
            } else {
                int minFlingVelocity = this.recyclerView.getMinFlingVelocity();
                return (Math.abs(velocityY) > minFlingVelocity || Math.abs(velocityX) > minFlingVelocity) && this.snapFromFling(layoutManager, velocityX, velocityY);
            }
        }
    }

    public final boolean snapFromFling(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return false;
        } else {
            LinearSmoothScroller smoothScroller = this.createSnapScroller(layoutManager);
            if (smoothScroller == null) {
                return false;
            } else {
                int targetPosition = this.findTargetSnapPosition(layoutManager, velocityX, velocityY);
                if (targetPosition == -1) {
                    return false;
                } else {
                    smoothScroller.setTargetPosition(targetPosition);
                    layoutManager.startSmoothScroll(smoothScroller);
                    return true;
                }
            }
        }
    }

    public void snapToTargetExistingView() {
        if (this.recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        View snapView = this.findSnapView(layoutManager);
        if (snapView == null) {
            return;
        }
        int[] snapDistance = this.calculateDistanceToFinalSnap(layoutManager, snapView);
        // Zero on both axes means the view is already centered, so no scroll starts and the
        // callback runs instead.
        if (snapDistance[0] == 0 && snapDistance[1] == 0) {
            this.onSnapAlreadyAligned(snapView);
        } else {
            this.recyclerView.smoothScrollBy(snapDistance[0], snapDistance[1]);
        }
    }

    // Expected to be overridden by subclasses.
    public void onSnapAlreadyAligned(View view) {
        throw null;
    }
}

/*
 * Drives a drag of a workspace item across a main list and a sub list, and reports each step to an
 * OnItemDragListener. startDrag must come first: it hides the picked item, resets the tracked list
 * and positions, and builds a floating copy at the last touch point. Each later onTouch event
 * moves that copy and checks, in moveIfNecessary, which list and child lie under the finger. It
 * also runs an edge auto-scroll loop, and an up, cancel or outside event ends the drag. State
 * shared across these calls is the last list and position, the current target child, and at most
 * one pending delayed swap.
 */
package com.mivaro.snmessenger.workbench.folder;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.R;

/**
 * ItemDrag helper
 */
public class ItemDragHelper {

    private static final String TAG = "ItemDragHelper";
    /**
     * Sentinel for no tracked position. It has the same value, -1, as RecyclerView.NO_POSITION.
     */
    public static final int NONE = -1;

    /**
     * Results of isItemNeedChange: no action, swap with the hovered item, or hover into it.
     */
    private static final int ITEM_INVALIDATE = -1;
    private static final int ITEM_CHANGE = 1;
    private static final int ITEM_ENTER = 2;

    /**
     * Delay before a pending swap fires. Each new move event in the swap zone reposts it, so the
     * swap happens 100 ms after the latest such event unless a later event cancels it.
     */
    private static final int ITEM_CHANGE_DELAY_MILLS = 100;

    private boolean mIsDrag;
    private Workspace mWorkspace;
    private OnItemDragListener mDragListener;
    private DragFloatViewHelper mFloatViewHelper;

    private RecyclerView mLastRecyclerView;//前一个recyclerView
    private int mLastItemPos = NONE;//前一个item选中的位置
    private View mTargetView;//如果在这个view上拖动，跟随移动，松手也是对这个view操作
    /**
     * Adapter position of the child under the finger in the current list, or NONE. This value is
     * reported to onDragFinish.
     */
    private int mTargetItemPos = NONE;

    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Latest raw screen coordinates, saved on every onTouch even when not dragging. startDrag
     * places the float view there, and the scroll loop re-tests them without a new event.
     */
    private float mLastTouchRawX;
    private float mLastTouchRawY;
    private Runnable mChangeRunnable;

    /**
     * One step of edge auto-scroll. The step is queued for the next animation frame only when the
     * list actually scrolled, so the loop ends as soon as no scroll is needed or the drag stops.
     */
    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            //位置修改了，RV滚动了，子View没动
            //重新获取选中的item，触发View选中
            float[] point = getInsideLocation(mLastRecyclerView, mLastTouchRawX, mLastTouchRawY);
            final boolean canDragScroll = scrollIfNecessary(mLastRecyclerView, (int) point[0], (int) point[1]);
            if (mIsDrag && canDragScroll) {
                moveIfNecessary(mLastTouchRawX, mLastTouchRawY);
                ViewCompat.postOnAnimation(mLastRecyclerView, this);
            }
        }
    };

    public ItemDragHelper(@NonNull Workspace workspace, @NonNull OnItemDragListener onItemDragListener) {
        mWorkspace = workspace;
        mDragListener = onItemDragListener;
        mFloatViewHelper = new DragFloatViewHelper();
    }

    /**
     * get view相对于recyclerView的坐标
     */
    private float[] getInsideLocation(ViewGroup recyclerView, float x, float y) {
        float[] location = new float[2];
        int[] locations = new int[2];
        // Subtracts the list's screen origin from raw coordinates, e.g. a list at (0, 300) and a
        // touch at (120, 450) give (120, 150), the same space child bounds use.
        recyclerView.getLocationOnScreen(locations);
        location[0] = x - locations[0];
        location[1] = y - locations[1];

        return location;
    }

    /**
     * 判断当前选中的item是否存在交换
     *
     * @return 返回空闲状态，移动即被选中状态还是当前item交换状态
     */
    private int isItemNeedChange(View view, int position, float x, float y) {
        String text;
        LogX.d(TAG, "isItemNeedChange mLastItemPos：" + mLastItemPos);
        // Only a child other than the last tracked position can be entered or swapped, so hovering
        // over the dragged item's own slot gives ITEM_INVALIDATE.
        if (view != null && mLastItemPos != NONE && mLastItemPos != position) {
            float centerX = view.getRight() - view.getWidth() / 2;//view中心位置X坐标
            float centerY = view.getBottom() - view.getHeight() / 2;//view中心位置Y坐标
            float distance = (float) Math.sqrt(Math.pow(x - centerX, 2) + Math.pow(y - centerY, 2));
            text = "distance=" + distance + ",limit=" + view.getWidth();
            LogX.d(TAG, text);
            // Zones are set by distance from the child's center, scaled by its width. With width
            // 100, a distance of 40 gives ITEM_CHANGE and 20 gives ITEM_ENTER, while 70, or
            // exactly 30 or 60, gives ITEM_INVALIDATE.
            if (distance > view.getWidth() * 0.3f && distance < view.getWidth() * 0.6f) {
                return ITEM_CHANGE;
            } else if (distance < view.getWidth() * 0.3f) {
                return ITEM_ENTER;
            }
        }
        return ITEM_INVALIDATE;
    }

    /**
     * 根据位置选中item
     */
    private boolean moveIfNecessary(float rawX, float rawY) {
        // The list under test is the sub list while it is shown, otherwise the main list.
        RecyclerView recyclerView = getCurrentRecyclerView();
        if (recyclerView == null) {
            return false;
        }
        // Leaving the bounds of the shown sub list closes it, so later events resolve to the main
        // list.
        if (moveOut(rawX, rawY, recyclerView) && isSubShow()) {
            mWorkspace.dismissSubContainer();
        }
        float[] point = getInsideLocation(recyclerView, rawX, rawY);
        final float x = point[0];
        final float y = point[1];
        Child child = findChildViewUnder(recyclerView, x, y);
        if (child != null) {
            mTargetView = child.view;
            mTargetItemPos = child.position;

            LogX.d(TAG, "child:" + child.toString());
        } else {
            mTargetView = null;
            mTargetItemPos = NONE;
        }

        // mLastRecyclerView is null after startDrag, so the first move only records the list. A
        // later, different list means the item is crossing lists.
        if (isFirstSelected(mLastRecyclerView, recyclerView)) {
            mLastRecyclerView = recyclerView;
        } else if (isChangeRecyclerView(mLastRecyclerView, recyclerView)) {
            // A destination already holding 15 or more items refuses the item: a toast shows and
            // any pending swap is cancelled. The method returns before the new list is tracked, so
            // the next move tries the crossing again.
            if (recyclerView.getAdapter().getItemCount() >= 15) {
                Toast.makeText(recyclerView.getContext(), R.string.common_fields_full, Toast.LENGTH_LONG).show();
                if (mChangeRunnable != null) {
                    mHandler.removeCallbacks(mChangeRunnable);
                    mChangeRunnable = null;
                }
                return false;
            }
            // With no child under the finger the item is appended, e.g. at position 4 in a list of
            // 4 items.
            if (mTargetItemPos == NONE) {
                mTargetItemPos = recyclerView.getAdapter().getItemCount();
            }
            mDragListener.onRecyclerChanged(mLastRecyclerView, recyclerView, mLastItemPos, mTargetItemPos);
            mLastRecyclerView = recyclerView;
            mLastItemPos = mTargetItemPos;
        }

        if (mTargetView != null && mTargetItemPos != NONE) {
            final int ret = isItemNeedChange(mTargetView, mTargetItemPos, x, y);
            if (ret == ITEM_CHANGE) {
                // Reposting replaces any earlier pending swap. The runnable reads mTargetItemPos
                // when it fires, so it uses the latest target rather than the one seen now.
                if (mChangeRunnable != null) {
                    mHandler.removeCallbacks(mChangeRunnable);
                    mChangeRunnable = null;
                }
                mChangeRunnable = new Runnable() {
                    @Override
                    public void run() {
                        LogX.d(TAG, "onItemChanged():" + mTargetItemPos);
                        mDragListener.onItemChanged(recyclerView, mLastItemPos, mTargetItemPos);
                        mLastItemPos = mTargetItemPos;
                    }
                };
                mHandler.postDelayed(mChangeRunnable, ITEM_CHANGE_DELAY_MILLS);
            } else if (ret == ITEM_ENTER) {
                LogX.d(TAG, "onDragItemEnter():" + mTargetItemPos);
                // Entering is skipped while the sub list is shown, so onDragItemEnter is never
                // called for sub list children.
                if (isSubShow()) {
                    return true;
                }
                if (mChangeRunnable != null) {
                    mHandler.removeCallbacks(mChangeRunnable);
                    mChangeRunnable = null;
                }
                mDragListener.onDragItemEnter(recyclerView, mTargetView);
            } else {
                LogX.d(TAG, "is item do nothig:" + mTargetItemPos);
                if (mChangeRunnable != null) {
                    mHandler.removeCallbacks(mChangeRunnable);
                    mChangeRunnable = null;
                }
                mDragListener.onDragItemExit(recyclerView, mTargetView);
            }
            return true;
        }

        // No child is under the finger, so any swap is cancelled and an exit is sent for the last
        // tracked position in the last list. That view is null when the position is not laid out.
        if (mChangeRunnable != null) {
            mHandler.removeCallbacks(mChangeRunnable);
            mChangeRunnable = null;
        }
        mDragListener.onDragItemExit(mLastRecyclerView, mLastRecyclerView.getLayoutManager().findViewByPosition(mLastItemPos));
        return false;
    }

    private boolean moveOut(float rawX, float rawY, RecyclerView recyclerView) {
        int[] location = new int[2];
        recyclerView.getLocationOnScreen(location);
        // Points on the edge count as inside, and the measured size gives the extent.
        if (rawX < location[0] || rawY < location[1] || rawX > location[0] + recyclerView.getMeasuredWidth()
                || rawY > location[1] + recyclerView.getMeasuredHeight()) {
            return true;
        }
        return false;
    }

    /**
     * Only vertical auto-scroll is done. The listener picks the step, and the return value tells
     * the scroll loop whether to continue.
     */
    private boolean scrollIfNecessary(RecyclerView recyclerView, int x, int y) {
        if (!mIsDrag) {
            return false;
        }

        int scrollVerticalDistance = 0;
        if (recyclerView.getLayoutManager().canScrollVertically()) {
            scrollVerticalDistance = mDragListener.calcVerticalScrollDistance(recyclerView, x, y);
        }

        if (scrollVerticalDistance != 0) {
            recyclerView.scrollBy(0, scrollVerticalDistance);
        }

        return scrollVerticalDistance != 0 ? true : false;
    }

    private boolean isChangeRecyclerView(RecyclerView last, RecyclerView cur) {
        if (last != cur && last != null && cur != null) {
            return true;
        }
        return false;
    }

    private boolean isFirstSelected(RecyclerView last, RecyclerView cur) {
        if (last == null && cur != null) {
            return true;
        }
        return false;
    }

    public Child findChildViewUnder(RecyclerView recyclerView, float x, float y) {
        final int childCount = recyclerView.getChildCount();
        LogX.d(TAG, "findChildViewUnder x:" + x +",y:" + y + ",count:" + childCount);
        // Walks from last to first so the topmost drawn child wins where views overlap. The
        // returned position is the child's adapter position.
        for (int i = childCount - 1; i >= 0; i--) {
            final View child = recyclerView.getChildAt(i);
            if (x >= child.getLeft() && x <= child.getRight() && y >= child.getTop() && y <= child.getBottom()) {
                return new Child(child, recyclerView.getChildAdapterPosition(child));
            }
        }
        return null;
    }

    /**
     * get current recycler view
     */
    public RecyclerView getCurrentRecyclerView() {
        if (mWorkspace == null) {
            return null;
        }
        return isSubShow() ? mWorkspace.getSubRecyclerView() : mWorkspace.getMainRecyclerView();
    }

    /**
     * sub is show
     */
    public boolean isSubShow() {
        if (mWorkspace == null) {
            return false;
        }
        return mWorkspace.isSubContainerShow();
    }

    /**
     * on touch
     */
    public boolean onTouch(@NonNull MotionEvent ev) {
        // Coordinates are stored before the drag check so they are current when startDrag runs.
        mLastTouchRawX = ev.getRawX();
        mLastTouchRawY = ev.getRawY();
        final int action = ev.getActionMasked();
        // When not dragging, the event is left unconsumed.
        if (!mIsDrag) {
            return false;
        }

        int scaledX = (int) mLastTouchRawX;
        int scaledY = (int) mLastTouchRawY;
        mFloatViewHelper.updateView(scaledX, scaledY);

        moveIfNecessary(mLastTouchRawX, mLastTouchRawY);
        scrollRunnableStart();

        switch (action) {
            // Up, cancel and outside end the drag after this final move. During a drag every event
            // returns true.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                stopDrag();
                break;
            default:
                return true;
        }
        return true;
    }

    private void scrollRunnableStart() {
        // Auto-scroll runs only while the sub list is shown. Any queued step is removed before one
        // runs now, so only one frame chain exists.
        if (mLastRecyclerView == null || !isSubShow()) {
            return;
        }
        //拖动滚动
        mLastRecyclerView.removeCallbacks(mScrollRunnable);
        mScrollRunnable.run();
        mLastRecyclerView.invalidate();
    }

    private void stopDrag() {
        // A pending swap is cancelled first so it cannot fire after the drag ends. The finish
        // callback and removal of the float view are guarded by mIsDrag, so they run at most once
        // per drag.
        if (mChangeRunnable != null) {
            mHandler.removeCallbacks(mChangeRunnable);
            mChangeRunnable = null;
        }
        if (mIsDrag) {
            mDragListener.onDragFinish(mLastRecyclerView, mTargetItemPos);
            mFloatViewHelper.removeView();
        }
        mIsDrag = false;
    }

    /**
     * start drag
     */
    public void startDrag(@NonNull WorkspaceViewHolder selectedHolder) {
        View selectedView = selectedHolder.itemView;
        int selectedPosition = selectedHolder.getItemPosition();

        mDragListener.onItemSelected(selectedHolder);
        mDragListener.setDragData(selectedHolder.mItemData);
        mIsDrag = true;

        // Clearing the last list lets the first move record it through isFirstSelected.
        mLastRecyclerView = null;
        mLastItemPos = selectedPosition;
        mTargetItemPos = NONE;
        mTargetView = null;

        mDragListener.onDragStart();

        // The float view starts at the touch point last saved by onTouch and uses the listener's
        // scale.
        mFloatViewHelper.createView(selectedView, mLastTouchRawX, mLastTouchRawY, mDragListener.getScale());
        mDragListener.onDrawFloatView(mFloatViewHelper.getFloatView());
    }

    /**
     * An on-screen child and its adapter position.
     */
    public class Child {
        public View view;
        public int position;

        public Child(View view, int position) {
            this.view = view;
            this.position = position;
        }

        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("Child{");
            sb.append("view=").append(view);
            sb.append(", position=").append(position);
            sb.append('}');
            return sb.toString();
        }
    }
}

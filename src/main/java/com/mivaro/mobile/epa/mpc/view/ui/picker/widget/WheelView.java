package com.mivaro.mobile.epa.mpc.view.ui.picker.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * A vertical wheel of items: the current item sits in the middle, with its neighbours above and
 * below; dragging up or down moves the current item one step for each item height dragged.
 */
public class WheelView extends LinearLayout {

    private static final int DEF_VISIBLE_ITEMS = 5;
    private static final int ITEM_HEIGHT_DP = 40;

    public WheelViewAdapter viewAdapter;
    public int currentItem = 0;
    public int visibleItems = DEF_VISIBLE_ITEMS;
    public List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

    private final int itemHeight;
    private float lastY;
    private float dragDistance;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            setCurrentItem(currentItem);
            rebuildItems();
        }

        @Override
        public void onInvalidated() {
            rebuildItems();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        itemHeight = (int) (ITEM_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    /** Shows the adapter's items from the first one. */
    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        currentItem = 0;
        rebuildItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to index (kept within the items) and tells the listeners when it changed. */
    public void setCurrentItem(int index) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        int item = Math.max(0, Math.min(index, count - 1));
        if (item != currentItem) {
            int old = currentItem;
            currentItem = item;
            rebuildItems();
            notifyChangingListeners(old, currentItem);
        } else {
            rebuildItems();
        }
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuildItems();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : new LinkedList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private void rebuildItems() {
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int half = visibleItems / 2;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            View view = null;
            if (i >= 0 && i < viewAdapter.getItemsCount()) {
                view = viewAdapter.getItem(i, null, this);
            } else {
                view = viewAdapter.getEmptyItem(null, this);
            }
            if (view == null) {
                view = new View(getContext());
            }
            // Items away from the middle fade out.
            view.setAlpha(i == currentItem ? 1f : 1f - 0.3f * Math.abs(i - currentItem));
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragDistance = 0;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragDistance += lastY - event.getY();
                lastY = event.getY();
                int steps = (int) (dragDistance / itemHeight);
                if (steps != 0) {
                    dragDistance -= steps * itemHeight;
                    setCurrentItem(currentItem + steps);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A drag of half an item or more counts as one more step.
                if (Math.abs(dragDistance) >= itemHeight / 2f) {
                    setCurrentItem(currentItem + (dragDistance > 0 ? 1 : -1));
                }
                dragDistance = 0;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}

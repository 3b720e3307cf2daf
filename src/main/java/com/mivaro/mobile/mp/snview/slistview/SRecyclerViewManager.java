/*
 * Registers SRecyclerView with React Native under the name SMPRecyclerView. createViewInstance
 * tags each new list with an SRecyclerViewTag. The scrollX and scrollY props both rebuild its
 * layout manager and divider through initSRecyclerView. Children that React adds go through
 * addView into the list's adapter, and each becomes one row.
 */
package com.mivaro.mobile.mp.snview.slistview;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * 已弃用
 */
@Deprecated
public class SRecyclerViewManager extends ViewGroupManager<SRecyclerView> {

    private static final String REACT_CLASS = "SMPRecyclerView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public SRecyclerView createViewInstance(ThemedReactContext reactContext) {
        // This tag is what addView reads back through getTag.
        SRecyclerViewTag tag = new SRecyclerViewTag();
        SRecyclerView scrollView = new SRecyclerView(reactContext);
        scrollView.setTag(tag);
        return scrollView;
    }

    /**
     * Each call sets a new layout manager and replaces the divider decoration; scrollX and scrollY
     * both call this, so the prop applied last decides the orientation.
     */
    private void initSRecyclerView(SRecyclerView recyclerView, boolean horizontal) {
        Context context = recyclerView.getContext();
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Walks from the last index down so that removing at i does not shift decorations not yet
        // checked; only DividerItemDecoration instances are removed, and any other decoration
        // stays.
        for (int i = recyclerView.getItemDecorationCount() - 1; i >= 0; i--) {
            if (recyclerView.getItemDecorationAt(i) instanceof DividerItemDecoration) {
                recyclerView.removeItemDecorationAt(i);
            }
        }
        if (horizontal) {
            // 水平
            LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            // The divider direction matches the layout direction, so the lines fall between items.
            recyclerView.setLayoutManager(manager);
            recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL));
        } else {
            // 垂直
            LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(manager);
            recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        }
    }

    @ReactProp(name = "scrollX")
    public void setScrollX(SRecyclerView view, boolean horizontal) {
        // A value of true gives a horizontal list, and false gives a vertical one.
        initSRecyclerView(view, horizontal);
    }

    @ReactProp(name = "scrollY")
    public void setScrollY(SRecyclerView view, boolean vertical) {
        // The value is inverted before the call: scrollY true gives a vertical list, and false
        // gives a horizontal one.
        initSRecyclerView(view, !vertical);
    }

    @Override
    public void addView(SRecyclerView parent, View child, int index) {
        SRecyclerViewTag tag = (SRecyclerViewTag) parent.getTag();
        // Goes through SRecyclerView.addView, which appends the child to the adapter's list.
        parent.addView(child, index);
    }

}

/*
 * Shows a pinned-header list of month groups, each with four generated item names, and simulates
 * refresh and load-more with two-second delays posted to a Handler created on the activity's
 * thread. onCreate fills monthNames, builds beans from it, then wires the list view to an adapter
 * over those lists; later callbacks mutate beans and call notifyDataSetChanged so the adapter
 * redraws. A static loadMoreCount, shared by all instances, limits paging: the first two load-more
 * rounds append groups, the third turns pull-loading off until onRefresh resets the counter.
 */
package com.eltatro.oa.nzl.ui.taskmodel;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.eltatro.oa.nzl.R;
import com.eltatro.oa.nzl.util.ui.taskmodel.UpLoadPinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

public class TaskModelActivity extends Activity implements UpLoadPinnedHeaderListView.IXListViewListener {

    public UpLoadPinnedHeaderListView listView;
    public ImageView headerView;
    public List<TaskModelBean> beans;
    public int itemLimit = 10000;
    public int groupLimit = 10000;

    public List<String> monthNames;

    public TestSectionedAdapter adapter;

    public TaskModelBean currentBean;

    public static int loadMoreCount;

    public Handler handler = new Handler();

    public static List getBeans(TaskModelActivity activity) {
        return activity.beans;
    }

    public static void rebuildGroups(TaskModelActivity activity) {
        activity.buildGroups();
    }

    public static void finishLoading(TaskModelActivity activity, boolean hasMore) {
        activity.updateLoadState(hasMore);
    }

    public static int getLoadMoreCount() {
        return loadMoreCount;
    }

    /**
     * Post-increment returns the old value, which callers here ignore.
     */
    public static int incrementLoadMoreCount() {
        return loadMoreCount++;
    }

    /**
     * Appends rather than replaces, so each call adds one bean per month; the same list is set on
     * the bean on each pass, leaving it with all four names, e.g. "一月 0" to "一月 3".
     */
    public final void buildGroups() {
        for (int i = 0; i < monthNames.size(); i++) {
            currentBean = new TaskModelBean();
            currentBean.setGroupName(monthNames.get(i));
            List<String> item = new ArrayList<String>();
            for (int k = 0; k < 4; k++) {
                item.add(monthNames.get(i) + " " + k);
                currentBean.setItemName(item);
            }
            beans.add(currentBean);
        }
    }

    /**
     * true turns pull-loading off; false turns it back on and ends the load-more footer; either
     * way any refresh in progress is stopped.
     */
    public final void updateLoadState(boolean hasMore) {
        if (hasMore) {
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
            listView.stopLoadMore();
        }
        listView.stopRefresh();
    }

    public void initView() {
        listView = findViewById(R.id.pinnedListView);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);

        // Needs beans and monthNames already built, since the adapter is given these list objects.
        adapter = new TestSectionedAdapter(this, beans, monthNames, headerView);
        listView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oa_nzl_main_view_taskmodel);
        monthNames = new ArrayList<String>();
        monthNames.add("一月");
        monthNames.add("二月");
        monthNames.add("三月");
        monthNames.add("四月");
        // Created before buildGroups, which appends to it.
        beans = new ArrayList<TaskModelBean>();
        buildGroups();

        initView();
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The counter rises before the check, so calls 1 and 2 append groups and call 3
                // stops paging.
                incrementLoadMoreCount();
                if (getLoadMoreCount() >= 3) {
                    finishLoading(TaskModelActivity.this, true);
                    adapter.notifyDataSetChanged();
                } else {
                    rebuildGroups(TaskModelActivity.this);
                    adapter.notifyDataSetChanged();
                    finishLoading(TaskModelActivity.this, false);
                }
            }
        }, 2000);
    }

    @Override
    public void onRefresh() {
        // Reset happens at once, not in the delayed task, and only when the limit was reached.
        if (loadMoreCount >= 3) {
            loadMoreCount = 0;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clearing before rebuilding leaves exactly one group per month, discarding any
                // load-more appends.
                getBeans(TaskModelActivity.this).clear();
                rebuildGroups(TaskModelActivity.this);
                adapter.notifyDataSetChanged();
                finishLoading(TaskModelActivity.this, false);
            }

        }, 2000);
    }

}

/*
 * Scrolls a scrollable view back to its first position, choosing the scroll call by the view's
 * concrete type.
 */
package com.selterel.base.mvp.utils;

import android.os.Build;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MvpUtils {

    /**
     * 子控件滚动到首部
     */
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    public static void scrollToTop(View view) {
        // A null view is ignored.
        if (view == null) {
            return;
        }
        if (view instanceof ScrollView) {
            view.scrollTo(0, 0);
        } else if (view instanceof ListView) {
            ((ListView) view).setSelectionFromTop(0, 0);
        } else if (view instanceof RecyclerView) {
            // A RecyclerView without a layout manager, or with one that is not a
            // LinearLayoutManager, is left unscrolled. Views of any other type are also left
            // unchanged. An offset of 0 aligns item 0's top with the list's top edge.
            if (((RecyclerView) view).getLayoutManager() != null && ((RecyclerView) view).getLayoutManager() instanceof LinearLayoutManager) {
                ((LinearLayoutManager) ((RecyclerView) view).getLayoutManager()).scrollToPositionWithOffset(0, 0);
            }
        }
    }

}

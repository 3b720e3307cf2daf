/*
 * Tracks list paging: the next page index to request, the index to fall back to after a failed
 * request, and whether the last page was full.
 */
package com.selterel.base.mvp;

import java.util.List;

public class LoadPageHandler {

    public int currentPageIndex;
    public int previousPageIndex;
    public int pageSize;
    public boolean moreAvailable;

    public LoadPageHandler(int pageSize) {
        this.pageSize = pageSize;
    }

    public final void reset() {
        // Saving the old index lets handleError restore it if the refresh fails.
        previousPageIndex = currentPageIndex;
        currentPageIndex = 0;
        moreAvailable = true;
    }

    public int getCurrentPageIndex(boolean reset) {
        if (reset) {
            reset();
        }
        return currentPageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void handleError() {
        currentPageIndex = previousPageIndex;
    }

    public <T> boolean handleResult(List<T> list) {
        int size = list != null ? list.size() : 0;
        if (size > 0) {
            currentPageIndex++;
        }
        previousPageIndex = currentPageIndex;
        // With pageSize 30, 30 items advances the index and returns true, and 12 items advances it
        // and returns false. 0 items leaves the index unchanged and returns false.
        moreAvailable = size >= pageSize;
        return moreAvailable;
    }

    public boolean hasMore() {
        return moreAvailable;
    }
}

/*
 * Callbacks a search result list uses to locate an entry, clear search input and react to text
 * changes.
 */
package com.mivaro.snmessenger.organize.search;

public interface OrgSearchCallBack {
    void executeLocateTask(String id, String type);

    void clearSearchWidget();

    void onSearchTextChanged(String str);

}

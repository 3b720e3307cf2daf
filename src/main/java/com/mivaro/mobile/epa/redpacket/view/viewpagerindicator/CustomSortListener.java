package com.mivaro.mobile.epa.redpacket.view.viewpagerindicator;

/**
 * The sort tabs of CustomSortLayout: how many, their titles, which ones sort, and the click.
 */
public interface CustomSortListener {

    int getCount();

    /** String resource of the tab title at position. */
    int getTabTitleResId(int position);

    /** One entry a tab: true if the tab shows a sort direction arrow. */
    boolean[] needSort();

    /** The tab at position was chosen, sorting descending or ascending. */
    void OnSortClick(int position, boolean descSort);
}

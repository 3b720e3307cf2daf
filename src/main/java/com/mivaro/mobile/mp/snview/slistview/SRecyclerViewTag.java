package com.mivaro.mobile.mp.snview.slistview;

import com.mivaro.mobile.mp.snview.base.SBaseViewTag;

/**
 * The list view's tag: the shared view props (events, data set) of a recycler list.
 */
public class SRecyclerViewTag extends SBaseViewTag {
}

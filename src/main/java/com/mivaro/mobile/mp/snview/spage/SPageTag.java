package com.mivaro.mobile.mp.snview.spage;

import com.mivaro.mobile.mp.snview.sscrollview.SScrollViewTag;

/**
 * The page's tag: the page scrolls like a scroll view and keeps the same scroll props.
 */
public class SPageTag extends SScrollViewTag {
}

package com.mivaro.mobile.epa.redpacket.view.viewpagerindicator;

/**
 * What a pager adapter tells CustomPageIndicator about its tabs (implemented by the PagerAdapter
 * of the bound ViewPager).
 */
public interface CustomPagerAdapter {

    int getCount();

    CharSequence getPageTitle(int position);

    /** Background drawable of the tab at position. */
    int getTabBgResId(int position);

    /** Whether the tab at position shows a number badge. */
    boolean needShowNumber(int position);
}

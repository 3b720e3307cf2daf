package com.mivaro.snmessenger.session.banner;

import androidx.viewpager.widget.ViewPager;

/**
 * 界面指示器插件化接口,所有的页面指示器都应该实现此接口，<br>
 * 这个是ViewPager的扩展。
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener
{
    /**
     * 设置ViewPager，使indicator能够关联ViewPager
     * 
     * @param view
     */
    void setViewPager(ViewPager view);
    
    /**
     * 设置ViewPager，使indicator能够关联ViewPager <br>
     * 
     * @param view
     * @param initialPosition
     *            ,设置ViewPager的当前位置
     */
    void setViewPager(ViewPager view, int initialPosition);
    
    /**
     * 设置当前位置
     * 
     * @param item
     */
    void setCurrentItem(int item);
    
    /**
     * 设置OnPageChangeListener
     * 
     * @param onPageChangeListener
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener);
    
    /**
     * ViewPager 数据更新，需要更新Indicator.
     */
    void notifyDataSetChanged();
}

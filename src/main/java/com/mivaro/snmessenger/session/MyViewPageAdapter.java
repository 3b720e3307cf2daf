/*
 * Feeds a ViewPager from a caller-supplied list of page views. instantiateItem adds the view at a
 * position to the pager and returns that same view as the page key, so isViewFromObject can match
 * by identity and destroyItem can remove it. No page state is saved or restored.
 */
package com.mivaro.snmessenger.session;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class MyViewPageAdapter extends PagerAdapter {  
	/**
	 * Stored by reference, so edits the caller makes to the list take effect after
	 * notifyDataSetChanged; the context argument is not kept.
	 */
	private final List<View> mList;//存放页卡View  
	  
   public MyViewPageAdapter(Context context, List<View> list) {
        this.mList = list;  
    }  
  
    @Override  
    public void destroyItem(View container, int position, Object object) {
        int size = this.mList.size();  
        // Skips removal when the list has shrunk below the position being destroyed.
        if (position < size) {//判断是否存在  
            ((ViewPager) container).removeView(mList.get(position));//删除页卡  
        }  
        
    }  
  
    @Override  
    public void finishUpdate(View container) {
      
    }  
  
    @Override  
    public int getCount() {  
        return this.mList.size();  //返回页卡的数量  
    }  
  
    @Override  
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(mList.get(position));//添加页卡  
       
        // The view itself serves as the key handed back to isViewFromObject and destroyItem.
        return mList.get(position);  
    }  
  
    @Override  
    public boolean isViewFromObject(View container, Object object) {
        // Identity comparison works because instantiateItem returned the view as its key.
        return container == (object);//判断是否由对象生成界面  
          
    }                                
       
    @Override  
    public void restoreState(Parcelable state, ClassLoader loader) {
       
    }  
  
    @Override  
    public Parcelable saveState() {
          
        // Null tells the pager there is no adapter state to keep.
        return null;  
    }  
  
    @Override  
    public void startUpdate(View container) {
          
    }  
    
    // 返回POSITION_NONE，刷新时所有页卡都重新加载
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
  
    
}

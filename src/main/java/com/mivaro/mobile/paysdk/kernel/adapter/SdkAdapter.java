/*
 * Abstract list adapter that keeps its rows in the public items list and answers count and item
 * lookups from it, while subclasses supply getView. items must be assigned before addAll or
 * addItem, because neither method creates the list.
 */
package com.mivaro.mobile.paysdk.kernel.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * 重新封装的自定义Adapter
 */
public abstract class SdkAdapter<T> extends BaseAdapter {

	public List<T> items;


	/**
	 * 添加数据到List的尾部
	 */
	public void addAll(List<T> curList){
		items.addAll(curList);
	}

	/**
	 *  单独添加数据到List的尾部
	 */
	public void addItem(T curItem){
		items.add(curItem);
	}

	/**
	 * 清除数据
	 */
	public void clearList(){
		if(items!=null&&items.size()>0)
			items.clear();
	}

	@Override
	public int getCount() {
		return items.size()>0?items.size():0;
	}

	@Override
	public T getItem(int arg0) {
		return items!=null&&items.size()>0?items.get(arg0):null;
	}

	@Override
	public long getItemId(int arg0) {
		// The row id is just the position, so a row's id shifts when rows are added before it or
		// the list is cleared.
		return arg0;
	}

	public List<T> getList(){
		return items;
	}

	/**
	 * 获取List的长度
	 */
	public int getListSize(){
		return items!=null&&items.size()>0?items.size():0;
	}

}

/*
 * Shows a list of App entries in a grid, one cell per entry, and lets each App fill its own cell's
 * icon, name and notification count. Cells are recycled: a fresh cell is inflated once and its
 * child views are cached in a ViewHolder kept as the view's tag, so later binds skip the lookups.
 * A null list is shown as an empty grid.
 */
package com.mivaro.snmessenger.apps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.model.App;

import java.util.ArrayList;

/**
 * 发现页GridView的适配器
 * 
 */
public class FindGridViewAdapter extends BaseAdapter {
	
	private static final String TAG = FindGridViewAdapter.class.getSimpleName();
	
	private Context mContext;
	
	private ArrayList<App> mApplicationExhibits;
	
	public FindGridViewAdapter(Context context, ArrayList<App> applicationExhibits){
		mContext = context;
		this.mApplicationExhibits = applicationExhibits;
	}

	@Override
	public int getCount() {
		// A null list counts as zero items, so the grid draws nothing.
		return mApplicationExhibits != null ? mApplicationExhibits.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mApplicationExhibits.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id, so ids are not stable if the list changes
		// order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This holder is only kept for a newly inflated cell; a recycled cell replaces it with the
		// one already stored in its tag.
		ViewHolder viewHolder = new ViewHolder();
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.find_gridview_item, null);
			viewHolder.mAppIcon = (CircleView) convertView.findViewById(R.id.app_icon);
			viewHolder.mAppName = (TextView)convertView.findViewById(R.id.app_name);
			viewHolder.mNotifyNum = (TextView)convertView.findViewById(R.id.notify_num);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
			// A recycled cell may still show the previous item's count, so it is hidden before the
			// new item is bound.
			viewHolder.mNotifyNum.setVisibility(View.GONE);
		}
		App exhibit = mApplicationExhibits.get(position);
		exhibit.setAppIcon(mContext, viewHolder.mAppIcon);
		exhibit.setAppName(mContext, viewHolder.mAppName);
		exhibit.setNotifyNum(mContext, viewHolder.mNotifyNum);
		return convertView;
	}
	
	private class ViewHolder{
		CircleView mAppIcon;
		TextView mAppName, mNotifyNum;
	}

}

/*
 * Binds ServiceMenuData items into a horizontal strip of menu cells and reuses row views through a
 * ViewHolder. setListViewWidth has to be called before views are bound, because each cell's width
 * is computed from that value at bind time. The divider after each cell is shown for every item
 * except the last.
 */
package com.mivaro.snmessenger.session;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.tools.IconText;

import java.util.List;

/**
 * Adapter for the service menu; each item gets an equal share of the list width
 * and shows a badge when it has a secondary menu.
 */
public class ServiceMenuAdapter extends ArrayAdapter<ServiceMenuData> {

	private LayoutInflater mInflater;

	/**
	 * The total width to split among the cells. It stays 0 until setListViewWidth is called, and
	 * until then every cell gets zero width.
	 */
	private int mListViewWidth;
	
	public ServiceMenuAdapter(final Context context, final List<ServiceMenuData> menuData) {
		super(context, R.layout.service_one_level_menu_item, menuData);
		mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		final ServiceMenuData data = getItem(position);
		ViewHolder holder;
		View v;
		if (convertView == null) {
			v = mInflater.inflate(R.layout.service_one_level_menu_item, parent, false);
			holder = new ViewHolder();
			holder.mTextView = v.findViewById(R.id.menu_text);
			holder.mCutoff = v.findViewById(R.id.cutoff);
			holder.mSecondaryMenuBadge=v.findViewById(R.id.menu_icon);
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (ViewHolder) v.getTag();
		}
		
		// Uses integer division: a width of 1000 split over 3 items gives 333 per cell and leaves
		// 1 pixel unused.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				mListViewWidth / getCount(),
				LinearLayout.LayoutParams.MATCH_PARENT);
		v.setLayoutParams(params);
		
		// Reset before the check because a recycled cell may still show the badge from a non-leaf
		// item.
		holder.mSecondaryMenuBadge.setVisibility(View.GONE);
		
		if(!data.isLeaf()){
			holder.mSecondaryMenuBadge.setVisibility(View.VISIBLE);
		}
		
		holder.mTextView.setText(data.getName());

		// Only the last cell hides its trailing divider.
		if (position == getCount() - 1) {
			holder.mCutoff.setVisibility(View.GONE);
		} else {
			holder.mCutoff.setVisibility(View.VISIBLE);
		}
		
		return v;
	}
	
	public void setListViewWidth(final int width) {
		mListViewWidth = width;
	}
	
	private class ViewHolder {
		public TextView mTextView;
		public View mCutoff;
		public IconText mSecondaryMenuBadge;

	}
}

/*
 * Lists level-1 business types in a ListView, one row per item showing its name and a selected
 * mark. Each bind restyles the row from the item's select flag, so the caller changes the
 * selection by editing items and then notifying the adapter.
 */
package com.mivaro.snmessenger.workcard.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.imengine.model.ext.BusinessTypeLevel1;
import com.mivaro.snmessenger.R;

import java.util.List;

public class WorkCardSettingCategoryAdapter extends BaseAdapter {

	private final Context mContext;
	private List<BusinessTypeLevel1> mServices;
	private LayoutInflater inflater;


	public WorkCardSettingCategoryAdapter(List<BusinessTypeLevel1> list, Context context) {
		this.mServices = list;
		this.mContext = context;
	
		inflater = LayoutInflater.from(context);
	}
	public class ViewHolder {
		private TextView sessionName;
		private ImageView ivSelected;

		private ViewHolder() {}
	}

	@Override
	public int getCount() {
		return mServices.size();
	}

	@Override
	public Object getItem(int position) {
		return mServices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.workcard_setting_category_list_item, null);

			viewHolder = new ViewHolder();
			viewHolder.sessionName = (TextView) convertView.findViewById(R.id.catalog);
			viewHolder.ivSelected =  convertView.findViewById(R.id.iv_selected);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final BusinessTypeLevel1 value = mServices.get(position);
		viewHolder.sessionName.setText(value.getName());
		// Both branches set the colour and the mark, because a recycled row keeps the previous
		// item's styling. INVISIBLE keeps the mark's space reserved in unselected rows.
		if(value.isSelect()){
			viewHolder.sessionName.setTextColor(Color.parseColor("#121A2C"));

			viewHolder.ivSelected.setVisibility(View.VISIBLE);
		}else{
			viewHolder.sessionName.setTextColor(Color.parseColor("#95989E"));
			viewHolder.ivSelected.setVisibility(View.INVISIBLE);
		}


		return convertView;
	}

}

/*
 * Binds a list of task app entries to an AdapterView, showing each entry's menu name in one
 * task_list_item row.
 */
package com.mivaro.snmessenger.session;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.entity.http.TaskAppEntity;
import com.mivaro.snmessenger.R;

import java.util.ArrayList;

public class TaskAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<TaskAppEntity> mTaskApps;
	
    public TaskAdapter(Context context, ArrayList<TaskAppEntity> taskApps) {
		mContext = context;
		mTaskApps = taskApps;
	}

	@Override
	public int getCount() {
		// A null list is reported as zero rows, so no row is requested for it.
		return mTaskApps == null ? 0 : mTaskApps.size();
	}

	@Override
	public Object getItem(int position) {
		return mTaskApps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		TextView nameTextView = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.task_list_item, null);
			nameTextView = (TextView) convertView.findViewById(R.id.menu_name);
			// The name TextView is kept as the row's tag, so a recycled convertView skips
			// findViewById and reuses it in the else branch.
			convertView.setTag(nameTextView);
		} else {
			nameTextView = (TextView) convertView.getTag();
		}
		nameTextView.setText(mTaskApps.get(position).getMenuName());
		view = convertView;
		return view;
	}
}

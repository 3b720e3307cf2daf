/*
 * ListView adapter that shows each Org's name in a single-text row, recycling rows through a
 * tag-stored ViewHolder. It holds the activity weakly, and updateList swaps the list and refreshes
 * the view.
 */
package com.mivaro.snmessenger.organize;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.snmessenger.R;

import java.lang.ref.WeakReference;
import java.util.List;

class OrgListAdapter extends BaseAdapter
{
	private List<Org> mOrgs = null;
	private final WeakReference<Context> mContext;

	public OrgListAdapter(List<Org> orgs, Activity act)
	{
		mOrgs = orgs;
        mContext = new WeakReference<Context>(act);
	}

	@Override
	public int getCount()
	{
		return mOrgs.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position rather than the Org, so callers must look the entity up themselves.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final Org entity = mOrgs.get(position);
		ViewHolder holder;

		// Only a new row is inflated; a recycled row takes its holder from the tag.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = View.inflate(mContext.get(), R.layout.organize_org_list_item, null);
			holder.childName = (TextView) convertView.findViewById(R.id.org_structure_name);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.childName.setText(entity.getName());
		holder.childName.setSelected(true);
		return convertView;
	}
	
	/**
	 * Replaces the list reference and redraws; it does not copy the list.
	 */
	public synchronized void updateList(List<Org> orgs)
	{
		mOrgs = orgs;
		this.notifyDataSetChanged();
	}

	private static class ViewHolder
	{
		public TextView childName;
	}

}

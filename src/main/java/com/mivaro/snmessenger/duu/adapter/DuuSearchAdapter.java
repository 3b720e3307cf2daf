/*
 * Presents search results as expandable groups, where each DuuGroupInfo carries its own child
 * adapter. Child lookups are delegated: the item and the view come from the group's adapter at the
 * child position, and the child view type is the group's type. Rows are therefore recycled only
 * among groups of the same type. Group headers show the group name with its member count, and an
 * arrow that follows the expanded state.
 */
package com.mivaro.snmessenger.duu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.duu.widget.DuuGroupInfo;
import com.mivaro.snmessenger.tools.IconText;

import java.util.ArrayList;

public class DuuSearchAdapter extends BaseExpandableListAdapter{
	private Context mContext;
	/**
	 * This initial empty list is replaced by the constructor argument, which is kept by reference.
	 */
	private ArrayList<DuuGroupInfo> mGroups = new ArrayList<DuuGroupInfo>();

	public DuuSearchAdapter(Context context,ArrayList<DuuGroupInfo> groups) {
		mContext = context;
		mGroups = groups;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mGroups.get(groupPosition).getChildAdapter().getItem(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	
	@Override
	public int getChildType(int groupPosition, int childPosition) {
		return mGroups.get(groupPosition).getType();
	}
	
	/**
	 * Two child types are declared, so each group's getType must return 0 or 1 for the list to
	 * recycle its rows.
	 */
	@Override
	public int getChildTypeCount() {
		return 2;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		return  mGroups.get(groupPosition).getChildAdapter().getView(childPosition, convertView, parent);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count is the group's member count, not the child adapter's own count. The two
		// must agree, or getChild and getChildView will ask the child adapter for positions it may
		// not have.
		return mGroups.get(groupPosition).getMemberCount();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mGroups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder;
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.search_result_group_item, null);
			holder.groupName = (TextView)convertView.findViewById(R.id.group_name);
			holder.arrow = (IconText)convertView.findViewById(R.id.contact_group_arrow);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder)convertView.getTag();
		}
		
		// The arrow is set in both states because header views are recycled between groups.
		if (isExpanded) {
			holder.arrow.setText(R.string.ttf_arrows3_down);
		} else {
			holder.arrow.setText(R.string.ttf_arrows3_right);
		}
		
		int memberCount = mGroups.get(groupPosition).getMemberCount();
		// A group named "Messages" with 3 members renders as "Messages(3)".
		holder.groupName.setText(mGroups.get(groupPosition).getName() + "(" + memberCount + ")");
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they are not declared stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
	}
	
	public class GroupHolder {
		private TextView groupName;
		private IconText arrow;

		private GroupHolder() {}
	}
}

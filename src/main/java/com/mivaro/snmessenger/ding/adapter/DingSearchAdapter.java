/*
 * Expandable list adapter that shows search results grouped by DingGroupInfo, with each group
 * supplying its own child adapter. Child items and child views are delegated to that group's
 * adapter, and child counts come from the group's member count. This class draws only the group
 * headers, each with a name, a count and an expand arrow. Every child's view type is its group's
 * type, so recycled child views are handed only to groups of the same type.
 */
package com.mivaro.snmessenger.ding.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ding.DingGroupInfo;
import com.mivaro.snmessenger.tools.IconText;

import java.util.ArrayList;

public class DingSearchAdapter extends BaseExpandableListAdapter {

    /**
     * The constructor replaces this empty list with the caller's list.
     */
    private ArrayList<DingGroupInfo> mGroups = new ArrayList<DingGroupInfo>();
    private Context mContext;

    public DingSearchAdapter(Context context, ArrayList<DingGroupInfo> groups) {
        mContext = context;
        mGroups = groups;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Delegates to the group's own child adapter, so the item's type depends on that adapter.
        return mGroups.get(groupPosition).getChildAdapter().getItem(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Every child in a group shares the group's type, and that value must lie in 0 to
        // getChildTypeCount() minus one, that is 0 or 1.
        return mGroups.get(groupPosition).getType();
    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean arg2, View convertView, ViewGroup arg4) {
        // The convertView passed on was produced for the same child type, so the child adapter can
        // reuse it.
        return mGroups.get(groupPosition).getChildAdapter().getView(childPosition, convertView, arg4);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count comes from the group's member count, not from the child adapter's getCount.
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup arg3) {
        GroupHolder groupHolder = null;
        if (convertView == null) {
            groupHolder = new GroupHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_result_group_item, null);
            groupHolder.groupName = (TextView) convertView.findViewById(R.id.group_name);
            groupHolder.arrow = (IconText) convertView.findViewById(R.id.contact_group_arrow);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        // The arrow glyph follows the expand state each time the header is bound.
        if (isExpanded) {
            groupHolder.arrow.setText(R.string.ttf_arrows3_down);
        } else {
            groupHolder.arrow.setText(R.string.ttf_arrows3_right);
        }
        int count = mGroups.get(groupPosition).getMemberCount();
        // A group named "Messages" with 4 members shows "Messages(4)".
        groupHolder.groupName.setText(mGroups.get(groupPosition).getName() + "(" + count + ")");
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions and change when the groups change, so they are not declared
        // stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }

    public class GroupHolder {

        private TextView groupName;
        private IconText arrow;

        private GroupHolder() {}
    }

}

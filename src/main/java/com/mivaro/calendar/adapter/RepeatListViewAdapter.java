/*
 * Backs an expandable list of repeat options in which only the group at index 2 has children,
 * taken from a separate child list. Group rows read their selected state from the shared map keyed
 * by name. Child rows read theirs from each RepeatData's own flag, so the caller updates the two
 * kinds of row in different ways. Taps on a child row go to the listener set with
 * setChildItemClickListener. A group row shows an arrow instead of the check icon when it has
 * children.
 */
package com.mivaro.calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivaro.calendar.activity.SelecteRepeatActivity;
import com.mivaro.calendar.customview.IconTextView;
import com.mivaro.calendar.library.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 重复组件的适配器
 */
public class RepeatListViewAdapter extends BaseExpandableListAdapter {
    private ArrayList<SelecteRepeatActivity.RepeatData> mDatas;

    private ArrayList<SelecteRepeatActivity.RepeatData> mChildDatas;

    /**
     * Keyed by RepeatData name. A group counts as selected whenever its name is a key, whatever
     * value is stored under it.
     */
    private HashMap<String, SelecteRepeatActivity.RepeatData> mSelectedMap;

    private Context mContext;

    private OnChildItemClickListener mChildItemClickListener;

    public interface OnChildItemClickListener {
        void onChildItemClick(int groupPosition, int childPosition, long id);
    }

    public RepeatListViewAdapter(Context context, ArrayList<SelecteRepeatActivity.RepeatData> datas,
                                 ArrayList<SelecteRepeatActivity.RepeatData> childDatas, HashMap<String, SelecteRepeatActivity.RepeatData> selectedMap) {
        mContext = context;
        mDatas = datas;
        mChildDatas = childDatas;
        mSelectedMap = selectedMap;
    }

    /**
     * The ids given out by getGroupId and getChildId are simply the group and child positions.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public SelecteRepeatActivity.RepeatData getChild(int groupPosition, int childPosition) {
        // Only group 2 maps into mChildDatas. Any other group returns null, which matches
        // getChildrenCount returning 0 for it.
        if (groupPosition == 2) {
            return mChildDatas.get(childPosition);
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // 当前只有第三组有子ItemView
        if (groupPosition != 2) {
            return 0;
        } else {
            return mChildDatas.size();
        }
    }

    @Override
    public SelecteRepeatActivity.RepeatData getGroup(int groupPosition) {
        return mDatas.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder = new ChildViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.repeat_child_item_layout, parent, false);
            childViewHolder.rootView = convertView.findViewById(R.id.root_view);
            childViewHolder.name = (TextView) convertView.findViewById(R.id.child_repeat_name);
            childViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        // A new listener is attached on every bind so that it captures this call's positions. A
        // recycled row would otherwise report the positions it was first drawn for. If no listener
        // has been set, the click is ignored.
        childViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChildItemClickListener != null) {
                    mChildItemClickListener.onChildItemClick(groupPosition, childPosition, getChildId(groupPosition, childPosition));
                }
            }
        });

        // Child rows index mChildDatas by childPosition alone, which is right only because group 2
        // is the only group with children.
        SelecteRepeatActivity.RepeatData data = mChildDatas.get(childPosition);
        childViewHolder.name.setText(data.getName());
        // The check box takes no clicks, so taps reach rootView and its listener. Its checked
        // state only mirrors data.isSelected().
        childViewHolder.checkBox.setClickable(false);
        // 是否选中
        childViewHolder.checkBox.setChecked(data.isSelected());
        return convertView;
    }

    public void setChildItemClickListener(OnChildItemClickListener listener) {
        this.mChildItemClickListener = listener;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder = new GroupViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.repeat_group_item_layout, parent, false);
            groupViewHolder.name = (TextView) convertView.findViewById(R.id.repeat_name);
            groupViewHolder.selectedIcon = (IconTextView) convertView.findViewById(R.id.selected_icon);
            groupViewHolder.arrowIcon = (IconTextView) convertView.findViewById(R.id.group_arrow_icon);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        SelecteRepeatActivity.RepeatData data = mDatas.get(groupPosition);
        // For a group with children, being selected turns the arrow from right to down
        // (calendar_ttf_down_arrow) and the check icon stays hidden. For a group without children,
        // the arrow is hidden and the check icon shows only when the group is selected.
        boolean isSelected = mSelectedMap.containsKey(data.getName());
        groupViewHolder.name.setText(data.getName());
        // 是否有二级ItemView
        if (data.isHasChild()) {
            groupViewHolder.arrowIcon.setVisibility(View.VISIBLE);
            groupViewHolder.selectedIcon.setVisibility(View.GONE);
            if (isSelected) {
                groupViewHolder.arrowIcon.setText(R.string.calendar_ttf_down_arrow);
            } else {
                groupViewHolder.arrowIcon.setText(R.string.calendar_ttf_right_arrow);
            }
        } else {
            groupViewHolder.arrowIcon.setVisibility(View.GONE);
            if (isSelected) {
                groupViewHolder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                groupViewHolder.selectedIcon.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    public class ChildViewHolder {
        public View rootView;
        public TextView name;
        public CheckBox checkBox;

        private ChildViewHolder() {}
    }

    public class GroupViewHolder {
        public TextView name;
        public IconTextView selectedIcon; // 右边是否有被选中的icon
        public IconTextView arrowIcon;   // 二级列表向右的箭头

        private GroupViewHolder() {}
    }
}

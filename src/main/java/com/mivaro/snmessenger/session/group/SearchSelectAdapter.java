/*
 * Expandable-list adapter that draws each SearchResult as a header showing its item count, and
 * each item as a row with portrait, name and checkbox. It reads the activity's result list and
 * selected-JID set by reference and keeps no copy, so the activity's notifyDataSetChanged after
 * changing them is what refreshes the rows. A group's type chooses whether its items are read as
 * contacts or rooms and which default portrait they use.
 */
package com.mivaro.snmessenger.session.group;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.session.group.SearchSelectActivity.SearchResult;

import java.util.ArrayList;
import java.util.HashSet;

public class SearchSelectAdapter extends BaseExpandableListAdapter {
    private LayoutInflater mInflater;

    private ArrayList<SearchResult> mResultData;

    /**
     * The list and set are kept as given, so later changes by the caller show up on the next
     * redraw.
     */
    public SearchSelectAdapter(Context context, ArrayList<SearchResult> resultData, HashSet<String> selectedIds) {
        mInflater = LayoutInflater.from(context);
        mResultData = resultData;
        mSelectedIds = selectedIds;
    }

    private HashSet<String> mSelectedIds;

    /**
     * Returns the position, not the item. Click handling reads the item from the result list
     * itself.
     */
    public Object getChild(int groupPosition, int childPosition) {
        return childPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Ids are plain positions, and groups are rebuilt on every search, so they are not stable.
     */
    public boolean hasStableIds() {
        return false;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        ChildViewHolder holder = null;
        // Reuses a recycled row through the holder stored in its tag, and inflates a new row only
        // when none is offered.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.select_contact_item_layout, null);
            holder = new ChildViewHolder();

            holder.portraitView = (CircleView) convertView.findViewById(R.id.portrait_view);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.select_check);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        SearchResult searchResult = mResultData.get(groupPosition);
        Object object = searchResult.data.get(childPosition);
        switch (searchResult.type) {
        case SearchResult.TYPE_STAFF:
            SmallStaffBean staffBean = (SmallStaffBean) object;
            String portraitId = staffBean.getPortraitId();
            // A null or empty portrait id shows the local default directly. Otherwise the same
            // default drawable serves as both placeholder and failure image while PictureDisplayer
            // loads the picture.
            if (TextUtils.isEmpty(portraitId)) {
                holder.portraitView.setImageResource(R.drawable.portrait_default);
            } else {
                Drawable defaultDrawable = SnApp.getAppContext().getResources()
                        .getDrawable(R.drawable.portrait_default);
                Drawable failureDrawable = SnApp.getAppContext().getResources()
                        .getDrawable(R.drawable.portrait_default);
                PictureDisplayer.displayPortrait(holder.portraitView, portraitId,
                        "permanent", DownloaderConstant.PictureSize.THUM120X120, defaultDrawable,
                        failureDrawable, null);
            }
            holder.nameView.setText(staffBean.getDisplayName());
            // The checked state is set on every bind because a recycled row would otherwise keep
            // the tick from the item it showed before.
            holder.checkBox.setChecked(mSelectedIds.contains(staffBean.getJid()));
            break;
        case SearchResult.TYPE_ROOM:
            RoomBean roomBean = (RoomBean) object;
            String portraitIdRoom = roomBean.getPortraitId();
            if (TextUtils.isEmpty(portraitIdRoom)) {
                holder.portraitView.setImageResource(R.drawable.portrait_group);
            } else {
                Drawable defaultDrawable = SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_group);
                Drawable failureDrawable = SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_group);
                PictureDisplayer.displayPortrait(holder.portraitView, portraitIdRoom,
                        "permanent", DownloaderConstant.PictureSize.THUM120X120, defaultDrawable,
                        failureDrawable, null);
            }
            holder.nameView.setText(roomBean.getDisplayName());
            holder.checkBox.setChecked(mSelectedIds.contains(roomBean.getRoomJid()));
            break;
        // An unknown type leaves a recycled row showing whatever it held from its previous bind.
        default:
            break;
        }

        return convertView;
    }

    public int getChildrenCount(int groupPosition) {
        SearchResult result = mResultData.get(groupPosition);
        // A null group or null data counts as zero children.
        if (result == null) {
            return 0;
        }
        return result.data != null ? result.data.size() : 0;
    }

    public Object getGroup(int groupPosition) {
        return groupPosition;
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public int getGroupCount() {
        return mResultData == null ? 0 : mResultData.size();
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.search_result_group_item, null);
            holder = new GroupViewHolder();

            holder.arrowView = (TextView) convertView.findViewById(R.id.contact_group_arrow);
            holder.titleView = (TextView) convertView.findViewById(R.id.group_name);

            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        SearchResult searchResult = mResultData.get(groupPosition);
        // The arrow label switches with the group's expanded state.
        holder.arrowView.setText(isExpanded ? R.string.ttf_arrows3_down : R.string.ttf_arrows3_right);
        // The header shows the group name and its item count, for example a group named X with 3
        // items reads "X(3)".
        holder.titleView.setText(String.format("%s(%d)", searchResult.name,
                searchResult.data != null ? searchResult.data.size() : 0));
        return convertView;
    }

    /**
     * Caches the header's arrow and title views. The private constructor lets only this adapter
     * create holders.
     */
    public static class GroupViewHolder {
        public TextView arrowView;
        public TextView titleView;

        private GroupViewHolder() {
        }
    }

    /**
     * Caches a row's portrait, name and checkbox so rebinding a recycled row skips findViewById.
     */
    public static class ChildViewHolder {
        public CircleView portraitView;
        public TextView nameView;
        public CheckBox checkBox;

        private ChildViewHolder() {
        }
    }
}

/*
 * Renders the room list it shares with RoomListActivity, reading that List directly, and groups
 * rows under catalog headers. Pinned rooms (type 2) share one header at the top showing their
 * count. Any other row shows a header when it is first or when its group key differs from the
 * previous row's. Of the SectionIndexer methods, only getPositionForSection does real work: it
 * finds the first row for a letter.
 */
package com.mivaro.snmessenger.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mivaro.imengine.model.RoomBean;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.util.UiUtils;

import java.util.List;

/**
 * 群组列表适配器.
 */
public class RoomListAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Caches each row's child views in the convertView tag so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        public TextView catalog; // 分类字母
        public CircleView groupHeader;
        public TextView groupName;
        public View mCutLine;

        private ViewHolder() {}
    }

    private List<RoomBean> mRoomList;

    private Context mContext;

    public RoomListAdapter(List<RoomBean> groupList, Context context) {
        // Keeps the caller's list reference, so the activity's in-place changes show after
        // notifyDataSetChanged.
        mRoomList = groupList;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mRoomList == null ? 0 : mRoomList.size();
    }

    @Override
    public Object getItem(int position) {
        return mRoomList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever the list is re-sorted.
        return position;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // A sectionIndex of 8593 always maps to position 0.
        if (sectionIndex == 8593) {
            return 0;
        }

        // Linear scan comparing the upper-cased first char of each group key with sectionIndex as
        // a char code. Example: 66 ('B') returns the first room whose key starts with b or B, and
        // -1 if none does. Every key must be non-empty for charAt(0).
        for (int position = 0; position < getCount(); position++) {
            String str = mRoomList.get(position).getCompareGroupKey().toUpperCase();
            char firstChar = str.charAt(0);
            if (firstChar == sectionIndex) {
                return position;
            }
        }

        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * 获取置顶群组的分类文本.
     * 
     * @return 含置顶群组数量的分类文本
     */
    public String getStarGroupCatalogText() {
        // Counts pinned rooms across the whole list and puts the count into the white_star_D
        // format string.
        int size = 0;
        for (RoomBean bean : mRoomList) {
            if (bean.getRoomType() == 2) {
                size++;
            }
        }

        String format = SnApp.getAppContext().getString(R.string.white_star_D);
        return String.format(format, size);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RoomBean room = mRoomList.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();

            LayoutInflater infalter = LayoutInflater.from(mContext);
            convertView = infalter.inflate(R.layout.group_list_item, null);
            View groupListItemLayout = convertView.findViewById(R.id.group_list_item_layout);
            holder.groupHeader = (CircleView) (groupListItemLayout.findViewById(R.id.item_header));
            holder.catalog = (TextView) groupListItemLayout.findViewById(R.id.catalog);
            holder.groupName = (TextView) groupListItemLayout.findViewById(R.id.item_name);
            holder.mCutLine = groupListItemLayout.findViewById(R.id.cut_line);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String roomFullShortHeader = room.getCompareGroupKey();
        int type = room.getRoomType();

        // Example with rows [pinned P1, pinned P2, room keyed "A"]: row 0 shows the pinned header
        // with count 2, row 1 hides its header because it is pinned, and row 2 shows "A" when its
        // key differs from P2's.
        if (position == 0) {
            holder.mCutLine.setVisibility(View.GONE);
            holder.catalog.setVisibility(View.VISIBLE);

            if (type == 2) {
                holder.catalog.setText(getStarGroupCatalogText());
            } else {
                holder.catalog.setText(roomFullShortHeader);
            }
        } else {
            RoomBean roomBefore = mRoomList.get(position - 1);
            String roomFullShortHeaderBefore = roomBefore.getCompareGroupKey();
            // Pinned rows after the first never show a header, even when their keys differ.
            if (roomFullShortHeader.equals(roomFullShortHeaderBefore) || type == 2) {
                holder.catalog.setVisibility(View.GONE);
                holder.mCutLine.setVisibility(View.VISIBLE);
            } else {
                holder.catalog.setVisibility(View.VISIBLE);
                holder.catalog.setText(roomFullShortHeader);
                holder.mCutLine.setVisibility(View.GONE);
            }
        }

        UiUtils.viewRoomPhoto(holder.groupHeader, room.getPortraitId());

        String displayName = room.getDisplayName();
        holder.groupName.setText(displayName);

        return convertView;
    }
}

/*
 * Renders rooms as list rows with a header above each new catalog key and finds the first row for
 * a side-bar letter. Rows read the list set by setGroupList, in the order the activity sorted it,
 * with starred rooms (type 2) first and sharing one header that shows how many are starred.
 * getView chooses between header and divider by comparing each room's key with the previous row's.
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

public class GroupListAdapter extends BaseAdapter implements SectionIndexer
{

    private List<RoomBean> mRoomList;

    private Context mContext;

    public GroupListAdapter(List<RoomBean> roomList, Context context)
    {
        super();
        mRoomList = roomList;
        mContext = context;
    }

    @Override
    public int getCount()
    {
        // A null list counts as empty, so no rows are shown.
        return mRoomList == null ? 0 : mRoomList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mRoomList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    private static class ViewHolder
    {
        public CircleView groupHeader;

        public TextView groupName;

        public TextView catalog;

        public View mCutLine;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        RoomBean room = mRoomList.get(position);
        View listItemView = convertView;
        ViewHolder viewHolder;

        // New rows inflate the layout once and keep their child views in a ViewHolder tag;
        // recycled rows reuse them.
        if (listItemView == null)
        {
            viewHolder = new ViewHolder();
            listItemView = LayoutInflater.from(mContext).inflate(R.layout.group_list_item, null);
            View view = listItemView
                    .findViewById(R.id.group_list_item_layout);
            viewHolder.groupHeader = (CircleView) view.findViewById(R.id.item_header);
            viewHolder.catalog = (TextView) view.findViewById(R.id.catalog);
            viewHolder.groupName = (TextView) view.findViewById(R.id.item_name);
            viewHolder.mCutLine = view.findViewById(R.id.cut_line);

            listItemView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) listItemView.getTag();
        }

        final String groupKey = room.getCompareGroupKey();
        final int roomType  = room.getRoomType();
        // The first row always has a header: the starred count if its room is starred, otherwise
        // its own key.
        if (position == 0)
        {
            viewHolder.mCutLine.setVisibility(View.GONE);
            viewHolder.catalog.setVisibility(View.VISIBLE);
            if (roomType == 2)
            {
                viewHolder.catalog.setText(getStarGroupCatalogText());
            }
            else
            {
                viewHolder.catalog.setText(groupKey);
            }
        }
        else
        {
            String lastCatalog = mRoomList.get(position - 1).getCompareGroupKey();
            // A later row shows a divider instead of a header when its key equals the previous
            // row's or its room is starred, so all starred rooms sit under row 0's header. Keys A,
            // A, B give header, divider, header. Both branches set both views because rows are
            // recycled.
            if (groupKey.equals(lastCatalog) || roomType == 2)
            {
                viewHolder.catalog.setVisibility(View.GONE);
                viewHolder.mCutLine.setVisibility(View.VISIBLE);
            }
            else
            {
                viewHolder.catalog.setVisibility(View.VISIBLE);
                viewHolder.catalog.setText(groupKey);
                viewHolder.mCutLine.setVisibility(View.GONE);
            }
        }
        UiUtils.viewRoomPhoto(viewHolder.groupHeader, room.getPortraitId());
        viewHolder.groupName.setText(room.getRoomName());
        return listItemView;
    }

    @Override
    public Object[] getSections()
    {
        return null;
    }

    /**
     * Returns the first row whose key, upper-cased, starts with the section character, or -1 if
     * none does; every key must be non-empty. For keys "a" and "b", section 'B' returns 1.
     */
    @Override
    public int getPositionForSection(int section)
    {
        // The '↑' section always maps to row 0 without scanning.
        if (section == '↑')
        {
            return 0;
        }
        for (int i = 0; i < getCount(); i++)
        {
            RoomBean room = mRoomList.get(i);
            String groupKey = room.getCompareGroupKey();
            char firstChar = groupKey.toUpperCase().charAt(0);
            if (firstChar == section)
            {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position)
    {
        return 0;
    }

    public void setGroupList(List<RoomBean> roomList)
    {
        synchronized (this)
        {
            mRoomList = roomList;
        }
    }
    
    /**
     * Counts starred rooms in the current list and formats that count into the white_star_D
     * string; two starred rooms pass 2.
     */
    public String getStarGroupCatalogText()
    {
        synchronized (this)
        { 
            int count = 0;
            for (RoomBean room : mRoomList)
            {
                if (room.getRoomType() == 2)
                {
                    count++;
                }
            }
            String starText = SnApp.getAppContext().getString(R.string.white_star_D);
            return String.format(starText, count);
        }
    }
}

/*
 * Binds RoomBean rows with a portrait, display name and optional room-name line. A catalog label
 * opens each run of rooms that share the same getCompareGroupKey value. getPositionForSection
 * finds the first room whose key starts with a given character, so an index bar can jump there.
 * Rooms whose getRoomType is 2 share one catalog text that counts all of them. That text shows
 * only when such a room is at position 0, and later type-2 rows never show a catalog.
 */
package com.mivaro.snmessenger.contacts;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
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

public class RoomSelectAdapter extends BaseAdapter implements SectionIndexer {

    private List<RoomBean> mRoomList = null;
    private Context mContext;

    private boolean mShowDisplayName;

    public RoomSelectAdapter(Activity context, List<RoomBean> roomList) {
        this.mContext = context;
        this.mRoomList = roomList;
    }

    @Override
    public int getCount() {
        return this.mRoomList == null ? 0 : this.mRoomList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mRoomList == null ? null : this.mRoomList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // This section index always maps to the top of the list.
        if (sectionIndex == 0x2191) {
            return 0;
        }
        for (int i = 0; i < getCount(); i++) {
            RoomBean info = mRoomList.get(i);
            // The uppercased first character is compared with the section index as a char code.
            // For a section index of 'B' (66), the first room whose key starts with b or B is
            // returned, and -1 if there is none.
            char letter = info.getCompareGroupKey().toUpperCase().charAt(0);
            if (letter == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sections are never listed or reverse-mapped; only the lookup from section to position is
     * used.
     */
    @Override
    public int getSectionForPosition(int i) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Counts type-2 rooms across the whole list, not just visible rows. With three of them, the
     * format string receives 3.
     */
    public String getStarGroupCatalogText() {
        int obsCount = 0;

        for (RoomBean room : mRoomList) {
            if (room.getRoomType() == 2) {
                obsCount++;
            }
        }

        return String.format(SnApp.getAppContext().getString(R.string.white_star_D), obsCount);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        RoomBean room = mRoomList.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.group_chat_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String key = room.getCompareGroupKey();

        int headType = room.getRoomType();

        // Row 0 always shows a catalog, even for a type-2 room, where the catalog holds the count
        // text instead of the key.
        if (position == 0) {// 第一个隐藏下划线，显示前缀
            holder.cutLine.setVisibility(View.GONE);
            holder.catalog.setVisibility(View.VISIBLE);

            if (headType == 2) {
                holder.catalog.setText(getStarGroupCatalogText());
            } else {
                holder.catalog.setText(key);
            }
        } else {
            String prekey = mRoomList.get(position - 1).getCompareGroupKey();

            // A label appears only where the key changes from the row above. Keys A, A, B give a
            // divider on row 1 and the label B on row 2.
            if (!key.equals(prekey) && headType != 2) {
                holder.catalog.setVisibility(View.VISIBLE);
                holder.catalog.setText(key);
                holder.cutLine.setVisibility(View.GONE);
            } else {
                holder.catalog.setVisibility(View.GONE);
                holder.cutLine.setVisibility(View.VISIBLE);
            }
        }

        // Rows are recycled, so grayscale is reset on every bind rather than inherited from an
        // earlier room.
        holder.groupHeader.setGrayscaleMode(false);
        UiUtils.viewRoomPhoto(holder.groupHeader, room.getPortraitId());

        holder.groupName.setText(room.getDisplayName());

        String note = room.getRoomNotes();

        // The room's own name appears under the display name only when this mode is on and the
        // room has non-empty notes.
        if (mShowDisplayName && !TextUtils.isEmpty(note)) {
            holder.displayName.setVisibility(View.VISIBLE);
            holder.displayName.setText(String.format(mContext.getString(R.string.room_name_format), room.getRoomName()));
        } else {
            holder.displayName.setVisibility(View.GONE);
        }
        return convertView;
    }

    public class ViewHolder {
        public CircleView groupHeader;
        public TextView groupName;
        public TextView catalog; // 根据首字母分类的显示
        public View cutLine;
        public TextView displayName;

        public ViewHolder(View v) {
            groupHeader = (CircleView) v.findViewById(R.id.room_header);
            groupName = (TextView) v.findViewById(R.id.item_name);
            catalog = (TextView) v.findViewById(R.id.catalog);
            cutLine = v.findViewById(R.id.cut_line);
            displayName = (TextView) v.findViewById(R.id.displayname);
        }

    }

    /**
     * Rows already bound keep their old state until the adapter rebinds them.
     */
    public void setShowDisplayName(boolean mShowDisplayName) {
        this.mShowDisplayName = mShowDisplayName;
    }

}

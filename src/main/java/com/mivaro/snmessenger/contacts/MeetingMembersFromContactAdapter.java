/*
 * Adapts selected staff members into grid cells that show only a circular portrait. An empty
 * portrait id shows the default image; otherwise DownloadManager loads a 120x120 thumbnail, with
 * the default portrait passed as both placeholder drawables. The name view is hidden on every
 * bind.
 */
package com.mivaro.snmessenger.contacts;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.downloader.DownloadManager;

import java.util.List;

public class MeetingMembersFromContactAdapter extends BaseAdapter {

    private final String tag = MeetingMembersFromContactAdapter.class
            .getSimpleName();

    /**
     * Kept by reference, so edits by the owner appear after notifyDataSetChanged.
     */
    private final List<SmallStaffBean> members;

    private String mRoomJid;

    private final LayoutInflater mInflater;

    public MeetingMembersFromContactAdapter(Context context,
            List<SmallStaffBean> members, String roomJid) {
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.members = members;

        mRoomJid = roomJid;
    }

    @Override
    public int getCount() {

        return members.size();
    }

    @Override
    public Object getItem(int position) {

        return members.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SmallStaffBean member = members.get(position);

        final CellHolder cellHolder;
        // Cells are inflated once and then reused; the holder stored in the tag avoids repeated
        // view lookups.
        if (convertView == null) {
            cellHolder = new CellHolder();
            convertView = mInflater.inflate(
                    R.layout.adapter_add_meeting_members, null);
            cellHolder.picture = (CircleView) convertView
                    .findViewById(R.id.member_picture);
            cellHolder.name = (TextView) convertView
                    .findViewById(R.id.member_name);
            convertView.setTag(cellHolder);
        } else {

            cellHolder = (CellHolder) convertView.getTag();

        }

        String remotePath = member.getPortraitId();

        // TextUtils.isEmpty covers both null and empty portrait ids.
        if (TextUtils.isEmpty(remotePath)) {

            cellHolder.picture.setImageResource(R.drawable.portrait_default);

        } else {

            Drawable drawable;
            Drawable drawable2;

            // Two separate Drawable instances, both the default portrait, are handed to
            // displayPortrait.
            drawable2 = SnApp.getAppContext().getResources()
                    .getDrawable(R.drawable.portrait_default);

            drawable = SnApp.getAppContext().getResources()
                    .getDrawable(R.drawable.portrait_default);

            DownloadManager.displayPortrait(cellHolder.picture, remotePath,
                    "permanent",
                    DownloadManager.PictureSize.THUM120X120, drawable,
                    drawable2, null);
        }



        // Only the picture is shown in this grid, so the name is hidden on each bind, including
        // for reused cells.
        cellHolder.name.setVisibility(View.GONE);


        return convertView;
    }

    private class CellHolder {
        CircleView picture;

        TextView name;

    }
}

/*
 * Feeds a RecyclerView with room members, each row showing a display name and a portrait, with an
 * optional single header view placed before them. When mHeaderView is set, the header takes
 * adapter position 0 and every member moves down one place. getItemViewType decides which kind
 * each position is. onCreateViewHolder wraps the header view itself or inflates a member row, and
 * onBindViewHolder skips the header and turns the adapter position back into a member index before
 * filling in the name and portrait.
 */
package com.mivaro.snmessenger.session.roomtodo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.ext.LargeRoomMemberBx;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;

import java.util.ArrayList;

public class RoomAnnounceMentAdapter extends RecyclerView.Adapter<RoomAnnounceMentAdapter.ViewHolder> {

    private final Context mContext;
    private final ArrayList<LargeRoomMemberBx> mMembers;
    /**
     * Null means no header, so adapter positions map one-to-one onto mMembers.
     */
    private View mHeaderView;

    public RoomAnnounceMentAdapter(Context context, ArrayList<LargeRoomMemberBx> members) {
        this.mContext = context;
        this.mMembers = members;
    }

    @Override
    public int getItemCount() {
        // A null member list counts as empty; three members plus a header gives a count of 4.
        int count = mMembers == null ? 0 : mMembers.size();
        if (mHeaderView != null) {
            count += 1;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Without a header, every position including 0 is a normal member row.
        if (mHeaderView == null) {
            return ITEM_TYPE.ITEM_TYPE_NORMAL.ordinal();
        }
        if (position == 0) {
            return ITEM_TYPE.ITEM_TYPE_HEADER.ordinal();
        }
        return ITEM_TYPE.ITEM_TYPE_NORMAL.ordinal();
    }

    public void setHeader(View headerView) {
        this.mHeaderView = headerView;
        // A full refresh is needed because adding or removing the header shifts every member's
        // position.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The header view is supplied ready-made, so there is nothing to bind for it.
        if (getItemViewType(position) == ITEM_TYPE.ITEM_TYPE_HEADER.ordinal()) return;
        if (mHeaderView != null) {
            // Example: with a header, adapter position 3 becomes member index 2.
            position--;
        }

        LargeRoomMemberBx member = mMembers.get(position);
        holder.name.setText(member.getDisplayName());
        String portraitId = member.getStaffBean().getPortraitId();
        // Only a non-empty portrait id goes to PictureDisplayer, with the default portrait as both
        // placeholder and failure image; otherwise the default is set directly, so a recycled row
        // never keeps another member's picture.
        if (!TextUtils.isEmpty(portraitId)) {
            Drawable placeholder = mContext.getResources().getDrawable(R.drawable.portrait_default);
            Drawable fail = mContext.getResources().getDrawable(R.drawable.portrait_default);
            PictureDisplayer.displayPortrait(holder.head, portraitId, "permanent", DownloaderConstant.PictureSize.THUM120X120, placeholder, fail, null);
        } else {
            holder.head.setImageResource(R.drawable.portrait_default);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE.ITEM_TYPE_HEADER.ordinal()) {
            // The header holder wraps the shared header view instead of inflating a row layout.
            return new ViewHolder(mHeaderView);
        }

        View root = LayoutInflater.from(mContext).inflate(R.layout.group_announcement_item, parent, false);
        return new ViewHolder(root);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final CircleView head;
        private final TextView name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            head = itemView.findViewById(R.id.head);
            name = itemView.findViewById(R.id.company_name);
        }
    }

    /**
     * The ordinals serve as the view type ints, so the header is 0 and a normal row is 1.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_HEADER,

        ITEM_TYPE_NORMAL
    }
}

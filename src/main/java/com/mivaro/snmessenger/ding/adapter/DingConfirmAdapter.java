/*
 * Binds a list of DingMemberBx entries to rows that show each member's avatar, display name and
 * formatted confirm time. getView reuses row views through a ViewHolder kept in the view tag. It
 * reads the staff record from each entry and loads its 120x120 portrait through PictureDisplayer.
 * The divider is hidden on the last row, and tapping an avatar opens the user info screen for that
 * staff member's jid.
 */
package com.mivaro.snmessenger.ding.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.DingMemberBx;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.ui.Jumper;

import java.util.ArrayList;

public class DingConfirmAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<DingMemberBx> mMembers;

    public DingConfirmAdapter(Context context, ArrayList<DingMemberBx> members) {
        mContext = context;
        mMembers = members;
    }

    @Override
    public int getCount() {
        // A null member list counts as empty, so the host never asks getView for a row.
        return mMembers == null ? 0 : mMembers.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the position itself rather than the member entry, so callers that need the
        // DingMemberBx must index their own list.
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The entry is read before any view work, so a position outside the list fails here.
        final DingMemberBx dingMember = mMembers.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ding_confirmed_item_layout, null);
            holder = new ViewHolder();
            holder.mAvatarView = (CircleView) convertView.findViewById(R.id.avatar);
            holder.mNameView = (TextView) convertView.findViewById(R.id.name);
            holder.mConfirmTimeView = (TextView) convertView.findViewById(R.id.confirm_time);
            holder.mDivider = convertView.findViewById(R.id.divider);
            // Storing the holder as the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SmallStaffBean staff = dingMember.getStaff();
        // The listener is set again on every bind, so a recycled row's avatar opens the member it
        // now shows, not the one it first showed.
        holder.mAvatarView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no staff record the tap does nothing.
                if (staff == null) {
                } else {
                    Jumper.jump2UserInfoActivity(mContext, staff.getJid());
                }
            }
        });
        // Without a staff record both values stay null, and the name view shows empty text.
        String realName = null;
        String portraitId = null;
        if (staff != null) {
            realName = staff.getDisplayName();
            portraitId = staff.getPortraitId();
        }
        Resources resources = mContext.getResources();
        // The same default portrait serves as both the loading and the failure image.
        Drawable defaultLoading = resources.getDrawable(R.drawable.portrait_default);
        Drawable loadingFailure = resources.getDrawable(R.drawable.portrait_default);
        PictureDisplayer.displayPortrait(holder.mAvatarView, portraitId, "permanent",
                DownloaderConstant.PictureSize.THUM120X120, defaultLoading, loadingFailure, null);

        holder.mNameView.setText(realName);
        holder.mConfirmTimeView.setText(SessionTool.formatDateString(dingMember.getMember().getConfirmTime(), true));
        // With three members, position 2 is the last row and its divider is set to GONE, while
        // rows 0 and 1 show theirs.
        holder.mDivider.setVisibility(position == mMembers.size() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    public final class ViewHolder {
        private CircleView mAvatarView;
        private TextView mNameView;
        private TextView mConfirmTimeView;
        private View mDivider;

        private ViewHolder() {}
    }
}

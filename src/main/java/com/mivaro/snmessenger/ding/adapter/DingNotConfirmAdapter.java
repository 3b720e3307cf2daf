/*
 * Binds a list of SmallStaffBean records to rows that show each staff member's avatar and display
 * name. Rows are reused through a ViewHolder kept in the view tag. The portrait is loaded at
 * 120x120 through PictureDisplayer, and the divider is hidden on the last row. Tapping an avatar
 * opens the user info screen for that member's jid.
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
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.ui.Jumper;

import java.util.ArrayList;

public class DingNotConfirmAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<SmallStaffBean> mMembers;

    public DingNotConfirmAdapter(Context context, ArrayList<SmallStaffBean> members) {
        mContext = context;
        mMembers = members;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never called with it.
        return mMembers == null ? 0 : mMembers.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the position, not the SmallStaffBean, so callers must index their own list to
        // get the record.
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The record is read first, and the click listener below captures it.
        final SmallStaffBean staff = mMembers.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ding_not_confirm_item_layout, null);
            holder = new ViewHolder();
            holder.mAvatarView = (CircleView) convertView.findViewById(R.id.avatar);
            holder.mNameView = (TextView) convertView.findViewById(R.id.name);
            holder.mStateView = (TextView) convertView.findViewById(R.id.state);
            holder.mDivider = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Setting the listener on every bind keeps a recycled row's avatar pointed at the member
        // it currently shows.
        holder.mAvatarView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null entry in the list makes the tap do nothing.
                if (staff == null) {
                } else {
                    Jumper.jump2UserInfoActivity(mContext, staff.getJid());
                }
            }
        });

        // A null entry leaves both name and portrait id null, so the name view shows empty text.
        String realName = null;
        String portraitId = null;
        if (staff != null) {
            realName = staff.getDisplayName();
            portraitId = staff.getPortraitId();
        }
        Resources resources = mContext.getResources();
        // The default portrait covers both the loading state and a failed load.
        Drawable defaultLoading = resources.getDrawable(R.drawable.portrait_default);
        Drawable loadingFailure = resources.getDrawable(R.drawable.portrait_default);
        PictureDisplayer.displayPortrait(holder.mAvatarView, portraitId, "permanent",
                DownloaderConstant.PictureSize.THUM120X120, defaultLoading, loadingFailure, null);
        holder.mNameView.setText(realName);
        // Only the final row, at position size minus one, hides its divider.
        holder.mDivider.setVisibility(position == mMembers.size() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    public final class ViewHolder {

        private CircleView mAvatarView;
        private TextView mNameView;
        private TextView mStateView;
        private View mDivider;

        private ViewHolder() {}
    }

}

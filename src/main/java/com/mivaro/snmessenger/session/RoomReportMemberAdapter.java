/*
 * Binds a list of room members to rows that each show an avatar, a display name and a checkbox,
 * for a screen where members are picked. Rows are recycled through a ViewHolder kept in the row's
 * tag. Each bind loads the portrait and makes an avatar tap open that member's profile. The
 * checked state is read back from the hosting WorkReportSelectMembers activity by member jid, so
 * the selection lives in the activity, not in the adapter. In read-only mode the checkbox is
 * hidden.
 */
package com.mivaro.snmessenger.session;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.entity.RoomMemberEntity;
import com.mivaro.snmessenger.ui.Jumper;

import java.util.List;

public class RoomReportMemberAdapter extends BaseAdapter {
    private final String TAG = RoomReportMemberAdapter.class.getSimpleName();

    /**
     * Public, so callers can read or replace the backing list; a null list reports zero rows in
     * getCount, but getItem and getView index it directly.
     */
    public List<RoomMemberEntity> mMembers = null;

    private Context mContext;

    /**
     * Fixed at construction; when true, every row hides its checkbox.
     */
    private boolean mIsReadOnly = false;

    public RoomReportMemberAdapter(Context context, List<RoomMemberEntity> members, boolean isReadOnly) {
        mContext = context;
        mMembers = members;
        mIsReadOnly = isReadOnly;
    }

    @Override
    public int getCount() {
        return mMembers == null ? 0 : mMembers.size();
    }

    @Override
    public RoomMemberEntity getItem(int position) {
        return mMembers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one layout, so a single view type 0 is reported.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        SmallStaffBean staff = mMembers.get(position).getRoomMember().getStaff();
        final String jid = staff.getJid();

        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
            // Clears the previous member's portrait before the asynchronous load starts, so a
            // recycled row does not briefly show another member's picture.
            holder.headerIcon.setImageDrawable(null);
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.work_report_member_list_item, null);
            holder = new ViewHolder();
            holder.headerIcon = (CircleView) convertView.findViewById(R.id.user_header);
            holder.tvName = (TextView) convertView.findViewById(R.id.nickname);
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.chkItem);
            convertView.setTag(holder);
        }

        // Visibility is set on every bind, both ways, because a recycled row keeps whatever state
        // it had last.
        if (mIsReadOnly) {
            holder.checkbox.setVisibility(View.GONE);
        } else {
            holder.checkbox.setVisibility(View.VISIBLE);
        }

        holder.tvName.setText(staff.getDisplayName());

        String portraitId = staff.getPortraitId();
        // With no portrait id, the default image is set directly. Otherwise the default serves as
        // both the loading and the error placeholder while the 120x120 thumbnail is fetched.
        if (!TextUtils.isEmpty(portraitId)) {
            Drawable defLoadingDrawable = mContext.getResources().getDrawable(R.drawable.portrait_default);
            Drawable defErrorDrawable = mContext.getResources().getDrawable(R.drawable.portrait_default);
            PictureDisplayer.displayPortrait(holder.headerIcon, portraitId, "permanent",
                    DownloaderConstant.PictureSize.THUM120X120, defLoadingDrawable, defErrorDrawable, null);
        } else {
            holder.headerIcon.setImageResource(R.drawable.portrait_default);
        }

        holder.headerIcon.setOnClickListener((v) -> {
            Jumper.jump2UserInfoActivity(mContext, jid);
        });

        // The context is cast to WorkReportSelectMembers, which holds the selection by jid. The
        // checkbox is re-set from it on every bind rather than kept in the row.
        WorkReportSelectMembers mActivity = ((WorkReportSelectMembers) mContext);
        if (mActivity != null) {
            holder.checkbox.setChecked(mActivity.getIsSelected(jid));
        }
        return convertView;
    }

    public class ViewHolder {
        private CircleView headerIcon;
        private TextView tvName;
        public CheckBox checkbox;
    }
}

/*
 * Shows a conference's members as rows with a round avatar, a name and a badge marking the
 * creator. On every bind, the creator id given to the constructor is compared with the member's
 * user id. The member list is kept by reference. Recycled rows reuse a ViewHolder from their tag,
 * and each bind sets the badge, avatar and name so nothing carries over.
 */
package com.mivaro.snmessenger.videoconference.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.imengine.entity.http.VideoConferenceMemberEntity;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;

import java.util.ArrayList;

public class VideoConferenceParticipantsAdapter extends BaseAdapter {
    /**
     * The user id that gets the creator badge; it is matched against each member's user id.
     */
    private String mCreator;
    private Context mContext;
    private ArrayList<VideoConferenceMemberEntity> mMembers;

    public VideoConferenceParticipantsAdapter(Context context, ArrayList<VideoConferenceMemberEntity> members,
            String creator) {
        mContext = context;
        mMembers = members;
        mCreator = creator;
    }

    @Override
    public int getCount() {
        // A null member list shows no rows.
        return mMembers == null ? 0 : mMembers.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoConferenceMemberEntity member = mMembers.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.video_conference_participants_item, null);
            holder = new ViewHolder();
            holder.mAvatarView = (CircleView) convertView.findViewById(R.id.avatar_view);
            holder.mOwnerIcon = (ImageView) convertView.findViewById(R.id.owner_icon);
            holder.mNameView = (TextView) convertView.findViewById(R.id.name_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        /* 创建者角标 */
        String userId = member.getUserId();
        // TextUtils.equals compares by content and treats two nulls as equal. So a creator "a1"
        // and a member "a1" show the badge, and a member with a null id shows it when the creator
        // is also null.
        holder.mOwnerIcon.setVisibility(TextUtils.equals(userId, mCreator) ? View.VISIBLE : View.GONE);

        /* 加载头像 */
        String headImage = member.getHeadImage();
        // A null or empty head image skips the download and sets the default portrait directly,
        // which also replaces any portrait left on a recycled row.
        if (TextUtils.isEmpty(headImage)) {
            holder.mAvatarView.setImageResource(R.drawable.portrait_default);
        } else {
            Resources resources = mContext.getResources();
            // The default portrait serves as both the placeholder while loading and the image
            // shown if loading fails. A separate Drawable instance is fetched for each role.
            Drawable waitingDrawable = resources.getDrawable(R.drawable.portrait_default);
            Drawable errorDrawable = resources.getDrawable(R.drawable.portrait_default);
            PictureDisplayer.displayPortrait(holder.mAvatarView, headImage, "permanent",
                    DownloaderConstant.PictureSize.THUM120X120, waitingDrawable, errorDrawable, null);
        }

        holder.mNameView.setText(member.getNickName());

        return convertView;
    }

    public final class ViewHolder {
        public CircleView mAvatarView;
        public ImageView mOwnerIcon;
        public TextView mNameView;

        private ViewHolder() {}
    }
}

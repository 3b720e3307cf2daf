/*
 * Binds live-room member search results into list rows, each with a portrait, a name and one
 * status glyph. The adapter keeps a reference to the ArrayList passed to the constructor and reads
 * it on every getCount and getView call. Rows are recycled through a ViewHolder stored as the
 * row's tag. Every bind resets all three views, so a recycled row keeps nothing from the member it
 * showed before.
 */
package com.mivaro.snmessenger.videoconference.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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
import com.mivaro.snmessenger.entity.LiveRoomMemberUiEntity;
import com.mivaro.snmessenger.tools.IconText;

import java.util.ArrayList;

public class SearchLiveRoomMemberAdapter extends BaseAdapter {
    private static final String TAG = SearchLiveRoomMemberAdapter.class.getSimpleName();
    private Context mContext;
    private ArrayList<LiveRoomMemberUiEntity> mMemberList;
    private String mRoomId;

    public SearchLiveRoomMemberAdapter(Context context, ArrayList<LiveRoomMemberUiEntity> list) {
        mContext = context;
        mMemberList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return mMemberList == null ? 0 : mMemberList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMemberList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when there is no view to recycle. The holder caches the three
        // child views so that later binds skip findViewById.
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.live_room_member_item, null);
            holder = new ViewHolder();
            holder.mHeaderView = (CircleView) convertView.findViewById(R.id.portrait);
            holder.mName = (TextView) convertView.findViewById(R.id.name);
            holder.mStatusIcon = (IconText) convertView.findViewById(R.id.status_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LiveRoomMemberUiEntity uiEntity = mMemberList.get(position);
        SmallStaffBean member = uiEntity.getSmallStaffBean();
        // A member with no staff bean still gets every view cleared; otherwise a recycled row
        // would keep the previous member's name, glyph and portrait.
        if (member == null) {
            holder.mName.setText("");
            holder.mStatusIcon.setText("");
            holder.mHeaderView.setImageResource(R.drawable.portrait_default);
            return convertView;
        }
        boolean isSpeaker = uiEntity.isSpeaker();
        boolean isAdmin = uiEntity.isOwner();
        // A raised hand takes priority over every other state. Otherwise the owner and speaker
        // flags pick one of three glyphs: for example, owner true with speaker false gives
        // ttf_owner_solid, and both false gives no glyph.
        if (uiEntity.isHandUpSpeaker()) {
            holder.mStatusIcon.setText(R.string.ttf_hand_up_solid);
        } else if (!isAdmin && isSpeaker) {
            holder.mStatusIcon.setText(R.string.ttf_apply_speak_solid);
        } else if (isAdmin && isSpeaker) {
            holder.mStatusIcon.setText(R.string.ttf_admin_solid);
        } else if (!isSpeaker && isAdmin) {
            holder.mStatusIcon.setText(R.string.ttf_owner_solid);
        } else {
            holder.mStatusIcon.setText("");
        }
        /* 加载头像 */
        String portraitId = member.getPortraitId();
        // Only a non-empty portrait id goes to PictureDisplayer, with the default portrait as both
        // the waiting and the error drawable. A null or empty id sets the default portrait
        // directly.
        if (!TextUtils.isEmpty(portraitId)) {
            Drawable waiting = mContext.getResources().getDrawable(R.drawable.portrait_default);
            Drawable error = mContext.getResources().getDrawable(R.drawable.portrait_default);
            PictureDisplayer.displayPortrait(holder.mHeaderView, portraitId, "permanent",
                    DownloaderConstant.PictureSize.THUM120X120, waiting, error, null);
        } else {
            holder.mHeaderView.setImageResource(R.drawable.portrait_default);
        }
        holder.mName.setText(member.getName());
        return convertView;
    }

    /**
     * Holds the row's portrait, name and status views; it is created once per inflated row and
     * read back from the row's tag.
     */
    public class ViewHolder {
        public CircleView mHeaderView;
        public TextView mName;
        public IconText mStatusIcon;
    }
}

/*
 * Adapts a list of recent sessions for a list view, giving each row a session name and an avatar.
 * Rows are bound with the view-holder pattern: a new row is inflated once, its two views are
 * cached in a holder kept as the view's tag, and recycled rows reuse that holder. The avatar is
 * chosen from the session type, which is derived from the session id. Group sessions get a room
 * photo, several fixed types get a bundled icon, and every other session shows a downloaded
 * portrait or the default one.
 */
package com.mivaro.snmessenger.contacts.transmit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.SessionListCacheItem;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.entity.SessionListItemEntity;
import com.mivaro.snmessenger.util.UiUtils;

import java.util.List;

/**
 * @Description: 通讯录界面list适配器
 */
public class LatestContactListAdapter extends BaseAdapter {

    /**
     * Held as passed rather than copied, so count, items and rows always reflect the caller's
     * current list; it must not be null, since getCount calls size on it.
     */
    private List<SessionListItemEntity> mSessionMessageList;

    private Context mContext;

    /**
     * Caches the avatar and title views of one row so a recycled row skips the findViewById
     * lookups.
     */
    public class ViewHolder {
        private CircleView headIcon;

        private TextView sessionName;

        private ViewHolder() {}
    }

    public LatestContactListAdapter(List<SessionListItemEntity> sessionMessageList, Context context) {
        mSessionMessageList = sessionMessageList;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mSessionMessageList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSessionMessageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SessionListItemEntity entity = mSessionMessageList.get(position);
        SessionListCacheItem item = entity.getCacheItem();
        item.getLastBean();
        ViewHolder holder = null;
        // A recycled row already carries its holder as the tag; only a newly inflated row builds
        // one and attaches it.
        if (convertView != null) {
            holder = (ViewHolder)convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.latest_contacts_list_item, null);

            holder = new ViewHolder();
            holder.headIcon = (CircleView)convertView.findViewById(R.id.user_header);
            holder.sessionName = (TextView)convertView.findViewById(R.id.session_title);
            convertView.setTag(holder);
        }
        String thumbUrl = "";
        String sessionTitle = item.getSessionName();
        holder.sessionName.setText(sessionTitle);
        // Reset on every bind, so a recycled row never keeps a drawing mode left by an earlier
        // session.
        holder.headIcon.setDrawRectangle(false);
        thumbUrl = item.getPortraitId();
        // The type comes from the session id alone; for example, types 302 and 305 both map to the
        // conference icon, and any type not listed falls through to the portrait branch.
        int sessionType = ProtocolUtils.getSessionTypeBySessionId(item.getSessionId());
        if (1 == sessionType) {
            // 群组
            UiUtils.viewRoomPhoto(holder.headIcon, thumbUrl);
        } else if (2 == sessionType) {
            holder.headIcon.setImageResource(R.drawable.portrait_server);
        } else if (301 == sessionType) {
            holder.headIcon.setImageResource(R.drawable.portrait_notice);
        } else if (302 == sessionType || 305 == sessionType) {
            holder.headIcon.setImageResource(R.drawable.conference_notice);
        } else if (303 == sessionType) {
            holder.headIcon.setImageResource(R.drawable.portrait_friend_request);
        } else if (304 == sessionType) {
            holder.headIcon.setImageResource(R.drawable.portrait_system_message);
        } else {
            // An empty or null portrait id shows the bundled default directly; otherwise a 120x120
            // thumbnail is loaded, with the default drawable as both placeholder and error image.
            if (!TextUtils.isEmpty(thumbUrl)) {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.portrait_default);
                Drawable errorDrawable = mContext.getResources().getDrawable(R.drawable.portrait_default);
                PictureDisplayer.displayPortrait(holder.headIcon, thumbUrl,
                        "permanent", DownloaderConstant.PictureSize.THUM120X120, drawable, errorDrawable, null);
            } else {
                holder.headIcon.setImageResource(R.drawable.portrait_default);
            }
        }
        return convertView;
    }
}

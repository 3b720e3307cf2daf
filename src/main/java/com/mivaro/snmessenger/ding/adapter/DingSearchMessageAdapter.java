/*
 * Rows for ding messages found by a search, each showing the creator's name and avatar, the
 * creation time and a digest of the message. The creator is looked up in SmallStaffCache by the
 * session's creator. A cached record supplies the display name and portrait. On a cache miss the
 * nick stored on the session is used and the default portrait is shown. The content is parsed by
 * DingMessageResolver, and a message that cannot be parsed shows the unsupported-type tip instead.
 */
package com.mivaro.snmessenger.ding.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.ext.ding.DingMessageJex;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.DingSessionBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.DingMessageBx;
import com.mivaro.imengine.resolver.DingMessageResolver;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;

import java.util.ArrayList;

public class DingSearchMessageAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<DingMessageBx> mMessages;

    public DingSearchMessageAdapter(Context context, ArrayList<DingMessageBx> messages) {
        mContext = context;
        mMessages = messages;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mMessages == null ? 0 : mMessages.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the DingMessageBx at the position.
        return mMessages.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ding_search_message, null);
            holder = new ViewHolder();
            holder.mAvatarView = (CircleView) convertView.findViewById(R.id.creator_avatar);
            holder.mContentView = (TextView) convertView.findViewById(R.id.content);
            holder.mNameView = (TextView) convertView.findViewById(R.id.name);
            holder.mTimeView = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field in the row comes from the message's session.
        DingSessionBean dingSession = mMessages.get(position).getSession();
        // The cache is keyed by the session creator's id, and a miss returns null.
        SmallStaffBean ss = SmallStaffCache.get(dingSession.getCreator());
        String nick = "";
        String portraitId = null;
        // On a cache miss the row uses the nick saved on the session and leaves portraitId null,
        // so the default portrait branch below runs.
        if (ss == null) {
            nick = dingSession.getCreatorNick();
        } else {
            nick = ss.getDisplayName();
            portraitId = ss.getPortraitId();
        }

        holder.mNameView.setText(nick);
        // Without a portrait id, the avatar view shows the default portrait.
        if (TextUtils.isEmpty(portraitId)) {
            holder.mAvatarView.setImageResource(R.drawable.portrait_default);
        } else {
            Resources resources = mContext.getResources();
            Drawable defaultLoading = resources.getDrawable(R.drawable.portrait_default);
            Drawable loadingFailure = resources.getDrawable(R.drawable.portrait_default);
            PictureDisplayer.displayPortrait(holder.mAvatarView, portraitId, "permanent",
                    DownloaderConstant.PictureSize.THUM120X120, defaultLoading, loadingFailure, null);
        }
        // Shows the session's creation time, not the time of any reply.
        holder.mTimeView.setText(SessionTool.formatDateString(dingSession.getCreateTime(), true));

        // A null parse result means the message type is not understood, and the row shows the
        // unsupported-type tip instead of a digest.
        DingMessageJex dingJex = DingMessageResolver.parseDingMessageJex(dingSession);
        // The tip string is read through ProtocolEngine's context rather than mContext.
        holder.mContentView.setText(dingJex == null ? ProtocolEngine.getContext().getString(
                R.string.unsupported_ding_type_tip) : dingJex.getMessageDigest());

        return convertView;
    }

    /**
     * Holds the four row views so that a recycled row skips the findViewById lookups.
     */
    public class ViewHolder {

        public CircleView mAvatarView;
        public TextView mNameView;
        public TextView mTimeView;
        public TextView mContentView;

        private ViewHolder() {}
    }
}

/*
 * Shows a list of sessions, each row with a portrait, the session name and a check box that is
 * ticked when the session's id is in a selection set. The adapter keeps the list and set
 * references passed to its constructor, so each row shows their contents at the moment it is
 * bound. getView reuses row views through a ViewHolder kept in the view's tag, derives the session
 * type from the session id and uses it to pick a default portrait. When the item has a portrait
 * id, it loads a remote 120x120 thumbnail instead.
 */
package com.mivaro.snmessenger.session.group;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.SessionListCacheItem;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.downloader.PictureDisplayer;

import java.util.ArrayList;
import java.util.HashSet;

public class SelectSessionAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;

    private ArrayList<SessionListCacheItem> mRecentSessions;
    /**
     * Must be non-null, because getView calls contains on it with no null check.
     */
    private HashSet<String> mSelectedSessionIds;


    public SelectSessionAdapter(Context context, ArrayList<SessionListCacheItem> items,
                                 @NonNull HashSet<String> selectedSessionIds) {
        mContext = context;
        mRecentSessions = items;
        mSelectedSessionIds = selectedSessionIds;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked to index into it.
        return null == mRecentSessions ? 0 : mRecentSessions.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the session item, so callers that need the
        // session must read it from their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the three child views of a row so that recycled rows skip the findViewById lookups.
     */
    public static final class ViewHolder {

        public CircleView portraitView;
        public TextView sessionNameView;

        public CheckBox checkBox;

        private ViewHolder() {}
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.selected_session_item, null);

            holder = new ViewHolder();
            holder.portraitView = (CircleView) convertView.findViewById(R.id.portrait_view);
            holder.sessionNameView = (TextView) convertView.findViewById(R.id.session_name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.select_check);

            convertView.setTag(holder);
        } else {
            // The tag holds the holder set when the row was first inflated, which holds because
            // every row view passed back in comes from this adapter.
            holder = (ViewHolder) convertView.getTag();
        }

        SessionListCacheItem item = mRecentSessions.get(position);
        String sessionId = item.getSessionId();
        // The type comes from the session id, not from the cached item.
        int sessionType = ProtocolUtils.getSessionTypeBySessionId(sessionId);
        String portraitId = item.getPortraitId();
        // 0: one-to-one session, 1: group session
        switch (sessionType) {
            case 0:
                // A null or empty portrait id shows the default image directly, without starting a
                // download.
                if (TextUtils.isEmpty(portraitId)) {
                    holder.portraitView.setImageResource(R.drawable.portrait_default);
                } else {
                    // The same default image is used both while loading and on failure, so a
                    // missing picture looks the same as one still loading.
                    Drawable loadingDraw = SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_default);
                    Drawable failDraw = SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_default);
                    PictureDisplayer.displayPortrait(holder.portraitView, portraitId,
                            "permanent", DownloaderConstant.PictureSize.THUM120X120,
                            loadingDraw, failDraw, null);
                }
                break;
            case 1:
                if (TextUtils.isEmpty(portraitId)) {
                    holder.portraitView.setImageResource(R.drawable.portrait_group);
                } else {
                    Drawable loadingDraw = SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_group);
                    Drawable failDraw = SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_group);
                    PictureDisplayer.displayPortrait(holder.portraitView, portraitId,
                            "permanent", DownloaderConstant.PictureSize.THUM120X120,
                            loadingDraw, failDraw, null);
                }
                break;
            default:
                break;
        }

        holder.sessionNameView.setText(item.getSessionName());

        // The box is set on every bind, so a recycled row never keeps the previous row's state.
        // For example, with a set of {"a"}, a reused row for session "b" becomes unchecked.
        holder.checkBox.setChecked(mSelectedSessionIds.contains(sessionId));

        return convertView;
    }
}

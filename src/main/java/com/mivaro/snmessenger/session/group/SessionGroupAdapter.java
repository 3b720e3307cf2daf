/*
 * Adapter that shows a list of session items as rows with a name, a circular portrait and a
 * divider line. Each row's views are looked up once and kept in a ViewHolder stored as the view's
 * tag, so recycled rows skip the findViewById calls. The portrait's fallback image depends on the
 * session type. The divider is hidden on the last row only.
 */
package com.mivaro.snmessenger.session.group;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.logic.cache.SessionGroupSessionItem;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.downloader.PictureDisplayer;

import java.util.ArrayList;

public class SessionGroupAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's list is kept by reference, not copied. Changes the owner makes show up once it
     * calls notifyDataSetChanged.
     */
    private ArrayList<SessionGroupSessionItem> mGroupSessions;

    public SessionGroupAdapter(Context context, ArrayList<SessionGroupSessionItem> sessions) {
        mContext = context;
        mGroupSessions = sessions;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never asked for a position and the later
        // get calls never see null.
        return (mGroupSessions == null) ? 0 : mGroupSessions.size();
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
        ViewHolder holder;
        // A view is inflated only when the ListView has none to recycle. A recycled view already
        // carries its holder in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.session_group_session_item, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.session_name);
            holder.portraitView = (CircleView) convertView.findViewById(R.id.portrait_view);
            holder.dividerLine = convertView.findViewById(R.id.divider_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SessionGroupSessionItem session = mGroupSessions.get(position);
        String portraitId = session.getPortraitId();
        // 0: single chat session, 1: group chat session
        switch (session.getSessionType()) {
            case 0:
                // With an empty or null portrait id the local drawable is set directly and
                // PictureDisplayer is not called.
                if (TextUtils.isEmpty(portraitId)) {
                    holder.portraitView.setImageResource(R.drawable.portrait_default);
                } else {
                    // The same fallback image serves both while the picture loads and if loading
                    // fails.
                    Drawable defaultDrawable = SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_default);
                    Drawable errorDrawable = SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_default);
                    PictureDisplayer.displayPortrait(holder.portraitView, portraitId, "permanent", DownloaderConstant.PictureSize.THUM120X120, defaultDrawable, errorDrawable, null);
                }
                break;

            case 1:
                if (TextUtils.isEmpty(portraitId)) {
                    holder.portraitView.setImageResource(R.drawable.portrait_group);
                } else {
                    Drawable defaultDrawable = SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_group);
                    Drawable errorDrawable = SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_group);
                    PictureDisplayer.displayPortrait(holder.portraitView, portraitId, "permanent", DownloaderConstant.PictureSize.THUM120X120, defaultDrawable, errorDrawable, null);
                }
                break;

            default:
                break;
        }
        holder.nameView.setText(session.getSessionName());
        // Both states are set each time because rows are recycled. With 3 items, position 2 equals
        // size - 1 and gets GONE, while positions 0 and 1 get VISIBLE.
        holder.dividerLine.setVisibility(
                (position == (mGroupSessions.size() - 1)) ? View.GONE : View.VISIBLE);
        return convertView;
    }

    public static class ViewHolder {
        public TextView nameView;
        public CircleView portraitView;
        public View dividerLine;

        private ViewHolder() {}
    }
}

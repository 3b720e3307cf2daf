/*
 * Adapts a list of workbench apps into rows of the recent app item layout, each showing the app
 * icon, drawn as a rectangle, and the app name. getView reuses rows through a ViewHolder kept in
 * the view tag. It rebinds the click and long-click handlers each time, forwarding the row
 * position to listeners that the owner registers through the two setters. The listeners are read
 * when the tap happens, so they may be set before or after binding.
 */
package com.mivaro.snmessenger.session;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.WorkbenchAppBean;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.downloader.PictureDisplayer;

import java.util.List;

public class RecentAppsAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(final int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(final View view, final int pos);
    }

    /**
     * Held by reference. Null means an empty adapter, and getView is not called for it because
     * getCount returns 0.
     */
    private List<WorkbenchAppBean> mApps;

    private LayoutInflater mInflater;

    private OnItemClickListener mItemClickListener;

    private OnItemLongClickListener mItemLongClickListener;

    public class ViewHolder {
        public CircleView appIcon;
        public TextView appName;
        public View itemView;

        /**
         * Looks up the child views once per inflated row. setDrawRectangle(true) is applied here,
         * so every reused row keeps the rectangular icon without resetting it.
         */
        public ViewHolder(View itemView) {
            this.itemView = itemView;
            this.appIcon = ((CircleView) itemView.findViewById(R.id.app_icon));
            this.appIcon.setDrawRectangle(true);
            this.appName = ((TextView) itemView.findViewById(R.id.app_name));
        }
    }

    public RecentAppsAdapter(Context context, List<WorkbenchAppBean> apps) {
        mApps = apps;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mApps == null ? 0 : mApps.size();
    }

    @Override
    public Object getItem(int position) {
        return mApps == null ? null : mApps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.recent_app_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final WorkbenchAppBean bean = mApps.get(position);
        String icon = bean.getIcon();

        // An app with an empty icon key shows the server placeholder. Otherwise the placeholder
        // covers both loading and failure while the 120x120 thumbnail loads.
        if (TextUtils.isEmpty(icon)) {
            holder.appIcon.setImageResource(R.drawable.portrait_server);
        } else {
            Drawable loadingDrawable = SnApp.getAppContext().getResources().getDrawable(
                    R.drawable.portrait_server);
            Drawable errorDrawable = SnApp.getAppContext().getResources().getDrawable(
                    R.drawable.portrait_server);
            PictureDisplayer.displaySrvBitmap(holder.appIcon,
                    icon, "permanent", DownloaderConstant.PictureSize.THUM120X120, loadingDrawable, errorDrawable, null,
                    null);
        }

        holder.appName.setText(bean.getName());

        // The listeners are replaced on each bind so the captured position matches the row's
        // current item, not the one it was first inflated for.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(position);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Returns true only when a listener handled the long press. With no listener the
                // event is left unconsumed, so a normal click can still follow.
                if (mItemLongClickListener != null) {
                    mItemLongClickListener.onItemLongClick(v, position);
                    return true;
                }
                return false;
            }
        });
        return convertView;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mItemLongClickListener = listener;
    }

}

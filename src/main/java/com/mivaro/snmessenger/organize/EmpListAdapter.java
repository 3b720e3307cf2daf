/*
 * ListView adapter that draws one row per Emp: name, online-status icon text, duty, an optional
 * signature and a portrait thumbnail that is grayed out when the person is offline. Rows are
 * recycled, with their child views cached in a ViewHolder stored as the row's tag. The context is
 * held weakly, and updateList replaces the backing list and refreshes the view.
 */
package com.mivaro.snmessenger.organize;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.logic.cache.ContactStatus;
import com.mivaro.logic.cache.OnlineStatus;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.DownloadManager;
import com.mivaro.snmessenger.tools.IconText;

import java.lang.ref.WeakReference;
import java.util.List;

class EmpListAdapter extends BaseAdapter {
    private List<Emp> mEmps = null;
    /**
     * Weak reference; getView dereferences it without a check, so the adapter may only be used
     * while its context is alive.
     */
    private final WeakReference<Context> mContext;

    public EmpListAdapter(final List<Emp> emps, final Context ctx) {
        mEmps = emps;
        this.mContext = new WeakReference<Context>(ctx);
    }

    @Override
    public int getCount() {
        return mEmps.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the Emp; callers must index their own list to get the entity.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Emp entity = mEmps.get(position);
        ViewHolder holder;
        // Inflates and caches child views only for a new row; a recycled row reuses the holder
        // from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext.get(), R.layout.organize_emp_list_item, null);
            holder.empName = (TextView) convertView.findViewById(R.id.org_structure_name);
            holder.headerIcon = (CircleView) convertView.findViewById(R.id.user_header);
            holder.tvFriendStatus = (IconText) convertView.findViewById(R.id.friend_status);
            holder.duty = (TextView) convertView.findViewById(R.id.duty);
            holder.signature = (TextView) convertView.findViewById(R.id.signature);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.empName.setText((entity.getName()));
        // Marks the name view as selected, which a TextView needs before it will marquee-scroll
        // when its layout enables that.
        holder.empName.setSelected(true);
        // The status enum's ordinal is what ContactStatus uses to look up the icon text.
        holder.tvFriendStatus.setText(ContactStatus.getIconTextByOnlineStatus(entity.getOnlineStatus().ordinal()));
        holder.headerIcon.setGrayscaleMode(entity.getOnlineStatus() == OnlineStatus.OFFLINE);
        holder.duty.setText(entity.getDuty());
        String sign = entity.getSign();
        // Null or empty signatures hide the view; the else branch must set VISIBLE again, because
        // a recycled row may still be hidden.
        if (TextUtils.isEmpty(sign)) {
            holder.signature.setVisibility(View.GONE);
        } else {
            holder.signature.setVisibility(View.VISIBLE);
            holder.signature.setText(sign);
        }

        // The same default portrait is used both while loading and on failure; a 120x120 thumbnail
        // is requested from the "permanent" store.
        final Drawable loading = mContext.get().getResources().getDrawable(R.drawable.portrait_default);
        final Drawable failed = mContext.get().getResources().getDrawable(R.drawable.portrait_default);
        DownloadManager.displayPortrait(holder.headerIcon, entity.getPhotoName(), "permanent",
                DownloadManager.PictureSize.THUM120X120, loading, failed, null);
        return convertView;
    }

    private class ViewHolder {
        private TextView empName;
        private CircleView headerIcon;
        private IconText tvFriendStatus;
        private TextView duty;
        private TextView signature;
    }

    /**
     * Stores the caller's list reference and notifies observers; later changes to that list appear
     * on the next redraw.
     */
    public synchronized void updateList(final List<Emp> emps) {
        mEmps = emps;
        this.notifyDataSetChanged();
    }
}

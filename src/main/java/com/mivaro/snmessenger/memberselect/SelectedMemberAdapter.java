/*
 * Renders each selected staff entry as a portrait and a name, reading entries by position from the
 * HashList handed to the constructor. The list is stored as is, not copied, so its owner must call
 * a notify method after changing it. Each row keeps its current position as a view tag. The single
 * click listener per created view reads that tag at click time and reports the position to the
 * registered OnItemClickListener.
 */
package com.mivaro.snmessenger.memberselect;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.downloader.PictureDisplayer;

public class SelectedMemberAdapter extends RecyclerView.Adapter<SelectedMemberAdapter.ViewHolder> {

    private static final String TAG = SelectedMemberAdapter.class.getSimpleName();
    private OnItemClickListener mItemClickListener;

    private HashList<String, SmallStaffBean> mStaffs;

    public SelectedMemberAdapter(HashList<String, SmallStaffBean> data) {
        mStaffs = data;
    }

    @Override
    public int getItemCount() {
        return mStaffs.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * Sets the position tag on every bind, so a recycled row reports its current position rather
     * than the one it was created for.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        SmallStaffBean item = mStaffs.get(position);
        String portraitId = item.getPortraitId();

        // Without a portrait id the default image is set directly. Otherwise the default drawable
        // is passed as both the placeholder and the error image to the loader, which is asked for
        // the THUM120X120 size.
        if (TextUtils.isEmpty(portraitId)) {
            holder.portrait.setImageResource(R.drawable.portrait_default);
        } else {
            Drawable prompt = SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_default);
            Drawable error = SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_default);
            PictureDisplayer.displayPortrait(holder.portrait, portraitId, "permanent", DownloaderConstant.PictureSize.THUM120X120, prompt, error, null);
        }

        holder.name.setText(item.getName());
        holder.itemView.setTag(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.selected_member_view_item, parent, false);
        final ViewHolder holder = new ViewHolder(view);

        // Registered once per created view rather than per bind; it reads the tag when clicked and
        // does nothing while no listener is set.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null)
                    mItemClickListener.onItemClick((Integer) v.getTag());

            }
        });
        return holder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public CircleView portrait;

        public TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            portrait = (CircleView) itemView.findViewById(R.id.portrait);
            name = (TextView) itemView.findViewById(R.id.name);
        }
    }
}

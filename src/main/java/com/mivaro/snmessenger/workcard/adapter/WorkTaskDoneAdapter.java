/*
 * A RecyclerView adapter listing work task users, one row each with avatar and name. The avatar is
 * loaded from the user's photo name, or set to the default portrait when there is none. Tapping
 * the avatar opens that user's profile.
 */
package com.mivaro.snmessenger.workcard.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.WorkTaskUserBean;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.ui.Jumper;

import java.util.List;

public class WorkTaskDoneAdapter extends RecyclerView.Adapter<WorkTaskDoneAdapter.ViewHolder> {
    private final Context mContext;
    private final List<WorkTaskUserBean> mDataList;

    public WorkTaskDoneAdapter(Context context, List<WorkTaskUserBean> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CircleView mUserHead;
        public TextView mNameText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mUserHead =itemView.findViewById(R.id.user_head);
            mNameText = itemView.findViewById(R.id.user_name);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        WorkTaskUserBean workTaskUser = mDataList.get(position);

        // An empty photo name skips the download; otherwise the 120x120 thumbnail loads with the
        // default portrait as both placeholder and error image.
        if (!TextUtils.isEmpty(workTaskUser.getPhotoName())) {
            Resources res = mContext.getResources();
            Drawable defaultUserIcon = res.getDrawable(R.drawable.portrait_default);
            Drawable errorUserIcon = res.getDrawable(R.drawable.portrait_default);

            PictureDisplayer.displayPortrait(viewHolder.mUserHead, workTaskUser.getPhotoName(), "permanent",
                    DownloaderConstant.PictureSize.THUM120X120, defaultUserIcon, errorUserIcon, null);
        } else {
            viewHolder.mUserHead.setImageResource(R.drawable.portrait_default);
        }
        // Only the avatar is clickable here; the name view gets no listener.
        viewHolder.mUserHead.setOnClickListener(view ->
                Jumper.jump2UserInfoActivity(mContext,workTaskUser.getUserId()));
        // The name is shown as given, with no "me" substitution for the logged-in user.
        viewHolder.mNameText.setText(workTaskUser.getUserName());


    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so RecyclerView supplies layout params
        // and adds the row itself.
        View v = LayoutInflater.from(mContext).inflate(R.layout.worktask_done_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}

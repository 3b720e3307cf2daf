package com.mivaro.snmessenger.session.roomtodo;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.imengine.entity.http.TodoUserEntity;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.downloader.PictureDisplayer;

import java.util.ArrayList;

public class TodoReceiverAdapter extends RecyclerView.Adapter<TodoReceiverAdapter.ReceiveHolder> {
    private ArrayList<TodoUserEntity> mUserList;
    private OnItemLongClickListener mItemClickListener;


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any list is set.
        return mUserList == null ? 0 : mUserList.size();
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemLongClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * The list is kept by reference, so later changes to it only show after another notify call.
     */
    public void setUserList(ArrayList<TodoUserEntity> users) {
        mUserList = users;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ReceiveHolder holder, int position) {
        TodoUserEntity entity = mUserList.get(position);
        // A null entry is skipped without touching the holder's views.
        if (entity == null) return;
        String portrait_key = entity.getPhotoName();
        // A null or empty photo name shows the default portrait directly. Otherwise the loader
        // uses that same drawable while loading and on failure.
        if (TextUtils.isEmpty(portrait_key)) {
            holder.mUserHead.setImageResource(R.drawable.portrait_default);
        } else {
            Drawable mDefaultLoading = SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_default);
            Drawable mDefaultFaild = SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_default);
            PictureDisplayer.displayPortrait(holder.mUserHead, portrait_key, "permanent",
                    DownloaderConstant.PictureSize.THUM120X120, mDefaultLoading, mDefaultFaild, null);
        }
        holder.mUserName.setText(entity.getNickName());
        // The time shows only when status is 1 and the completion time is positive. Every other
        // case sets GONE explicitly because holders are recycled and may still show an earlier
        // row's time.
        if (entity.getStatus() == 1) {
            long finishTime = entity.getCompleteTime();
            if (finishTime > 0) {
                holder.mFinishedTimeTv.setVisibility(View.VISIBLE);
                holder.mFinishedTimeTv.setText(SessionTool.formatDateString(finishTime, true, true));
            } else {
                holder.mFinishedTimeTv.setVisibility(View.GONE);
            }
        } else {
            holder.mFinishedTimeTv.setVisibility(View.GONE);
        }
        // This tag is the position at bind time; the long-click handler below casts it back to
        // int.
        holder.itemView.setTag(position);
    }

    @Override
    public ReceiveHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_receiver_item, parent, false);
        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With no listener set, a long press does nothing here.
                if (mItemClickListener != null) {
                    //注意这里使用getTag方法获取position
                    mItemClickListener.onItemLongClick(v, (int) v.getTag());
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        return new ReceiveHolder(v);
    }


    public class ReceiveHolder extends RecyclerView.ViewHolder {

        private CircleView mUserHead;
        private TextView mUserName;
        private TextView mFinishedTimeTv;


        /**
         * Each holder looks up its three views once, and onBindViewHolder reuses them.
         */
        public ReceiveHolder(View itemView) {
            super(itemView);
            mUserHead = itemView.findViewById(R.id.user_head);
            mUserName = itemView.findViewById(R.id.user_name_tv);
            mFinishedTimeTv = itemView.findViewById(R.id.finish_time_tv);
        }

    }

}

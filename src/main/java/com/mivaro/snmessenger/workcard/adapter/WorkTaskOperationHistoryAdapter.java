/*
 * A RecyclerView adapter for a work task's operation log, showing who acted, when, and the log
 * text for each entry. The actor's nickname becomes the localized "me" string when the entry's
 * user id matches the logged-in account, and tapping the name opens that user's profile. A long
 * press on one's own entries is consumed.
 */
package com.mivaro.snmessenger.workcard.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.model.WorkTaskOpLogBean;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ui.Jumper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WorkTaskOperationHistoryAdapter extends RecyclerView.Adapter<WorkTaskOperationHistoryAdapter.ViewHolder> {
    private final Context mContext;
    private final List<WorkTaskOpLogBean> mDataList;

    public WorkTaskOperationHistoryAdapter(Context context, List<WorkTaskOpLogBean> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View mRootView;
        public TextView mNameText;
        public TextView mCommentContent;
        public TextView mCommentTime;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mRootView = itemView;
            mNameText = itemView.findViewById(R.id.user_name);
            mCommentContent = itemView.findViewById(R.id.comment_content);
            mCommentTime = itemView.findViewById(R.id.time_ly);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        WorkTaskOpLogBean opLog = mDataList.get(position);

        // Compares the logged-in account's uid with the entry's user id; on a match the localized
        // "me" text replaces the nickname.
        viewHolder.mNameText.setText(LoginAccountManager.getAccount().getUid().contentEquals(opLog.getUserId())
                ? mContext.getText(R.string.me)
                : opLog.getNickName());
        viewHolder.mNameText.setOnClickListener(view ->
                Jumper.jump2UserInfoActivity(mContext,opLog.getUserId()));

        // The create time is read as epoch milliseconds and shown in the device's default time
        // zone as year-month-day and 24-hour time, with a new formatter on every bind.
        Date d = new Date(opLog.getCreateTime());
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String s = sf.format(d);
        viewHolder.mCommentTime.setText(s);
        // A null log text becomes empty so a recycled row never keeps the previous entry's text.
        viewHolder.mCommentContent.setText(opLog.getOpLog() == null ? "" : opLog.getOpLog());
        // Own entries consume the long click; nothing else happens yet
        viewHolder.mRootView.setOnLongClickListener(view -> {
            // TextUtils.equals is null-tolerant; returning false lets the long press continue for
            // other users' entries.
            if(android.text.TextUtils.equals(LoginAccountManager.getAccount().getUid(), opLog.getUserId())){
                return true;
            }
            return false;
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so RecyclerView supplies layout params
        // and adds the row.
        View v = LayoutInflater.from(mContext).inflate(R.layout.worktask_operation_history_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}

/*
 * Binds approver comments on a card flow node to RecyclerView rows. Each row shows the author's
 * name, or the localized "me" text when the author is the logged-in user, the creation time, and
 * the comment passed through EmojiSwitcher.replaceTextWithGif. Tapping the name opens that user's
 * profile. Long-pressing one's own comment asks the hosting WorkCardNodeCommentDetailActivity to
 * delete it; a long press on anyone else's comment is left unconsumed.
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
import com.mivaro.imengine.model.CardFlowNodeApproverCommentBean;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.workcard.actitivy.WorkCardNodeCommentDetailActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WorkCardNodeCommentDetailAdapter extends RecyclerView.Adapter<WorkCardNodeCommentDetailAdapter.ViewHolder>{

    /**
     * The caller's list is kept without copying, so the caller must notify the adapter after
     * changing it.
     */
    private final List<CardFlowNodeApproverCommentBean> mDataList;
    private final Context mContext;


    public WorkCardNodeCommentDetailAdapter(Context context, List<CardFlowNodeApproverCommentBean> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final CardFlowNodeApproverCommentBean cardFlowNodeApproverCommentBean = mDataList.get(position);
        String userId = LoginAccountManager.getAccount().getUid();
        // The logged-in uid is compared character by character with the comment's user id.
        holder.mNameText.setText(userId.contentEquals(cardFlowNodeApproverCommentBean.getUserId()) ? mContext.getText(R.string.me) : cardFlowNodeApproverCommentBean.getUserName());
        holder.mNameText.setOnClickListener(v -> {
            Jumper.jump2UserInfoActivity(mContext, cardFlowNodeApproverCommentBean.getUserId());
        });
        // A new formatter is built per bind. The time is read as epoch milliseconds and shown in
        // the device's default time zone on a 24-hour clock with zero padding, so 8:05 pm shows as
        // 20:05.
        SimpleDateFormat localDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date tempDate = new Date(cardFlowNodeApproverCommentBean.getCreateTime());
        String localDateString = localDateFormat.format(tempDate);
        holder.mCommentTime.setText(localDateString);
        holder.mCommentContent.setText(EmojiSwitcher.replaceTextWithGif(cardFlowNodeApproverCommentBean.getComment(), holder.mCommentContent, true));
        holder.mRootView.setOnLongClickListener(v -> {
            String longUid = LoginAccountManager.getAccount().getUid();
            // Returning false for another user's comment lets the long press fall through.
            if (!TextUtils.equals(longUid, cardFlowNodeApproverCommentBean.getUserId()))
                return false;

            // This is an exact class match, so a subclass of the activity gets no delete call. The
            // long press on one's own comment is consumed either way.
            if (mContext.getClass().equals(WorkCardNodeCommentDetailActivity.class)){
                ((WorkCardNodeCommentDetailActivity) mContext).deleteComment(cardFlowNodeApproverCommentBean);
            }
            return true;
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View rootView = LayoutInflater.from(mContext).inflate(R.layout.workcard_node_comment_detail_item, parent, false);
        return new ViewHolder(rootView);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mCommentContent;
        public TextView mCommentTime;
        public TextView mNameText;

        public View mRootView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mRootView = itemView;
            mNameText = itemView.findViewById(R.id.user_name);
            mCommentContent = itemView.findViewById(R.id.comment_content);
            mCommentTime = itemView.findViewById(R.id.time_ly);
        }
    }
}

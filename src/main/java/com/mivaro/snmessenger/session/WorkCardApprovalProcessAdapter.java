/*
 * Shows the approvers of one work-card flow node as RecyclerView rows with name, opinion, creation
 * time as yyyy-MM-dd HH:mm, an unread marker and, when present, an inline list of comments. The
 * node status passed in sets the style: for "-1" rows are muted, without chat icon, time or unread
 * marker, and an empty name or opinion is hidden. Taps on the name open the user's profile, the
 * chat icon asks a WorkCardDetailActivity host to show its input, the row posts
 * HiddenKeyboardEvent, and the comments open WorkCardNodeCommentDetailActivity for this node and
 * approver.
 */
package com.mivaro.snmessenger.session;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.imengine.model.CardFlowNodeApproverBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.linearlistview.LinearListView;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.workcard.actitivy.WorkCardDetailActivity;
import com.mivaro.snmessenger.workcard.actitivy.WorkCardNodeCommentDetailActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WorkCardApprovalProcessAdapter extends RecyclerView.Adapter<WorkCardApprovalProcessAdapter.ViewHolder> {
    private final Context mContext;
    private final List<CardFlowNodeApproverBean> mDataList;
    private final String mCardId;
    /**
     * Status of the owning node, compared with "-1" on every bind; it must be non-null because
     * contentEquals is called on it.
     */
    private final String mStatus;

    public WorkCardApprovalProcessAdapter(Context mContext, List<CardFlowNodeApproverBean> data, String cardId, String status) {
        this.mContext = mContext;
        this.mDataList = data;
        this.mCardId = cardId;
        this.mStatus = status;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CardFlowNodeApproverBean item = mDataList.get(position);
        holder.mNameText.setText(item.getUserName());
        // A null opinion clears the text explicitly, since a recycled holder may still show an
        // earlier row's opinion.
        if (item.getOpinion() == null) {
            holder.mApprovalContent.setText("");
        } else {
            holder.mApprovalContent.setText(item.getOpinion());
        }
        // getCreateTime is taken as epoch milliseconds and formatted in the device's default time
        // zone and locale.
        Date date = new Date(item.getCreateTime());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String formatDate = format.format(date);
        holder.mNodeTime.setText(formatDate);
        // INVISIBLE rather than GONE keeps the marker's space, so the row layout does not shift
        // with the unread state.
        if (item.getUnReadCount() > 0) {
            holder.mUnReadPoint.setVisibility(View.VISIBLE);
        } else {
            holder.mUnReadPoint.setVisibility(View.INVISIBLE);
        }

        // The chat action runs only when the context's class is exactly WorkCardDetailActivity;
        // the equals check does not match a subclass, so any other host ignores the tap.
        holder.mChatIcon.setOnClickListener(view -> {
            if (mContext.getClass().equals(WorkCardDetailActivity.class)) {
                ((WorkCardDetailActivity) mContext).showInputEditText(item);
            }
        });
        // Visibility and colors are reset to the normal look on every bind, so each bind starts
        // from the same state before the "-1" branch changes it.
        holder.mNameText.setVisibility(View.VISIBLE);
        holder.mApprovalContent.setVisibility(View.VISIBLE);
        holder.mChatIcon.setVisibility(View.VISIBLE);
        holder.mNodeTime.setVisibility(View.VISIBLE);
        holder.mNameText.setTextColor(Color.parseColor("#2FC19F"));
        holder.mApprovalContent.setTextColor(Color.parseColor("#121A2C"));
        holder.mNameText.setOnClickListener(view -> Jumper.jump2UserInfoActivity(mContext, item.getUserId()));
        holder.mRootView.setOnClickListener(view -> EventUtils.postEvent(new WorkCardDetailActivity.HiddenKeyboardEvent()));

        // A "-1" node shows only a muted name and opinion, each hidden when empty, and no chat
        // icon, time or unread marker.
        if(mStatus.contentEquals("-1")){
            holder.mChatIcon.setVisibility(View.GONE);
            holder.mUnReadPoint.setVisibility(View.INVISIBLE);
            holder.mNodeTime.setVisibility(View.GONE);

            holder.mNameText.setTextColor(Color.parseColor("#999999"));
            holder.mApprovalContent.setTextColor(Color.parseColor("#999999"));
            if(TextUtils.isEmpty(item.getUserName())){
                holder.mNameText.setVisibility(View.GONE);
            } else {
                holder.mNameText.setVisibility(View.VISIBLE);
            }
            if(TextUtils.isEmpty(item.getOpinion())){
                holder.mApprovalContent.setVisibility(View.GONE);
            } else {
                holder.mApprovalContent.setVisibility(View.VISIBLE);
            }
        }

        // Comments show only when the list is non-empty. The more link appears when
        // getCommentCount exceeds 4, so a count of 5 shows it and 4 does not, whatever the length
        // of the list itself.
        if (item.getCommentList() != null && !item.getCommentList().isEmpty()) {
            if(item.getCommentCount() > 4){
                holder.mMoreComments.setVisibility(View.VISIBLE);
            } else {
                holder.mMoreComments.setVisibility(View.GONE);
            }
            // The more link and every comment item open the same detail screen, keyed by the node
            // id and the approver's user id.
            holder.mMoreComments.setOnClickListener(view -> {
                Intent intent = new Intent(mContext, WorkCardNodeCommentDetailActivity.class);
                intent.putExtra("EXTRA_WORK_CARD_NODE_ID", item.getNodeId());
                intent.putExtra("EXTRA_WORK_CARD_APPROVAL_ID", item.getUserId());
                mContext.startActivity(intent);
            });
            holder.mCommentListLayout.setVisibility(View.VISIBLE);
            // A new comment adapter is built on each bind from this approver's comment list.
            WorkCardCommentListAdapter adapter = new WorkCardCommentListAdapter(mContext, item.getCommentList());
            holder.mCommentsList.setAdapter(adapter);
            holder.mCommentsList.setOnItemClickListener((parent, view, position1, id) -> {
                Intent intent = new Intent(mContext, WorkCardNodeCommentDetailActivity.class);
                intent.putExtra("EXTRA_WORK_CARD_NODE_ID", item.getNodeId());
                intent.putExtra("EXTRA_WORK_CARD_APPROVAL_ID", item.getUserId());
                mContext.startActivity(intent);
            });
        } else {
            holder.mCommentListLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public WorkCardApprovalProcessAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the XML layout params apply and
        // RecyclerView attaches the view itself.
        View v = LayoutInflater.from(mContext).inflate(R.layout.adapter_workcard_approval_process_item, parent, false);
        return new ViewHolder(v);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View mRootView;
        public TextView mNameText;
        public TextView mApprovalContent;
        public TextView mNodeTime;
        public IconText mChatIcon;
        public ImageView mUnReadPoint;

        public LinearLayout mCommentListLayout;
        public LinearListView mCommentsList;
        public LinearLayout mMoreComments;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mRootView = itemView;
            mNameText = itemView.findViewById(R.id.user_name);
            mApprovalContent = itemView.findViewById(R.id.approval_content);
            mNodeTime = itemView.findViewById(R.id.time_ly);
            mChatIcon = itemView.findViewById(R.id.comment_send_message);
            mUnReadPoint = itemView.findViewById(R.id.unread_point);

            mCommentListLayout = itemView.findViewById(R.id.comment_list_layout);
            mCommentsList = itemView.findViewById(R.id.comments_list);
            mMoreComments = itemView.findViewById(R.id.more_comments);
        }
    }
}

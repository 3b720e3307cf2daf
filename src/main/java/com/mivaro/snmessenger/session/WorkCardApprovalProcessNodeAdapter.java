/*
 * Shows the nodes of a work-card approval flow as RecyclerView rows, each with a status icon, a
 * styled node name and a nested RecyclerView that lists that node's approvers through
 * WorkCardApprovalProcessAdapter. The node's status string picks the icon and text style and is
 * passed down so the nested approver rows match it. A connector line is hidden on the last row,
 * and a tap on any row posts HiddenKeyboardEvent.
 */
package com.mivaro.snmessenger.session;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.imengine.model.CardFlowNodeBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.workcard.actitivy.WorkCardDetailActivity;

import java.util.List;

public class WorkCardApprovalProcessNodeAdapter extends RecyclerView.Adapter<WorkCardApprovalProcessNodeAdapter.ViewHolder>{
    private final Context mContext;
    /**
     * Held by reference; item count and binding read it directly, so changes need a notify call on
     * this adapter.
     */
    private final List<CardFlowNodeBean> mDataList;
    private OnItemClickListener mListener;

    private final String mCardId;

    public WorkCardApprovalProcessNodeAdapter(Context mContext, List<CardFlowNodeBean> data, String cardId) {
        this.mContext = mContext;
        this.mDataList = data;
        this.mCardId = cardId;
    }

    public interface OnItemClickListener {
        void onItemClick(String url);

        void onDeleteAction(String url);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CardFlowNodeBean item = mDataList.get(position);
        // Statuses "0", "1" and "-1" each set icon, color and typeface, with bold text only for
        // "0"; any other value leaves the holder's earlier styling, and a null status fails on
        // contentEquals.
        if (item.getStatus().contentEquals("0")) {
            holder.mStatusIcon.setImageResource(R.drawable.workcard_approvaling);
            holder.mNodeText.setTextColor(Color.parseColor("#121A2C"));
            holder.mNodeText.setTypeface(Typeface.DEFAULT_BOLD);
        } else if (item.getStatus().contentEquals("1")) {
            holder.mStatusIcon.setImageResource(R.drawable.workcard_approvaled);
            holder.mNodeText.setTextColor(Color.parseColor("#121A2C"));
            holder.mNodeText.setTypeface(Typeface.DEFAULT);
        } else if (item.getStatus().contentEquals("-1")) {
            holder.mStatusIcon.setImageResource(R.drawable.workcard_unapproval);
            holder.mNodeText.setTextColor(Color.parseColor("#999999"));
            holder.mNodeText.setTypeface(Typeface.DEFAULT);
        }
        holder.mNodeText.setText(item.getNodeName());

        // A new nested adapter and layout manager are created on each bind; the card id and the
        // node's status go down to it, and the status decides whether its approver rows are muted.
        WorkCardApprovalProcessAdapter adapter = new WorkCardApprovalProcessAdapter(mContext, item.getCardProcesserList(),
                mCardId, item.getStatus());
        holder.mRecyclerView.setAdapter(adapter);
        holder.mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // A recycled holder keeps the decorations from earlier binds, so the dashed line is added
        // only when none is present; adding on every bind would stack extra lines.
        if (holder.mRecyclerView.getItemDecorationCount() == 0) {
            holder.mRecyclerView.addItemDecoration(new DashedLineItemDecoration());
        }

        // The connector is hidden on the last row only, so with 3 nodes only position 2 hides it
        // and positions 0 and 1 show it.
        if (position == mDataList.size() - 1) {
            holder.mLineLy.setVisibility(View.GONE);
        } else {
            holder.mLineLy.setVisibility(View.VISIBLE);
        }

        // Tapping a node row posts the same HiddenKeyboardEvent as tapping an approver row.
        holder.mRootView.setOnClickListener(view -> EventUtils.postEvent(new WorkCardDetailActivity.HiddenKeyboardEvent()));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public WorkCardApprovalProcessNodeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.adapter_workcard_approval_process_node_item, parent, false);
        return new ViewHolder(v);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View mRootView;
        public ImageView mStatusIcon;
        public TextView mNodeText;
        public RecyclerView mRecyclerView;
        public View mLineLy;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mRootView = itemView;
            mStatusIcon = itemView.findViewById(R.id.status_icon);
            mNodeText = itemView.findViewById(R.id.node_tag);
            mRecyclerView = itemView.findViewById(R.id.recycler_view);
            mLineLy = itemView.findViewById(R.id.line_ly);
        }
    }
}

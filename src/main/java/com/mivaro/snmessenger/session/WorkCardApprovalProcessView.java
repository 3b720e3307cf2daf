/*
 * Shows a card's approval-flow nodes as a vertical list. The public constructor stores the card
 * id, node list and context, inflates the approval layout into this view, then calls initView.
 * initView binds an adapter built from those fields to the inflated RecyclerView, so the fields
 * must be set before it runs.
 */
package com.mivaro.snmessenger.session;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.imengine.model.CardFlowNodeBean;
import com.mivaro.snmessenger.R;

import java.util.List;

public class WorkCardApprovalProcessView extends LinearLayout {

    private RecyclerView mRecyclerView;
    private WorkCardApprovalProcessNodeAdapter mAdapter;

    public List<CardFlowNodeBean> mFlowNodeList;
    private String mCardId;
    private Context mContext;

    private WorkCardApprovalProcessView(Context context) {
        super(context);
    }

    public WorkCardApprovalProcessView(Context context, String cardId,
            List<CardFlowNodeBean> flowNodeList) {
        this(context);
        mCardId = cardId;
        mFlowNodeList = flowNodeList;
        mContext = context;

        // attachToRoot is true, so the inflated views become children of this view and
        // findViewById in initView can reach them.
        LayoutInflater.from(context).inflate(R.layout.workcard_approval_process_layout, this, true);
        initView();
    }


    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new WorkCardApprovalProcessNodeAdapter(mContext, mFlowNodeList, mCardId);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    }

}

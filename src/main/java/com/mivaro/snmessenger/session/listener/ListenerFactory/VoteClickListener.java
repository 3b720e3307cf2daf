/*
 * Handles a click on a type 31 message by opening VoteDetailActivity with the vote id from its
 * VoteMessageJex; other types are ignored.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mivaro.imengine.entity.tcp.ext.VoteMessageJex;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.voting.VoteDetailActivity;

/**
 * 投票消息点击事件
 */
public class VoteClickListener implements View.OnClickListener {
    private final Context mContext;
    private final SessionItemEntity mEntity;

    public VoteClickListener(Context context, SessionItemEntity entity) {
        this.mContext = context;
        this.mEntity = entity;
    }

    @Override
    public void onClick(View v) {
        // The type guard keeps the cast to VoteMessageJex valid. The vote id is not checked and is
        // passed exactly as read.
        if (mEntity.getMessage().getMsgType() != 31) {
            return;
        }

        VoteMessageJex vote = (VoteMessageJex) mEntity.getMessageJex();
        Intent intent = new Intent(mContext, VoteDetailActivity.class);
        intent.putExtra(EventUtils.EXTRA_VOTE_ID, vote.getVid());
        mContext.startActivity(intent);
    }
}

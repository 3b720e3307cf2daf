/*
 * Shares a vote message to the friend circle, or to the forum when built with isForum, after
 * querying the vote's status. onClick handles only message type 31 and passes mHandler with the
 * vote id to VoteUtils.queryVoteStatus. The result comes back as a Message whose what code
 * mHandler turns into either a toast or a send screen prefilled with the vote's share info.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.mivaro.imengine.entity.http.VoteShareInfoEntity;
import com.mivaro.imengine.entity.tcp.ext.VoteMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.forum.ForumSendActivity;
import com.mivaro.snmessenger.friendcircle.ui.sendstate.DynamicStateSendActivity;
import com.mivaro.snmessenger.voting.create.VoteUtils;

/**
 * 转发到朋友圈的监听器
 */
public class ShareToFriendCircleListener implements View.OnClickListener{

	private boolean mIsForum;	//是否群公告转发

	private Context mContext;

	private SessionItemEntity mEntity;

	/**
	 * Cached from the entity at construction; onClick checks its type, while the handler rereads
	 * the entity's jex.
	 */
	private MessageBean mMsg;
	
	public ShareToFriendCircleListener(Context context, SessionItemEntity entity, boolean isForum) {
		this.mContext = context;
		this.mEntity = entity;
		this.mMsg = entity.getMessage();
		this.mIsForum = isForum;
	}
	
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the listener, which must have one; the status results are handled on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            VoteMessageJex messageJex = null;
            switch (msg.what) {
                case 758:
                    Toast.makeText(mContext, R.string.vote_deleted_and_no_shared, Toast.LENGTH_SHORT).show();
                    break;
                // Success: builds a VoteShareInfoEntity from the vote message, then opens
                // ForumSendActivity when mIsForum is true and DynamicStateSendActivity otherwise.
                case 756:
                    messageJex = (VoteMessageJex) mEntity.getMessageJex();
                    VoteShareInfoEntity vote = new VoteShareInfoEntity();
                    vote.setUid(messageJex.getUid());
                    vote.setName(messageJex.getName());
                    vote.setVoteTitle(messageJex.getTitle());
                    vote.setVoteId(messageJex.getVid());
                    vote.setShareMode(messageJex.isSharingMode());
                    Intent intent = new Intent(mContext, mIsForum? ForumSendActivity.class : DynamicStateSendActivity.class);
                    intent.putExtra(EventUtils.EXTRA_SHARE_INFO_ENTITY, vote);
                    mContext.startActivity(intent);
                    break;
                case 674:
                    Toast.makeText(mContext, R.string.service_busy_temporarily_closed, Toast.LENGTH_SHORT).show();
                    break;
                case 757: 
                    Toast.makeText(mContext, R.string.vote_query_status_fail, Toast.LENGTH_SHORT).show();
                    break;
                case 759:
                    Toast.makeText(mContext, R.string.vote_dead_line, Toast.LENGTH_SHORT).show();
                    break;
                // Unknown codes are ignored without any feedback.
                default:
                    break;
            }
        };
    };
    
	@Override
	public void onClick(View v) {
        
        if (mMsg.getMsgType() != 31) {
            return;
        }
        VoteMessageJex messageJex = (VoteMessageJex) mEntity.getMessageJex();
        VoteUtils.queryVoteStatus(mHandler, messageJex.getVid());
	}
}

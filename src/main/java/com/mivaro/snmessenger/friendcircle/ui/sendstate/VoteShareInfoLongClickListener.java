/*
 * Shows a long-press popup for a shared vote with a forward item and, depending on which feature
 * is enabled, a share item for the friend circle or the forum. Neither menu action acts directly.
 * Each one records its chosen path in mForward and asks VoteUtils to query the vote's status. The
 * reply arrives at mHandler, which forwards or shares only when the vote can still be shared, and
 * otherwise shows a toast with the reason. mForward must therefore be set before the query starts,
 * because the handler reads it only when the reply comes in.
 */
package com.mivaro.snmessenger.friendcircle.ui.sendstate;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.entity.http.VoteShareInfoEntity;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.entity.EntityTranslator;
import com.mivaro.logic.sender.MessageFactory;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.contacts.transmit.ForwardMessageIntentFactory;
import com.mivaro.snmessenger.forum.ForumSendActivity;
import com.mivaro.snmessenger.voting.create.VoteUtils;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;
import com.mivaro.snmessenger.widget.PopMenuItem;

import java.util.ArrayList;
import java.util.List;

public class VoteShareInfoLongClickListener implements View.OnLongClickListener {
	private Context mContext;
	private VoteShareInfoEntity mVoteShareInfoEntity;
	private boolean mForward = false;

	/**
	 * 异步获取当前的投票是否可分享,转发;
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 756: // vote can be shared
				// Only the "can be shared" reply goes on; because the field is read at reply time,
				// the last menu item tapped decides the path if two queries overlap.
				if (mForward) {
					forward();
				} else {
					shareToFriendCircle();
				}
				break;
			case 758: // vote deleted
				Toast.makeText(mContext, R.string.vote_deleted_and_no_shared,
						Toast.LENGTH_SHORT).show();
				break;
			case 759: // vote past its deadline
				Toast.makeText(mContext, R.string.vote_dead_line,
						Toast.LENGTH_SHORT).show();
				break;
			case 757: // status query failed
				Toast.makeText(mContext, R.string.vote_query_status_fail,
						Toast.LENGTH_SHORT).show();
				break;
			case 674: // service busy
				Toast.makeText(mContext, R.string.service_busy_temporarily_closed,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	public VoteShareInfoLongClickListener(Context context,
			VoteShareInfoEntity data) {
		mContext = context;
		mVoteShareInfoEntity = data;
	}

	private void forward() {
		// Turns the vote entity into a vote message and hands it to the forward-message screen
		// through its intent factory.
		Intent intent = ForwardMessageIntentFactory.createForwardMessage(
				mContext,
				MessageFactory.createVoteMessage(EntityTranslator
						.getVoteEntity(mVoteShareInfoEntity)));
		mContext.startActivity(intent);
	}

	private void shareToFriendCircle() {
		Intent planeBoardIntent = new Intent();

		planeBoardIntent.putExtra(EventUtils.EXTRA_SHARE_INFO_ENTITY,
				mVoteShareInfoEntity);

		// WEIBO_MOMENT is checked before BBS, the same order that onLongClick uses to label the
		// share item, so the screen opened matches the label shown; with neither feature enabled,
		// nothing starts.
		if (FunctionManager
				.isFunctionEnabled("WEIBO_MOMENT")) {
			planeBoardIntent.setClass(mContext, DynamicStateSendActivity.class);
			mContext.startActivity(planeBoardIntent);
		} else if (FunctionManager
				.isFunctionEnabled("BBS")) {
			planeBoardIntent.setClass(mContext, ForumSendActivity.class);
			mContext.startActivity(planeBoardIntent);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Returning true even when the vote cannot be shared still consumes the long press, so no
		// popup appears and no other long-click handling runs.
		if (mVoteShareInfoEntity == null || !mVoteShareInfoEntity.isShareMode()) {
			return true;
		}
		List<PopMenuItem> items = new ArrayList<PopMenuItem>();
		items.add(new PopMenuItem(R.string.ttf_transmit_solid,
				R.string.forward, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mForward = true;
						VoteUtils.queryVoteStatus(mHandler,
								mVoteShareInfoEntity.getVoteId());
					}
				}));
		// At most one share item is added, and with neither feature enabled the popup offers only
		// forward.
		if (FunctionManager
				.isFunctionEnabled("WEIBO_MOMENT")) {
			items.add(new PopMenuItem(R.string.ttf_share_solid,
					R.string.share_to_friend_circle, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mForward = false;
							VoteUtils
									.queryVoteStatus(mHandler,
											mVoteShareInfoEntity.getVoteId());
						}
					}));
		} else if (FunctionManager
				.isFunctionEnabled("BBS")) {
			items.add(new PopMenuItem(R.string.ttf_share_solid,
					R.string.share_to_forum, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mForward = false;
							VoteUtils
									.queryVoteStatus(mHandler,
											mVoteShareInfoEntity.getVoteId());
						}
					}));
		}
		LongClickPopUpMenu popUpMenu = new LongClickPopUpMenu(mContext, items);
		popUpMenu.show(v);
		return true;
	}
}

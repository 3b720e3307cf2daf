package com.mivaro.snmessenger.friendcircle.ui;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.StringUtils;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.database.operation.OperationDynamicState;
import com.mivaro.snmessenger.database.operation.OperationUser;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.CommentEntity;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.DynamicStateItem;
import com.mivaro.snmessenger.http.CommentDynamicStateOrComment;
import com.mivaro.snmessenger.model.UserItem;
import com.mivaro.snmessenger.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.util.UserUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class help to do some operations of comment and reply menu
 * 
 * 
 */
public class CommentOpreationAndShow {

	/**
	 * Created lazily in the synchronized getInstance, so every caller shares one instance,
	 * including its reply target and last state id.
	 */
	private static CommentOpreationAndShow commentOpreationShow = null;
	private String stateId;
	private UserItem mUserItem;
	private String mUserId;
	private final static String TAG = CommentOpreationAndShow.class.getName();

	/**
	 * Set by replyComment and read by replyCommentProcess when it is called. These values
	 * persist after a reply, so later replies reuse the same target until replyComment is called
	 * again.
	 */
	private String mSelectedCommentId;
	private String mReplyToName;
	private String mReplyToUid;

	public synchronized static CommentOpreationAndShow getInstance() {
		if (commentOpreationShow == null) {
			commentOpreationShow = new CommentOpreationAndShow();
		}
		return commentOpreationShow;
	}

	/**
	 * Reloads the current user on every call, so comments carry the latest nickname. If
	 * getCurrentUserSetting returns null, getJid throws NullPointerException.
	 */
	public void setUserItemAndId() {
		mUserItem = OperationUser.getOperationUserInstance(SnApp.getAppContext()).getCurrentUserSetting();
		mUserId = StringUtils.parseName(mUserItem.getJid());
	}

	/**
	 * Posts a top-level comment from a pool thread. On success it sends what 10080 with the saved
	 * CommentEntity, and on failure what 10081. If an exception is thrown, it logs it and sends
	 * 10081.
	 */
	public void commentDynamicState(final String commentContent, final DynamicStateItem mStateItem,
			final Map<String, String> notifySomeone, Handler handler) {
		ThreadPoolManager.execute(new BusinessRunnable(handler) {
			@Override
			public void run() {
				try {
					setUserItemAndId();

					// comment for a dynamic status
					final List<String> notifyIn = new ArrayList<String>();
					Message msg = new Message();
					final String stateId = mStateItem.getDynamicStateItemId();

					// A mention is "@" followed by the shortest text before two spaces, so "@Tom
					// hi" yields "Tom". A name followed by one space is not collected. Duplicates
					// are skipped, so each name is replaced only once.
					Pattern p = Pattern.compile("@(.*?)  ");
					Matcher m = p.matcher(commentContent);

					while (m.find()) {
						String group = m.group(1);
						if (!notifyIn.contains(group))
							notifyIn.add(m.group(1));
					}
					final String content = replaceWithSpecifcalFromat(notifyIn, commentContent, notifySomeone);
					notifyIn.clear();

					CommentDynamicStateOrComment comment = new CommentDynamicStateOrComment(stateId,
							mStateItem.getPublisherUId(), mStateItem.getPublisherNickname(), mUserItem.getNickName(),
							content);
					CommentDynamicStateOrComment.CommentResult commentResult = comment.comment();

					// obtain comment success message
					if (commentResult != null && commentResult.getCode() == 0) {
						// Passes "0" in the place where a reply passes the id of the comment it
						// answers.
						CommentEntity commentEntity = new CommentEntity(stateId, "0", mStateItem.getPublisherUId(),
								mStateItem.getPublisherNickname(), mUserId, mUserItem.getNickName(), content,
								commentResult.getCreateTime(), String.valueOf(commentResult.getCmtId()), 0);
						// The new count comes from the in-memory item, not the database. For
						// example, an item showing 4 comments is stored as 5.
						int size = mStateItem.getNumberOfComments();

						// add entity to database
						OperationDynamicState.getInstance().addComment(commentEntity);
						OperationDynamicState.getInstance().updateDynamicStateItemCommentNumber(stateId, size + 1);

						msg.obj = commentEntity;
						// comment succeeded
						msg.what = 10080;
						mHandler.sendMessage(msg);
					} else {
						// handle message for comment failured
						msg.what = 10081;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					LogX.e(TAG, e);
					mHandler.sendEmptyMessage(10081);
				}
			}

			@Override
			protected void release() {

			}

		});

	}

	// stores the comment that is being replied to
	public void replyComment(String commentId, String replyToName, String reply_to_uid) {
		mSelectedCommentId = commentId;
		mReplyToName = replyToName;
		mReplyToUid = reply_to_uid;

	}

	/**
	 * Sends a reply to the comment chosen by replyComment. It does nothing when no comment has
	 * been chosen, and exceptions are not caught here.
	 */
	public void replyCommentProcess(final String commentContent, final Map<String, String> notifySomeone,
			final DynamicStateItem mStateItem, Handler handler) {
		final String selectedCommentId = mSelectedCommentId;
		final String replyToName = mReplyToName;
		final String replyToUid = mReplyToUid;
		ThreadPoolManager.execute(new BusinessRunnable(handler) {
			@Override
			public void run() {
				Message msg = new Message();
				setUserItemAndId();
				final String stateId = mStateItem.getDynamicStateItemId();
				if (selectedCommentId != null) {

					// Receiver
					final List<String> notifyIn = new ArrayList<String>();
					String sendContent = commentContent;
					Pattern p = Pattern.compile("@(.*?)  ");
					Matcher m = p.matcher(sendContent);

					while (m.find()) {
						String group = m.group(1);
						if (!notifyIn.contains(group))
							notifyIn.add(m.group(1));
					}
					String content = replaceWithSpecifcalFromat(notifyIn, sendContent, notifySomeone);
					notifyIn.clear();

					CommentDynamicStateOrComment comment = new CommentDynamicStateOrComment(stateId,
							mStateItem.getPublisherUId(), replyToName, replyToUid, mUserItem.getNickName(), content,
							selectedCommentId);
					CommentDynamicStateOrComment.CommentResult commentResult = comment.comment();

					// process result from message
					if (commentResult != null && commentResult.getCode() == 0) {
						CommentEntity commentEntity = new CommentEntity(stateId, selectedCommentId, replyToUid,
								replyToName, mUserId, mUserItem.getNickName(), commentContent.trim(),
								commentResult.getCreateTime(), String.valueOf(commentResult.getCmtId()), 0);
						int size = mStateItem.getNumberOfComments();

						// add entity to database
						OperationDynamicState.getInstance().addComment(commentEntity);
						OperationDynamicState.getInstance().updateDynamicStateItemCommentNumber(stateId, size + 1);

						msg.obj = commentEntity;
						// reply succeeded
						msg.what = 10080;
						mHandler.sendMessage(msg);
					} else {
						// comment failure, process failure
						msg.what = 10081;
						mHandler.sendMessage(msg);
					}

				}
			}

			@Override
			protected void release() {

			}

		});

	}

	/**
	 * Replaces each "@name " mention that has an entry in notifySomeone with
	 * the mapped value.
	 */
	private String replaceWithSpecifcalFromat(List<String> notifyPeople, String content,
			Map<String, String> notifySomeone) {
		// Names without an entry in notifySomeone are left as typed. Only "@name " with a single
		// space is replaced. If Tom maps to "X", "@Tom  hi" becomes "X  hi" and the second space
		// survives.
		List<String> newNotify = new ArrayList<String>();
		String resultContnt = content;
		for (int i = 0; i < notifyPeople.size(); i++) {
			String currentResult = notifySomeone.get(notifyPeople.get(i));
			if (currentResult != null) {
				newNotify.add(currentResult);
				resultContnt = resultContnt.replace("@" + notifyPeople.get(i) + " ", currentResult + " ");
			}
		}
		return resultContnt;
	}

	/**
	 * This method help to check whether the comment can be deleted or not
	 * 
	 * @param statusUid
	 * @param reply_cmt_uid
	 * @return 0 if the comment can be deleted, 1 otherwise
	 */
	public int checkCommentCanBeDeleted(String statusUid, String reply_cmt_uid) {
		// Only the publisher of the state or the author of the comment may delete. Any other user
		// gets 1.
		int canCommentBeDeleted = 0;// 0 can delete
		// statusUid is the id of the user who published the dynamic
		// state,
		// userId is the id of the current user
		String jid = UserUtils.currentUserJID();// JID
		String userId = StringUtils.parseName(jid);// uId
		if (!userId.equals(statusUid) && !userId.equals(reply_cmt_uid)) {
			// if neither of them can not do anything
			canCommentBeDeleted = 1;
		}
		return canCommentBeDeleted;

	}
}

/*
 * Posts comments and replies on a friend-circle post for the signed-in user and reports each
 * outcome to a Handler supplied by the caller. One shared instance holds the current user's id and
 * contact record, refreshed by setUserItemAndId at the start of every task, and the target of a
 * pending reply, which replyComment stores and replyCommentProcess reads. The network calls run on
 * the ThreadPoolManager pool. On success the new comment is passed to DynamicStateStorage and
 * message 163 carries it to the handler; failures send 164 with a text. replyComment has to be
 * called before replyCommentProcess, because with a zero reply id stored, replyCommentProcess does
 * nothing.
 */
package com.mivaro.snmessenger.friendcircle.ui;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.AddCommentEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.DynamicStateBean;
import com.mivaro.imengine.model.DynamicStateCommentBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.DynamicStateBx;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.db.manager.storage.DynamicStateStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.entity.AtEntity;
import com.mivaro.snmessenger.session.AtContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommentAndShow {

    private static final String TAG = CommentAndShow.class.getName();
    private static CommentAndShow mCommentAndShow;

    // 当前点击评论的用户id，为用户自身id
    private String mUserId;

    // 当前点击的动态状态id
    private long mStateId;

    // 当前用户个人信息
    private SmallStaffBean mUserStaffBean;

    // 被回复的评论id
    private long mReplyCommentId;

    // 被回复者姓名
    private String mReplyToName;

    // 被回复人id
    private String mReplyToUid;

    // check the comment can be deleted or not
    public static boolean checkCommentCanBeDeleted(String fromJid, String toJid) {
        // True when the current user either wrote the comment or is the one it answers;
        // ProtocolUtils.isMyJid checks both ids.
        if (ProtocolUtils.isMyJid(fromJid) || ProtocolUtils.isMyJid(toJid)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Creates the single instance on first use; the method is synchronized on the class, so two
     * threads calling it for the first time cannot build two instances.
     */
    public static synchronized CommentAndShow getInstance() {
        CommentAndShow instance;
        if (mCommentAndShow == null) {
            instance = new CommentAndShow();
            mCommentAndShow = instance;
        } else {
            instance = mCommentAndShow;
        }
        return instance;
    }

    private String replaceWithSpecifcalFromat(List<String> atNames, String input, Map<String, String> atStaffMap) {
        List<String> atNickList = new ArrayList<String>();
        String atNick;
        for (int i = 0; i < atNames.size(); i++) {
            atNick = atStaffMap.get(atNames.get(i));
            if (atNick != null) {
                atNickList.add(atNick);
                input = input.replace("@" + atNames.get(i) + " ", atNick + " ");
            }
        }
        return input;
    }

    // 点击评论事件
    public void commentDynamicState(final String comment, final ArrayList<AtEntity> atEntities, final DynamicStateBx stateItem,
            final Handler commentHandler) {
        // The HTTP call and the database write run on the pool, and results reach the caller only
        // as commentHandler messages.
        ThreadPoolManager.execute(new BusinessRunnable() {
            @Override
            public void run() {
                try {
                    // 设置用户itemstate和id值
                    final String userId;
                    final SmallStaffBean userStaffBean;
                    // The shared fields are refreshed and copied under the instance lock, so a
                    // task running at the same time cannot swap the user between the refresh and
                    // the reads; setUserItemAndId locks the same object, and Java lets a thread
                    // take that lock again.
                    synchronized (CommentAndShow.this) {
                        setUserItemAndId();
                        userId = mUserId;
                        userStaffBean = mUserStaffBean;
                    }
                    // A null state returns before any message is sent. An exception is logged and
                    // reported as 164.
                    Message message = new Message();

                    DynamicStateBean dynamicState = stateItem.getDynamicStateBean();
                    if(dynamicState==null){
                        return;
                    }
                    final long stateId = dynamicState.getStateId();
                    String reformattedComment = AtContent.translateSendContent(atEntities, comment).getContent();
                    // A top-level comment targets the post itself: the owner's uid is passed as
                    // both owner and addressee, with reply comment id 0.
                    final AddCommentEntity commentResponse = HttpExecutorManager.addComment(stateId, dynamicState.getUid(),
                            dynamicState.getUid(), dynamicState.getNick(), 0l, userStaffBean.getName(), reformattedComment);

                    // 评论失败
                    if (commentResponse == null) {
                        message.what = 164;
                        message.obj = SnApp.getAppContext().getString(R.string.comment_fail);
                        commentHandler.sendMessage(message);
                    } else if (commentResponse.getCode() == 0) {
                        // 评论成功
                        DynamicStateCommentBean commentResult = new DynamicStateCommentBean();
                        commentResult.setComment(reformattedComment);
                        commentResult.setStateId(stateId);
                        commentResult.setTime(commentResponse.getCreateTime());
                        commentResult.setReplyNick(userStaffBean.getName());
                        commentResult.setReplyJid(userId);
                        commentResult.setReplyCommentId(0l);
                        commentResult.setCommentId(commentResponse.getCmtId());
                        commentResult.setJid(dynamicState.getUid());
                        commentResult.setNick(dynamicState.getNick());

                        // 更新数据库
                        DynamicStateStorage.addComment(commentResult);
                        // Message 163 carries the same bean that was just handed to storage, so
                        // the UI can show it without reloading.
                        message.obj = commentResult;
                        message.what = 163;
                        commentHandler.sendMessage(message);
                    } else {
                        // A non-zero code sends the server's description as the failure text
                        // instead of the generic string.
                        message.what = 164;
                        message.obj = commentResponse.getDescription();
                        commentHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    LogX.e(TAG, e);
                    commentHandler.sendMessage(commentHandler.obtainMessage(164,
                            SnApp.getAppContext().getString(R.string.comment_fail)));
                }
            }
        });
    }

    // 记录点击回复的评论以及被回复者属性
    public void replyComment(long commentId, String replyToName, String replyToUid) {
        // Only records the target; nothing is sent until replyCommentProcess runs, and these
        // values stay in place for later calls until replyComment is called again.
        mReplyCommentId = commentId;
        mReplyToName = replyToName;
        mReplyToUid = replyToUid;
    }

    // 点击回复事件
    public void replyCommentProcess(final String input, final ArrayList<AtEntity> atEntities, final DynamicStateBx stateItem,
            final Handler commentHandler) {
        // The reply target is read on the caller's thread before the task is queued, so a
        // replyComment call made while the task waits in the pool does not change whom it answers.
        final long replyCommentId = mReplyCommentId;
        final String replyToName = mReplyToName;
        final String replyToUid = mReplyToUid;
        ThreadPoolManager.execute(new BusinessRunnable() {
            @Override
            public void run() {
                Message message = commentHandler.obtainMessage();
                // 设置用户itemstate和id值
                final String userId;
                final SmallStaffBean userStaffBean;
                synchronized (CommentAndShow.this) {
                    setUserItemAndId();
                    userId = mUserId;
                    userStaffBean = mUserStaffBean;
                }

                DynamicStateBean dynamicState = stateItem.getDynamicStateBean();
                if(dynamicState==null){
                    return;
                }
                final long stateId = dynamicState.getStateId();

                // A zero reply id means no target was recorded; the task then ends without sending
                // any message.
                if (replyCommentId != 0l) {
                    String reformattedInput = AtContent.translateSendContent(atEntities, input).getContent();
                    final AddCommentEntity commentResponse = HttpExecutorManager.addComment(stateId, dynamicState.getUid(), replyToUid,
                            replyToName, replyCommentId, userStaffBean.getName(), reformattedInput);

                    // 评论失败
                    if (commentResponse == null) {
                        message.what = 164;
                        message.obj = SnApp.getAppContext().getString(R.string.comment_fail);
                        commentHandler.sendMessage(message);
                    } else {
                        // Status code 999 sends the empty message 674 and stops, so nothing is
                        // stored and neither 163 nor 164 follows.
                        if (commentResponse.getStatusCode() == 999) {
                            commentHandler.sendEmptyMessage(674);
                            return;
                        }

                        if (commentResponse.getCode() == 0) { // 评论成功
                            DynamicStateCommentBean commentResult = new DynamicStateCommentBean();
                            commentResult.setComment(reformattedInput);
                            commentResult.setStateId(stateId);
                            commentResult.setTime(commentResponse.getCreateTime());
                            // Here Jid and Nick name the person being answered rather than the
                            // post owner, and the reply id links the new comment to the one it
                            // answers.
                            commentResult.setNick(replyToName);
                            commentResult.setJid(replyToUid);
                            commentResult.setReplyCommentId(replyCommentId);
                            commentResult.setCommentId(commentResponse.getCmtId());
                            commentResult.setReplyJid(userId);
                            commentResult.setReplyNick(userStaffBean.getName());

                            // 更新数据库
                            DynamicStateStorage.addComment(commentResult);
                            message.obj = commentResult;
                            message.what = 163;
                            commentHandler.sendMessage(message);
                        } else {
                            message.what = 164;
                            // Reply failures use getMessage(), while the top-level path uses
                            // getDescription().
                            message.obj = commentResponse.getMessage();
                            commentHandler.sendMessage(message);
                        }
                    }
                }
            }
        });
    }

    /**
     * Looks up the signed-in uid and the matching contact record; every task overwrites both
     * fields, so callers read them inside the same lock.
     */
    public synchronized void setUserItemAndId() {
        // 用户id
         mUserId = LoginAccountManager.getAccount().getUid();

        // 获取用户个人信息
        mUserStaffBean = ContactStorage.getSmallStaff(mUserId);
    }
}

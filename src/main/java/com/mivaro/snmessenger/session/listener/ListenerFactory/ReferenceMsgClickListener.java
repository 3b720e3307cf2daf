/*
 * Opens the message that a quoting message refers to. A click first checks the session's recall
 * region and stops if the referenced sequence id is in it; otherwise the message is read from
 * local storage and shown at once. When there is no local copy, a sync runnable on the thread pool
 * fetches that one sequence id from the server, stores it, checks the recall region again, and
 * posts either the display or a toast back to the main looper. showMessageContentOnFullScreen
 * picks the screen to open from the message type.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.tcp.ext.CreateRoomReportMessageJex;
import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.SessionBean;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.db.manager.storage.SessionStorage;
import com.mivaro.logic.sync.SyncSessionUtils;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.SequenceRegion;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.RoomReportBrowserActivity;
import com.mivaro.snmessenger.session.SessionTools;
import com.mivaro.snmessenger.session.ShowTheMixedFullScreen;
import com.mivaro.snmessenger.session.ShowTheTextFullScreen;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 引用消息点击监听
 */
public class ReferenceMsgClickListener implements OnClickListener {
	/**
	 * Context, quoting message and session id are fixed at construction; every lookup in onClick
	 * keys on mSessionId and the quoting message's reference sequence id.
	 */
	private Context mContext;
	private MessageBean mMsg;
	private String mSessionId;

	public ReferenceMsgClickListener(Context context, MessageBean msg, String sessionId) {
		mContext = context;
		mMsg = msg;
		mSessionId = sessionId;
	}

	/**
	 * Returns false when the session is null or has no recall region, so an unknown session never
	 * blocks the click; otherwise SequenceRegion.regionContains tests the sequence id against the
	 * region string.
	 */
	private boolean isReferenceMessageRecalled(SessionBean session, long seqId) {
		boolean ret = false;
		if (null == session) {
			return ret;
		}
		String recallRegion = session.getRecallRegion();
		if (!TextUtils.isEmpty(recallRegion)) {
			ret = SequenceRegion.regionContains(recallRegion, seqId);
		}
		return ret;
	}

	/**
	 * Routes by message type. Type 1 goes to ShowTheMixedFullScreen with a SessionItemEntity built
	 * from the parsed jex, and types 3 and 4 reuse ImageClickListener. Type 104 opens the room
	 * report browser after a permission check, and every other type shows its text in
	 * ShowTheTextFullScreen together with the session id.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	private void showMessageContentOnFullScreen(Context context, MessageBean msg, String sessionId) {
		if (msg.getMsgType() == 1) {
			Intent intent = new Intent();
			intent.setClass(context, ShowTheMixedFullScreen.class);
			Bundle bundle = new Bundle();
			MessageJex msgJex = MessageResolver.parseMessageJexFromMessageBean(msg);
			SessionItemEntity mItemEntity = new SessionItemEntity(sessionId, msg, msgJex);
			bundle.putParcelable(EventUtils.EXTRA_CONTENT_ITEM, mItemEntity);
			intent.putExtras(bundle);
			context.startActivity(intent);
		} else if (msg.getMsgType() == 3
				|| msg.getMsgType() == 4) {
			MessageJex msgJex = MessageResolver.parseMessageJexFromMessageBean(msg);
			SessionItemEntity mItemEntity = new SessionItemEntity(sessionId, msg, msgJex);
			// ImageClickListener is built with a null second argument and its onClick is called
			// with a null view, so its image handling runs without any real view.
			ImageClickListener listener = new ImageClickListener(context, null, mItemEntity);
			listener.onClick(null);
		} else if (msg.getMsgType() == 104) {
			// If the room isn't cached, the browser still opens, just without the title extra.
			RoomBean room = RoomCache.get(mSessionId);
			Intent intent = new Intent();
			intent.setClass(mContext, RoomReportBrowserActivity.class);
			if (room != null) {
				// 设置标题
				intent.putExtra(EventUtils.EXTRA_SESSION_NAME, room.getDisplayName());
			}
			CreateRoomReportMessageJex jex = CreateRoomReportMessageJex.parseMessageJexFromJsonBody(msg.getMsgBody());
			// The report opens when members is "all" or empty, when the current user sent it, or
			// when the user's uid is one of the comma-separated members. Otherwise, or when the body
			// fails to parse, a no-permission toast is shown.
			if (jex != null) {
				// 判断是否有权查看类型处理
				if (jex.getMembers().contentEquals("all")
						|| TextUtils.isEmpty(jex.getMembers())
						|| msg.getSenderJid().contentEquals(LoginAccountManager.getAccount().getUid())
						|| Arrays.asList(jex.getMembers().split(",")).contains(LoginAccountManager.getAccount().getUid())) {
					// Member entries are matched exactly, without trimming. With members "u1,u2" a
					// uid of "u2" opens the report, but with "u1, u2" the second entry is " u2"
					// and does not match.
					intent.putExtra(EventUtils.EXTRA_ROOM_REPORT_DRAFT, jex);
					intent.putExtra("EXTRA_WORK_REPORT_ID", jex.getReportId());
					context.startActivity(intent);
				} else {
					Toast.makeText(SnApp.getAppContext(), R.string.no_permission_visit,
							Toast.LENGTH_SHORT).show();;
				}
			} else {
				Toast.makeText(SnApp.getAppContext(), R.string.no_permission_visit,
						Toast.LENGTH_SHORT).show();;
			}
		} else {
			Intent intent = new Intent();
			intent.setClass(context, ShowTheTextFullScreen.class);
			intent.putExtra(EventUtils.EXTRA_CONTENT, msg.getMessage());
			intent.putExtra("sid", sessionId);
			context.startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		// The session is read fresh on each click, so a recall stored after the view was bound
		// still stops the click here.
		SessionBean session = SessionStorage.getSession(mSessionId);
		if (isReferenceMessageRecalled(session, mMsg.getReferenceSequenceId())) {
			return;
		}
		// A local copy is shown directly on the calling thread, with no network call.
		final MessageBean refMsg = MessageStorage.getMessageBySeq(mSessionId, mMsg.getReferenceSequenceId());
		if (refMsg != null) {
			showMessageContentOnFullScreen(mContext, refMsg, mSessionId);
		} else {
			// A sorted set holding the one reference sequence id is given to the runnable. Below,
			// it is turned into a region string that keys both the server query and the local
			// lookup.
			final TreeSet<Long> seqs = new TreeSet<>();
			seqs.add(mMsg.getReferenceSequenceId());
			ThreadPoolManager.execute(new SessionTools.SyncAndUpdateMessageRunnable(mSessionId, seqs) {
				@Override
				public void run() {
					// This runs on a pool thread; without a completed login it returns with no
					// toast, so the click has no visible effect.
					if (!SnApp.getApplication().isLoginOK()) {
						return;
					}
					String regionStr = SequenceRegion.getSeqRegion(seqs);
					// An empty region string also ends the run silently.
					if (!TextUtils.isEmpty(regionStr)) {
						List<MessageBean> messages = SyncSessionUtils.queryMessages(mSessionId,
								regionStr);
						// A null or empty result from the server is reported as an expired quote.
						if (messages != null && !messages.isEmpty()) {
							// 获取本地已有的消息信息
							List<MessageBean> localMessages = MessageStorage
									.getMessagesBySeqRegion(mSessionId, true, regionStr);
							// 保存到map里，便于下面遍历取值
							Map<Long, MessageBean> localMessageMap = new HashMap<Long, MessageBean>();
							// Local copies are indexed by seq so their local upload path can be
							// carried onto the server copies before they are written, which keeps
							// the stored message's path to its local file.
							if (localMessages != null) {
								for (MessageBean localMsg : localMessages) {
									localMessageMap.put(localMsg.getSeq(), localMsg);
								}
							}
                            for (MessageBean tmp : messages) {
								Long seq = tmp.getSeq();
								// Each fetched seq is recorded as a synced message change for this
								// session.
								UserDataSyncFlags.getInstance().addSyncedMessageChange(mSessionId,
										seq);
								// 设置文件绝对本地路径，如果本地有同seqId的消息才需要这么处理
								if (localMessageMap.containsKey(seq)) {
									tmp.setLocalUploadPath(localMessageMap.get(seq).getLocalUploadPath());
								}
							}
							MessageStorage.addOrUpdateMessages(mSessionId, messages);
							// The session is read again after storing instead of reusing the one
							// from onClick. If the reference now falls in its recall region, a
							// recalled toast is posted and nothing is shown.
							if (isReferenceMessageRecalled(SessionStorage.getSession(mSessionId),
									mMsg.getReferenceSequenceId())) {
								// 提示用户该引用消息被撤回了
								android.os.Handler mainHandler = new android.os.Handler(
										Looper.getMainLooper());
								// Toasts and the activity start are posted to the main looper
								// because this code runs on a pool thread.
								mainHandler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(mContext, R.string.quote_recalled, Toast.LENGTH_SHORT)
												.show();
									}
								});
								return;
							}
							// Only one sequence id was requested, so the first returned message is
							// taken as the quoted one.
							final MessageBean quotedMsg = messages.get(0);
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									showMessageContentOnFullScreen(mContext, quotedMsg, mSessionId);
								}
							});
						} else {
							// 提示用户该引用消息已过期
							android.os.Handler mainHandler = new android.os.Handler(
									Looper.getMainLooper());
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(mContext, R.string.quote_expired, Toast.LENGTH_SHORT)
											.show();
								}
							});
						}
					}
				}

			});

		}

	}

}

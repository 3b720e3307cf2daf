/*
 * Loads a room's members with their staff vcards over the IM connection, updates the stored member
 * list, marks the room as synced and removes members flagged as departed. run checks login,
 * connection, room JID and cancellation first, sending 10017 on any of these and on a failed
 * fetch. getMemberVCards turns the reply into staff records, and getDismissionMembers picks out
 * the departed ones for removeDismission.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.entity.tcp.GetRoomMemberWithVCardEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.RoomMemberBx;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.db.manager.utils.RoomUtils;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.snmessenger.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 加载群成员信息</p>
 * <p>
 * 从IQProxy服务获取群成员。异步运行，加载完成后发送消息通知更新群成员。</p>
 * 
 */
public class GetRoomMemberRunnable extends BusinessRunnable {
	/** 日志输出标志 */
	private static final String TAG = GetRoomMemberRunnable.class
			.getSimpleName();

	/** 群JID */
	private String mRoomJid;

	/**
	 * 构造方法
	 * 
	 * @param handler
	 *            结果处理器
	 * @param roomJid
	 *            群JID
	 */
	public GetRoomMemberRunnable(Handler handler, String roomJid) {
		super(handler);
		mRoomJid = roomJid;
	}

	/* (non-Javadoc)
	 * @see com.mivaro.snmessenger.threadpool.BusinessRunnable#run()
	 */
	@Override
	public void run() {
		final long BEGIN = System.currentTimeMillis();
		LogX.d(TAG, "GetRoomMemberRunnable.run() begin.");

		final SnApp snApp = SnApp.getApplication();
		// The same 10017 reply covers not logged in, no connection, empty room JID, cancellation
		// and fetch failure, so the handler cannot tell them apart.
		if (!snApp.isLoginOK()) {
			mHandler.sendEmptyMessage(10017);
			return;
		}

		ConnectionWrapper connection = SnApp.getConnection();
		if (connection == null || TextUtils.isEmpty(mRoomJid)) {
			mHandler.sendEmptyMessage(10017);
			return;
		}

		/*
		 * 检查任务是否已取消
		 */
		if (isCanceled()) {
			mHandler.sendEmptyMessage(10017);
			return;
		}

		/*
		 * 获取群成员及其Vcard
		 */
		boolean running = true;
		List<SmallStaffBean> members = null;

		GetRoomMemberWithVCardEntity entity = null;
		try {
			entity = connection.getRoomMemberWithVCard(mRoomJid);
		} catch (Exception e) {
			LogX.e(TAG, e);
			running = false;
		}

		// The assignment inside the condition runs only when entity is non-null. A reply whose
		// member list is null also counts as failure.
		if (null == entity || null == (members = getMemberVCards(entity))) {
			LogX.w(TAG, "GetRoomMemberRunnable.run() ---- "
					+ "getRoomMembersWithVCard() failure. " + "mRoomJid="
					+ mRoomJid);
			running = false;
		}

		if (!running) {
			mHandler.sendEmptyMessage(10017);
			return;
		}

		/*
		 * 更新数据库的联系人列表
		 */
		if (members.size() != 0) {
			LogX.i(TAG, "GetRoomMemberRunnable.run() ---- batchAddMembers.");
			RoomUtils.updateAllRoomMembers(mRoomJid, members);
			// 返回群成员、及其标识，更新UI
			Message msg = mHandler.obtainMessage();
			msg.what = 10019;
			msg.obj = members;
			mHandler.sendMessage(msg);

		}

		UserDataSyncFlags.getInstance().addSyncedRoomMember(mRoomJid);
		
		LogX.i(TAG, "GetRoomMemberRunnable.run() ---- addSyncedRoomMember.");

		/*
		 * 同步离职联系人
		 */
		if (!isCanceled() && snApp.isLoginOK()) {
			// 执行群成员离职状态同步
			final ArrayList<String> dismission = getDismissionMembers(members);

			if (null != dismission && !dismission.isEmpty()) {
				try {
					// A failure removing departed members is only logged; the stored members and
					// the synced flag are already written by then.
					connection.removeDismission(mRoomJid, dismission);
				} catch (Exception e) {
					LogX.e(TAG, e);
				}
			}

			final long END = System.currentTimeMillis();
			LogX.d(TAG, "GetRoomMemberRunnable.run() end. Duration="
					+ (END - BEGIN));
		}
	}

	/**
	 * The engine answers with room members, each carrying its staff vcard; the vcards are what
	 * this task stores and hands on.
	 *
	 * @param entity
	 *            群成员应答
	 * @return 成员的Vcard，如果应答中没有成员列表，则返回null
	 */
	private static ArrayList<SmallStaffBean> getMemberVCards(GetRoomMemberWithVCardEntity entity) {
		List<RoomMemberBx> roomMembers = entity.getMembers();
		if (null == roomMembers) {
			return null;
		}
		ArrayList<SmallStaffBean> result = new ArrayList<SmallStaffBean>(roomMembers.size());
		for (RoomMemberBx roomMember : roomMembers) {
			result.add(roomMember.getStaff());
		}
		return result;
	}

	/**
	 * 
	 * 
	 * 获得离职人员编号
	 * 
	 * @param members
	 *            成员信息
	 * @return 离职人员编号，如果没有，则返回空集合
	 */
	private ArrayList<String> getDismissionMembers(List<SmallStaffBean> members) {
		ArrayList<String> result = new ArrayList<String>();

		for (SmallStaffBean member : members) {
			// An employee status of -1 marks a member as departed. For members with statuses 1, -1
			// and 0, only the second member's JID is returned.
			if (member.getEmployeeStatus() == -1) {
				result.add(member.getJid());
			}
		}

		return result;
	}

	/* (non-Javadoc)
	 * @see com.mivaro.snmessenger.threadpool.BusinessRunnable#release()
	 */
	@Override
	public void release() {
		mHandler = null;
		mRoomJid = null;
	}
}

/*
 * Groups small event value objects for session state. Each nested class implements IBaseEvent. It
 * takes its payload through its constructor and exposes that payload both as public fields and as
 * getters that read the same fields. The events cover per-session flags and regions, batch session
 * adds and updates, and session group membership, naming and pinning. No constructor validates or
 * copies its input; each one stores the references it is given, so a list passed in stays shared
 * with whoever built the event. Each toString builds a one-line Name{field=value} label for
 * logging.
 */
package com.mivaro.logic.events;

import com.mivaro.imengine.model.SessionBean;
import com.mivaro.imengine.model.SessionGroupBean;
import com.mivaro.imengine.model.SessionGroupSessionBean;
import com.mivaro.imengine.model.SessionReadRegionBean;
import com.mivaro.imengine.model.ext.SessionGroupBx;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves only as a namespace. It declares no members of its own, and every nested class is static,
 * so events are built without any SessionEvents instance.
 */
public class SessionEvents {
	
	
	/**
	 * 新增或更新会话通知标记事件
	 */
	public static class AddOrUpdateSessionNotifyEvent implements IBaseEvent {
		
		/**
		 * Public and non-final, so a handler can read or reassign it directly; getSessionId
		 * returns this same field.
		 */
		public String sessionId;
		
		public boolean notify;

		public AddOrUpdateSessionNotifyEvent(String sessionId, boolean notify) {
			super();
			this.sessionId = sessionId;
			this.notify = notify;
		}

		public String getSessionId() {
			return sessionId;
		}

		public boolean isNotify() {
			return notify;
		}

		@Override
		public String toString() {
			// The printed labels carry an m prefix that the fields do not. With sessionId "s1" and
			// notify false this yields AddOrUpdateSessionNotifyEvent{mSessionId='s1',
			// mNotify=false}, and a null id prints as 'null' inside the quotes.
			return "AddOrUpdateSessionNotifyEvent{" +
					"mSessionId='" + sessionId + '\'' +
					", mNotify=" + notify +
					'}';
		}
		
	}
	
	
	/**
	 * 添加或更新会话阅读范围事件
	 *
	 */
	public static class AddOrUpdateSessionReadRegionEvent implements IBaseEvent {
		
		/**
		 * Holds the caller's SessionReadRegionBean reference as given, so later changes to that
		 * bean show through the event.
		 */
		public SessionReadRegionBean bean;

		public AddOrUpdateSessionReadRegionEvent(SessionReadRegionBean bean) {
			super();
			this.bean = bean;
		}

		public SessionReadRegionBean getBean() {
			return bean;
		}

		@Override
		public String toString() {
			// Concatenation calls the bean's own toString, and a null bean prints as Bean=null;
			// this label has no m prefix.
			return "AddOrUpdateSessionReadRegionEvent{" +
					"Bean=" + bean +
					'}';
		}
		
	}
	
	
	/**
	 * 添加或更新多个会话阅读范围事件
	 *
	 */
	public static class AddOrUpdateSessionReadRegionsEvent implements IBaseEvent {
		
		/**
		 * Batch form of the single-region event. The list is stored as passed, so a null or empty
		 * list reaches handlers unchanged.
		 */
		public List<SessionReadRegionBean> readRegions;

		public AddOrUpdateSessionReadRegionsEvent(List<SessionReadRegionBean> readRegions) {
			super();
			this.readRegions = readRegions;
		}

		public List<SessionReadRegionBean> getReadRegions() {
			return readRegions;
		}

		@Override
		public String toString() {
			// Prints the list through List.toString, so each bean's own text is included and a
			// long list yields a long log line.
			return "AddOrUpdateSessionReadRegionsEvent{" +
					"mReadRegions=" + readRegions +
					'}';
		}
		
	}
	
	
	
	/**
	 * 添加或更新会话撤回范围事件
	 *
	 */
	public static class AddOrUpdateSessionRecallRegionEvent implements IBaseEvent {
		
		/**
		 * Both values are plain strings; the class does not parse or check recallRegion.
		 */
		public String sessionId;
		public String recallRegion;

		public AddOrUpdateSessionRecallRegionEvent(String sessionId,
				String recallRegion) {
			super();
			this.sessionId = sessionId;
			this.recallRegion = recallRegion;
		}

		public String getRecallRegion() {
			return recallRegion;
		}

		public String getSessionId() {
			return sessionId;
		}

		@Override
		public String toString() {
			// With ("s1", "r") this yields AddOrUpdateSessionRecallRegionEvent{mSessionId='s1',
			// mRecallRegion='r'}.
			return "AddOrUpdateSessionRecallRegionEvent{" +
					"mSessionId='" + sessionId + '\'' +
					", mRecallRegion='" + recallRegion + '\'' +
					'}';
		}
		
		
	}
	
	
	/**
	 * A session's hidden region was added or changed.
	 */
	public static class AddOrUpdateSessionHiddenRegionEvent implements IBaseEvent {

		/**
		 * Same shape as the recall-region event. This constructor omits super(), which changes
		 * nothing because the implicit call is identical.
		 */
		public String sessionId;
		public String hiddenRegion;

		public AddOrUpdateSessionHiddenRegionEvent(String sessionId, String hiddenRegion) {
			this.sessionId = sessionId;
			this.hiddenRegion = hiddenRegion;
		}

		public String getHiddenRegion() {
			return hiddenRegion;
		}

		public String getSessionId() {
			return sessionId;
		}

		@Override
		public String toString() {
			// Uses one literal for the same Name{...} layout, so a null hiddenRegion prints as
			// mHiddenRegion='null'.
			return "AddOrUpdateSessionHiddenRegionEvent{mSessionId='" + sessionId + "', mHiddenRegion='" + hiddenRegion + "'}";
		}
	}

	/**
	 * A session's delete region was added or changed.
	 */
	public static class AddOrUpdateSessionDeleteRegionEvent implements IBaseEvent {

		/**
		 * Mirrors the hidden-region event field for field, with deleteRegion as the payload.
		 */
		public String sessionId;
		public String deleteRegion;

		public AddOrUpdateSessionDeleteRegionEvent(String sessionId, String deleteRegion) {
			this.sessionId = sessionId;
			this.deleteRegion = deleteRegion;
		}

		public String getDeleteRegion() {
			return deleteRegion;
		}

		public String getSessionId() {
			return sessionId;
		}

		@Override
		public String toString() {
			return "AddOrUpdateSessionDeleteRegionEvent{mSessionId='" + sessionId + "', mDeleteRegion='" + deleteRegion + "'}";
		}
	}

	/**
	 * 移除会话事件
	 */
	public static class RemoveSessionEvent implements IBaseEvent {
		
		/**
		 * Carries only the id, with no session bean attached.
		 */
		public String sessionId;

		public RemoveSessionEvent(String sessionId) {
			super();
			this.sessionId = sessionId;
		}

		public String getSessionId() {
			return sessionId;
		}

		@Override
		public String toString() {
			return "RemoveSessionEvent{" +
					"mSessionId='" + sessionId + '\'' +
					'}';
		}
		
	}
	
	
	/**
	 * 清空所有会话事件
	 *
	 */
	public static class RemoveAllSessionsEvent implements IBaseEvent {

		/**
		 * Has no fields, so the compiler-supplied no-argument constructor builds it and toString
		 * always returns RemoveAllSessionsEvent{}.
		 */
		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder("RemoveAllSessionsEvent{");
			sb.append('}');
			return sb.toString();
		}
		
	}
	
	
	/**
	 * 新增会话事件
	 *
	 */
	public static class AddSessionsEvent implements IBaseEvent {
		
		/**
		 * The add and update events share this List<SessionBean> shape, so only the class type
		 * tells a handler which operation is meant.
		 */
		public List<SessionBean> sessions;

		public AddSessionsEvent(List<SessionBean> sessions) {
			super();
			this.sessions = sessions;
		}

		public List<SessionBean> getSessions() {
			return sessions;
		}

		@Override
		public String toString() {
			return "AddSessionsEvent{" +
					"mSessions=" + sessions +
					'}';
		}
		
	}
	
	
	/**
	 * 更新会话事件
	 *
	 */
	public static class UpdateSessionsEvent implements IBaseEvent {
		
		/**
		 * Same payload as AddSessionsEvent; a receiver tells the two apart by class, not by
		 * content.
		 */
		public List<SessionBean> sessions;

		public UpdateSessionsEvent(List<SessionBean> sessions) {
			super();
			this.sessions = sessions;
		}

		public List<SessionBean> getSessions() {
			return sessions;
		}

		@Override
		public String toString() {
			return "UpdateSessionsEvent{" +
					"mSessions=" + sessions +
					'}';
		}
		
	}
	
	
	/**
	 * 设置会话置顶事件
	 */
	public static class SetTopSessionEvent implements IBaseEvent {
		
		public String sessionId;
		/**
		 * The flag travels in the event, so one class covers both true and false.
		 */
		public boolean setTop;

		public SetTopSessionEvent(String sessionId, boolean setTop) {
			super();
			this.sessionId = sessionId;
			this.setTop = setTop;
		}

		public String getSessionId() {
			return sessionId;
		}

		public boolean isSetTop() {
			return setTop;
		}

		@Override
		public String toString() {
			// With ("s1", true) this yields SetTopSessionEvent{mSessionId='s1', mSetTop=true}.
			return "SetTopSessionEvent{" +
					"mSessionId='" + sessionId + '\'' +
					", mSetTop=" + setTop +
					'}';
		}
		
	}
	
	
	
	/**
	 * 添加或更新会话模式事件
	 *
	 */
	public static class AddOrUpdateSessionModeEvent implements IBaseEvent {
		
		public String sessionId;
		/**
		 * Stored as a bare int with no range check; the class gives the values no meaning.
		 */
		public int mode;

		public AddOrUpdateSessionModeEvent(String sessionId, int mode) {
			super();
			this.sessionId = sessionId;
			this.mode = mode;
		}

		public int getMode() {
			return mode;
		}

		public String getSessionId() {
			return sessionId;
		}

		@Override
		public String toString() {
			return "AddOrUpdateSessionModeEvent{" +
					"mSessionId='" + sessionId + '\'' +
					", mMode=" + mode +
					'}';
		}
		
	}
	
	
	
	/**
	 * 更新全部会话设置事件
	 *
	 */
	public static class UpdateAllSessionSettingsEvent implements IBaseEvent {
		
		/**
		 * 会话设置集合
		 */
		public ArrayList<SessionBean> mSessionSettings;

		/**
		 * 构造函数
		 */
		public UpdateAllSessionSettingsEvent(ArrayList<SessionBean> sessionSettings) {
			super();
			// Keeps the ArrayList itself, so getSessionSettings hands back the same mutable list.
			mSessionSettings = sessionSettings;
		}

		public ArrayList<SessionBean> getSessionSettings() {
			return mSessionSettings;
		}

		@Override
		public String toString() {
			return "UpdateAllSessionSettingsEvent{" +
					"mSessionSettings=" + mSessionSettings +
					'}';
		}
		
	}
	
	
	
	/**
	 * 
	 * 
	 * 更新会话设置事件
	 *
	 */
	public static class UpdateSessionSettingEvent implements IBaseEvent {
		
		/**
		 * 会话ID
		 */
		public String mSessionId;

		/**
		 * Both flags are set together, so one event always states both settings; isNotHint reads
		 * this field.
		 */
		public boolean mNotHint;

		public boolean mSetTop;

		/**
		 * notHint and setTop are adjacent booleans, so swapping them compiles without error and
		 * callers must keep this order.
		 */
		public UpdateSessionSettingEvent(String sessionId, boolean notHint, boolean setTop) {
			super();
			mSessionId = sessionId;
			mNotHint = notHint;
			mSetTop = setTop;
		}

		public String getSessionId() {
			return mSessionId;
		}

		public boolean isNotHint() {
			return mNotHint;
		}

		public boolean isSetTop() {
			return mSetTop;
		}

		@Override
		public String toString() {
			// With ("s1", true, false) this yields UpdateSessionSettingEvent{mSessionId='s1',
			// mNotHint=true, mSetTop=false}.
			return "UpdateSessionSettingEvent{" +
					"mSessionId='" + mSessionId + '\'' +
					", mNotHint=" + mNotHint +
					", mSetTop=" + mSetTop +
					'}';
		}
		
	}
	
	
	/**
	 * 更新所有会话组事件
	 *
	 */
	public static class UpdateAllSessionGroupsEvent implements IBaseEvent {
		
		/**
		 * Typed as the concrete ArrayList of SessionGroupBx, so callers must pass an ArrayList
		 * rather than any List.
		 */
		public ArrayList<SessionGroupBx> mSessionGroupBxs;

		public UpdateAllSessionGroupsEvent(ArrayList<SessionGroupBx> sessionGroupBxs) {
			super();
			mSessionGroupBxs = sessionGroupBxs;
		}

		public ArrayList<SessionGroupBx> getSessionGroupBxs() {
			return mSessionGroupBxs;
		}

		@Override
		public String toString() {
			return "UpdateAllSessionGroupsEvent{" +
					"mSessionGroupBxs=" + mSessionGroupBxs +
					'}';
		}
		
	}
	
	
	/**
	 * 增加会话组事件
	 *
	 */
	public static class AddSessionGroupEvent implements IBaseEvent {
		
		/**
		 * Pairs a group bean with one session id; the constructor accepts null for either.
		 */
		public SessionGroupBean mSessionGroup;
		public String mSessionId;

		public AddSessionGroupEvent(SessionGroupBean sessionGroup, String sessionId) {
			super();
			mSessionGroup = sessionGroup;
			mSessionId = sessionId;
		}

		public SessionGroupBean getSessionGroup() {
			return mSessionGroup;
		}

		public String getSessionId() {
			return mSessionId;
		}

		@Override
		public String toString() {
			// Builds the same layout with StringBuilder, whose append writes null for a null
			// reference, so missing parts still print.
			final StringBuilder sb = new StringBuilder("AddSessionGroupEvent{");
			sb.append("mSessionGroup=").append(mSessionGroup);
			sb.append(", mSessionId='").append(mSessionId).append('\'');
			sb.append('}');
			return sb.toString();
		}
		
	}
	
	
	/**
	 * 删除会话组事件
	 *
	 */
	public static class RemoveSessionGroupEvent implements IBaseEvent {
		
		/**
		 * Identified by id only; no group bean travels with the removal.
		 */
		public String mGroupId;

		public RemoveSessionGroupEvent(String groupId) {
			super();
			mGroupId = groupId;
		}

		public String getGroupId() {
			return mGroupId;
		}

		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder("RemoveSessionGroupEvent{");
			sb.append("mGroupId='").append(mGroupId).append('\'');
			sb.append('}');
			return sb.toString();
		}
		
	}
	
	
	/**
	 * 更新会话组名称事件
	 *
	 */
	public static class UpdateSessionGroupNameEvent implements IBaseEvent {
		
		public String mGroupId;
		public String mGroupName;
		/**
		 * Stored and printed as is; the class gives it no further meaning.
		 */
		public String mCompareKey;

		/**
		 * Takes three String arguments in a row (groupId, groupName, compareKey), so the compiler
		 * cannot catch a swapped pair.
		 */
		public UpdateSessionGroupNameEvent(String groupId, String groupName, String compareKey) {
			super();
			mGroupId = groupId;
			mGroupName = groupName;
			mCompareKey = compareKey;
		}

		public String getCompareKey() {
			return mCompareKey;
		}

		public String getGroupId() {
			return mGroupId;
		}

		public String getGroupName() {
			return mGroupName;
		}

		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder(
					"UpdateSessionGroupNameEvent{");
			sb.append("mGroupId='").append(mGroupId).append('\'');
			sb.append(", mGroupName='").append(mGroupName).append('\'');
			sb.append(", mCompareKey='").append(mCompareKey).append('\'');
			sb.append('}');
			return sb.toString();
		}
		
	}
	
	
	/**
	 * 更新会话组置顶事件
	 */
	public static class UpdateSessionGroupSetTopEvent implements IBaseEvent {
		
		public String mGroupId;
		public boolean mTop;

		public UpdateSessionGroupSetTopEvent(String groupId, boolean top) {
			super();
			mGroupId = groupId;
			mTop = top;
		}

		public String getGroupId() {
			return mGroupId;
		}

		public boolean isTop() {
			return mTop;
		}

		@Override
		public String toString() {
			// With ("g1", true) this gives UpdateSessionGroupSetTopEvent{mGroupId='g1',
			// mTop=true}.
			final StringBuilder sb = new StringBuilder(
					"UpdateSessionGroupSetTopEvent{");
			sb.append("mGroupId='").append(mGroupId).append('\'');
			sb.append(", mTop=").append(mTop);
			sb.append('}');
			return sb.toString();
		}
		
	}
	
	
	/**
	 * 移除会话出会话组事件
	 *
	 */
	public static class RemoveSessionFromSessionGroupEvent implements IBaseEvent {
		
		/**
		 * Carries the whole membership bean rather than separate group and session ids.
		 */
		public SessionGroupSessionBean mSessionGroupSessionBean;

		public RemoveSessionFromSessionGroupEvent(SessionGroupSessionBean sessionGroupSessionBean) {
			super();
			mSessionGroupSessionBean = sessionGroupSessionBean;
		}

		public SessionGroupSessionBean getSessionGroupSessionBean() {
			return mSessionGroupSessionBean;
		}

		@Override
		public String toString() {
			return "RemoveSessionFromSessionGroupEvent{" +
					"mSessionGroupSessionBean=" + mSessionGroupSessionBean +
					'}';
		}
		
	}
	
	
	/**
	 * 把会话移动到组事件
	 *
	 */
	public static class MoveSessionToSessionGroupEvent implements IBaseEvent {
		
		/**
		 * The group being left is a separate id beside the membership bean, so receivers get both.
		 */
		public String mOldGroupId;
		public SessionGroupSessionBean mSessionGroupSessionBean;

		public MoveSessionToSessionGroupEvent(String oldGroupId, SessionGroupSessionBean sessionGroupSessionBean) {
			super();
			mOldGroupId = oldGroupId;
			mSessionGroupSessionBean = sessionGroupSessionBean;
		}

		public String getOldGroupId() {
			return mOldGroupId;
		}

		public SessionGroupSessionBean getSessionGroupSessionBean() {
			return mSessionGroupSessionBean;
		}

		@Override
		public String toString() {
			return "MoveSessionToSessionGroupEvent{" +
					"mOldGroupId='" + mOldGroupId + '\'' +
					", mSessionGroupSessionBean=" + mSessionGroupSessionBean +
					'}';
		}
		
	}
	
	/**
	 * 添加会话到会话组事件
	 *
	 */
	public static class AddSessionToSessionGroupEvent implements IBaseEvent {
		
		public SessionGroupSessionBean mSessionGroupSessionBean;

		public AddSessionToSessionGroupEvent(SessionGroupSessionBean sessionGroupSessionBean) {
			super();
			mSessionGroupSessionBean = sessionGroupSessionBean;
		}

		public SessionGroupSessionBean getSessionGroupSessionBean() {
			return mSessionGroupSessionBean;
		}

		@Override
		public String toString() {
			return "AddSessionToSessionGroupEvent{" +
					"mSessionGroupSessionBean=" + mSessionGroupSessionBean +
					'}';
		}
		
	}
	
	
	
	/**
	 * 批量更新会话组中的会话事件
	 *
	 */
	public static class BatchUpdateSessionsToSessionGroupEvent implements IBaseEvent {
		
		/**
		 * The group id is held apart from the list, and nothing here checks that the beans belong
		 * to that group.
		 */
		public String mGroupId;
		public ArrayList<SessionGroupSessionBean> mSessionGroupSessionBeans;

		public BatchUpdateSessionsToSessionGroupEvent(String groupId, ArrayList<SessionGroupSessionBean> sessionGroupSessionBeans) {
			super();
			mGroupId = groupId;
			mSessionGroupSessionBeans = sessionGroupSessionBeans;
		}

		public String getGroupId() {
			return mGroupId;
		}

		public ArrayList<SessionGroupSessionBean> getSessionGroupSessionBeans() {
			return mSessionGroupSessionBeans;
		}

		@Override
		public String toString() {
			// Prints the id quoted and the list through List.toString, for example mGroupId='g1',
			// mSessionGroupSessionBeans=[].
			return "BatchUpdateSessionsToSessionGroupEvent{" +
					"mGroupId='" + mGroupId + '\'' +
					", mSessionGroupSessionBeans=" + mSessionGroupSessionBeans +
					'}';
		}
		
	}
	
}

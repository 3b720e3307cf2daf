/*
 * Builds an Android ContentValues from each model bean, with one overloaded static
 * generateContentValues for each bean type. Each overload creates a fresh ContentValues, copies
 * the bean's getters under fixed string keys and returns it without touching the database. Callers
 * such as FileDownloadUtils pass the result to table insert and update calls. Boolean fields are
 * stored as 1 or 0. The SmallStaffBean, RoomBean and ServiceBean overloads also add a compareKey,
 * derived through SortKey from a name, and a compareGroupKey derived from that compareKey. The
 * StaffBean overload starts from the SmallStaffBean result and adds its own keys to it.
 */
package com.mivaro.logic.db.manager.utils;

import android.content.ContentValues;

import com.mivaro.imengine.model.AppBean;
import com.mivaro.imengine.model.AppGroupBean;
import com.mivaro.imengine.model.DynamicStateBean;
import com.mivaro.imengine.model.DynamicStateCommentBean;
import com.mivaro.imengine.model.DynamicStateMediaBean;
import com.mivaro.imengine.model.DynamicStatePraiseBean;
import com.mivaro.imengine.model.FileDownloadBean;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.NotificationBean;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.RoomMemberBean;
import com.mivaro.imengine.model.RoomNoticeBean;
import com.mivaro.imengine.model.RosterGroupBean;
import com.mivaro.imengine.model.SendingMessageBean;
import com.mivaro.imengine.model.ServiceBean;
import com.mivaro.imengine.model.SessionBean;
import com.mivaro.imengine.model.SessionReadRegionBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.imengine.model.TopicBean;
import com.mivaro.imengine.model.TopicClassifyBean;
import com.mivaro.logic.util.SortKey;

/**
 * Holds only static overloads, and Java picks one by the argument's static type, so an object
 * passed through a variable of a more general bean type gets only that type's keys.
 */
public final class BeanUtils {
	/**
	 * hasPraised goes in as 1 or 0; every other field is stored exactly as its getter returns it,
	 * with no conversion or defaulting.
	 */
	public final static ContentValues generateContentValues(DynamicStateBean bean) {
		ContentValues values = new ContentValues();
		values.put("stateId", bean.getStateId());
		values.put("uid", bean.getUid());
		values.put("nick", bean.getNick());
		values.put("content",
				bean.getContent());
		values.put("countComment",
				bean.getCountComment());
		values.put("countPraise",
				bean.getCountPraise());
		values.put("time",
				bean.getTime());
		values.put("hasPraised",
				bean.isHasPraised()?1:0);
		values.put("pictureNum",
				bean.getPictureNum());
		values.put("address",
				bean.getAddress());
		values.put("province",
				bean.getProvince());
		values.put("city",
				bean.getCity());
		values.put("district",
				bean.getDistrict());
		values.put("latitude",
				bean.getLatitude());
		values.put("longitude",
				bean.getLongitude());
		values.put("type", bean.getType());
		values.put("info",	bean.getInfo());
		return values;
	}
	
	/**
	 * All nine fields are copied unchanged; the stateId key is the same key name the
	 * DynamicStateBean overload writes.
	 */
	public final static ContentValues generateContentValues(DynamicStateCommentBean bean) {
		ContentValues values = new ContentValues();
		values.put("stateId", bean.getStateId());
		values.put("commentId", bean.getCommentId());
		values.put("jid", bean.getJid());
		values.put("nick", bean.getNick());
		values.put("replyCommentId", bean.getReplyCommentId());
		values.put("replyJid", bean.getReplyJid());
		values.put("replyNick", bean.getReplyNick());
		values.put("comment", bean.getComment());
		values.put("time", bean.getTime());
		return values;
	}
	
	/**
	 * Five file fields are copied unchanged, again under the shared stateId key.
	 */
	public final static ContentValues generateContentValues(DynamicStateMediaBean bean) {
		ContentValues values = new ContentValues();
		values.put("stateId", bean.getStateId());
		values.put("fileId", bean.getFileId());
		values.put("fileSize", bean.getFileSize());
		values.put("fileType", bean.getFileType());
		values.put("fileUploadPath", bean.getFileUploadPath());
		
		return values;
	}
	
	public final static ContentValues generateContentValues(DynamicStatePraiseBean bean) {
		ContentValues values = new ContentValues();
		values.put("stateId", bean.getStateId());
		values.put("jid", bean.getJid());
		values.put("nick", bean.getNick());
		return values;
	}

	/**
	 * FileDownloadUtils uses these same four keys for both insert and update. The update rewrites
	 * fileId from the bean whose fileId also forms its where clause, so the stored fileId does not
	 * change on update.
	 */
	public final static ContentValues generateContentValues(
            FileDownloadBean fileDownloadBean) {
        ContentValues values = new ContentValues();
        values.put("fileId",
                fileDownloadBean.getFileId());
        values.put("fileSize",
                fileDownloadBean.getFileSize());
        values.put("fileName",
                fileDownloadBean.getFileName());
        values.put("localPath",
                fileDownloadBean.getLocalPath());
        return values;
    }

	/**
	 * isBurnMsg and folding become 1 or 0. The sequence from getSeq is stored under msgSeq, so
	 * code reading these values must use that key.
	 */
	public final static ContentValues generateContentValues(MessageBean message) {
		ContentValues values = new ContentValues();
		values.put("msgSeq", message.getSeq());
		values.put("msgBody", message.getMsgBody());
		values.put("msgType", message.getMsgType());
		values.put("senderJid",
				message.getSenderJid());
		values.put("timestamp",
				message.getTimestamp());
		values.put("direction",
				message.getDirection());
		values.put("isBurnMsg",
				message.isBurnMsg() ? 1 : 0);
		values.put("srvCode",
				message.getSrvCode());
		values.put("srvType", message.getSrvType());
		values.put("businessCode",
				message.getBusinessCode());
		values.put("handlingStatus",
				message.getHandlingStatus());
		values.put("atReadCount",
				message.getAtReadCount());
        values.put("atIds", message.getAtIds());
		values.put("forword",
				message.getForword());
		values.put("fileIds",
				message.getFileIds());
		values.put("subject", message.getSubject());
		values.put("folding", message.isFolding() ? 1
				: 0);
        values.put("message", message.getMessage());
        values.put("localUploadPath", message.getLocalUploadPath());
		return values;
	}
	
	public final static ContentValues generateContentValues(RosterGroupBean roster) {
		ContentValues values = new ContentValues();
		values.put("groupId",
				roster.getGroupId());
		values.put("groupName",
				roster.getGroupName());
		values.put("itemCount",
				roster.getItemCount());
		return values;
	}

	/**
	 * isNotify and setTop become 1 or 0; the four region values and archSeq are copied as
	 * returned.
	 */
	public final static ContentValues generateContentValues(SessionBean session) {
		ContentValues values = new ContentValues();
		values.put("sessionId",
				session.getSessionId());
		values.put("sessionType",
				session.getSessionType());
		values.put("isNotify",
				session.isNotify() ? 1 : 0);
		values.put("deleteRegion",
				session.getDeleteRegion());
		values.put("hiddenRegion",
				session.getHiddenRegion());
		values.put("localRegion",
				session.getLocalRegion());
		values.put("recallRegion",
				session.getRecallRegion());
		values.put("setTop",
				session.isSetTop() ? 1 : 0);
		values.put("archSeq",
				session.getArchSeq());
		values.put("mode", session.getMode());
		return values;
	}

	public final static ContentValues generateContentValues(SessionReadRegionBean readRegion) {
		ContentValues values = new ContentValues();
		values.put("sessionId",
				readRegion.getSessionId());
		values.put("jid",
				readRegion.getJid());
		values.put("readRegion",
				readRegion.getReadRegion());
		return values;
	}
	
	/**
	 * Adds company, contact and leader fields on top of the SmallStaffBean keys, so a StaffBean
	 * yields every SmallStaffBean key plus thirteen more.
	 */
	public final static ContentValues generateContentValues(StaffBean staff) {
		// The cast selects the SmallStaffBean overload. Without it, the call would resolve to this
		// StaffBean overload again and recurse without end.
		ContentValues values = generateContentValues((SmallStaffBean)staff);
		values.put("companyCode", staff.getCompanyCode());
		values.put("sex", staff.getSex());
		values.put("area", staff.getArea());
		values.put("department", staff.getDepartment());
		values.put("email", staff.getEmail());
		// The key is businessPhone although the getter is getBusinessTelephone; reading code must
		// use the key.
		values.put("businessPhone", staff.getBusinessTelephone());
		values.put("personalPhone", staff.getPersonalPhone());
		values.put("extensionPhone", staff.getExtensionPhone());
		values.put("job", staff.getJob());
		values.put("office", staff.getOffice());
		values.put("leaderName", staff.getLeaderName());
		values.put("leaderJid", staff.getLeaderJid());
		values.put("fullVersion", staff.getFullVersion());
		return values;
	}

	/**
	 * Besides the plain copies, this adds the two sort keys, which are computed from the display
	 * name and not from getName or getNick.
	 */
	public final static ContentValues generateContentValues(SmallStaffBean staff) {
		ContentValues values = new ContentValues();
		values.put("jid", staff.getJid());
		values.put("employeeCode", staff.getEmployeeCode());
		values.put("portraitId",
				staff.getPortraitId());
		values.put("signature",
				staff.getSignature());
		values.put("name", staff.getName());
		values.put("nick", staff.getNick());
		values.put("groupId", staff.getGroupId());
		// compareKey is computed first because compareGroupKey is derived from it rather than from
		// the name.
		String compareKey = SortKey.getSortKeyByName(staff
				.getDisplayName());
		values.put("compareKey", compareKey);
		values.put("compareGroupKey",
				SortKey.getCompareGroupKey(compareKey));
		values.put("employeeStatus", staff.getEmployeeStatus());
		values.put("version", staff.getVersion());
		return values;
	}

	public final static ContentValues generateContentValues(TopicBean topic) {
		ContentValues values = new ContentValues();
		values.put("classifyId",
				topic.getClassifyId());
		values.put("topicId", topic.getTopicId());
		values.put("topicName", topic.getTopicName());
		values.put("summary", topic.getSummary());
		values.put("portraitId", topic.getPortraitId());
		values.put("partakeNum", topic.getPartakeNum());
		return values;
	}

	public final static ContentValues generateContentValues(TopicClassifyBean topicClassify) {
		ContentValues values = new ContentValues();
		values.put("classifyId",
				topicClassify.getClassifyId());
		values.put("classifyName",
				topicClassify.getClassifyName());
		return values;
	}

    /**
     * The room name is read once and used both as the stored value and as the sort source, so
     * roomName and compareKey always come from the same string.
     */
    public final static ContentValues generateContentValues(RoomBean room) {
        ContentValues values = new ContentValues();
        values.put("roomJid", room.getRoomJid());
        String roomName = room.getRoomName();
        values.put("roomName", roomName);
        // Stored under roomPortraitId, and the room type under type, so these key names differ
        // from the getters.
        values.put("roomPortraitId", room.getPortraitId());
        values.put("membersNum", room.getMembersNum());
        values.put("adminJid", room.getAdminJid());
        values.put("type", room.getRoomType());
        values.put("noticeId", room.getNoticeId());
        String compareKey = SortKey.getSortKeyByName(roomName);
        values.put("compareKey", compareKey);
        values.put("compareGroupKey",
                SortKey.getCompareGroupKey(compareKey));
        return values;
    }

	public final static ContentValues generateContentValues(RoomMemberBean roomMember) {
        ContentValues values = new ContentValues();
        values.put("roomJid", roomMember.getRoomJid());
        values.put("jid", roomMember.getJid());
        return values;
    }

	/**
	 * isBindApp, isSub and folding become 1 or 0. getContactway is stored under contactWay. The
	 * sort keys come from the same name value stored under name.
	 */
	public final static ContentValues generateContentValues(
            ServiceBean serviceBean) {
        ContentValues values = new ContentValues();
        values.put("serviceCode", serviceBean.getServiceCode());
        String name = serviceBean.getName();
        values.put("name", name);
        values.put("description", serviceBean.getDescription());
        values.put("icon", serviceBean.getIcon());
        values.put("subType", serviceBean.getSubType());
        values.put("isBindApp",
                serviceBean.getIsBindApp() ? 1 : 0);
        values.put("isSub", serviceBean.isSub() ? 1 : 0);
        values.put("menuList", serviceBean.getMenuList());
        values.put("interactive", serviceBean.getInteractive());
        values.put("contactWay", serviceBean.getContactway());
        values.put("subject", serviceBean.getSubject());
        String compareKey = SortKey.getSortKeyByName(name);
        values.put("compareKey", compareKey);
        values.put("compareGroupKey",
                SortKey.getCompareGroupKey(compareKey));
        values.put("folding", serviceBean.isFolding() ? 1 : 0);
        return values;
    }

    /**
     * isBindService, isSub and redMark become 1 or 0; sort, version and remindVersion are copied
     * as returned.
     */
    public static ContentValues generateContentValues(AppBean app) {
        ContentValues values = new ContentValues();
        values.put("appCode", app.getAppCode());
        values.put("name", app.getName());
		values.put("parentId", app.getParentId());
		values.put("description", app.getDescription());
		values.put("icon", app.getIcon());
		values.put("mobileUrl", app.getMobileUrl());
		values.put("subType", app.getSubType());
		values.put("isBindService", app.isBindService()?1:0);
		values.put("sort", app.getSort());
		values.put("isSub", app.isSub()?1:0);
		values.put("version", app.getVersion());
		values.put("redMark", app.isRedMark()?1:0);
		values.put("remindVersion", app.getRemindVersion());
		return values;
	}

    /**
     * enable and redMark become 1 or 0; the name is stored under the key Name, with a capital N.
     */
    public static ContentValues generateContentValues(AppGroupBean group) {
        ContentValues values = new ContentValues();
        values.put("groupId", group.getGroupId());
        values.put("Name", group.getName());
        values.put("description", group.getDescription());
        values.put("sort", group.getSort());
		values.put("icon", group.getIcon());
		values.put("parentId", group.getParentId());
		values.put("level", group.getLevel());
		values.put("enable", group.isEnable()?1:0);
		values.put("type", group.getType());
		values.put("companyCode", group.getCompanyCode());
		values.put("redMark", group.isRedMark()?1:0);
        return values;
    }

	/**
	 * getMessageId is stored under msgId alongside the sessionId.
	 */
	public static ContentValues generateContentValues(SendingMessageBean message) {
		ContentValues values = new ContentValues();
		values.put("sessionId", message.getSessionId());
		values.put("msgId", message.getMessageId());
		return values;
	}

	/**
	 * All sixteen fields are copied exactly as returned, with no boolean conversion.
	 */
	public static ContentValues generateContentValues(NotificationBean notificationBean) {
		ContentValues values = new ContentValues();
		values.put("notificationId", notificationBean.getNotificationId());
		values.put("statusId", notificationBean.getStatusId());
		values.put("statusUid", notificationBean.getStatusUid());
		values.put("commentId", notificationBean.getCommentId());
		values.put("content", notificationBean.getContent());
		values.put("comment", notificationBean.getComment());
		values.put("type", notificationBean.getType());
		values.put("statusType", notificationBean.getStatusType());
		values.put("info", notificationBean.getInfo());
		values.put("uid", notificationBean.getUid());
		values.put("nick", notificationBean.getNick());
		values.put("fromJid", notificationBean.getFromJid());
		values.put("fromNick", notificationBean.getFromNick());
		values.put("createTime", notificationBean.getCreateTime());
		values.put("pictureId", notificationBean.getPictureId());
		values.put("pictureSize", notificationBean.getPictureSize());
		return values;
	}

	/**
	 * readStatus becomes 1 or 0; date is copied as the getter returns it.
	 */
	public static ContentValues generateContentValues(
			RoomNoticeBean roomNoticeBean) {
		ContentValues values = new ContentValues();
		values.put("roomId", roomNoticeBean.getRoomId());
		values.put("noticeId", roomNoticeBean.getNoticeId());
		values.put("userId", roomNoticeBean.getUserId());
		values.put("title", roomNoticeBean.getTitle());
		values.put("content", roomNoticeBean.getContent());
		values.put("date", roomNoticeBean.getDate());
		values.put("readStatus", roomNoticeBean.getReadStatus() ? 1 : 0);
		return values;
	}

}

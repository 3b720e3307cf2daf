/*
 * Turns protocol entities received by the engine into display-ready MessageBean records, and
 * converts between share, favorite, vote, topic, file and quick-access shapes. getMessage is the
 * single dispatcher: it tests the entity's runtime type against a fixed chain and calls the
 * matching builder. Each builder composes a localized digest from string resources, the logged-in
 * account's uid and room nicknames, then either hands it to
 * MessageResolver.getRoomControlMessageBean or fills a MessageBean directly. getMessages applies
 * getMessage to a list. All methods are static and keep no state of their own; they read the
 * current account from LoginAccountManager and cached staff from SmallStaffCache and AgentCache.
 */
package com.mivaro.logic.entity;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.http.FavoriteEntity;
import com.mivaro.imengine.entity.http.FileInfoEntity;
import com.mivaro.imengine.entity.http.QuickAccessEntity;
import com.mivaro.imengine.entity.http.ServiceImageTextMsgFavoriteEntity;
import com.mivaro.imengine.entity.http.ServiceShareInfoEntity;
import com.mivaro.imengine.entity.http.ShareInfoEntity;
import com.mivaro.imengine.entity.http.TopicShareInfoEntity;
import com.mivaro.imengine.entity.http.VoteEntity;
import com.mivaro.imengine.entity.http.VoteShareInfoEntity;
import com.mivaro.imengine.entity.http.WebMessageFavoriteEntity;
import com.mivaro.imengine.entity.http.WebShareInfoEntity;
import com.mivaro.imengine.entity.tcp.AgentSessionCloseMessageEntity;
import com.mivaro.imengine.entity.tcp.AgentSessionInvitedMessageEntity;
import com.mivaro.imengine.entity.tcp.AgentSessionTimeoutMessageEntity;
import com.mivaro.imengine.entity.tcp.AgentSessionTransferMessageEntity;
import com.mivaro.imengine.entity.tcp.DingReplyEntity;
import com.mivaro.imengine.entity.tcp.DuuReplyEntity;
import com.mivaro.imengine.entity.tcp.GiftEntity;
import com.mivaro.imengine.entity.tcp.MailMessageEntity;
import com.mivaro.imengine.entity.tcp.MessageEntity;
import com.mivaro.imengine.entity.tcp.MucAddRoomMemberEntity;
import com.mivaro.imengine.entity.tcp.MucDestroyRoomEntity;
import com.mivaro.imengine.entity.tcp.MucRemoveRoomMemberEntity;
import com.mivaro.imengine.entity.tcp.MucTransferAuthorityEntity;
import com.mivaro.imengine.entity.tcp.MucUpdateSubjectEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.RedPacketReceiveMessageEntity;
import com.mivaro.imengine.entity.tcp.RedPacketReceiveNotifyEntity;
import com.mivaro.imengine.entity.tcp.RoomChatDisableMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomCopyForwardEnableMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomJoinByRoomNumberMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomJoinMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomMemberAtAllDisableMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomMemberChatStatusMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomModifyOwnerMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomModifyVcardResultEntity;
import com.mivaro.imengine.entity.tcp.RoomNumberEnableSearchMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomQrEnableMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomQuitListMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomToDoCompleteMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomToDoCompleteNotifyEntity;
import com.mivaro.imengine.entity.tcp.RoomValidateEnableMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomWatermarkEnableMessageEntity;
import com.mivaro.imengine.entity.tcp.ScreenShotMessageEntity;
import com.mivaro.imengine.entity.tcp.WorkgroupNotifyEntity;
import com.mivaro.imengine.entity.tcp.ext.AgentSessionCloseMessageJex;
import com.mivaro.imengine.entity.tcp.ext.ITransferFile;
import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.entity.tcp.ext.RedPacketReceiveMessageJex;
import com.mivaro.imengine.entity.tcp.ext.RoomToDoCompleteMessageJex;
import com.mivaro.imengine.entity.tcp.ext.ServiceMessageJex;
import com.mivaro.imengine.entity.tcp.ext.WebMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.HyperLinkServiceMessageSubJex;
import com.mivaro.imengine.model.AgentBean;
import com.mivaro.imengine.model.DingAtReplyBean;
import com.mivaro.imengine.model.DuuAtReplyBean;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.ServiceBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.TopicBean;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.R;
import com.mivaro.logic.cache.AgentCache;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.sender.MessageFactory;
import com.mivaro.logic.session.SessionTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static converters and one log tag constant; no instance state exists.
 */
public class EntityTranslator {

	/**
	 * Tag passed to LogX.w for every warning this class emits, such as untranslatable entities and
	 * null inputs.
	 */
	public static final String logTag = "EntityTranslator";

	/**
	 * Delegates entirely to MessageFactory.createWaitingMessage with the entity's waiting value
	 * and timestamp.
	 */
	public static MessageBean getWorkgroupNotifyMessage(Context context, WorkgroupNotifyEntity entity) {
		return MessageFactory.createWaitingMessage(entity.getWaiting(), entity.getTimestamp());
	}

	/**
	 * Builds the notice for members added to a room. Added staff names are joined with the
	 * punctuation_mark separator, showing at most 50 names and using the you string for the
	 * logged-in account. The inviter is described as you or by room nickname. When the staff list
	 * is null or empty, count stays 0 and a failure digest is produced instead. Returns null only
	 * when entity is null.
	 */
	public static MessageBean getAddRoomMemberMessage(Context context, MucAddRoomMemberEntity entity) {
		if (entity == null) {
			LogX.w(logTag, "getAddRoomMemberMessage() ---- entity is null.");
			return null;
		}
		// Uid of the logged-in account; it is compared with each staff jid and with the inviter
		// jid to pick first-person wording.
		String jid = LoginAccountManager.getAccount().getUid();
		ArrayList<SmallStaffBean> staffs = entity.getStaffs();
		StringBuffer stringBuffer = new StringBuffer();
		// count stays 0 when no staff arrived, which later selects the failure wording.
		int count = 0;
		boolean isAddMe = false;
		if (staffs != null && !staffs.isEmpty()) {
			boolean isController = false;
			count = staffs.size();
			// Cap on listed names. With 60 staff, indices 0 to 49 are appended, and a separator
			// follows each up to index 48 because the check below uses min(60, 50) - 1 = 49. At
			// index 50 the equal string is appended and the loop stops.
			int limitCount = 50;
			String spliter = context.getString(R.string.punctuation_mark);
			for (int i = 0; i < count; i++) {
				if (i == limitCount) {
					stringBuffer.append(context.getString(R.string.equal));
					break;
				}
				SmallStaffBean staff = staffs.get(i);
				// TextUtils.equals accepts null on either side, so a staff entry without a jid
				// falls through to its name.
				if (TextUtils.equals(jid, staff.getJid())) {
					isController = true;
					stringBuffer.append(context.getString(R.string.you));
				} else {
					stringBuffer.append(staff.getName());
				}
				// Separators go only between listed names: with 3 staff, min(3, 50) - 1 = 2, so
				// separators follow indices 0 and 1 but not 2.
				if (i < Math.min(count, limitCount) - 1) {
					stringBuffer.append(spliter);
				}
			}
			// isAddMe is true only when the logged-in account appears among the first 50 listed
			// staff, since the loop breaks at the cap before checking later entries.
			isAddMe = isController;
		}

		String inviterJid = entity.getInviterJid();
		boolean isInviterMe = TextUtils.equals(jid, inviterJid);
		String digest;
		if (count > 0) {
			String str = "";
			// The inviter being the logged-in account takes precedence over the privacy-care
			// wording.
			if (isInviterMe) {
				str = context.getString(R.string.you_invite_who, stringBuffer.toString());
			} else {
				// Privacy-care wording is used only when someone else added the logged-in account,
				// the room is not an inner group and its room id does not contain card_.
				if (isAddMe && !entity.isInnerGroup()&&!entity.getRoomId().contains("card_")) {// 关怀模式
					str = context.getString(R.string.who_invite_who_and_care_privacy, SessionTool.getRoomNick(entity.getRoomId(), inviterJid, entity.getInviterNickname()),
							 stringBuffer.toString());
				} else {
					str = context.getString(R.string.who_invite_who, SessionTool.getRoomNick(entity.getRoomId(), inviterJid, entity.getInviterNickname()),
							stringBuffer.toString());
				}
			}
			digest = str;
		} else {
			// No staff arrived, so the digest reports a failed invitation, in first person when
			// the inviter is the logged-in account.
			if (isInviterMe) {
				digest = context.getString(R.string.you_invite_failure);
			} else {
				digest = context.getString(R.string.who_invite_failure, SessionTool.getRoomNick(entity.getRoomId(), inviterJid, entity.getInviterNickname()));
			}
		}
		// The inviter's jid and raw nickname, not the resolved room nick, fill the sender fields
		// of the control message.
		return MessageResolver.getRoomControlMessageBean(entity.getMsgId(), inviterJid, entity.getInviterNickname(), entity.getSeq(), entity.getTimestamp(), digest);
	}

	/**
	 * Builds the agent-session close notice as a type 36 message whose body is the JSON of an
	 * AgentSessionCloseMessageJex. Whether the session was already commented comes from
	 * AgentCache. When it was not, the jex records where the evaluating text sits in the digest so
	 * it can be made clickable.
	 */
	public static MessageBean getAgentSessionCloseMessage(Context context, AgentSessionCloseMessageEntity entity) {
		String sessionId = entity.getAgentSessionId();
		int closeType = entity.getCloseType();
		String workgroupName = entity.getWorkGroupName();
		// Read once here; the same value decides both the digest wording and whether span data is
		// filled.
		boolean isCommented = AgentCache.getAgentSessionCommentState(sessionId);

		AgentSessionCloseMessageJex jex = new AgentSessionCloseMessageJex();
		jex.setAgentSessionId(sessionId);
		jex.setCloseType(closeType);
		jex.setWorkGroupName(workgroupName);
		jex.setCommented(isCommented);

		// When the session is already commented, no span or clickable value is set on the jex at
		// all.
		String digest = SessionTool.getAgentSessionCloseMessageDigest(closeType, workgroupName, isCommented);
		if (!isCommented) {// 没有评价的情况，需要设置“评价”可以点击
			String evaluating = context.getString(R.string.evaluating);
			// lastIndexOf picks the final occurrence of the evaluating text. Only a match after
			// the first character enables the link; for example, a match at index 12 with a
			// 2-character word gives span 12 to 14.
			int spanStart = digest.lastIndexOf(evaluating);//“评价”的开始位置
			if (spanStart > 0) {
				int spanEnd = spanStart + evaluating.length();
				jex.setSpanStart(spanStart);
				jex.setSpanEnd(spanEnd);
				jex.setClickable(true);
			} else {
				jex.setClickable(false);
			}
		}

		MessageBean bean = new MessageBean();
		bean.setSeq(entity.getSeq());
		bean.setMsgId(entity.getMsgId());
		// The body is the serialized jex, so every span and clickable value must be set before
		// this call.
		bean.setMsgBody(jex.toJsonBody());
		bean.setMsgType(36);
		bean.setSenderJid(entity.getSenderJid());
		bean.setSenderNick(entity.getSenderNick());
		bean.setTimestamp(entity.getTimestamp());
		// Direction 0 and burn flag false are set on every bean this class fills directly.
		bean.setDirection(0);
		bean.setBurnMsg(false);
		bean.setMessage(digest);
		return bean;
	}

	/**
	 * Builds a plain type 2 notice naming the invited agent; a missing agent leaves the name empty
	 * instead of failing. Body and message text are the same digest.
	 */
	public static MessageBean getAgentSessionInvitedMessage(Context context, AgentSessionInvitedMessageEntity entity) {
		AgentBean agent = entity.getAgent();
		String agentName = "";
		if (agent != null) {
			agentName = agent.getNickName();
		}
		String digest = context.getString(R.string.invite_to_agent_session, agentName);
		MessageBean bean = new MessageBean();
		bean.setSeq(entity.getSeq());
		bean.setMsgId(entity.getMsgId());
		bean.setMsgBody(digest);
		bean.setMsgType(2);
		bean.setSenderJid(entity.getSenderJid());
		bean.setSenderNick(entity.getSenderNick());
		bean.setTimestamp(entity.getTimestamp());
		bean.setDirection(0);
		bean.setBurnMsg(false);
		bean.setMessage(digest);
		return bean;
	}

	public static MessageBean getAgentSessionTimeoutMessage(Context context, AgentSessionTimeoutMessageEntity entity) {
		// Idle time is divided by 60 with integer division before formatting, so 150 becomes 2 and
		// 59 becomes 0; the countdown is passed unchanged.
		String digest = context.getString(R.string.agent_session_timeout_notify, entity.getIdleTime() / 60, entity.getCountdown());
		MessageBean bean = new MessageBean();
		bean.setSeq(entity.getSeq());
		bean.setMsgId(entity.getMsgId());
		bean.setMsgBody(digest);
		bean.setMsgType(2);
		bean.setSenderJid(entity.getSenderJid());
		bean.setSenderNick(entity.getSenderNick());
		bean.setTimestamp(entity.getTimestamp());
		bean.setDirection(0);
		bean.setBurnMsg(false);
		bean.setMessage(digest);
		return bean;
	}

	/**
	 * Chooses between two transfer wordings: without a workgroup name only the agent is named,
	 * otherwise both the workgroup and the agent. A null agent yields an empty agent name.
	 */
	public static MessageBean getAgentSessionTransferMessage(Context context, AgentSessionTransferMessageEntity entity) {
		String digest = "";
		AgentBean agent = entity.getAgent();
		String agentName = "";
		if (agent != null) {
			agentName = agent.getNickName();
		}
		String workgroupName = entity.getWorkgroupName();
		// isEmpty treats null and the empty string alike, and both select the agent-only wording.
		if (TextUtils.isEmpty(workgroupName)) {
			digest = context.getString(R.string.transfer_session_to_agent, agentName);
		} else {
			digest = context.getString(R.string.transfer_session_to_workgroup, workgroupName, agentName);
		}
		MessageBean bean = new MessageBean();
		bean.setSeq(entity.getSeq());
		bean.setMsgId(entity.getMsgId());
		bean.setMsgBody(digest);
		bean.setMsgType(2);
		bean.setSenderJid(entity.getSenderJid());
		bean.setSenderNick(entity.getSenderNick());
		bean.setTimestamp(entity.getTimestamp());
		bean.setDirection(0);
		bean.setBurnMsg(false);
		bean.setMessage(digest);
		return bean;
	}

	/**
	 * Room destruction notice with a fixed digest; the destroyer's jid and the sender nickname
	 * fill the sender fields.
	 */
	public static MessageBean getRoomDestroyMessage(Context context, MucDestroyRoomEntity entity) {
		String digest = context.getString(R.string.group_disbanded);
		return MessageResolver.getRoomControlMessageBean(entity.getMsgId(), entity.getDestroyerJid(), entity.getSenderNick(), entity.getSeq(), entity.getTimestamp(), digest);
	}

	/**
	 * Builds a type 2 notice listing each mailed offline file. Each map entry adds one formatted
	 * line from its name and formatted size. The entity's code picks the wording: code 0 uses the
	 * ok string and any other code the ng string. Seq is always 0 here.
	 */
	public static MessageBean getMailMessage(Context context, MailMessageEntity entity) {
		StringBuilder builder = new StringBuilder();
		HashMap<String, Long> files = entity.getFiles();
		// HashMap iteration order decides the order of the file lines; an empty map gives an empty
		// body.
		for (Map.Entry<String, Long> entry : files.entrySet()) {
			builder.append(context.getString(entity.getCode() == 0 ? R.string.offline_file_mail_ok : R.string.offline_file_mail_ng, entry.getKey(), CommonUtils.formatFileSize(entry.getValue())));
		}
		String body = builder.toString();
		MessageBean bean = new MessageBean();
		bean.setSeq(0);
		bean.setMsgId(entity.getMsgId());
		bean.setMsgBody(body);
		bean.setMsgType(2);
		bean.setSenderJid(entity.getSenderJid());
		bean.setSenderNick(entity.getSenderNick());
		bean.setTimestamp(entity.getTimestamp());
		bean.setDirection(0);
		bean.setBurnMsg(false);
		bean.setMessage(body);
		return bean;
	}

	/**
	 * Returns a reply bean only when the logged-in uid is listed among the entity's at ids;
	 * otherwise, including null or empty lists, the result is null.
	 */
	public static DingAtReplyBean getDingAtMeReply(DingReplyEntity entity) {
		String jid = LoginAccountManager.getAccount().getUid();
		ArrayList<String> atIds = entity.getAtIds();
		if (atIds != null && !atIds.isEmpty() && atIds.contains(jid)) {
			DingAtReplyBean atReplyBean = new DingAtReplyBean();
			atReplyBean.setId(entity.getId());
			atReplyBean.setSessionId(entity.getSessionId());
			atReplyBean.setSeq(entity.getSeq());
			atReplyBean.setCreator(entity.getCreator());
			atReplyBean.setCreatorNick(entity.getCreatorNick());
			atReplyBean.setCreateTime(entity.getCreateTime());
			atReplyBean.setBody(entity.getBody());
			return atReplyBean;
		}
		return null;
	}

	/**
	 * Applies the same rule as getDingAtMeReply to a Duu reply: a bean with copied fields is
	 * returned only when the logged-in uid is among the at ids, else null.
	 */
	public static DuuAtReplyBean getDuuAtMeReply(DuuReplyEntity entity) {
		String jid = LoginAccountManager.getAccount().getUid();
		ArrayList<String> atIds = entity.getAtIds();
		if (atIds != null && !atIds.isEmpty() && atIds.contains(jid)) {
			DuuAtReplyBean atReplyBean = new DuuAtReplyBean();
			atReplyBean.setId(entity.getId());
			atReplyBean.setSessionId(entity.getSessionId());
			atReplyBean.setSeq(entity.getSeq());
			atReplyBean.setCreator(entity.getCreator());
			atReplyBean.setCreatorNick(entity.getCreatorNick());
			atReplyBean.setCreateTime(entity.getCreateTime());
			atReplyBean.setBody(entity.getBody());
			return atReplyBean;
		}
		return null;
	}

	/**
	 * Converts a share info into a favorite entity by its type code: 5 yields a web message
	 * favorite, 2 a service image-text favorite, and any other type returns null. Each cast
	 * assumes the runtime class matches the type code; a mismatch throws ClassCastException.
	 */
	public static FavoriteEntity getFavoriteEntity(ShareInfoEntity shareInfoEntity) {
		if (shareInfoEntity == null) {
			return null;
		}
		FavoriteEntity entity = null;
		switch (shareInfoEntity.getType()) {
		case 5:
			WebShareInfoEntity infoEntity = (WebShareInfoEntity) shareInfoEntity;
			// Title, image id and link are wrapped in a WebMessageJex, and the logged-in uid
			// becomes the favorite's creator.
			entity = new WebMessageFavoriteEntity();
			WebMessageJex webMessageJex = new WebMessageJex();
			webMessageJex.setTitle(infoEntity.getTitle());
			webMessageJex.setImageId(infoEntity.getImg());
			webMessageJex.setHlink(infoEntity.getHlink());
			((WebMessageFavoriteEntity) entity).setWebPageMessageJex(webMessageJex);
			((WebMessageFavoriteEntity) entity).setCreater(LoginAccountManager.getAccount().getUid());
			break;
		case 2:
			ServiceShareInfoEntity shareInfo = (ServiceShareInfoEntity) shareInfoEntity;
			entity = new ServiceImageTextMsgFavoriteEntity();
			ServiceMessageJex jex = new ServiceMessageJex();
			ServiceBean serviceBean = new ServiceBean();
			// Only the service code is carried into the ServiceBean.
			serviceBean.setServiceCode(shareInfo.getServiceCode());
			((ServiceImageTextMsgFavoriteEntity) entity).setServiceBean(serviceBean);

			// Both the outer jex and its hyperlink sub-jex are given type 2, the same number as
			// the case label.
			jex.setType(2);
			HyperLinkServiceMessageSubJex subJex = new HyperLinkServiceMessageSubJex();
			// The sub-jex is attached first and filled afterwards with every share field,
			// including width and height.
			jex.setSubJex(subJex);
			subJex.setType(2);
			subJex.setTitle(shareInfo.getTitle());
			subJex.setImageId(shareInfo.getImg());
			subJex.setWidth(shareInfo.getWidth());
			subJex.setHeight(shareInfo.getHeight());
			subJex.setHlink(shareInfo.getHlink());
			subJex.setMlink(shareInfo.getMlink());
			subJex.setPlink(shareInfo.getPlink());
			subJex.setContent(shareInfo.getContent());
			((ServiceImageTextMsgFavoriteEntity) entity).setServiceMessageJex(jex);
			break;
		default:
			break;
		}
		return entity;
	}

	/**
	 * Derives file info for transferring an existing file message. Only message types 3, 4, 5 and
	 * 10 pass, and only when the jex implements ITransferFile; anything else returns null. The
	 * file type is fixed to temporary and the object id becomes the request id.
	 */
	public static FileInfoEntity getFileInfoEntity(MessageJex messageJex) {
		int messageType = messageJex.getMessageType();
		if (messageType != 3 && messageType != 4 && messageType != 5
				&& messageType != 10) {
			return null;
		}
		if (!(messageJex instanceof ITransferFile)) {// 不是ITransferFile的子类不需要转
			return null;
		}
		ITransferFile transferFile = (ITransferFile) messageJex;
		FileInfoEntity fileInfo = new FileInfoEntity();
		fileInfo.setFileName(transferFile.getFileName());
		fileInfo.setFileSize(transferFile.getFileSize());
		fileInfo.setFileType("temporary");
		fileInfo.setRequestId(transferFile.getObjectId());
		return fileInfo;
	}

	/**
	 * Builds a gift entity sent by the logged-in account. The sender name and photo come from
	 * SmallStaffCache and stay empty when the account is not cached. The giftId argument goes into
	 * the timestamp field, count into sum, and batchId into the gift type field.
	 */
	public static GiftEntity getLiveRoomGiftEntity(long giftId, int count, int batchId) {
		GiftEntity entity = new GiftEntity();
		String jid = LoginAccountManager.getAccount().getUid();
		entity.setSenderId(jid);
		// One cache lookup serves both the display name and the portrait id.
		SmallStaffBean staff = SmallStaffCache.get(jid);
		String name = "";
		if (staff != null) {
			name = staff.getDisplayName();
		}
		entity.setSenderName(name);
		entity.setTimestamp(giftId);
		entity.setSum(count);
		entity.setGiftType(batchId);

		String photo = "";
		if (staff != null) {
			photo = staff.getPortraitId();
		}
		entity.setPhoto(photo);
		return entity;
	}

	/**
	 * Single entry point that turns any ProtocolEntity into a MessageBean. The instanceof chain is
	 * tested top to bottom and the first matching branch wins, so a subtype placed below its
	 * supertype would never be reached. MessageEntity already carries its bean, and every other
	 * branch calls a builder with the engine's context. Unmatched types and builders returning
	 * null both produce a logged warning and a null result.
	 */
	public static MessageBean getMessage(ProtocolEntity entity) {
		if (entity == null) {
			return null;
		}
		MessageBean message = null;
		// The context comes from ProtocolEngine, not from a parameter, and is handed to every
		// builder below.
		Context context = ProtocolEngine.getContext();
		if (entity instanceof MessageEntity) {
			message = ((MessageEntity) entity).getMessageBean();
		} else if (entity instanceof MucAddRoomMemberEntity) {
			message = getAddRoomMemberMessage(context, (MucAddRoomMemberEntity) entity);
		} else if (entity instanceof RoomJoinMessageEntity) {
			message = getRoomJoinMessage(context, (RoomJoinMessageEntity) entity);
		} else if (entity instanceof RoomQrEnableMessageEntity) {
			message = getRoomQrEnableMessage(context, (RoomQrEnableMessageEntity) entity);
		} else if (entity instanceof RoomValidateEnableMessageEntity) {
			message = getRoomValidateEnableMessage(context, (RoomValidateEnableMessageEntity) entity);
		} else if (entity instanceof RoomWatermarkEnableMessageEntity) {
			message = getRoomWatermarkEnableMessage(context, (RoomWatermarkEnableMessageEntity) entity);
		} else if (entity instanceof RoomCopyForwardEnableMessageEntity) {
			message = getRoomCopyForwardEnableMessage(context, (RoomCopyForwardEnableMessageEntity) entity);
		} else if (entity instanceof MucRemoveRoomMemberEntity) {
			message = getRemoveRoomMemberMessage(context, (MucRemoveRoomMemberEntity) entity);
		} else if (entity instanceof MucDestroyRoomEntity) {
			message = getRoomDestroyMessage(context, (MucDestroyRoomEntity) entity);
		} else if (entity  instanceof MucUpdateSubjectEntity){//修改自定义群名称的提示
			message = getUpdateSubjectMessage(context, (MucUpdateSubjectEntity) entity);
		}else if (entity  instanceof MucTransferAuthorityEntity){
			message = getAuthorityTransferMessage(context, (MucTransferAuthorityEntity) entity);
		}else if (entity instanceof RoomChatDisableMessageEntity) {
			message = getRoomChatDisableMessage(context, (RoomChatDisableMessageEntity) entity);
		} else if (entity instanceof RoomMemberAtAllDisableMessageEntity) {
			message = getRoomMemberAtAllDisableMessage(context, (RoomMemberAtAllDisableMessageEntity) entity);
		} else if (entity instanceof RoomModifyOwnerMessageEntity) {
			message = getRoomModifyOwnerMessage(context, (RoomModifyOwnerMessageEntity) entity);
		} else if (entity instanceof RoomMemberChatStatusMessageEntity) {
			message = getRoomMemberChatStatusMessage(context, (RoomMemberChatStatusMessageEntity) entity);
		} else if (entity instanceof MailMessageEntity) {
			message = getMailMessage(context, (MailMessageEntity) entity);
		} else if (entity instanceof ScreenShotMessageEntity) {
			message = getScreenShotMessage(context, (ScreenShotMessageEntity) entity);
		} else if (entity instanceof RedPacketReceiveMessageEntity) {
			message = getRedPacketReceiveMessage(context, (RedPacketReceiveMessageEntity) entity);
		} else if (entity instanceof RedPacketReceiveNotifyEntity) {
			message = getRedPacketReceiveNotifyMessage(context, (RedPacketReceiveNotifyEntity) entity);
		} else if (entity instanceof WorkgroupNotifyEntity) {
			message = getWorkgroupNotifyMessage(context, (WorkgroupNotifyEntity) entity);
		} else if (entity instanceof AgentSessionInvitedMessageEntity) {
			message = getAgentSessionInvitedMessage(context, (AgentSessionInvitedMessageEntity) entity);
		} else if (entity instanceof AgentSessionTransferMessageEntity) {
			message = getAgentSessionTransferMessage(context, (AgentSessionTransferMessageEntity) entity);
		} else if (entity instanceof AgentSessionCloseMessageEntity) {
			message = getAgentSessionCloseMessage(context, (AgentSessionCloseMessageEntity) entity);
		}else if (entity instanceof AgentSessionTimeoutMessageEntity) {
			message = getAgentSessionTimeoutMessage(context, (AgentSessionTimeoutMessageEntity) entity);
		} else if (entity instanceof RoomJoinByRoomNumberMessageEntity) {
			message = getRoomJoinByRoomNumberMessage(context, (RoomJoinByRoomNumberMessageEntity) entity);
		} else if (entity instanceof RoomNumberEnableSearchMessageEntity) {
			message = getRoomNumberEnableSearchMessage(context, (RoomNumberEnableSearchMessageEntity) entity);
		} else if (entity instanceof RoomQuitListMessageEntity) {
			message = getRoomQuitListMessage(context, (RoomQuitListMessageEntity) entity);
		} else if (entity instanceof RoomToDoCompleteMessageEntity) {
			message = getRoomToDoCompleteMessage(context, (RoomToDoCompleteMessageEntity) entity);
		}
		// Covers both an unhandled entity class and a builder that returned null, such as the
		// chat-status builder given an empty vcard list.
		if (message == null) {
			LogX.w(logTag, String.format("getMessage() ---- %s can not be translated!", entity));
			return null;
		}
		return message;
	}

	/**
	 * Translates a list through getMessage and drops entries that translate to null. A null or
	 * empty input returns null, while a non-empty input whose entries all fail returns an empty
	 * list, so callers must handle both.
	 */
	public static List<MessageBean> getMessages(List<ProtocolEntity> entities) {
		if (entities == null || entities.isEmpty()) {
			return null;
		}
		List<MessageBean> result = new ArrayList<MessageBean>();
		MessageBean bean;
		for (ProtocolEntity entity : entities) {
			bean = getMessage(entity);
			if (bean != null) {
				result.add(bean);
			}
		}
		return result;
	}

	/**
	 * Wraps a message as a quick-access record. The id joins session id and seq as %s-%d, so
	 * session abc with seq 42 gives abc-42. A null message gives null, and a null session id
	 * formats as the text null.
	 */
	public static QuickAccessEntity getQuickAccessEntity(String sessionId, MessageBean messageBean) {
		if (messageBean == null) {
			return null;
		}
		QuickAccessEntity quickAccessEntity = new QuickAccessEntity();
		quickAccessEntity.setId(String.format("%s-%d", sessionId, messageBean.getSeq()));
		quickAccessEntity.setUid(messageBean.getSenderJid());
		quickAccessEntity.setSessionId(sessionId);
		quickAccessEntity.setSeq(messageBean.getSeq());
		quickAccessEntity.setTimestamp(messageBean.getTimestamp());
		quickAccessEntity.setBody(messageBean.getMsgBody());
		quickAccessEntity.setMsgType(messageBean.getMsgType());
		quickAccessEntity.setBurnAfterRead(messageBean.isBurnMsg());
		return quickAccessEntity;
	}

	/**
	 * Room-number search toggle notice. It uses first-person wording when the creator is the
	 * logged-in account, otherwise the creator's room nickname looked up through SessionTool with
	 * the entity's session id. isEnable picks open or close wording in both cases.
	 */
	public static MessageBean getRoomNumberEnableSearchMessage(Context context, RoomNumberEnableSearchMessageEntity entity) {
		if (entity == null) {
			LogX.w(logTag, "getRoomNumberEnableSearchMessage() ---- entity is null.");
			return null;
		}
		String digest = null;
		String myJid = LoginAccountManager.getAccount().getUid();
		if (TextUtils.equals(myJid, entity.getCreator())) {
			digest = entity.isEnable() ? context.getString(R.string.you_open_room_number_search) : context.getString(R.string.you_close_room_number_search);
		} else {
			String creatorSessionId = entity.getSessionId();
			String creatorJid = entity.getCreator();
			String creatorNick = entity.getCreatorNickname();
			String roomNick = SessionTool.getRoomNick(creatorSessionId, creatorJid, creatorNick);
			digest = entity.isEnable() ? context.getString(R.string.who_open_room_number_search_format, roomNick) : context.getString(R.string.who_close_room_number_search_format, roomNick);
		}
		return MessageResolver.getRoomControlMessageBean(entity.getMsgId(), entity.getCreator(), entity.getCreatorNickname(), entity.getSeq(), entity.getTimestamp(), digest);
	}

	/**
	 * Reverse of getFavoriteEntity, keyed by the favorite type string instead of a numeric code.
	 * serviceMessage yields a ServiceShareInfoEntity filled from the hyperlink sub-jex, webMessage
	 * a WebShareInfoEntity, and any other type null. The casts assume the type string matches the
	 * runtime classes.
	 */
	public static ShareInfoEntity getShareInfoEntity(FavoriteEntity favoriteEntity) {
		if (favoriteEntity == null) {
			return null;
		}
		ShareInfoEntity entity = null;
		String favoriteType = favoriteEntity.getFavoriteType();
		if (TextUtils.equals(favoriteType, "serviceMessage")) {
			ServiceImageTextMsgFavoriteEntity serviceImageTextMsgFavoriteEntity = (ServiceImageTextMsgFavoriteEntity) favoriteEntity;
			ServiceMessageJex jex = serviceImageTextMsgFavoriteEntity.getServiceMessageJex();
			// The sub-jex is cast to the hyperlink kind; a service favorite holding another
			// sub-jex kind would throw ClassCastException here.
			HyperLinkServiceMessageSubJex subJex = (HyperLinkServiceMessageSubJex) jex.getSubJex();
			ServiceShareInfoEntity shareInfoEntity = new ServiceShareInfoEntity();
			shareInfoEntity.setServiceCode(serviceImageTextMsgFavoriteEntity.getServiceBean().getServiceCode());
			shareInfoEntity.setContent(subJex.getContent());
			shareInfoEntity.setImg(subJex.getImageId());
			shareInfoEntity.setTitle(subJex.getTitle());
			shareInfoEntity.setHlink(subJex.getHlink());
			shareInfoEntity.setPlink(subJex.getPlink());
			shareInfoEntity.setMlink(subJex.getMlink());
			entity = shareInfoEntity;
		} else if (TextUtils.equals(favoriteType, "webMessage")) {
			WebMessageFavoriteEntity webMessageFavoriteEntity = (WebMessageFavoriteEntity) favoriteEntity;
			WebMessageJex webMessageJex = webMessageFavoriteEntity.getWebPageMessagJex();
			WebShareInfoEntity shareInfoEntity = new WebShareInfoEntity();
			// entity is assigned before the fields are set; it refers to the same object, so the
			// returned value still carries them.
			entity = shareInfoEntity;
			shareInfoEntity.setImg(webMessageJex.getImageId());
			shareInfoEntity.setHlink(webMessageJex.getHlink());
			shareInfoEntity.setTitle(webMessageJex.getTitle());
		}
		return entity;
	}

	/**
	 * Copies a vote share into a VoteEntity field by field; getShareInfoEntity(VoteEntity) does
	 * the reverse mapping.
	 */
	public static VoteEntity getVoteEntity(VoteShareInfoEntity shareInfoEntity) {
		if (shareInfoEntity == null) {
			return null;
		}
		VoteEntity entity = new VoteEntity();
		entity.setCreaterUerId(shareInfoEntity.getUid());
		entity.setUserName(shareInfoEntity.getName());
		entity.setTitle(shareInfoEntity.getVoteTitle());
		entity.setVoteId(shareInfoEntity.getVoteId());
		entity.setSharingMode(shareInfoEntity.isShareMode());
		return entity;
	}

	/**
	 * Unwraps the notify entity and delegates, so both red packet entity kinds yield the same bean
	 * shape.
	 */
	public static MessageBean getRedPacketReceiveMessage(Context context, RedPacketReceiveMessageEntity entity) {
		RedPacketReceiveNotifyEntity rpmEntity = entity.getRedPacketReceiveNotifyEntity();
		return getRedPacketReceiveNotifyMessage(context, rpmEntity);
	}

	/**
	 * Builds a type 38 red packet receipt notice whose body is the JSON of a
	 * RedPacketReceiveMessageJex. The creator's display name comes from SmallStaffCache, with the
	 * protocol nickname as fallback. The wording depends on creator and sender, and the span marks
	 * the last occurrence of the red_packet text. A surplus-zero suffix is added when the packet
	 * is complete, the sender is the logged-in account and the session is a group chat.
	 */
	public static MessageBean getRedPacketReceiveNotifyMessage(Context context, RedPacketReceiveNotifyEntity entity) {
		RedPacketReceiveMessageJex jex = new RedPacketReceiveMessageJex();
		String creator = entity.getCreator();
		String senderId = entity.getSenderId();
		String groupChatId = entity.getSessionId();

		jex.setCreator(creator);
		SmallStaffBean creatorStaff = SmallStaffCache.get(creator);
		// A cached staff whose display name is null also falls back to the protocol nickname.
		String senderNickName = creatorStaff != null ? creatorStaff.getDisplayName() : null;
		if (senderNickName == null) {//如果本地查不到，再直接使用协议里的nickname
			senderNickName = entity.getNickName();
		}
		jex.setNickName(senderNickName);
		jex.setSenderId(senderId);
		jex.setRedPacketId(entity.getRedPacketId());
		jex.setComplete(entity.isComplete());

		StringBuilder builder;
		// Creator equal to sender is checked first, so that case never reaches the
		// logged-in-creator branch.
		if (TextUtils.equals(creator, senderId)) {
			builder = new StringBuilder(context.getString(R.string.you_pick_your_red_packet));
		} else if (ProtocolUtils.isMyJid(creator)) {
			SmallStaffBean staff = SmallStaffCache.get(senderId);
			String nickName = "";
			if (staff != null) {
				nickName = staff.getDisplayName();
			}
			builder = new StringBuilder(context.getString(R.string.you_pick_someone_red_packet, nickName));
		} else {
			builder = new StringBuilder(context.getString(R.string.someone_pick_your_red_packet, senderNickName));
		}

		String redPacketStr = context.getString(R.string.red_packet);
		// The span is measured before the optional suffix, which only adds text after it, so the
		// positions stay valid. If the text is absent, lastIndexOf gives -1 and spanEnd becomes
		// the resource length minus 1; a 2-character resource gives span -1 to 1.
		int spanStart = builder.lastIndexOf(redPacketStr);
		int spanEnd = spanStart + redPacketStr.length();
		jex.setSpanStart(spanStart);
		jex.setSpanEnd(spanEnd);

		// isComplete reads back the flag set on the jex above, so that flag must be set before
		// this check.
		if (jex.isComplete() && ProtocolUtils.isMyJid(senderId) && ProtocolUtils.isGroupChatSession(groupChatId)) {
			builder.append(",");
			builder.append(context.getString(R.string.red_packet_surplus_zero));
		}
		// The digest is stored on the jex before toJsonBody and getMessageDigest are called below.
		jex.setDigest(builder.toString());
		MessageBean bean = new MessageBean();
		// This notice gets seq 0 and no message id.
		bean.setSeq(0);
		bean.setMsgBody(jex.toJsonBody());
		bean.setMsgType(38);
		// The sender jid is the packet creator, while the sender nick is the resolved creator
		// nickname.
		bean.setSenderJid(entity.getCreator());
		bean.setSenderNick(senderNickName);
		bean.setTimestamp(entity.getTimestamp());
		bean.setDirection(0);
		bean.setBurnMsg(false);
		bean.setMessage(jex.getMessageDigest());
		return bean;
	}

	/**
	 * Builds the notice for a member leaving or being removed. An empty actor, or an actor equal
	 * to the member, counts as leaving voluntarily and wins over every other case, including the
	 * logged-in account removing itself. Otherwise the wording depends on whether the logged-in
	 * account is the actor, the removed member, or neither. The control message uses seq 0.
	 */
	public static MessageBean getRemoveRoomMemberMessage(Context context, MucRemoveRoomMemberEntity entity) {
		if (entity == null) {
			LogX.w(logTag, "getRemoveRoomMemberMessage() ---- entity is null.");
			return null;
		}
		String roomId = entity.getRoomId();
		String jid = entity.getMemberJid();
		String actorJid = entity.getActorJid();
		String myJid = LoginAccountManager.getAccount().getUid();
		boolean isActorMe = TextUtils.equals(myJid, actorJid);
		boolean isSelfAction = TextUtils.isEmpty(actorJid) || TextUtils.equals(actorJid, jid);
		// The removed member's name is resolved through the room nickname lookup, with the
		// entity's nickname passed along.
		String nickName = SessionTool.getRoomNick(roomId, jid, entity.getMemberNickname());
		String digest;
		if (isSelfAction) {
			digest = context.getString(R.string.quick_member, nickName);
		} else if (isActorMe) {
			digest = context.getString(R.string.you_kick_someone_off, nickName);
		} else {
			String actorName = SessionTool.getRoomNick(roomId, actorJid, entity.getActorNickname());
			if (TextUtils.equals(myJid, jid)) {
				digest = context.getString(R.string.someone_kick_you_off, actorName);
			} else {
				digest = context.getString(R.string.someone_kick_someone_off, actorName, nickName);
			}
		}
		return MessageResolver.getRoomControlMessageBean(entity.getMsgId(), actorJid, entity.getActorNickname(), 0, entity.getTimestamp(), digest);
	}

	/**
	 * Room-wide chat toggle notice. When the creator is the logged-in account, a first-person
	 * string is used and returned early. Otherwise the creator's raw nickname, not a room
	 * nickname, formats the admin string. isChatDisable picks disable or enable wording in both
	 * paths.
	 */
	public static MessageBean getRoomChatDisableMessage(Context context, RoomChatDisableMessageEntity entity) {
		if (entity == null) {
			LogX.w(logTag, "getRoomChatDisableMessage() ---- entity is null.");
			return null;
		}
		String digest = null;
		String myJid = LoginAccountManager.getAccount().getUid();
		if (TextUtils.equals(myJid, entity.getCreator())) {
			digest = entity.isChatDisable() ? context.getString(R.string.you_chat_disable) : context.getString(R.string.you_chat_enable);
			return MessageResolver.getRoomControlMessageBean(entity.getMsgId(), entity.getCreator(), entity.getCreatorNickname(), entity.getSeq(), entity.getTimestamp(), digest);
		}
		digest = entity.isChatDisable() ? context.getString(R.string.admin_chat_disable_format, entity.getCreatorNickname()) : context.getString(R.string.admin_chat_enable_format,
				entity.getCreatorNickname());
		return MessageResolver.getRoomControlMessageBean(entity.getMsgId(), entity.getCreator(), entity.getCreatorNickname(), entity.getSeq(), entity.getTimestamp(), digest);
	}

	/**
	 * Copy-forward toggle notice. It formats the creator's raw nickname with no first-person
	 * wording, and isCopyForwardEnable picks on or off.
	 */
	public static MessageBean getRoomCopyForwardEnableMessage(Context context, RoomCopyForwardEnableMessageEntity entity) {
		if (entity == null) {
			LogX.w(logTag, "getRoomCopyForwardEnableMessage() ---- entity is null.");
			return null;
		}
		String digest = entity.isCopyForwardEnable() ? context.getString(R.string.which_admin_has_turned_on_room_copy_forward_format, entity.getCreatorNickname()) : context.getString(
				R.string.which_admin_has_turned_off_room_copy_forward_format, entity.getCreatorNickname());
		return MessageResolver.getRoomControlMessageBean(entity.getMsgId(), entity.getCreator(), entity.getCreatorNickname(), entity.getSeq(), entity.getTimestamp(), digest);
	}

	/**
	 * Join-by-room-number notice: both branches use the same format string, filled with the you
	 * string for the logged-in creator or with the creator's room nickname otherwise.
	 */
	public static MessageBean getRoomJoinByRoomNumberMessage(Context context, RoomJoinByRoomNumberMessageEntity entity) {
		if (entity == null) {
			LogX.w(logTag, "getRoomJoinByRoomNumberMessage() ---- entity is null.");
			return null;
		}
		String digest = null;
		String myJid = LoginAccountManager.getAccount().getUid();
		if (TextUtils.equals(myJid, entity.getCreator())) {
			String controllerName = context.getString(R.string.you);
			digest = context.getString(R.string.who_search_room_number_to_join_room_format, controllerName);
		} else {
			String creatorSessionId = entity.getSessionId();
			String creatorJid = entity.getCreator();
			String creatorNick = entity.getCreatorNickname();
			String roomNick = SessionTool.getRoomNick(creatorSessionId, creatorJid, creatorNick);
			digest = context.getString(R.string.who_search_room_number_to_join_room_format, roomNick);
		}
		return MessageResolver.getRoomControlMessageBean(entity.getMsgId(), entity.getCreator(), entity.getCreatorNickname(), entity.getSeq(), entity.getTimestamp(), digest);
	}

	/**
	 * QR join notice with three wordings. isShare, set when the logged-in account is the share
	 * user, is tested before isInviter, so when the logged-in account is both sharer and creator
	 * the sharer wording is used. The creator's raw nickname is used directly, while the sharer's
	 * name goes through the room nickname lookup.
	 */
	public static MessageBean getRoomJoinMessage(Context context, RoomJoinMessageEntity entity) {
		if (entity == null) {
			LogX.w(logTag, "getRoomJoinMessage() ---- entity is null.");
			return null;
		}
		String shareUserId = entity.getShareUserId();
		String shareNickName = entity.getShareNickName();
		String creatorId = entity.getCreator();
		String creatorNickName = entity.getCreatorNickname();
		boolean isShare = TextUtils.equals(LoginAccountManager.getAccount().getUid(), shareUserId);
		boolean isInviter = TextUtils.equals(LoginAccountManager.getAccount().getUid(), creatorId);
		String digest;
		if (isShare) {
			digest = context.getString(R.string.scan_your_qr_to_join_room_format, creatorNickName);
		} else if (isInviter) {
			String shareName = SessionTool.getRoomNick(entity.getSessionId(), shareUserId, shareNickName);
			digest = context.getString(R.string.you_scan_qr_to_join_room_format, shareName);
		} else {
			String shareName = SessionTool.getRoomNick(entity.getSessionId(), shareUserId, shareNickName);
			digest = context.getString(R.string.scan_qr_to_join_room_format, creatorNickName, shareName);
		}
		return MessageResolver.getRoomControlMessageBean(entity.getMsgId(), entity.getCreator(), entity.getCreatorNickname(), entity.getSeq(), entity.getTimestamp(), digest);
	}

	/**
	 * Only-admin at-all toggle notice with the same shape as the chat toggle: an early
	 * first-person return for the logged-in creator, otherwise the creator's raw nickname.
	 * isAtAllDisable picks open or close wording.
	 */
	public static MessageBean getRoomMemberAtAllDisableMessage(Context context, RoomMemberAtAllDisableMessageEntity entity) {
		if (entity == null) {
			LogX.w(logTag, "getRoomMemberAtAllDisableMessage() ---- entity is null.");
			return null;
		}
		String digest = null;
		String myJid = LoginAccountManager.getAccount().getUid();
		if (TextUtils.equals(myJid, entity.getCreator())) {
			digest = entity.isAtAllDisable() ? context.getString(R.string.you_open_only_admin_at_all) : context.getString(R.string.you_close_only_admin_at_all);
			return MessageResolver.getRoomControlMessageBean(entity.getMsgId(), entity.getCreator(), entity.getCreatorNickname(), entity.getSeq(), entity.getTimestamp(), digest);
		}
		digest = entity.isAtAllDisable() ? context.getString(R.string.admin_open_only_admin_at_all_format, entity.getCreatorNickname()) : context.getString(
				R.string.admin_close_only_admin_at_all_format, entity.getCreatorNickname());
		return MessageResolver.getRoomControlMessageBean(entity.getMsgId(), entity.getCreator(), entity.getCreatorNickname(), entity.getSeq(), entity.getTimestamp(), digest);
	}

	/**
	 * Notice for changing per-member chat status. Names from the vcard list are joined with
	 * commas, using the you string for the logged-in account. A null or empty list, or names
	 * joining to an empty string, returns null. Chat types 0 and 1 select two string families,
	 * operation 0 selects the add form and any other value the remove form, and isController picks
	 * first-person or other-admin wording.
	 */
	public static MessageBean getRoomMemberChatStatusMessage(Context context, RoomMemberChatStatusMessageEntity entity) {
		String digest = null;
		String jid = LoginAccountManager.getAccount().getUid();
		boolean isController = TextUtils.equals(LoginAccountManager.getAccount().getUid(), entity.getCreator());
		int opt = entity.getOperation();
		int type = entity.getChatType();
		StringBuilder sb = new StringBuilder();
		ArrayList<SmallStaffBean> staffs = entity.getVcards();
		if (staffs != null && !staffs.isEmpty()) {
			for (int i = 0; i < staffs.size(); i++) {
				SmallStaffBean staff = staffs.get(i);
				if (TextUtils.equals(jid, staff.getJid())) {
					sb.append(context.getString(R.string.you));
				} else {
					sb.append(staff.getDisplayName());
				}
				// Commas go only between entries: for 3 vcards, commas follow indices 0 and 1, and
				// a single vcard gets none.
				if (staffs.size() > 1 && i < staffs.size() - 1) {
					sb.append(",");
				}
			}
		} else {
			return null;
		}
		// Also catches vcards whose display names are all empty.
		if(TextUtils.isEmpty(sb.toString())){
			return null;
		}
		switch (type) {
		case 0:// 禁言
			if (opt == 0) {
				if (isController) {
					digest = context.getString(R.string.add_room_member_chat_disable_by_you, sb.toString());
				} else {
					digest = context.getString(R.string.add_room_member_chat_disable_by_other_adimn, sb.toString(), entity.getCreatorNickname());
				}
			} else {
				if (isController) {
					digest = context.getString(R.string.remove_room_member_chat_disable_by_you, sb.toString());
				} else {
					digest = context.getString(R.string.remove_room_member_chat_disable_by_other_adimn, sb.toString(), entity.getCreatorNickname());
				}
			}
			break;
		case 1:
			if (opt == 0) {
				if (isController) {
					digest = context.getString(R.string.add_room_member_chat_enable_by_you, sb.toString());
				} else {
					digest = context.getString(R.string.add_room_member_chat_enable_by_other_admin, sb.toString(), entity.getCreatorNickname());
				}
			} else {
				if (isController) {
					digest = context.getString(R.string.remove_room_member_chat_enable_by_you, sb.toString());
				} else {
					digest = context.getString(R.string.remove_room_member_chat_enable_by_other_admin, sb.toString(), entity.getCreatorNickname());
				}
			}
			break;
		default:
			break;
		}

		return MessageResolver.getRoomControlMessageBean(entity.getMsgId(), entity.getCreator(), entity.getCreatorNickname(), entity.getSeq(), entity.getTimestamp(), digest);
	}

	/**
	 * Notice for admin role changes. Result entries with status 1 are skipped and the rest joined
	 * with commas, naming the logged-in account with the you string. A null or empty list, or an
	 * empty name string, returns null. The leading clause depends on whether the logged-in account
	 * is the creator or among the names. Operation 0 appends the set-as-admin suffix; any other
	 * value appends the removed-as-admin suffix.
	 */
	public static MessageBean getRoomModifyOwnerMessage(Context context, RoomModifyOwnerMessageEntity entity) {
		String jid = LoginAccountManager.getAccount().getUid();
		int opt = entity.getOperation();
		StringBuilder sb = new StringBuilder();
		ArrayList<RoomModifyVcardResultEntity> resultEntities = entity.getVcardResultEntities();
		if (resultEntities != null && !resultEntities.isEmpty()) {
			for (int i = 0; i < resultEntities.size(); i++) {
				RoomModifyVcardResultEntity resultEntity = resultEntities.get(i);
				SmallStaffBean staff = resultEntity.getModifyVcard();
				// The skip happens before any name is added, so a status 1 entry contributes no
				// name of its own.
				if (resultEntity.getStatus() == 1) {
					continue;
				}
				if (TextUtils.equals(jid, staff.getJid())) {
					sb.append(context.getString(R.string.you));
				} else {
					sb.append(staff.getDisplayName());
				}
				if (resultEntities.size() > 1 && i < resultEntities.size() - 1) {
					sb.append(",");
				}
			}
		} else {
			return null;
		}
		String nickName = sb.toString();
		if(TextUtils.isEmpty(nickName)){
			return null;
		}
		String digest = null;
		// The digest is built by concatenating resource strings, and the admin suffix chosen by
		// opt is appended to whichever clause is picked here.
		if (TextUtils.equals(jid, entity.getCreator())) {
			digest = context.getString(R.string.you_have) + nickName;
		} else {
			// Detects the logged-in account among the names by searching the joined names for the
			// you text.
			if (nickName.contains(context.getResources().getString(R.string.you))) {
				digest = nickName + context.getString(R.string.have_been) + entity.getCreatorNickname();
			} else {
				digest = context.getString(R.string.someone_has_been_format, entity.getCreatorNickname(), nickName);
			}
		}

		if (opt == 0) {// 设置为管理员
			digest += context.getString(R.string.someone_set_as_the_room_admin);
		} else {// 取消管理员
			digest += context.getString(R.string.someone_delete_as_the_room_admin);
		}
		return MessageResolver.getRoomControlMessageBean(entity.getMsgId(), entity.getCreator(), entity.getCreatorNickname(), entity.getSeq(), entity.getTimestamp(),
				digest);
	}

	/**
	 * QR toggle notice with only the admin wording; isQrEnable picks on or off, and the creator's
	 * raw nickname fills it.
	 */
	public static MessageBean getRoomQrEnableMessage(Context context, RoomQrEnableMessageEntity entity) {
		if (entity == null) {
			LogX.w(logTag, "getRoomQrEnableMessage() ---- entity is null.");
			return null;
		}
		String digest = entity.isQrEnable() ? context.getString(R.string.which_admin_has_turned_on_room_qr_format, entity.getCreatorNickname()) : context.getString(
				R.string.which_admin_has_turned_off_room_qr_format, entity.getCreatorNickname());
		return MessageResolver.getRoomControlMessageBean(entity.getMsgId(), entity.getCreator(), entity.getCreatorNickname(), entity.getSeq(), entity.getTimestamp(), digest);
	}

	/**
	 * Notice for a batch removal. The success map's values are joined with the punctuation_mark
	 * separator, and a non-empty failed map adds a failed list through the someone_failed strings.
	 * An empty success map returns null. The creator's room nickname is used both in the text and
	 * as the sender nick, and seq is 0.
	 */
	public static MessageBean getRoomQuitListMessage(Context context, RoomQuitListMessageEntity entity) {
		if (entity == null) {
			LogX.w(logTag, "getRoomQuitListMessage() ---- entity is null.");
			return null;
		}
		HashMap<String, String> successMap = entity.getSuccessMap();
		if (successMap.isEmpty()) {
			return null;
		}
		String digest;
		String creatorJid = entity.getCreatorJid();
		String myJid = LoginAccountManager.getAccount().getUid();
		String creatorName = SessionTool.getRoomNick(entity.getRoomId(), creatorJid, entity.getCreatorNickname());
		HashMap<String, String> failedMap = entity.getFailedMap();
		String spliter = context.getString(R.string.punctuation_mark);
		// A null or empty failed map yields null, which TextUtils.isEmpty below treats as no
		// failures.
		String failedString = failedMap == null || failedMap.isEmpty() ? null : TextUtils.join(spliter, failedMap.values());
		if (TextUtils.equals(myJid, creatorJid)) {
			String successString = TextUtils.join(spliter, successMap.values());
			digest = TextUtils.isEmpty(failedString) ? context.getString(R.string.you_kick_someone_off, successString) : context
					.getString(R.string.you_kick_someone_off_someone_failed, successString, failedString);
		} else {
			if (successMap.containsKey(myJid)) {// 包含了本人
				// Rebuilt entry by entry so the logged-in account appears as the you string; every
				// entry is followed by a separator.
				StringBuilder sb = new StringBuilder();
				for (Map.Entry<String, String> entry : successMap.entrySet()) {
					if (TextUtils.equals(myJid, entry.getKey())) {
						sb.append(context.getString(R.string.you));
					} else {
						sb.append(entry.getValue());
					}
					sb.append(spliter);
				}
				// Strips the final separator. With entries A and the logged-in account, the text
				// is A, sep, you, sep, and removing the last separator's length leaves A, sep,
				// you. The map is non-empty here, so at least one separator exists.
				sb.replace(sb.length() - spliter.length(), sb.length(), "");
				digest = TextUtils.isEmpty(failedString) ? context.getString(R.string.someone_kick_someone_off, creatorName, sb.toString()) : context.getString(
						R.string.someone_kick_someone_off_someone_failed, creatorName, sb.toString(), failedString);
			} else {
				String successString = TextUtils.join(spliter, successMap.values());
				digest = TextUtils.isEmpty(failedString) ? context.getString(R.string.someone_kick_someone_off, creatorName, successString) : context.getString(
						R.string.someone_kick_someone_off_someone_failed, creatorName, successString, failedString);
			}
		}
		// Passes the resolved creator name, not the raw nickname, as the sender nick.
		return MessageResolver.getRoomControlMessageBean(entity.getMsgId(), creatorJid, creatorName, 0l, entity.getTimestamp(), digest);
	}

	/**
	 * Unwraps the notify entity and delegates, mirroring the red packet pair above.
	 */
	public static MessageBean getRoomToDoCompleteMessage(Context context, RoomToDoCompleteMessageEntity entity) {
		RoomToDoCompleteNotifyEntity rpmEntity = entity.getRoomToDoCompleteNotifyEntity();
		return getRoomToDoCompleteNotifyMessage(context, rpmEntity);
	}

	/**
	 * Builds a type 97 to-do completion notice whose body is the JSON of a
	 * RoomToDoCompleteMessageJex. The creator's cached display name, or the protocol nickname as
	 * fallback, names the completer when the creator is not the logged-in account. The to-do
	 * content is appended after the wording.
	 */
	public static MessageBean getRoomToDoCompleteNotifyMessage(Context context, RoomToDoCompleteNotifyEntity entity) {
		RoomToDoCompleteMessageJex jex = new RoomToDoCompleteMessageJex();
		String creator = entity.getCreator();
		String senderId = entity.getSenderId();

		jex.setCreator(creator);
		SmallStaffBean creatorStaff = SmallStaffCache.get(creator);
		String senderNickName = creatorStaff != null ? creatorStaff.getDisplayName() : null;
		if (senderNickName == null) {//如果本地查不到，再直接使用协议里的nickname
			senderNickName = entity.getNickName();
		}
		jex.setNickName(senderNickName);
		jex.setSenderId(senderId);
		jex.setTId(entity.getTId());
		jex.setContent(entity.getContent());

		StringBuilder builder;
		if (ProtocolUtils.isMyJid(creator)) {
			builder = new StringBuilder(context.getString(R.string.you_complete_your_room_todo));
		} else {
			builder = new StringBuilder(context.getString(R.string.someone_complete_your_room_todo, senderNickName));
		}
		// The span covers exactly the appended content: a 10-character prefix followed by 5
		// characters of content gives span 10 to 15. A null content appends the text null.
		int spanStart = builder.length();
		builder.append(entity.getContent());
		int spanEnd = builder.length();
		jex.setSpanStart(spanStart);
		jex.setSpanEnd(spanEnd);
		// Digest, nickname, ids and span are all on the jex before it is serialized below.
		jex.setDigest(builder.toString());
		MessageBean bean = new MessageBean();
		bean.setSeq(0);
		bean.setMsgBody(jex.toJsonBody());
		bean.setMsgType(97);
		bean.setSenderJid(entity.getCreator());
		bean.setSenderNick(senderNickName);
		bean.setTimestamp(entity.getTimestamp());
		bean.setDirection(0);
		bean.setBurnMsg(false);
		bean.setMessage(jex.getMessageDigest());
		return bean;
	}

	/**
	 * Validation toggle notice; isValidate picks between admin_open_qr_to_verify and the
	 * validation-off string, both filled with the creator's raw nickname.
	 */
	public static MessageBean getRoomValidateEnableMessage(Context context, RoomValidateEnableMessageEntity entity) {
		if (entity == null) {
			LogX.w(logTag, "getRoomValidateEnableMessage() ---- entity is null.");
			return null;
		}
		String digest = entity.isValidate() ? context.getString(R.string.admin_open_qr_to_verify, entity.getCreatorNickname()) : context.getString(R.string.which_admin_has_turned_off_room_validation_format,
				entity.getCreatorNickname());
		return MessageResolver.getRoomControlMessageBean(entity.getMsgId(), entity.getCreator(), entity.getCreatorNickname(), entity.getSeq(), entity.getTimestamp(), digest);
	}

	/**
	 * Watermark toggle notice; isOpenWatermark picks on or off wording with the creator's raw
	 * nickname.
	 */
	public static MessageBean getRoomWatermarkEnableMessage(Context context, RoomWatermarkEnableMessageEntity entity) {
		if (entity == null) {
			LogX.w(logTag, "getRoomWatermarkEnableMessage() ---- entity is null.");
			return null;
		}
		String digest = entity.isOpenWatermark() ? context.getString(R.string.which_admin_has_turned_on_room_watermark_format, entity.getCreatorNickname()) : context.getString(
				R.string.which_admin_has_turned_off_room_watermark_format, entity.getCreatorNickname());
		return MessageResolver.getRoomControlMessageBean(entity.getMsgId(), entity.getCreator(), entity.getCreatorNickname(), entity.getSeq(), entity.getTimestamp(), digest);
	}

	/**
	 * Type 2 notice with a fixed screenshot text. The text is read through ProtocolEngine's
	 * context instead of the context argument, and seq is 0.
	 */
	public static MessageBean getScreenShotMessage(Context context, ScreenShotMessageEntity entity) {
		String body = ProtocolEngine.getContext().getString(R.string.burn_message_take_screen);
		MessageBean bean = new MessageBean();
		bean.setSeq(0);
		bean.setMsgId(entity.getMsgId());
		bean.setMsgBody(body);
		bean.setMsgType(2);
		bean.setSenderJid(entity.getSenderJid());
		bean.setSenderNick(entity.getSenderNick());
		bean.setTimestamp(entity.getTimestamp());
		bean.setDirection(0);
		bean.setBurnMsg(false);
		bean.setMessage(body);
		return bean;
	}

	/**
	 * Ownership transfer notice: both initiator and member are named by room nickname, with no
	 * first-person substitution, and the initiator fills the sender fields.
	 */
	public static MessageBean getAuthorityTransferMessage(Context context, MucTransferAuthorityEntity entity) {
		String roomId = entity.getRoomId();
		String initiatorNick = SessionTool.getRoomNick(roomId, entity.getInitiatorJid(), entity.getInitiatorNickname());
		String memberNick = SessionTool.getRoomNick(roomId, entity.getMemberJid(), entity.getMemberNickname());
		String digest = context.getString(R.string.authority_transfer, initiatorNick, memberNick);
		return MessageResolver.getRoomControlMessageBean(entity.getMsgId(), entity.getInitiatorJid(), entity.getInitiatorNickname(), entity.getSeq(), entity.getTimestamp(), digest);
	}

	/**
	 * Subject change notice. The initiator is the you string when it is the logged-in account,
	 * otherwise its room nickname. An empty resolved name returns null, which getMessage then
	 * reports as untranslatable. The new subject is inserted as given.
	 */
	public static MessageBean getUpdateSubjectMessage(Context context, MucUpdateSubjectEntity entity) {
		String initiatorJid = entity.getInitiatorJid();
		String initiatorName;
		boolean isMe = TextUtils.equals(LoginAccountManager.getAccount().getUid(), initiatorJid);
		if (isMe) {
			initiatorName = context.getString(R.string.you);
		} else {
			initiatorName = SessionTool.getRoomNick(entity.getRoomId(), initiatorJid, entity.getInitiatorNickname());
		}
		if (TextUtils.isEmpty(initiatorName)) {
			return null;
		}
		String digest = context.getString(R.string.modify_subject, initiatorName, entity.getSubject());
		return MessageResolver.getRoomControlMessageBean(entity.getMsgId(), initiatorJid, entity.getInitiatorNickname(), entity.getSeq(), entity.getTimestamp(), digest);
	}

	/**
	 * Reverse of getVoteEntity: copies the vote's fields into a VoteShareInfoEntity, and a null
	 * vote gives null.
	 */
	public static ShareInfoEntity getShareInfoEntity(VoteEntity voteEntity) {
		if (voteEntity == null) {
			return null;
		}
		VoteShareInfoEntity entity = new VoteShareInfoEntity();
		entity.setUid(voteEntity.getCreaterUerId());
		entity.setName(voteEntity.getUserName());
		entity.setVoteTitle(voteEntity.getTitle());
		entity.setVoteId(voteEntity.getVoteId());
		entity.setShareMode(voteEntity.isSharingMode());
		return entity;
	}

	/**
	 * Maps a topic into a topic share: topic id, name, summary as description, portrait id as
	 * photo id, and participant count.
	 */
	public static ShareInfoEntity getShareInfoEntity(TopicBean topicBean) {
		if (topicBean == null) {
			return null;
		}
		TopicShareInfoEntity entity = new TopicShareInfoEntity();
		entity.setTopicId(topicBean.getTopicId());
		entity.setName(topicBean.getTopicName());
		entity.setDesc(topicBean.getSummary());
		entity.setPhotoId(topicBean.getPortraitId());
		entity.setPartakeNum(topicBean.getPartakeNum());
		return entity;
	}
}

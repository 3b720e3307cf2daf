/*
 * Turns each in-memory model object of the messaging client into an Android ContentValues map
 * whose keys are table column names, ready to pass to an insert or update. Every public method is
 * an overload of generateContentValues, and Java picks the overload from the argument's declared
 * type at compile time, so a subclass held in a parent-typed variable gets only the parent's
 * columns. The class keeps no state: each call builds a fresh map from the bean's getters and
 * hands ownership to the caller. Two overloads build on another by casting: last message onto
 * message, and staff onto small staff. Several overloads also derive columns instead of copying a
 * getter, such as sort keys, pinyin initials, a flattened list or JSON text.
 */
package com.mivaro.logic.db.manager.storage;

import android.content.ContentValues;

import com.mivaro.imengine.model.AgentBean;
import com.mivaro.imengine.model.BaseBean;
import com.mivaro.imengine.model.ChannelBean;
import com.mivaro.imengine.model.DingAtReplyBean;
import com.mivaro.imengine.model.DingFileBean;
import com.mivaro.imengine.model.DingMemberBean;
import com.mivaro.imengine.model.DingSessionBean;
import com.mivaro.imengine.model.DuuAtReplyBean;
import com.mivaro.imengine.model.DuuButtonBean;
import com.mivaro.imengine.model.DuuFileBean;
import com.mivaro.imengine.model.DuuMemberBean;
import com.mivaro.imengine.model.DuuSessionBean;
import com.mivaro.imengine.model.DynamicStateBean;
import com.mivaro.imengine.model.DynamicStateCommentBean;
import com.mivaro.imengine.model.DynamicStateMediaBean;
import com.mivaro.imengine.model.DynamicStatePraiseBean;
import com.mivaro.imengine.model.EmojiPacketBean;
import com.mivaro.imengine.model.FileDownloadBean;
import com.mivaro.imengine.model.FriendGroupBean;
import com.mivaro.imengine.model.LastMessageBean;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.NotificationBean;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.RoomMemberBean;
import com.mivaro.imengine.model.RoomNoticeBean;
import com.mivaro.imengine.model.RoomTopicBean;
import com.mivaro.imengine.model.RosterGroupBean;
import com.mivaro.imengine.model.ScheduleBean;
import com.mivaro.imengine.model.SendingMessageBean;
import com.mivaro.imengine.model.ServiceBean;
import com.mivaro.imengine.model.SessionBean;
import com.mivaro.imengine.model.SessionBlackListBean;
import com.mivaro.imengine.model.SessionGroupBean;
import com.mivaro.imengine.model.SessionGroupSessionBean;
import com.mivaro.imengine.model.SessionReadRegionBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.imengine.model.ToDoBean;
import com.mivaro.imengine.model.TopicBean;
import com.mivaro.imengine.model.TopicClassifyBean;
import com.mivaro.imengine.model.WorkbenchAppBaseBean;
import com.mivaro.imengine.model.WorkbenchAppBean;
import com.mivaro.imengine.model.WorkbenchAppFolderBean;
import com.mivaro.imengine.model.WorkbenchAppGroupBean;
import com.mivaro.imengine.model.WorkbenchAppIntellectRecommendBean;
import com.mivaro.imengine.model.WorkbenchPopularBean;
import com.mivaro.imengine.model.WorkbenchRoleBean;
import com.mivaro.imengine.model.WorkgroupBean;
import com.mivaro.imengine.util.ChineseToPinyinTool;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.SortKey;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static overloads and is declared final. Every key written below is used verbatim as a
 * column name by the database layer, so renaming a key without changing the table schema breaks
 * the insert or update that uses it.
 */
public final class BeanDbUtils {

    /**
     * 生成动态消息ContentValues:动态消息(插入或更新时使用)
     * 
     * @param bean 动态消息
     * @return ContentValues
     * @see ContentValues
     */
    public static final ContentValues generateContentValues(DynamicStateBean bean) {
        // Builds one dynamic-state row keyed by stateId. Each field is copied one-to-one from a
        // getter, and a null String getter simply stores SQL NULL because ContentValues accepts
        // null values.
        ContentValues values = new ContentValues();
        values.put("stateId", bean.getStateId());
        values.put("uid", bean.getUid());
        values.put("nick", bean.getNick());
        values.put("content", bean.getContent());
        values.put("countComment", bean.getCountComment());
        values.put("countPraise", bean.getCountPraise());
        values.put("time", bean.getTime());
        // SQLite has no boolean storage class, so the praise flag is written as 1 or 0; any query
        // filtering on it must compare against 1.
        values.put("hasPraised", bean.isHasPraised() ? 1 : 0);
        values.put("pictureNum", bean.getPictureNum());
        values.put("address", bean.getAddress());
        values.put("province", bean.getProvince());
        values.put("city", bean.getCity());
        values.put("district", bean.getDistrict());
        values.put("latitude", bean.getLatitude());
        values.put("longitude", bean.getLongitude());
        values.put("type", bean.getType());
        values.put("info", bean.getInfo());
        values.put("readCount", bean.getReadCount());
        // isForum, and essense two lines below, are put as Boolean objects rather than converted
        // with a ternary. Android's SQLite binding turns a Boolean into the integer 1 or 0, so
        // these end up stored in the same form as the converted flags.
        values.put("isForum", bean.isForum());
        values.put("title", bean.getTitle());
        values.put("essense", bean.isEssense());
        values.put("audited", bean.getAudited());
        values.put("topics", bean.getTopics());
        values.put("topicName", bean.getTopicName());
        return values;
    }

    /**
     * 生成动态评论ContentValues:动态评论(插入或更新时使用)
     * 
     * @param bean 动态评论
     * @return ContentValues
     * @see ContentValues
     */
    public static final ContentValues generateContentValues(DynamicStateCommentBean bean) {
        // Builds one comment row, linked to its dynamic state by stateId. The reply fields
        // describe the comment being answered and are copied as given; nothing here checks that
        // they are set for top-level comments.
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
     * 生成动态网络资源ContentValues:动态网络资源(插入或更新时使用)
     * 
     * @param bean 动态网络资源
     * @return ContentValues
     * @see ContentValues
     */
    public static final ContentValues generateContentValues(DynamicStateMediaBean bean) {
        // Builds one media row for a dynamic state. Several rows can share a stateId, one per
        // attached file, and picture width and height are copied without any validation.
        ContentValues values = new ContentValues();
        values.put("stateId", bean.getStateId());
        values.put("fileId", bean.getFileId());
        values.put("fileSize", bean.getFileSize());
        values.put("fileType", bean.getFileType());
        values.put("fileUploadPath", bean.getFileUploadPath());
        values.put("picWidth", bean.getPicWidth());
        values.put("picHeight", bean.getPicHeight());
        return values;
    }

    /**
     * 生成动态赞ContentValues:动态赞(插入或更新时使用)
     * 
     * @param bean 动态赞
     * @return ContentValues
     * @see ContentValues
     */
    public static final ContentValues generateContentValues(DynamicStatePraiseBean bean) {
        // A praise row holds only the state it belongs to and who praised it. Whether duplicates
        // are prevented depends on the table's constraints, not on this method.
        ContentValues values = new ContentValues();
        values.put("stateId", bean.getStateId());
        values.put("jid", bean.getJid());
        values.put("nick", bean.getNick());
        return values;
    }

    /**
     * 生成文件下载信息ContentValues:文件下载信息(插入或更新时使用)
     * 
     * @param bean 文件下载信息
     * @return ContentValues
     * @see ContentValues
     */
    public static final ContentValues generateContentValues(FileDownloadBean bean) {
        // Records where a downloaded file was saved by pairing fileId with localPath, so the path
        // can later be looked up by file id.
        ContentValues values = new ContentValues();
        values.put("fileId", bean.getFileId());
        values.put("fileSize", bean.getFileSize());
        values.put("fileName", bean.getFileName());
        values.put("localPath", bean.getLocalPath());
        return values;
    }

    /**
     * 生成消息ContentValues:消息(插入或更新时使用)
     * 
     * @param bean 消息
     * @return ContentValues
     * @see ContentValues
     */
    public static final ContentValues generateContentValues(MessageBean bean) {
        // Builds the full message row. LastMessageBean reuses this overload, so any column added
        // here also appears in the last-message table's values.
        ContentValues values = new ContentValues();
        // The column is named msgSeq while the getter is getSeq, so queries must use msgSeq.
        values.put("msgSeq", bean.getSeq());
        values.put("msgId", bean.getMsgId());
        values.put("msgBody", bean.getMsgBody());
        values.put("msgType", bean.getMsgType());
        values.put("senderJid", bean.getSenderJid());
        values.put("senderNick", bean.getSenderNick());
        values.put("timestamp", bean.getTimestamp());
        values.put("direction", bean.getDirection());
        // The burn, folding and security flags are stored as 1 or 0 so they can be filtered with
        // integer comparisons.
        values.put("isBurnMsg", bean.isBurnMsg() ? 1 : 0);
        values.put("srvCode", bean.getSrvCode());
        values.put("srvType", bean.getSrvType());
        values.put("businessCode", bean.getBusinessCode());
        values.put("handlingStatus", bean.getHandlingStatus());
        values.put("atReadCount", bean.getAtReadCount());
        values.put("atIds", bean.getAtIds());
        values.put("forword", bean.getForword());
        values.put("fileIds", bean.getFileIds());
        values.put("subject", bean.getSubject());
        values.put("folding", bean.isFolding() ? 1 : 0);
        values.put("security",bean.isSecurity() ? 1 : 0);
        //如果引用了消息的话，处理为伪造数据存入数据库
        if(bean.getReferenceContent() != null && !bean.getReferenceContent().isEmpty()){
            // Example: message "hi", reference sequence id 42 and reference content "ok" give
            // "hi_ReferenceContent_42,ok". The id sits between the marker and the first comma that
            // follows it, so a reader should split there and keep everything after that comma as
            // content, which may itself contain commas. A null message becomes the literal text
            // "null" in front of the marker through string concatenation.
            values.put("message", bean.getMessage()+"_ReferenceContent_"+bean.getReferenceSequenceId()+","+ bean.getReferenceContent());
        }
        else{
            // Without a reference, the message text is stored exactly as the bean holds it.
            values.put("message",bean.getMessage());
        }
        values.put("localUploadPath", bean.getLocalUploadPath());
        values.put("topicId", bean.getTopicId());
        values.put("topicName", bean.getTopicName());
        values.put("msgFrom", bean.getMsgFrom());
        // recallType and msgLevel are the last columns written, and nothing later in this method
        // overwrites them.
        values.put("recallType", bean.getRecallType());
        values.put("msgLevel", bean.getMsgLevel());
        return values;
    }

    /**
     * 生成好友分组ContentValues
     * 
     * @param group 好友分组
     * @return ContentValues
     * @see ContentValues
     */
    public static final ContentValues generateContentValues(FriendGroupBean group) {
        // A friend group row stores the cached friendCount from the bean; this method does not
        // count members itself.
        ContentValues values = new ContentValues();
        values.put("groupId", group.getGroupId());
        values.put("groupName", group.getGroupName());
        values.put("friendCount", group.getFriendCount());
        return values;
    }

    /**
     * 生成花名册好友分组ContentValues
     * 
     * @param group 花名册好友分组
     * @return ContentValues
     * @see ContentValues
     */
    public static final ContentValues generateContentValues(RosterGroupBean group) {
        // Same shape as the friend group row, but the count column is itemCount, so the two tables
        // are not interchangeable.
        ContentValues values = new ContentValues();
        values.put("groupId", group.getGroupId());
        values.put("groupName", group.getGroupName());
        values.put("itemCount", group.getItemCount());
        return values;
    }

    /**
     * 提供获取绑定值的方法
     * 
     * @param sessionBean 会话bean
     * @return ContentValues
     */
    public static final ContentValues generateContentValues(SessionBean sessionBean) {
        // Builds a session row keyed by sessionId. The notify and top flags become 1 or 0, while
        // the delete, hidden, local and recall region values are copied as the bean holds them,
        // without parsing.
        ContentValues values = new ContentValues();
        values.put("sessionId", sessionBean.getSessionId());
        values.put("sessionType", sessionBean.getSessionType());
        values.put("isNotify", sessionBean.isNotify() ? 1 : 0);
        values.put("deleteRegion", sessionBean.getDeleteRegion());
        values.put("hiddenRegion", sessionBean.getHiddenRegion());
        values.put("localRegion", sessionBean.getLocalRegion());
        values.put("recallRegion", sessionBean.getRecallRegion());
        values.put("setTop", sessionBean.isSetTop() ? 1 : 0);
        values.put("archSeq", sessionBean.getArchSeq());
        values.put("mode", sessionBean.getMode());
        return values;
    }

    /**
     * 提供获取绑定值的方法
     * 
     * @param messageBean 会话的最新消息bean
     * @return ContentValues
     */
    public static final ContentValues generateContentValues(LastMessageBean messageBean) {
        // The cast is needed: without it, overload resolution would pick this same method again
        // because LastMessageBean is the most specific match, and the call would recurse until the
        // stack overflowed. With the cast, every message column is filled first.
        ContentValues values = generateContentValues((MessageBean) messageBean);
        // The base message overload never writes sessionId, so this put adds a column rather than
        // replacing one; that column is what ties the last message to its session.
        values.put("sessionId", messageBean.getSessionId());
        return values;
    }

    /**
     * A read-region row ties a user jid to a session together with a timestamp and the readRegion
     * value copied as given.
     */
    public static final ContentValues generateContentValues(SessionReadRegionBean bean) {
        ContentValues values = new ContentValues();
        values.put("sessionId", bean.getSessionId());
        values.put("jid", bean.getJid());
        values.put("timestamp", bean.getTimestamp());
        values.put("readRegion", bean.getReadRegion());
        return values;
    }

    /**
     * Builds the full staff row on top of the small-staff columns, so the sort keys and pinyin
     * initials are computed there and are present here as well.
     */
    public static final ContentValues generateContentValues(StaffBean staffBean) {
        // The cast selects the SmallStaffBean overload. Calling with the StaffBean type would
        // resolve back to this method and recurse without end.
        ContentValues values = generateContentValues((SmallStaffBean) staffBean);
        values.put("companyName", staffBean.getCompanyName());
        values.put("sex", staffBean.getSex());
        values.put("area", staffBean.getArea());
        values.put("department", staffBean.getDepartment());
        values.put("email", staffBean.getEmail());
        // The column is businessPhone although the getter is getBusinessTelephone; queries must
        // use the column name.
        values.put("businessPhone", staffBean.getBusinessTelephone());
        values.put("personalPhone", staffBean.getPersonalPhone());
        values.put("extensionPhone", staffBean.getExtensionPhone());
        values.put("job", staffBean.getJob());
        values.put("office", staffBean.getOffice());
        values.put("leaderName", staffBean.getLeaderName());
        values.put("leaderId", staffBean.getLeaderId());
        values.put("leaderJid", staffBean.getLeaderJid());
        values.put("fullVersion", staffBean.getFullVersion());
        values.put("authType", staffBean.getAuthType());
        values.put("shopName", staffBean.getShopName());
        values.put("userMedalId", staffBean.getUserMedalId());
        return values;
    }

    /**
     * 提供获取绑定值的方法
     * 
     * @param smallStaffBean 联系人bean
     * @return ContentValues
     */
    public static final ContentValues generateContentValues(SmallStaffBean smallStaffBean) {
        // Builds the contact row used by contact lists. Besides copying fields, it derives the
        // columns that drive alphabetical ordering and initial-letter search.
        ContentValues values = new ContentValues();
        values.put("jid", smallStaffBean.getJid());
        values.put("employeeCode", smallStaffBean.getEmployeeCode());
        values.put("portraitId", smallStaffBean.getPortraitId());
        values.put("signature", smallStaffBean.getSignature());
        values.put("name", smallStaffBean.getName());
        values.put("nick", smallStaffBean.getNick());
        values.put("groupId", smallStaffBean.getGroupId());
        values.put("friendGroupId", smallStaffBean.getFriendGroupId());
        // Sorting and initials use the display name, not the raw name column. A contact whose
        // display name differs from its name therefore sorts by what is shown.
        String name = smallStaffBean.getDisplayName();
        // compareKey must be computed before compareGroupKey, because the group key is derived
        // from the compare key rather than from the name.
        String compareKey = SortKey.getSortKeyByName(name);
        values.put("compareKey", compareKey);
        values.put("compareGroupKey", SortKey.getCompareGroupKey(compareKey));
        values.put("employeeStatus", smallStaffBean.getEmployeeStatus());
        values.put("version", smallStaffBean.getVersion());
        values.put("companyCode", smallStaffBean.getCompanyCode());
        values.put("labelObjectId", smallStaffBean.getLabelObjectId());
        // getDisplayName is called a second time here; both derived columns rely on it giving the
        // same value on each call.
        values.put("firstChars", ChineseToPinyinTool.getFirstCharsFromChinese(smallStaffBean.getDisplayName()));
        values.put("honorLevel", smallStaffBean.getHonorLevel());
        return values;
    }

    /**
     * 提供获取绑定值的方法
     * 
     * @param topic 媒吧参数bean
     * @return ContentValues
     */
    public static final ContentValues generateContentValues(TopicBean topic) {
        // Builds a topic row. The classifyId links it to a TopicClassifyBean row, and counts and
        // flags are copied as the bean holds them.
        ContentValues values = new ContentValues();
        values.put("classifyId", topic.getClassifyId());
        values.put("topicId", topic.getTopicId());
        values.put("topicName", topic.getTopicName());
        values.put("summary", topic.getSummary());
        values.put("portraitId", topic.getPortraitId());
        values.put("partakeNum", topic.getPartakeNum());
        values.put("recommended", topic.getRecommended());
        values.put("admin", topic.getAdmin());
        values.put("property", topic.getProperty());
        return values;
    }

    /**
     * 提供获取绑定值的方法
     * 
     * @param classifyBean 媒吧分类参数bean
     * @return ContentValues
     */
    public static final ContentValues generateContentValues(TopicClassifyBean classifyBean) {
        // A classification row is just an id and a name, which topic rows refer to through
        // classifyId.
        ContentValues values = new ContentValues();
        values.put("classifyId", classifyBean.getClassifyId());
        values.put("classifyName", classifyBean.getClassifyName());
        return values;
    }

    /**
     * 提供获取绑定值的方法
     * 
     * @param roomBean 群参数bean
     * @return ContentValues
     */
    public static final ContentValues generateContentValues(RoomBean roomBean) {
        // Builds a group-chat row keyed by roomJid. Most of the permission toggles below are
        // written as 1 or 0 for integer filtering.
        ContentValues values = new ContentValues();
        values.put("roomJid", roomBean.getRoomJid());
        values.put("roomName", roomBean.getRoomName());
        // The bean's portrait id goes into the roomPortraitId column, not portraitId, unlike the
        // staff and topic rows.
        values.put("roomPortraitId", roomBean.getPortraitId());
        values.put("maxUsers", roomBean.getMaxUsers());
        values.put("membersNum", roomBean.getMembersNum());
        values.put("adminJid", roomBean.getAdminJid());
        values.put("type", roomBean.getRoomType());
        values.put("noticeId", roomBean.getNoticeId());
        // Rooms sort by display name through the same two-step derivation as contacts: compare key
        // first, then the group key from the compare key.
        String name = roomBean.getDisplayName();
        String compareKey = SortKey.getSortKeyByName(name);
        values.put("compareKey", compareKey);
        values.put("compareGroupKey", SortKey.getCompareGroupKey(compareKey));
        values.put("qrEnable", roomBean.isQrEnable() ? 1 : 0);
        values.put("validateEnable", roomBean.isValidateEnable() ? 1 : 0);
        values.put("autoDismissed", roomBean.isAutoDismissed() ? 1 : 0);
        values.put("companyCode", roomBean.getCompanyCode());
        values.put("openWatermark", roomBean.isOpenWatermark() ? 1 : 0);
        values.put("isInnerGroup", roomBean.isInnerGroup() ? 1 : 0);
        values.put("groupCardEnable", roomBean.isGroupCardEnable() ? 1 : 0);
        values.put("chatDisable", roomBean.isChatDisable() ? 1 : 0);
        values.put("atAllDisable", roomBean.isAtAllDisable() ? 1 : 0);
        // The list of sub-admin jids is flattened into one text column by BaseBean.listToString,
        // so readers must split it back in the matching way.
        values.put("subAdminJids", BaseBean.listToString(roomBean.getSubAdminJidList()));
        values.put("isRoomNumberEnableSearch", roomBean.isRoomNoEnableSearch() ? 1 : 0);
        values.put("roomNo", roomBean.getRoomNo());
        values.put("roomLevel", roomBean.getRoomLevel());
        values.put("notes", roomBean.getRoomNotes());
        values.put("signatureVersion", roomBean.getSignatureVersion());
        // copyForwardEnable is put as a Boolean object. SQLite binding still stores it as 1 or 0.
        values.put("copyForwardEnable", roomBean.isCopyForwardEnable());
        return values;
    }

    /**
     * 提供获取绑定值的方法
     * 
     * @param roomMemberBean 群成员参数bean
     * @return ContentValues
     */
    public static final ContentValues generateContentValues(RoomMemberBean roomMemberBean) {
        // Unlike contacts and rooms, a member's nick sort keys are read from the bean instead of
        // being computed here, so the caller must set them before saving or the columns store
        // whatever the bean holds.
        ContentValues values = new ContentValues();
        values.put("roomJid", roomMemberBean.getRoomJid());
        values.put("jid", roomMemberBean.getJid());
        values.put("nickName", roomMemberBean.getNick());
        values.put("nickCompareKey", roomMemberBean.getNickCompareKey());
        values.put("nickCompareGroupKey", roomMemberBean.getNickCompareGroupKey());
        return values;
    }

    /**
     * 提供获取绑定值的方法
     * 
     * @param serviceBean 服务号参数bean
     * @return ContentValues
     */
    public static final ContentValues generateContentValues(ServiceBean serviceBean) {
        // Builds a service-account row keyed by serviceCode. Its sort keys are derived from the
        // name.
        ContentValues values = new ContentValues();
        values.put("serviceCode", serviceBean.getServiceCode());
        // The name is kept in a local variable because it is written as a column and also used
        // later to derive the sort key.
        String name = serviceBean.getName();
        values.put("name", name);
        values.put("description", serviceBean.getDescription());
        values.put("icon", serviceBean.getIcon());
        values.put("subType", serviceBean.getSubType());
        // The getter here is getIsBindApp rather than an is-prefixed getter; its result is still
        // stored as 1 or 0.
        values.put("isBindApp", serviceBean.getIsBindApp() ? 1 : 0);
        values.put("isSub", serviceBean.isSub() ? 1 : 0);
        values.put("openWatermark", serviceBean.isOpenWatermark() ? 1 : 0);
        values.put("openAI", serviceBean.isOpenAI() ? 1 : 0);
        values.put("menuList", serviceBean.getMenuList());
        values.put("interactive", serviceBean.getInteractive());
        values.put("contactWay", serviceBean.getContactway());
        values.put("subject", serviceBean.getSubject());
        // Service accounts sort by their raw name, whereas contacts and rooms sort by display
        // name.
        String compareKey = SortKey.getSortKeyByName(name);
        values.put("compareKey", compareKey);
        values.put("compareGroupKey", SortKey.getCompareGroupKey(compareKey));
        values.put("folding", serviceBean.isFolding() ? 1 : 0);
        values.put("channelId", serviceBean.getChannelId());
        values.put("reportLocation", serviceBean.isReportLocation() ? 1 : 0);
        values.put("companyCode", serviceBean.getCompanyCode());
        values.put("version", serviceBean.getVersion());
        values.put("status", serviceBean.getStatus());
        return values;
    }

    /**
     * 提供获取绑定值的方法
     * 
     * @param channelBean 渠道信息bean
     * @return ContentValues
     */
    public static final ContentValues generateContentValues(ChannelBean channelBean) {
        // Builds a customer-service channel row keyed by channelId, with its sort keys derived
        // from the channel name in the same compare-then-group order.
        ContentValues values = new ContentValues();
        values.put("channelId", channelBean.getChannelId());
        String name = channelBean.getName();
        values.put("name", name);
        values.put("welcome", channelBean.getWelcome());
        values.put("pic", channelBean.getPic());
        values.put("status", channelBean.getStatus());
        values.put("version", channelBean.getVersion());
        values.put("agentCloseSession", channelBean.isAgentCloseSession() ? 1 : 0);
        values.put("agentOpenSession", channelBean.isAgentOpenSession() ? 1 : 0);
        String compareKey = SortKey.getSortKeyByName(name);
        values.put("compareKey", compareKey);
        values.put("compareGroupKey", SortKey.getCompareGroupKey(compareKey));
        // The key AgentForm starts with a capital letter. SQLite column names are
        // case-insensitive, so it still matches the column whatever casing the schema uses.
        values.put("AgentForm", channelBean.isAgentForm() ? 1 : 0);
        values.put("enableRobot", channelBean.isEnableRobot() ? 1 : 0);
        values.put("robotNickName", channelBean.getRobotNickName());
        values.put("robotIcon", channelBean.getRobotIcon());

        return values;
    }

    /**
     * 提供获取绑定值的方法
     * 
     * @param bean 工作组参数bean
     * @return ContentValues
     */
    public static final ContentValues generateContentValues(WorkgroupBean bean) {
        // A workgroup row links to its channel through channelId and carries its own welcome text.
        ContentValues values = new ContentValues();
        values.put("workgroupId", bean.getWorkgroupId());
        values.put("name", bean.getName());
        values.put("channelId", bean.getChannelId());
        values.put("welcome", bean.getWelcome());
        return values;
    }

    /**
     * 提供获取绑定值的方法
     * 
     * @param bean 应用参数bean
     * @return ContentValues
     */
    public static ContentValues generateContentValues(final WorkbenchAppBean bean) {
        // Builds a workbench application row keyed by appCode. parentId and roleId place it under
        // a group and a role.
        ContentValues values = new ContentValues();
        values.put("appCode", bean.getAppCode());
        values.put("name", bean.getName());
        values.put("parentId", bean.getParentId());
        values.put("description", bean.getDescription());
        values.put("icon", bean.getIcon());
        values.put("mobileUrl", bean.getMobileUrl());
        // The added flag is stored under the key isADD as 1 or 0.
        values.put("isADD", bean.isAdd() ? 1 : 0);
        values.put("version", bean.getVersion());
        values.put("redMark", bean.isRedMark() ? 1 : 0);
        values.put("type", bean.getType());
        values.put("appType", bean.getAppType());
        values.put("contactUser", bean.getContactUser());
        values.put("pictureList", bean.getPictureList());
        values.put("roleId", bean.getRoleId());
        // remind is put as a Boolean object, while the neighbouring flags use the 1/0 ternary;
        // both end up stored as integers.
        values.put("remind", bean.isRemind());
        values.put("authList", bean.getAuthList());
        values.put("launchUri", bean.getLaunchUri());
        values.put("downloadUri", bean.getDownloadUri());
        values.put("needLogin", bean.isNeedLogin() ? 1 : 0);
        values.put("watermark", bean.isWatermark() ? 1 : 0);
        values.put("isRecommend", bean.isRecommend() ? 1 : 0);
        return values;
    }

    /**
     * 提供获取绑定值的方法
     * 
     * @param bean 应用分组参数bean
     * @return ContentValues
     */
    public static ContentValues generateContentValues(final WorkbenchAppGroupBean bean) {
        // A workbench group row has the same parentId, roleId and redMark columns as an
        // application row, so both can be placed in one tree. The name key is written as Name.
        ContentValues values = new ContentValues();
        values.put("id", bean.getId());
        values.put("Name", bean.getName());
        values.put("icon", bean.getIcon());
        values.put("parentId", bean.getParentId());
        values.put("type", bean.getType());
        values.put("redMark", bean.isRedMark() ? 1 : 0);
        values.put("roleId", bean.getRoleId());
        return values;
    }

    /**
     * 提供获取绑定值的方法
     * 
     * @param bean 应用文件夹参数bean
     * @return ContentValues
     */
    public static ContentValues generateContentValues(final WorkbenchAppFolderBean bean) {
        // Builds a folder row. The folder's children are not stored as rows; they are encoded as a
        // JSON array of references in the content column.
        ContentValues values = new ContentValues();
        values.put("type", bean.getType());
        values.put("name", bean.getName());
        ArrayList<WorkbenchAppBaseBean> list = bean.getChildren();
        // When the child list is null or empty, no content key is added at all. An update with
        // these values then leaves any existing content column unchanged instead of clearing it.
        if (list != null && !list.isEmpty()) {
            JSONArray array = new JSONArray();
            try {
                for (WorkbenchAppBaseBean baseBean : list) {
                    JSONObject obj = new JSONObject();
                    // Each child becomes an object with an id and a type tag: 0 for an
                    // application, which uses its appCode, and 1 for a group, which uses its id. A
                    // reader must check the tag to know which table the id refers to.
                    if (baseBean instanceof WorkbenchAppBean) {
                        obj.put("id", ((WorkbenchAppBean) baseBean).getAppCode());
                        obj.put("type", 0);
                    } else if (baseBean instanceof WorkbenchAppGroupBean) {
                        obj.put("id", ((WorkbenchAppGroupBean) baseBean).getId());
                        obj.put("type", 1);
                    } else {
                        // Children that are neither applications nor groups are skipped, so the
                        // array can be shorter than the child list, and it can even be empty.
                        continue;
                    }
                    // Example: an application with appCode A followed by a group with id G encodes
                    // as [{"id":A,"type":0},{"id":G,"type":1}], preserving the children's order.
                    array.put(obj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            values.put("content", array.toString());
        }
        return values;
    }

    /**
     * 提供获取绑定值的方法
     * 
     * @param bean 待办参数bean
     * @return ContentValues
     */
    public static ContentValues generateContentValues(final ToDoBean bean) {
        // Builds a to-do entry with its count, link and launch data. The watermark flag is put as
        // a Boolean object and is stored as 1 or 0.
        ContentValues values = new ContentValues();
        values.put("name", bean.getName());
        values.put("count", bean.getCount());
        values.put("type", bean.getType());
        values.put("url", bean.getUrl());
        values.put("launchUri", bean.getLaunchUri());
        values.put("watermark", bean.isWatermark());
        values.put("icon", bean.getIcon());
        return values;
    }

    /**
     * 提供获取绑定值的方法
     * 
     * @param bean 角色参数bean
     * @return ContentValues
     */
    public static ContentValues generateContentValues(final WorkbenchRoleBean bean) {
        // A role row is only roleId and roleName. Workbench apps and groups refer to it through
        // their roleId.
        ContentValues values = new ContentValues();
        values.put("roleId", bean.getRoleId());
        values.put("roleName", bean.getRoleName());
        return values;
    }

    /**
     * 提供获取绑定值的方法
     * 
     * @param sendingmessage 发送中消息参数bean
     * @return ContentValues
     */
    public static ContentValues generateContentValues(final SendingMessageBean sendingmessage) {
        // Marks a message as still being sent by pairing its session with its message id. The
        // getter is getMessageId but the column is msgId, the same name the message table uses.
        ContentValues values = new ContentValues();
        values.put("sessionId", sendingmessage.getSessionId());
        values.put("msgId", sendingmessage.getMessageId());
        return values;
    }

    /**
     * 提供获取绑定值的方法
     * 
     * @param notificationBean 通知消息参数bean
     * @return ContentValues
     */
    public static ContentValues generateContentValues(final NotificationBean notificationBean) {
        // Builds a notification row keyed by notificationId. The statusId, statusUid and commentId
        // columns point at the dynamic state and comment the notification is about.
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
        // The deleted flag is stored as 1 or 0, so a notification can be kept in the table while
        // being marked as deleted.
        values.put("deleted", notificationBean.isDeleted() ? 1 : 0);
        return values;
    }

    /**
     * A room announcement row carries the roomId and noticeId, with its read status stored as 1 or
     * 0.
     */
    public static ContentValues generateContentValues(final RoomNoticeBean roomNoticeBean) {
        ContentValues values = new ContentValues();
        values.put("roomId", roomNoticeBean.getRoomId());
        values.put("noticeId", roomNoticeBean.getNoticeId());
        values.put("userId", roomNoticeBean.getUserId());
        values.put("title", roomNoticeBean.getTitle());
        values.put("content", roomNoticeBean.getContent());
        values.put("date", roomNoticeBean.getDate());
        values.put("readStatus", roomNoticeBean.getReadStatus() ? 1 : 0);
        values.put("modifier", roomNoticeBean.getModifier());
        return values;
    }

    /**
     * 生成群话题表ContentValues
     */
    public static ContentValues generateContentValues(RoomTopicBean bean) {
        // A room topic row pairs roomJid with topicId and records the creator and a timestamp.
        ContentValues values = new ContentValues();
        values.put("roomJid", bean.getRoomJid());
        values.put("topicId", bean.getTopicId());
        values.put("topicName", bean.getTopicName());
        values.put("creator", bean.getCreator());
        values.put("creatorName", bean.getCreatorName());
        values.put("timestamp", bean.getTimestamp());
        return values;
    }

    /**
     * 生成座席表ContentValues
     */
    public static ContentValues generateContentValues(AgentBean bean) {
        // An agent row ties a user to a channel through channelId, with a maxChats limit and a
        // version copied from the bean.
        ContentValues values = new ContentValues();
        values.put("userId", bean.getUserId());
        values.put("agentCode", bean.getAgentCode());
        values.put("nickName", bean.getNickName());
        values.put("photoName", bean.getPhotoName());
        values.put("status", bean.getStatus());
        values.put("maxChats", bean.getMaxChats());
        values.put("channelId", bean.getChannelId());
        values.put("version", bean.getVersion());
        return values;
    }

    /**
     * 生成叮一下ContentValues
     */
    public static ContentValues generateContentValues(DingSessionBean bean) {
        // Builds the session row for a Ding notice. maxSeq and readSeq are copied as given, and
        // nothing here checks that readSeq does not exceed maxSeq.
        ContentValues values = new ContentValues();
        values.put("sessionId", bean.getSessionId());
        values.put("creator", bean.getCreator());
        values.put("creatorResource", bean.getCreatorResource());
        values.put("creatorNick", bean.getCreatorNick());
        values.put("createTime", bean.getCreateTime());
        values.put("updateTime", bean.getUpdateTime());
        values.put("maxSeq", bean.getMaxSeq());
        values.put("readSeq", bean.getReadSeq());
        // The confirm flag is stored as 1 or 0 so unconfirmed sessions can be filtered.
        values.put("confirm", bean.isConfirm() ? 1 : 0);
        values.put("body", bean.getBody());
        values.put("type", bean.getType());
        values.put("pictureCount", bean.getPictureCount());
        values.put("fileCount", bean.getFileCount());
        values.put("category", bean.getCategory());
        return values;
    }

    /**
     * 生成叮一下消息发送对象
     */
    public static ContentValues generateContentValues(DingMemberBean bean) {
        // One row for each recipient of a Ding notice, keyed by sessionId and jid. replied is put
        // as a Boolean object while confirm is converted with a ternary, and both are stored as
        // integers.
        ContentValues values = new ContentValues();
        values.put("sessionId", bean.getSessionId());
        values.put("jid", bean.getJid());
        values.put("confirm", bean.isConfirm() ? 1 : 0);
        values.put("confirmTime", bean.getConfirmTime());
        values.put("nickName", bean.getNickName());
        values.put("createTime", bean.getCreateTime());
        values.put("replied", bean.isReplied());
        return values;
    }

    /**
     * 生成叮一下文件
     */
    public static ContentValues generateContentValues(DingFileBean bean) {
        // An attachment row for a Ding session. Its file id goes under the capitalised key Id,
        // which matches the column because SQLite names are case-insensitive.
        ContentValues values = new ContentValues();
        values.put("sessionId", bean.getSessionId());
        values.put("name", bean.getName());
        values.put("Id", bean.getId());
        values.put("size", bean.getSize());
        values.put("type", bean.getType());
        values.put("localPath", bean.getLocalPath());
        return values;
    }

    /**
     * 生成叮一下AT对象
     */
    public static ContentValues generateContentValues(DingAtReplyBean bean) {
        // An @-reply row for a Ding session, ordered within that session by seq.
        ContentValues values = new ContentValues();
        values.put("id", bean.getId());
        values.put("sessionId", bean.getSessionId());
        values.put("seq", bean.getSeq());
        values.put("creator", bean.getCreator());
        values.put("creatorNick", bean.getCreatorNick());
        values.put("createTime", bean.getCreateTime());
        values.put("body", bean.getBody());
        return values;
    }

    /**
     * A session folder row. Its compareKey is taken from the bean rather than derived from the
     * group name, so ordering depends on what the caller has set.
     */
    public static ContentValues generateContentValues(final SessionGroupBean bean) {
        ContentValues values = new ContentValues();
        values.put("groupId", bean.getGroupId());
        values.put("groupName", bean.getGroupName());
        values.put("compareKey", bean.getCompareKey());
        values.put("top", bean.isTop() ? 1 : 0);
        values.put("iconType", bean.getIconType());
        return values;
    }

    /**
     * A link row that places one session in one session group. Moving a session means changing or
     * replacing this pair.
     */
    public static ContentValues generateContentValues(final SessionGroupSessionBean bean) {
        ContentValues values = new ContentValues();
        values.put("groupId", bean.getGroupId());
        values.put("sessionId", bean.getSessionId());
        return values;
    }

    /**
     * A popular workbench entry is only an id and a type tag; the type decides which table the id
     * refers to.
     */
    public static ContentValues generateContentValues(final WorkbenchPopularBean bean) {
        ContentValues values = new ContentValues();
        values.put("id", bean.getId());
        values.put("type", bean.getType());
        return values;
    }

    /**
     * Like the popular entry, but scoped by roleId so that recommendations can differ per role.
     */
    public static ContentValues generateContentValues(final WorkbenchAppIntellectRecommendBean bean) {
        ContentValues values = new ContentValues();
        values.put("id", bean.getId());
        values.put("type", bean.getType());
        values.put("roleId", bean.getRoleId());
        return values;
    }

    /**
     * 提供获取绑定值的方法
     * 
     * @param bean 广场表情
     * @return ContentValues
     */
    public static ContentValues generateContentValues(final EmojiPacketBean bean) {
        // Builds an emoji pack row. It copies the image ids and names, and also stores the list of
        // emoji ids that still need downloading.
        ContentValues values = new ContentValues();
        values.put("emojiPacketId", bean.getEmojiPacketId());
        values.put("coverId", bean.getCoverId());
        values.put("coverName", bean.getCoverName());
        values.put("name", bean.getName());
        values.put("backgroundId", bean.getBackgroundId());
        values.put("backgroundName", bean.getBackgroundName());
        values.put("diagramId", bean.getDiagramId());
        values.put("diagramName", bean.getDiagramName());
        // The introduction column is filled from getInstruction.
        values.put("introduction", bean.getInstruction());
        values.put("description", bean.getDescription());
        values.put("emojis", bean.getEmojis());
        ArrayList<String> emojis = bean.getNeedDownloadEmojiIds();
        // When there are emoji ids to download, they are stored as the text produced by
        // CommonUtils.getNoRepeatListString.
        if (emojis != null && !emojis.isEmpty()) {
            values.put("emojisNeedDownload", CommonUtils.getNoRepeatListString(emojis));
        } else {
            // A null or empty list stores an empty string instead of omitting the key, so an
            // update always overwrites the previous pending-download list.
            values.put("emojisNeedDownload", "");
        }
        return values;
    }

    /**
     * 生成会话黑名单的ContentValues
     */
    public static ContentValues generateContentValues(SessionBlackListBean bean) {
        // A blacklist row is just the jid of the blocked session.
        ContentValues values = new ContentValues();
        values.put("jid", bean.getJid());
        return values;
    }

    /**
     * 生成kalendar日程bean的ContentValues
     */
    public static ContentValues generateContentValues(ScheduleBean bean) {
        // Builds a calendar schedule row keyed by id, with parentId linking it to another entry.
        // Start and end are kept both as timestamps and as separate date and time columns.
        ContentValues values = new ContentValues();

        values.put("id", bean.getId());
        values.put("parentId", bean.getParentId());
        values.put("content", bean.getContent());
        values.put("startTimestamp", bean.getStartTimestamp());
        values.put("endTimestamp", bean.getEndTimestamp());
        values.put("repeatType", bean.getRepeatType());
        values.put("startDate", bean.getStartDate());
        values.put("endDate", bean.getEndDate());
        values.put("endTime", bean.getEndTime());
        values.put("repeatTime", bean.getRepeatTime());
        values.put("state", bean.getState());
        values.put("kalendarColor", bean.getKalendarColor());
        values.put("kalendarId", bean.getKalendarId());
        values.put("creatorId", bean.getCreatorId());
        values.put("creatorCompanyCode", bean.getCreatorCompanyCode());
        values.put("creatorName", bean.getCreatorName());
        // fullDay and spanDay are put as Boolean objects. SQLite binding stores them as 1 or 0.
        values.put("fullDay", bean.isFullDay());
        values.put("spanDay", bean.isSpanDay());
        values.put("repeatMode", bean.getRepeatMode());
        values.put("status", bean.getStatus());
        values.put("commissionName", bean.getCommissionName());
        values.put("commissionId", bean.getCommissionId());
        values.put("timeTableType", bean.getTimeTableType());
        values.put("address", bean.getAddress());
        values.put("remindType", bean.getRemindType());
        values.put("overTimestamp", bean.getOverTimestamp());
        values.put("ownerId", bean.getOwnerId());
        values.put("ownerName", bean.getOwnerName());
        values.put("ownerCompanyCode", bean.getOwnerCompanyCode());
        values.put("roomId", bean.getRoomId());
        values.put("description", bean.getDescription());
        values.put("empKalendarId", bean.getEmpKalendarId());
        values.put("origin", bean.getOrigin());
        values.put("meetingRoomId", bean.getMeetingRoomId());
        values.put("commissionDetail", bean.getCommissionDetail());
        return values;
    }

    /**
     * DuuSessionBeanToContentValues
     */
    public static ContentValues generateContentValues(DuuSessionBean bean) {
        // Builds the same session columns as the Ding session overload and adds level, requestId
        // and status.
        ContentValues values = new ContentValues();
        values.put("sessionId", bean.getSessionId());
        values.put("creator", bean.getCreator());
        values.put("creatorResource", bean.getCreatorResource());
        values.put("creatorNick", bean.getCreatorNick());
        values.put("createTime", bean.getCreateTime());
        values.put("updateTime", bean.getUpdateTime());
        values.put("maxSeq", bean.getMaxSeq());
        values.put("readSeq", bean.getReadSeq());
        values.put("confirm", bean.isConfirm() ? 1 : 0);
        values.put("body", bean.getBody());
        values.put("type", bean.getType());
        values.put("pictureCount", bean.getPictureCount());
        values.put("fileCount", bean.getFileCount());
        values.put("category", bean.getCategory());
        values.put("level", bean.getLevel());
        values.put("requestId", bean.getRequestId());
        values.put("status", bean.getStatus());
        // The delete region goes into a column named delSeqRegion, not deleteRegion as in the
        // session table.
        values.put("delSeqRegion", bean.getDeleteRegion());
        return values;
    }

    /**
     * 生成叮一下消息发送对象
     */
    public static ContentValues generateContentValues(DuuMemberBean bean) {
        // Builds the same recipient columns as the Ding member overload, plus method and status
        // for each recipient.
        ContentValues values = new ContentValues();
        values.put("sessionId", bean.getSessionId());
        values.put("jid", bean.getJid());
        values.put("confirm", bean.isConfirm() ? 1 : 0);
        values.put("confirmTime", bean.getConfirmTime());
        values.put("nickName", bean.getNickName());
        values.put("createTime", bean.getCreateTime());
        values.put("replied", bean.isReplied());
        values.put("method", bean.getMethod());
        values.put("status", bean.getStatus());
        return values;
    }

    /**
     * 生成叮一下文件
     */
    public static ContentValues generateContentValues(DuuFileBean bean) {
        // The file row has the same shape as the Ding file row, including the capitalised Id key.
        ContentValues values = new ContentValues();
        values.put("sessionId", bean.getSessionId());
        values.put("name", bean.getName());
        values.put("Id", bean.getId());
        values.put("size", bean.getSize());
        values.put("type", bean.getType());
        values.put("localPath", bean.getLocalPath());
        return values;
    }

    /**
     * 生成叮一下AT对象
     */
    public static ContentValues generateContentValues(DuuAtReplyBean bean) {
        // The @-reply row has the same shape as the Ding one: one row per reply, ordered by seq
        // within its session.
        ContentValues values = new ContentValues();
        values.put("id", bean.getId());
        values.put("sessionId", bean.getSessionId());
        values.put("seq", bean.getSeq());
        values.put("creator", bean.getCreator());
        values.put("creatorNick", bean.getCreatorNick());
        values.put("createTime", bean.getCreateTime());
        values.put("body", bean.getBody());
        return values;
    }

    /**
     * 生成叮一下btn
     */
    public static ContentValues generateContentValues(DuuButtonBean bean) {
        // A button row for a session holds a name, a pressed-state name and the value it carries.
        ContentValues values = new ContentValues();
        values.put("sessionId", bean.getSessionId());
        values.put("name", bean.getName());
        values.put("pressName", bean.getPressName());
        values.put("value", bean.getValue());
        return values;
    }
}

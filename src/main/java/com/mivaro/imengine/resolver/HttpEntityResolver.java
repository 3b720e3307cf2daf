/*
 * Turns JSON objects and arrays from HTTP responses into the app's entity and bean objects, using
 * stateless static parse methods that read fixed keys with the org.json opt getters. Missing keys
 * therefore fall back to an empty string, 0, false or a given default instead of throwing. Many
 * methods return null for a null input, while others read their argument straight away and expect
 * the caller to pass a non-null object. Composite results are built by chaining parsers: the
 * dynamic-state parser calls the media, comment, praise and small-video parsers with one shared
 * state id, the service parser reuses the channel parser, the user parser reuses the presence-list
 * parser, and workbench group parsing recurses into itself and into the app parser. Two inputs
 * from outside the JSON shape the output: feature flags from FunctionManager filter certain
 * workbench apps, and the logged-in account supplies a company code when a user record lacks one.
 */
package com.mivaro.imengine.resolver;

import android.text.TextUtils;

import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.Presence;
import com.mivaro.imengine.entity.http.CalendarParticipantEntity;
import com.mivaro.imengine.entity.http.EmojiPacketEmojiItem;
import com.mivaro.imengine.entity.http.KalendarEntity;
import com.mivaro.imengine.entity.http.KalendarSettingEntity;
import com.mivaro.imengine.entity.http.LaterEntity;
import com.mivaro.imengine.entity.http.LaterParticipantEntity;
import com.mivaro.imengine.entity.http.LiveRoomEntity;
import com.mivaro.imengine.entity.http.MedalEntity;
import com.mivaro.imengine.entity.http.PreLiveInfoEntity;
import com.mivaro.imengine.entity.http.PreMeetingInfoEntity;
import com.mivaro.imengine.entity.http.SopCompanyInfo;
import com.mivaro.imengine.entity.http.TaskAppEntity;
import com.mivaro.imengine.entity.http.UserEmployeeEntity;
import com.mivaro.imengine.entity.http.UserFormContentEntity;
import com.mivaro.imengine.entity.http.UserFormEntity;
import com.mivaro.imengine.entity.http.UserOrganizeEntity;
import com.mivaro.imengine.entity.http.VersionEntity;
import com.mivaro.imengine.entity.http.VideoConferenceMemberEntity;
import com.mivaro.imengine.entity.http.VideoShareInfoEntity;
import com.mivaro.imengine.entity.http.VirtualTeamEntity;
import com.mivaro.imengine.entity.http.VirtualTeamGroup;
import com.mivaro.imengine.entity.http.VirtualTeamMember;
import com.mivaro.imengine.model.BaseBean;
import com.mivaro.imengine.model.ChannelBean;
import com.mivaro.imengine.model.DynamicStateBean;
import com.mivaro.imengine.model.DynamicStateCommentBean;
import com.mivaro.imengine.model.DynamicStateMediaBean;
import com.mivaro.imengine.model.DynamicStatePraiseBean;
import com.mivaro.imengine.model.EmojiPacketBean;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.ScheduleBean;
import com.mivaro.imengine.model.ServiceBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.imengine.model.ToDoBean;
import com.mivaro.imengine.model.TopicBean;
import com.mivaro.imengine.model.WorkbenchAppBaseBean;
import com.mivaro.imengine.model.WorkbenchAppBean;
import com.mivaro.imengine.model.WorkbenchAppFolderBean;
import com.mivaro.imengine.model.WorkbenchAppGroupBean;
import com.mivaro.imengine.model.WorkbenchPopularBean;
import com.mivaro.imengine.model.WorkbenchRoleBean;
import com.mivaro.imengine.model.WorkgroupBean;
import com.mivaro.imengine.model.ext.DynamicStateBx;
import com.mivaro.imengine.model.ext.ServiceBx;
import com.mivaro.imengine.model.ext.SmallVideoBx;
import com.mivaro.imengine.util.ChineseToPinyinTool;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.SortKey;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将HTTP请求返回的Json解析为实体类<br>
 * 解析分为两个层级(这两个层级的解析可能返回null)：<br>
 * 1. 使用{@link FunctionManager#isFunctionEnabled(String)}方法，判断模块功能是否可用<br>
 * 2. 对Json的各字段进行非空判断(根据单一字段或几个相互关联字段进行判断)
 *
 */
public class HttpEntityResolver {
    /**
     * Tag for the LogX error written in parseUserEmployeeEntity when a user's status string is not
     * a valid integer.
     */
    public static final String TAG = "HttpEntityResolver";

    /**
     * 解析日程参与人实体
     */
    public static CalendarParticipantEntity parseCalendarParticipantEntity(JSONObject response) {
        // A null object yields null instead of an entity. All keys below are read with opt
        // getters, so a missing string becomes an empty string and a missing state becomes 0.
        if (response == null) {
            return null;
        }
        CalendarParticipantEntity calendarParticipantEntity = new CalendarParticipantEntity();
        calendarParticipantEntity.setCompanyCode(response.optString("companyCode"));
        calendarParticipantEntity.setEmployeeId(response.optString("employeeId"));
        calendarParticipantEntity.setEmployeeName(response.optString("employeeName"));
        // State is read as an int, so a missing or non-numeric value stores 0.
        calendarParticipantEntity.setState(response.optInt("state"));
        calendarParticipantEntity.setCommissionId(response.optString("commissionId"));
        calendarParticipantEntity.setCommissionName(response.optString("commissionName"));
        calendarParticipantEntity.setUid(response.optString("uid"));
        return calendarParticipantEntity;
    }

    /**
     * Maps a channel object's keys into a ChannelBean; parseServiceBx also calls it for the nested
     * channel. The argument is read straight away, so callers pass a non-null object.
     */
    public static ChannelBean parseChannelBean(JSONObject response) {
        ChannelBean channelBean = new ChannelBean();
        // The channel id comes from the plain "id" key, and parseServiceBx later copies it onto
        // the service bean and its workgroups.
        channelBean.setChannelId(response.optString("id"));
        channelBean.setName(response.optString("name"));
        channelBean.setWelcome(response.optString("welcome"));
        // The picture is read from the "photoName" key.
        channelBean.setPic(response.optString("photoName"));
        // A missing version stores -1 rather than 0, so a channel without a version key is kept
        // distinct from version 0.
        channelBean.setVersion(response.optLong("version", -1));
        channelBean.setAgentCloseSession(response.optBoolean("agentCloseSession"));
        channelBean.setAgentOpenSession(response.optBoolean("agentOpenSession"));
        // Status is set to 1 whatever the JSON holds; no status key is read.
        channelBean.setStatus(1);
        channelBean.setAgentForm(response.optBoolean("agentForm"));
        channelBean.setEnableRobot(response.optBoolean("enableRobot"));
        channelBean.setRobotNickName(response.optString("robotNickName"));
        channelBean.setRobotIcon(response.optString("robotIcon"));
        return channelBean;
    }

    /**
     * Builds the full dynamic-state bundle. Scalar fields go into a DynamicStateBean, while the
     * pictures, comments and praises arrays are each parsed by their own method and tagged with
     * the same state id, and a type/info pair may add a small-video part. Strings read with a null
     * default stay null when missing, rather than becoming empty strings.
     */
    public static DynamicStateBx parseDynamicStateBx(JSONObject json) {
        // Defaults to -1 when "_id" is missing. That same value is then passed as the state id to
        // every picture, comment, praise and small-video bean built below.
        long statusId = json.optLong("_id", -1);
        // The author id comes from "userId" here, while comments and praises read "uid".
        String uid = json.optString("userId", null);
        String nick = json.optString("nick", null);
        String content = json.optString("content", null);
        long time = json.optLong("create", -1);
        // Counts default to 0 when missing, since optInt has no explicit default here.
        int countPraise = json.optInt("countPraise");
        int countComment = json.optInt("countComment");
        String lat = json.optString("lat", null);
        String lng = json.optString("lng", null);
        String address = json.optString("address", null);

        // The address key holds JSON text rather than an object, so it is parsed separately. If it
        // is missing, empty or malformed, all three parts stay null and the stored address ends up
        // as an empty string.
        String province = null;
        String city = null;
        String district = null;
        if (!TextUtils.isEmpty(address)) {
            try {
                JSONObject addressObj = new JSONObject(address);
                province = addressObj.optString("province", null);
                city = addressObj.optString("city", null);
                district = addressObj.optString("district", null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        int type = 0;
        String info = null;
        // info is kept only when both keys exist, type is positive and info is not JSON null.
        // Example: type 3 with an info text keeps the text; type 0, or an info of null, leaves
        // info null, so no small video is built. has() is true even for a null value, which is why
        // the isNull check is also needed.
        if (json.has("type") && json.has("info")) {
            type = json.optInt("type");
            if (type > 0 && !json.isNull("info")) {
                info = json.optString("info");
            }
        }
        // The read count comes from "readCount" and is stored below through setReadCount.
        int countRead = json.optInt("readCount");
        String title = json.optString("title", null);
        boolean isForum = json.optBoolean("isForum");
        boolean essense = json.optBoolean("essense");
        boolean thumbsDown = json.optBoolean("thumbsDown");
        int countThumbsDown = json.optInt("countThumbsDown");
        int audited = json.optInt("audited");
        // Topic entries are read as strings in array order; a missing array leaves the list empty
        // rather than null.
        JSONArray topics = json.optJSONArray("topics");
        ArrayList<String> topicList = new ArrayList<>();
        if (topics != null) {
            for (int i = 0; i < topics.length(); i++) {
                topicList.add(topics.optString(i));
            }
        }
        // Unlike most strings in this method, topicName has no null default, so a missing key
        // gives an empty string.
        String topicName = json.optString("topicName");

        // Only a non-empty info string is handed to parseSmallVideoBx, and that method returns
        // null when the share-info resolver yields nothing.
        SmallVideoBx smallVideoBx = null;
        if (!TextUtils.isEmpty(info)) {
            smallVideoBx = parseSmallVideoBx(info, statusId);
        }
        ArrayList<DynamicStateMediaBean> dynamicStateMediaBeanList = new ArrayList<>();
        JSONArray pictures = json.optJSONArray("pictures");
        if (pictures != null) {
            for (int i = 0; i < pictures.length(); i++) {
                // Each entry is cast straight to JSONObject, so the pictures array is expected to
                // hold only objects. The beans keep array order and share the state id from "_id".
                JSONObject jsonObject = (JSONObject) (pictures.opt(i));
                DynamicStateMediaBean dynamicStateMediaBean = parseDynamicStateMediaBean(jsonObject, statusId);
                dynamicStateMediaBeanList.add(dynamicStateMediaBean);
            }
        }
        ArrayList<DynamicStateCommentBean> dynamicStateCommentBeanList = new ArrayList<>();
        JSONArray comments = json.optJSONArray("comments");
        if (comments != null) {
            for (int i = 0; i < comments.length(); i++) {
                // Each comment takes its own "statusId" when the entry has that key, and falls
                // back to this state's id only when the key is absent.
                JSONObject jsonObject = (JSONObject) (comments.opt(i));
                DynamicStateCommentBean dynamicStateCommentBean = parseDynamicStateCommentBean(jsonObject, statusId);
                dynamicStateCommentBeanList.add(dynamicStateCommentBean);
            }
        }
        ArrayList<DynamicStatePraiseBean> dynamicStatePraiseBeanList = new ArrayList<>();
        JSONArray praises = json.optJSONArray("praises");
        if (praises != null) {
            for (int i = 0; i < praises.length(); i++) {
                // Praise entries keep only user id and nick and are tagged with the same state id.
                JSONObject jsonObject = (JSONObject) (praises.opt(i));
                DynamicStatePraiseBean dynamicStatePraiseBean = parseDynamicStatePraiseBean(jsonObject, statusId);
                dynamicStatePraiseBeanList.add(dynamicStatePraiseBean);
            }
        }
        // The viewer's own praise flag comes from the "praise" key, which is separate from the
        // praises list parsed above.
        boolean hasPraised = json.optBoolean("praise");


        // The bean is filled only after every nested part has been parsed, so an exception in any
        // nested parser means no bundle is returned.
        DynamicStateBean dynamicStateBean = new DynamicStateBean();
        dynamicStateBean.setContent(content);
        dynamicStateBean.setTime(time);
        dynamicStateBean.setStateId(statusId);
        dynamicStateBean.setUid(uid);
        dynamicStateBean.setNick(nick);
        dynamicStateBean.setTitle(title);
        dynamicStateBean.setIsForum(isForum);
        dynamicStateBean.setEssense(essense);
        dynamicStateBean.setCountThumbsDown(countThumbsDown);
        dynamicStateBean.setThumbsDown(thumbsDown);
        dynamicStateBean.setAudited(audited);
        dynamicStateBean.setTopicName(topicName);

        // The collected topic strings pass through CommonUtils.getNoRepeatListString before being
        // stored on the bean.
        dynamicStateBean.setTopics(CommonUtils.getNoRepeatListString(topicList));
        // The display address joins whichever parts are non-empty, in province, city, district
        // order, with no separator. Example: province "A", city "B" and an empty district give
        // "AB", and only province and city are set on the bean.
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(province)) {
            sb.append(province);
            dynamicStateBean.setProvince(province);
        }
        if (!TextUtils.isEmpty(city)) {
            sb.append(city);
            dynamicStateBean.setCity(city);
        }
        if (!TextUtils.isEmpty(district)) {
            sb.append(district);
            dynamicStateBean.setDistrict(district);
        }
        dynamicStateBean.setAddress(sb.toString());
        // Coordinates arrive as strings and go through Double.valueOf only when present; for
        // example lat "31.5" becomes 31.5. Absent keys leave the bean's latitude and longitude
        // setters uncalled.
        if (!TextUtils.isEmpty(lat)) {
            dynamicStateBean.setLatitude(Double.valueOf(lat));
        }
        if (!TextUtils.isEmpty(lng)) {
            dynamicStateBean.setLongitude(Double.valueOf(lng));
        }

        dynamicStateBean.setCountComment(countComment);
        dynamicStateBean.setCountPraise(countPraise);
        dynamicStateBean.setHasPraised(hasPraised);

        dynamicStateBean.setInfo(info);
        dynamicStateBean.setType(type);
        dynamicStateBean.setReadCount(countRead);
        // The picture count is taken from the parsed list, not from any count key in the JSON, so
        // it matches the pictures stored in the bundle.
        dynamicStateBean.setPictureNum(dynamicStateMediaBeanList.size());

        // The bundle groups the bean with its three lists. Each list is non-null even when its
        // JSON array was missing.
        DynamicStateBx dynamicStateBx = new DynamicStateBx();
        dynamicStateBx.setComments(dynamicStateCommentBeanList);
        dynamicStateBx.setDynamicStateBean(dynamicStateBean);
        dynamicStateBx.setPictures(dynamicStateMediaBeanList);
        dynamicStateBx.setPraises(dynamicStatePraiseBeanList);
        // The small-video part is attached only when one was built; otherwise the setter is not
        // called.
        if (null != smallVideoBx) {
            dynamicStateBx.setSmallVideoBx(smallVideoBx);
        }


        return dynamicStateBx;
    }

    /**
     * Maps one comment object. mainStateId is the owning state's id, used only when the comment
     * carries no state id key of its own.
     */
    public static DynamicStateCommentBean parseDynamicStateCommentBean(JSONObject json, long mainStateId) {
        long id = json.optLong("_id", -1);
        // has() is true even for a JSON null value, and in that case optLong returns the -1
        // default rather than mainStateId. Example: {"statusId":7} gives 7, and a missing key with
        // mainStateId 42 gives 42.
        long stateId = json.has("statusId") ? json.optLong("statusId", -1) : mainStateId;
        // uid is stored as the comment author's jid, and replyUid as the reply target's jid.
        String uid = json.optString("uid", null);
        String nick = json.optString("nick", null);
        // The reply comment id defaults to -1 and the reply uid and nick to null when those keys
        // are missing.
        long replyId = json.optLong("replyCMTId", -1);
        String replyUid = json.optString("replyUid", null);
        String replyNick = json.optString("replyNick", null);
        String comment = json.optString("comment", null);
        long time = json.optLong("create", -1);
        // Praise and thumbs-down counts default to 0, and their own-state flags default to false.
        int countPraise = json.optInt("countPraise", 0);
        boolean hasPraised = json.optBoolean("praise");
        int countThumbsDown = json.optInt("countThumbsDown", 0);
        boolean thumbsDown = json.optBoolean("thumbsDown");

        DynamicStateCommentBean commentBean = new DynamicStateCommentBean();
        commentBean.setCommentId(id);
        commentBean.setStateId(stateId);
        commentBean.setComment(comment);
        commentBean.setNick(nick);
        commentBean.setJid(uid);
        commentBean.setReplyCommentId(replyId);
        commentBean.setReplyJid(replyUid);
        commentBean.setReplyNick(replyNick);
        commentBean.setTime(time);
        commentBean.setCountPraise(countPraise);
        commentBean.setHasPraised(hasPraised);
        commentBean.setCountThumbsDown(countThumbsDown);
        commentBean.setThumbsDown(thumbsDown);

        return commentBean;
    }

    /**
     * Maps one picture entry. The file type is set to 1 for every picture; size defaults to -1,
     * and width and height to 0, when missing.
     */
    public static DynamicStateMediaBean parseDynamicStateMediaBean(JSONObject json, long statusId) {
        // The file id comes from the lowercase "photoid" key and stays null when missing.
        String photoId = json.optString("photoid", null);
        long size = json.optLong("size", -1);
        int width = json.optInt("width", 0);
        int height = json.optInt("height", 0);
        DynamicStateMediaBean dynamicStateMediaBean = new DynamicStateMediaBean();
        dynamicStateMediaBean.setFileId(photoId);
        dynamicStateMediaBean.setFileSize(size);
        dynamicStateMediaBean.setFileType(1);
        dynamicStateMediaBean.setPicWidth(width);
        dynamicStateMediaBean.setPicHeight(height);
        dynamicStateMediaBean.setStateId(statusId);
        return dynamicStateMediaBean;
    }

    /**
     * Keeps only the praising user's id, stored as jid, and nick, tagged with the owning state's
     * id.
     */
    public static DynamicStatePraiseBean parseDynamicStatePraiseBean(JSONObject json, long statusId) {
        String uid = json.optString("uid", null);
        String nick = json.optString("nick", null);
        DynamicStatePraiseBean praiseBean = new DynamicStatePraiseBean();
        praiseBean.setJid(uid);
        praiseBean.setNick(nick);
        praiseBean.setStateId(statusId);
        return praiseBean;
    }

    /**
     * Returns null for a null array. Otherwise it returns emoji items in array order, skipping
     * entries that are not JSON objects, so the list can be shorter than the array.
     */
    public static ArrayList<EmojiPacketEmojiItem> parseEmojiItems(JSONArray emojis) {
        if (emojis == null) {
            return null;
        }
        ArrayList<EmojiPacketEmojiItem> emojiItems = new ArrayList<>();
        for (int i = 0; i < emojis.length(); i++) {
            JSONObject emojiItemJson = emojis.optJSONObject(i);
            if (emojiItemJson != null) {
                EmojiPacketEmojiItem emojiItem = new EmojiPacketEmojiItem();
                emojiItem.setThumbnailId(emojiItemJson.optString("thumbnailId"));
                emojiItem.setThumbnailName(emojiItemJson.optString("thumbnailName"));
                emojiItem.setEmojiId(emojiItemJson.optString("emojiId"));
                emojiItem.setEmojiName(emojiItemJson.optString("emojiName"));
                emojiItems.add(emojiItem);
            }
        }
        return emojiItems;
    }

    /**
     * Copies packet fields one to one and returns null for a null object.
     */
    public static EmojiPacketBean parseEmojiPacketBean(JSONObject emojiPacketJson) {
        if (emojiPacketJson == null) {
            return null;
        }
        EmojiPacketBean emojiPacketBean = new EmojiPacketBean();
        emojiPacketBean.setEmojiPacketId(emojiPacketJson.optString("emojiPacketId"));
        emojiPacketBean.setBackgroundId(emojiPacketJson.optString("backgroundId"));
        emojiPacketBean.setBackgroundName(emojiPacketJson.optString("backgroundName"));
        emojiPacketBean.setCoverId(emojiPacketJson.optString("coverId"));
        emojiPacketBean.setCoverName(emojiPacketJson.optString("coverName"));
        emojiPacketBean.setDiagramId(emojiPacketJson.optString("diagramId"));
        emojiPacketBean.setDiagramName(emojiPacketJson.optString("diagramName"));
        emojiPacketBean.setName(emojiPacketJson.optString("name"));
        // The "introduction" key is stored through setInstruction.
        emojiPacketBean.setInstruction(emojiPacketJson.optString("introduction"));
        emojiPacketBean.setDescription(emojiPacketJson.optString("description"));
        // The "emojies" value is stored as its string form rather than parsed with
        // parseEmojiItems; an array value becomes its JSON text.
        emojiPacketBean.setEmojis(emojiPacketJson.optString("emojies"));
        return emojiPacketBean;
    }

    /**
     * 解析日历实体
     */
    public static KalendarEntity parseKalendarEntity(JSONObject response) {
        if (response == null) {
            return null;
        }
        KalendarEntity kalendarEntity = new KalendarEntity();
        // Both id and kalendarId are read as ints and default to 0 when missing.
        kalendarEntity.setId(response.optInt("id"));
        kalendarEntity.setKalendarId(response.optInt("kalendarId"));
        kalendarEntity.setCalendarName(response.optString("calendarName"));
        kalendarEntity.setCalendarType(response.optInt("calendarType"));
        // When the color is missing or JSON null the setter is skipped, leaving whatever value the
        // entity was constructed with.
        if (!response.isNull("kalendarColor")){//字段值为null时optString会返回"null"
            kalendarEntity.setKalendarColor(response.optString("kalendarColor"));
        }
        kalendarEntity.setCompanyCode(response.optString("companyCode"));
        kalendarEntity.setEmployeeId(response.optString("employeeId"));
        kalendarEntity.setEmployeeName(response.optString("employeeName"));
        kalendarEntity.setShareType(response.optInt("shareType"));
        // isCreator and isMain arrive as integers and become true only for exactly 1; 0, 2 or a
        // missing key all give false.
        kalendarEntity.setCreator(response.optInt("isCreator") == 1);
        kalendarEntity.setShowView(response.optInt("showView"));
        kalendarEntity.setMain(response.optInt("isMain") == 1);
        return kalendarEntity;
    }

    /**
     * 解析日历设置实体
     */
    public static KalendarSettingEntity parseKalendarSettingEntity(JSONObject response) {
        if (response == null) {
            return null;
        }
        KalendarSettingEntity kalendarSettingEntity = new KalendarSettingEntity();
        // Each setting is an integer flag where only 1 means enabled; any other value, including a
        // missing key, means disabled.
        kalendarSettingEntity.setShowReject(response.optInt("showReject") == 1);
        kalendarSettingEntity.setRejectRemind(response.optInt("rejectRemind") == 1);
        kalendarSettingEntity.setSyncMobileKalendar(response.optInt("syncMobileKalendar") == 1);
        kalendarSettingEntity.setShowCommission(response.optInt("showCommission") == 1);
        return kalendarSettingEntity;
    }

    /**
     * 解析推后办实体
     */
    public static LaterEntity parseLaterEntity(JSONObject response) {
        // A null object yields null.
        if (response == null) {
            return null;
        }
        LaterEntity laterEntity = new LaterEntity();
        // The entity id comes from "laterId", not "id".
        laterEntity.setId(response.optString("laterId"));
        laterEntity.setOwnerId(response.optString("ownerId"));
        laterEntity.setOwnerName(response.optString("ownerName"));
        laterEntity.setPhotoName(response.optString("photoName"));
        laterEntity.setContent(response.optString("content"));
        laterEntity.setOrigin(response.optString("origin"));
        laterEntity.setSessionId(response.optString("sessionId"));
        laterEntity.setStatus(response.optString("status"));
        // The timestamp defaults to 0 when missing.
        laterEntity.setTimestamp(response.optLong("timestamp"));
        laterEntity.setExpire(response.optBoolean("expire"));
        laterEntity.setType(response.optString("type"));
        // Participants are set only when the key holds an array. Non-object entries are skipped,
        // and a missing array leaves the participant list unset rather than empty.
        JSONArray participantsJsonArray = response.optJSONArray("participants");
        if (participantsJsonArray != null) {
            ArrayList<LaterParticipantEntity> laterParticipantEntities = new ArrayList<>();
            for (int i = 0; i < participantsJsonArray.length(); i++) {
                JSONObject participantJsonObject = participantsJsonArray.optJSONObject(i);
                if (participantJsonObject != null) {
                    LaterParticipantEntity laterParticipantEntity = new LaterParticipantEntity();
                    laterParticipantEntity.setUserId(participantJsonObject.optString("userId"));
                    laterParticipantEntity.setUserName(participantJsonObject.optString("userName"));
                    laterParticipantEntity.setPhotoName(participantJsonObject.optString("photoName"));
                    laterParticipantEntities.add(laterParticipantEntity);
                }
            }
            laterEntity.setParticipants(laterParticipantEntities);
        }
        return laterEntity;
    }

    /**
     * 解析直播间实体
     */
    public static LiveRoomEntity parseLiveRoomEntity(JSONObject response) {
        // A null object yields null.
        if (response == null) {
            return null;
        }
        LiveRoomEntity liveRoomEntity = new LiveRoomEntity();
        // The room id is stored as the meeting id.
        liveRoomEntity.setMeetingId(response.optString("roomId"));
        liveRoomEntity.setCreator(response.optString("creator"));
        liveRoomEntity.setSubject(response.optString("subject"));
        // Create and last-modify dates are read as longs and default to 0.
        liveRoomEntity.setCreateDate(response.optLong("createDate"));
        liveRoomEntity.setLastModifyDate(response.optLong("lastModifyDate"));
        liveRoomEntity.setDismissed(response.optBoolean("dismissed"));
        liveRoomEntity.setSpeaker(response.optString("speaker"));
        liveRoomEntity.setOwner(response.optString("owner"));
        liveRoomEntity.setLocked(response.optBoolean("locked"));
        liveRoomEntity.setRoomNumber(response.optString("roomNumber"));
        liveRoomEntity.setChannelId(response.optString("channelId"));
        liveRoomEntity.setType(response.optInt("type"));
        // Both user-id arrays go through CommonUtils.jsonArrayToStringList only when present. The
        // muting-user list is read from the "members" key.
        JSONArray applyingSpeakUsers = response.optJSONArray("applyingSpeakUsers");
        if (applyingSpeakUsers != null) {
            liveRoomEntity.setApplyingSpeakUsers(CommonUtils.jsonArrayToStringList(applyingSpeakUsers));
        }
        JSONArray mutingUsers = response.optJSONArray("members");
        if (mutingUsers != null) {
            liveRoomEntity.setMutingUsers(CommonUtils.jsonArrayToStringList(mutingUsers));
        }
        // The member count defaults to 0 when missing.
        liveRoomEntity.setMemberCount(response.optInt("memberCount"));
        // Speaker and creator names come from the nick inside their nested vcard objects; a
        // missing vcard leaves that name unset.
        JSONObject speakerInfo = response.optJSONObject("speakerVcard");
        if (speakerInfo != null) {
            liveRoomEntity.setSpeakerName(speakerInfo.optString("nick"));
        }
        // The three room switches come from the nested setting object and are left unset if it is
        // absent.
        JSONObject settingInfo = response.optJSONObject("setting");
        if (settingInfo != null) {
            liveRoomEntity.setSendMsgEnable(settingInfo.optBoolean("sendMsgEnable"));
            liveRoomEntity.setRewardEnable(settingInfo.optBoolean("rewardEnable"));
            liveRoomEntity.setQaEnable(settingInfo.optBoolean("qaEnable"));
        }
        JSONObject creatorInfo = response.optJSONObject("creatorVcard");
        if (creatorInfo != null) {
            liveRoomEntity.setCreatorName(creatorInfo.optString("nick"));
        }
        return liveRoomEntity;
    }

    /**
     * 勋章对象实体
     */
    public static MedalEntity parseMedalEntity(JSONObject response) {
        // A null object yields null.
        if (response == null) {
            return null;
        }
        MedalEntity medalEntity = new MedalEntity();
        medalEntity.setUserMedalId(response.optString("userMedalId"));
        medalEntity.setMedalSubName(response.optString("medalSubName"));
        medalEntity.setHeadObjectId(response.optString("headObjectId"));
        medalEntity.setMedalObjectId(response.optString("medalObjectId"));
        // The wear state is read from the "wear" key.
        medalEntity.setIsWear(response.optBoolean("wear"));
        return medalEntity;
    }

    /**
     * 未来会议直播间实体
     */
    public static PreLiveInfoEntity parsePreLiveInfoEntity(JSONObject preLiveInfoJson) {
        // A null object yields null; every other field falls back to an opt default.
        if (preLiveInfoJson == null) {
            return null;
        }
        PreLiveInfoEntity preLiveInfoEntity = new PreLiveInfoEntity();
        preLiveInfoEntity.setPreId(preLiveInfoJson.optString("preId"));
        preLiveInfoEntity.setRoomId(preLiveInfoJson.optString("roomId"));
        preLiveInfoEntity.setCreator(preLiveInfoJson.optString("creator"));
        preLiveInfoEntity.setCreatorName(preLiveInfoJson.optString("creatorName"));
        preLiveInfoEntity.setRoomNumber(preLiveInfoJson.optString("roomNumber"));
        preLiveInfoEntity.setSubject(preLiveInfoJson.optString("subject"));
        preLiveInfoEntity.setDetail(preLiveInfoJson.optString("detail"));
        // Begin and end dates are longs defaulting to 0; the remind time and guest count are ints
        // defaulting to 0.
        preLiveInfoEntity.setBeginDate(preLiveInfoJson.optLong("beginDate"));
        preLiveInfoEntity.setEndDate(preLiveInfoJson.optLong("endDate"));
        preLiveInfoEntity.setRemindTime(preLiveInfoJson.optInt("remindTime"));
        preLiveInfoEntity.setGuestCount(preLiveInfoJson.optInt("guestCount"));
        preLiveInfoEntity.setSendMsgEnable(preLiveInfoJson.optBoolean("sendMsgEnable"));
        preLiveInfoEntity.setRewardEnable(preLiveInfoJson.optBoolean("rewardEnable"));
        preLiveInfoEntity.setReplayEnable(preLiveInfoJson.optBoolean("replayEnable"));
        preLiveInfoEntity.setQaEnable(preLiveInfoJson.optBoolean("qaEnable"));
        preLiveInfoEntity.setVideoRecord(preLiveInfoJson.optBoolean("videoRecord"));
        // The lock flag is read from the "locked" key.
        preLiveInfoEntity.setLock(preLiveInfoJson.optBoolean("locked"));
        preLiveInfoEntity.setStatus(preLiveInfoJson.optInt("status"));
        preLiveInfoEntity.setSource(preLiveInfoJson.optInt("source"));
        return preLiveInfoEntity;
    }

    /**
     * 未来会议实体
     */
    public static PreMeetingInfoEntity parsePreMeetingInfoEntity(JSONObject preMeetingInfo) {
        // A null object yields null.
        if (preMeetingInfo == null) {
            return null;
        }
        PreMeetingInfoEntity preMeetingInfoEntity = new PreMeetingInfoEntity();
        preMeetingInfoEntity.setCreator(preMeetingInfo.optString("creator"));
        preMeetingInfoEntity.setSubject(preMeetingInfo.optString("subject"));
        preMeetingInfoEntity.setDetail(preMeetingInfo.optString("detail"));
        preMeetingInfoEntity.setBeginDate(preMeetingInfo.optLong("beginDate"));
        preMeetingInfoEntity.setEndDate(preMeetingInfo.optLong("endDate"));
        preMeetingInfoEntity.setStatus(preMeetingInfo.optInt("status"));
        preMeetingInfoEntity.setMeetingNumber(preMeetingInfo.optString("meetingNumber"));
        preMeetingInfoEntity.setPreId(preMeetingInfo.optString("preId"));
        preMeetingInfoEntity.setMeetingId(preMeetingInfo.optString("meetingId"));
        preMeetingInfoEntity.setRemindTime(preMeetingInfo.optInt("remindTime"));
        preMeetingInfoEntity.setGuestCount(preMeetingInfo.optInt("guestCount"));
        preMeetingInfoEntity.setCreatorName(preMeetingInfo.optString("creatorName"));
        // type, roomType, mode and source are plain ints copied as sent, each 0 when missing.
        preMeetingInfoEntity.setType(preMeetingInfo.optInt("type"));
        preMeetingInfoEntity.setRoomType(preMeetingInfo.optInt("roomType"));
        preMeetingInfoEntity.setMode(preMeetingInfo.optInt("mode"));
        preMeetingInfoEntity.setSource(preMeetingInfo.optInt("source"));
        // Password, watermark and free-talk switches live in a nested setting object and are set
        // only when it exists.
        JSONObject setting = preMeetingInfo.optJSONObject("setting");
        if (setting != null) {
            preMeetingInfoEntity.setPassword(setting.optString("password"));
            preMeetingInfoEntity.setWatermark(setting.optBoolean("watermark"));
            preMeetingInfoEntity.setFreeTalk(setting.optBoolean("freeTalk"));
        }
        return preMeetingInfoEntity;
    }

    /**
     * 解析HTTP获取的Presence实体
     */
    public static ArrayList<Presence> parsePresenceList(JSONObject response) {
        // Reads the "presence" array of the given object, which lets parseUserEmployeeEntity pass
        // a whole user record. The short keys uid, av, pt and rsc map to user id, availability,
        // platform and resource. The object itself must be non-null.
        JSONArray presenceJsonArray = response.optJSONArray("presence");
        if (presenceJsonArray != null) {
            ArrayList<Presence> presenceList = new ArrayList<>();
            for (int i = 0; i < presenceJsonArray.length(); i++) {
                JSONObject presenceJsonObject = presenceJsonArray.optJSONObject(i);
                if (presenceJsonObject != null) {
                    Presence presence = new Presence();
                    presence.setUserId(presenceJsonObject.optString("uid"));
                    presence.setAvailable(presenceJsonObject.optBoolean("av"));
                    presence.setPlatform(presenceJsonObject.optString("pt"));
                    presence.setResource(presenceJsonObject.optString("rsc"));
                    presenceList.add(presence);
                }
            }
            return presenceList;
        } else {
            // Null, not an empty list, signals that the "presence" key was missing or not an
            // array; an empty array gives an empty list.
            return null;
        }
    }

    /**
     * 解析Role下的WorkbenchApp
     */
    public static WorkbenchAppBean parseRoleWorkbenchAppBean(JSONObject response, String roleId) {
        // Delegates field parsing to the one-argument overload and stamps the role id only when
        // that overload did not reject the item for an empty appCode.
        WorkbenchAppBean workbenchAppBean = parseRoleWorkbenchAppBean(response);
        if (workbenchAppBean == null) {
            return null;
        }
        workbenchAppBean.setRoleId(roleId);
        return workbenchAppBean;
    }

    /**
     * 解析Role下的WorkbenchAppGroup
     */
    public static WorkbenchAppGroupBean parseRoleWorkbenchAppGroup(JSONObject response, String roleId) {
        // A null object yields null.
        if (response == null) {
            return null;
        }
        WorkbenchAppGroupBean workbenchAppGroup = new WorkbenchAppGroupBean();
        String moduleId = response.optString("id");
        // A group without an id is dropped whole, children included. Its id also becomes the
        // parent id of every child below.
        if (TextUtils.isEmpty(moduleId)) {
            return null;
        }
        workbenchAppGroup.setId(moduleId);
        workbenchAppGroup.setName(response.optString("name"));
        workbenchAppGroup.setType(response.optInt("type"));
        // Groups read their added flag from "isAdd", while the app parser reads "isAdded".
        workbenchAppGroup.setIsAdd(response.optBoolean("isAdd"));
        workbenchAppGroup.setIcon(response.optString("icon"));
        workbenchAppGroup.setRoleId(roleId);

        // Children are parsed only if a "child" key exists. If it holds something other than an
        // array, the group is returned with no children set, the same as when the key is missing.
        if (response.has("child")) {
            JSONArray jsonArray = response.optJSONArray("child");
            if (null == jsonArray) {
                return workbenchAppGroup;
            }
            ArrayList<WorkbenchAppBaseBean> items = new ArrayList<>();
            // Each child's type picks the parser: 1 is a nested group parsed by this same method
            // with the same role id, and any other value is treated as an app. Example: a group
            // with children of types 1 and 0 yields one subgroup and one app, both with parentId
            // set to this group's id.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.optJSONObject(i);
                if (item.optInt("type") == 1) {//WorkbenchAppGroupBean
                    //递归调用
                    WorkbenchAppGroupBean workbenchAppGroupChild = parseRoleWorkbenchAppGroup(item, roleId);
                    // A nested group with an empty id comes back null and is left out.
                    if (workbenchAppGroupChild != null) {
                        workbenchAppGroupChild.setParentId(moduleId);
                        items.add(workbenchAppGroupChild);
                    }
                } else {//WorkbenchAppBean
                    // Apps are parsed through the role overload so they also carry roleId.
                    WorkbenchAppBean workbechAppBean = parseRoleWorkbenchAppBean(item, roleId);
                    if (workbechAppBean != null) {
                        workbechAppBean.setParentId(moduleId);
                    } else {
                        //appCode为空的应用无法解析，跳过
                        continue;
                    }
                    // Two specific app codes are kept only when their feature flag from
                    // FunctionManager is enabled, and every other parsed app is added. Filtering
                    // happens after parsing, so a disabled app is simply absent from the children.
                    if (TextUtils.equals(workbechAppBean.getAppCode(), "iapp100")){//移动圈
                        if(FunctionManager.isFunctionEnabled("WEIBO_MOMENT")){
                            items.add(workbechAppBean);
                        }
                    }else if(TextUtils.equals(workbechAppBean.getAppCode(), "iapp108")){//BBS
                        if(FunctionManager.isFunctionEnabled("BBS")){
                            items.add(workbechAppBean);
                        }
                    }else {
                        items.add(workbechAppBean);
                    }
                }
            }
            // Children keep the JSON array order, minus the skipped entries.
            workbenchAppGroup.setChildren(items);
        }
        return workbenchAppGroup;
    }

    /**
     * 解析HTTP获取的RoomBean信息
     */
    public static RoomBean parseRoomBean(JSONObject response) {
        // A null object yields null.
        if (response == null) {
            return null;
        }
        RoomBean roomBean = new RoomBean();
        roomBean.setRoomJid(response.optString("roomId"));
        // The room name is read from "subject" and the room jid from "roomId".
        roomBean.setRoomName(response.optString("subject"));
        roomBean.setMaxUsers(response.optInt("maxUsers"));
        // The member count comes from "userCount", and the admin jid from "owner".
        roomBean.setMembersNum(response.optInt("userCount"));
        roomBean.setAdminJid(response.optString("owner"));
        roomBean.setPortraitId(response.optString("img"));
        // The stored room type overrides the server value in two cases. Example: dismissed true
        // with isMember true gives -1; dismissed false with isMember false gives -2; dismissed
        // false with isMember true and roomType 2 keeps 2. The dismissed check runs first, so it
        // wins over membership.
        int roomType = response.optInt("roomType");
        boolean dismissed = response.optBoolean("dismissed");
        boolean member = response.optBoolean("isMember");
        //已解散的群记为-1，非成员记为-2
        if (dismissed) {
            roomType = -1;
        } else if (!member) {
            roomType = -2;
        }
        roomBean.setRoomType(roomType);
        roomBean.setNoticeId(response.optString("noticeId"));
        roomBean.setQrEnable(response.optBoolean("qrEnable"));
        // The validation switch is read from the "validate" key.
        roomBean.setValidateEnable(response.optBoolean("validate"));
        roomBean.setAutoDismissed(response.optBoolean("autoDismissed"));
        roomBean.setCompanyCode(response.optString("companyCode"));
        roomBean.setOpenWatermark(response.optBoolean("openWatermark"));
        roomBean.setInnerGroup(response.optBoolean("isInnerGroup"));
        roomBean.setGroupCardEnable(response.optBoolean("openGroupCard"));
        roomBean.setChatDisable(response.optBoolean("chatDisable"));
        roomBean.setAtAllDisable(response.optBoolean("atAllDisable"));
        // Sub-admin ids come from the "subOwner" array, are read as strings and are set only when
        // the array exists.
        JSONArray subAdmins = response.optJSONArray("subOwner");
        if (subAdmins != null) {
            ArrayList<String> subAdminJidList = new ArrayList<>();
            for (int i = 0; i < subAdmins.length(); i++) {
                subAdminJidList.add(subAdmins.optString(i));
            }
            roomBean.setSubAdminJidList(subAdminJidList);
        }
        roomBean.setIsRoomNoEnableSearch(response.optBoolean("roomNoEnable"));
        roomBean.setRoomNo(response.optString("roomNo"));
        return roomBean;
    }

    /**
     * 解析日程实体
     */
    public static ScheduleBean parseScheduleBean(JSONObject response) {
        // A null object yields null.
        if (response == null) {
            return null;
        }
        ScheduleBean scheduleBean = new ScheduleBean();
        // id, parentId and kalendarId are ints that default to 0 when missing.
        scheduleBean.setId(response.optInt("id"));
        scheduleBean.setParentId(response.optInt("parentId"));
        scheduleBean.setContent(response.optString("content"));
        scheduleBean.setStartTimestamp(response.optLong("startTimestamp"));
        scheduleBean.setEndTimestamp(response.optLong("endTimestamp"));
        scheduleBean.setRepeatType(response.optString("repeatType"));
        scheduleBean.setRepeatTime(response.optString("repeatTime"));
        // A missing state stores -1 rather than 0.
        scheduleBean.setState(response.optInt("state", -1));
        // When the color is missing or null the setter is skipped.
        if (!response.isNull("kalendarColor")){//字段值为null时optString会返回"null"
            scheduleBean.setKalendarColor(response.optString("kalendarColor"));
        }
        scheduleBean.setKalendarId(response.optInt("kalendarId"));
        scheduleBean.setCreatorId(response.optString("creatorId"));
        scheduleBean.setCreatorCompanyCode(response.optString("creatorCompanyCode"));
        scheduleBean.setCreatorName(response.optString("creatorName"));
        // fullDay and spanDay arrive as integers and are true only for exactly 1.
        scheduleBean.setFullDay(response.optInt("fullDay") == 1);
        scheduleBean.setSpanDay(response.optInt("spanDay") == 1);
        scheduleBean.setRepeatMode(response.optInt("repeatMode"));
        scheduleBean.setStatus(response.optInt("status"));
        scheduleBean.setCommissionName(response.optString("commissionName"));
        scheduleBean.setCommissionId(response.optString("commissionId"));
        scheduleBean.setTimeTableType(response.optInt("timeTableType"));
        scheduleBean.setAddress(response.optString("address"));
        scheduleBean.setRemindType(response.optInt("remindType"));
        // The over timestamp defaults to 0 when missing, like the start and end timestamps.
        scheduleBean.setOverTimestamp(response.optLong("overTimestamp"));
        scheduleBean.setOwnerId(response.optString("ownerId"));
        scheduleBean.setOwnerName(response.optString("ownerName"));
        scheduleBean.setOwnerCompanyCode(response.optString("ownerCompanyCode"));
        scheduleBean.setDescription(response.optString("description"));
        scheduleBean.setEmpKalendarId(response.optInt("empKalendarId"));
        scheduleBean.setOrigin(response.optInt("origin"));
        scheduleBean.setRoomId(response.optString("roomId"));
        scheduleBean.setMeetingRoomId(response.optString("meetingRoomId"));
        scheduleBean.setCommissionDetail(response.optString("commissionDetail"));
        return scheduleBean;
    }

    /**
     * 解析日程实体列表
     */
    public static ArrayList<ScheduleBean> parseScheduleBeans(JSONArray data) {
        // A null array yields null. Otherwise each object entry is parsed by parseScheduleBean,
        // non-object entries are skipped, and array order is kept.
        if (data == null) {
            return null;
        }
        ArrayList<ScheduleBean> scheduleBeans = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject scheduleJsonObject = data.optJSONObject(i);
            if (scheduleJsonObject != null) {
                ScheduleBean scheduleBean = parseScheduleBean(scheduleJsonObject);
                scheduleBeans.add(scheduleBean);
            }
        }
        return scheduleBeans;
    }

    /**
     * Builds a service bundle from the service object and its optional nested channel. It expects
     * a non-null serviceJson.
     */
    public static ServiceBx parseServiceBx(JSONObject serviceJson) {
        ServiceBx serviceBx = new ServiceBx();
        ServiceBean serviceBean = new ServiceBean();
        // The service code is read from the "iServiceCode" key.
        serviceBean.setServiceCode(serviceJson.optString("iServiceCode"));
        serviceBean.setName(serviceJson.optString("name"));
        serviceBean.setDescription(serviceJson.optString("description"));
        serviceBean.setIcon(serviceJson.optString("icon"));
        serviceBean.setSubType(serviceJson.optInt("subType"));
        serviceBean.setIsBindApp(serviceJson.optBoolean("isBindApp"));
        serviceBean.setIsSub(serviceJson.optBoolean("isSub"));
        serviceBean.setOpenWatermark(serviceJson.optBoolean("openWatermark"));
        serviceBean.setOpenAI(serviceJson.optBoolean("openAI"));
        serviceBean.setSubject(serviceJson.optString("subject"));
        // The contact way is read from "contactWay" and the folding flag from "fold".
        serviceBean.setContactway(serviceJson.optString("contactWay"));
        serviceBean.setInteractive(serviceJson.optBoolean("isInteractive"));
        serviceBean.setFolding(serviceJson.optBoolean("fold"));
        serviceBean.setReportLocation(serviceJson.optBoolean("reportLocation"));
        serviceBean.setCompanyCode(serviceJson.optString("companyCode"));
        serviceBean.setVersion(serviceJson.optLong("version"));
        JSONArray menuListJsonArray = serviceJson.optJSONArray("menuList");
        // The menu list is kept as the raw JSON text of the array rather than parsed into objects;
        // a missing array leaves it unset.
        if (menuListJsonArray != null) {
            serviceBean.setMenuList(menuListJsonArray.toString());
        }
        serviceBean.setStatus(serviceJson.optInt("status"));
        serviceBx.setServiceBean(serviceBean);

        // The channel is parsed with parseChannelBean, and its id is copied onto both the service
        // bean and every workgroup, which links the three records.
        JSONObject channelJson = serviceJson.optJSONObject("channel");
        if (channelJson != null) {
            ChannelBean channelBean = parseChannelBean(channelJson);
            String channelId = channelBean.getChannelId();
            serviceBean.setChannelId(channelId);
            serviceBx.setChannelBean(channelBean);

            JSONArray workgroupListJsonArray = channelJson.optJSONArray("workgroupList");
            // Workgroups are set only for a non-empty array; an empty or missing list leaves the
            // bundle's workgroup list unset.
            if (workgroupListJsonArray != null && workgroupListJsonArray.length() > 0) {
                ArrayList<WorkgroupBean> workgroupBeanList = new ArrayList<>();
                for (int k = 0; k < workgroupListJsonArray.length(); k++) {
                    JSONObject workgroupJson = workgroupListJsonArray.optJSONObject(k);
                    // Each workgroup takes the enclosing channel's id rather than any channel key
                    // of its own.
                    WorkgroupBean workgroupBean = new WorkgroupBean();
                    workgroupBean.setWorkgroupId(workgroupJson.optString("id"));
                    workgroupBean.setName(workgroupJson.optString("name"));
                    workgroupBean.setWelcome(workgroupJson.optString("welcome"));
                    workgroupBean.setChannelId(channelId);
                    workgroupBeanList.add(workgroupBean);
                }
                serviceBx.setWorkgroupBeans(workgroupBeanList);
            }
        }
        return serviceBx;
    }

    /**
     * 解析HTTP获取的SmallStaffBean实体
     */
    public static SmallStaffBean parseSmallStaffBean(JSONObject response) {
        // A null object yields null.
        if (response == null) {
            return null;
        }
        SmallStaffBean smallStaffBean = new SmallStaffBean();
        smallStaffBean.setJid(response.optString("uid"));
        String name = response.optString("nick");
        // Both the sort key from SortKey and the first-character string from ChineseToPinyinTool
        // are derived from the nick. The remaining keys are short: st, sign, ec, ver, cc, lid,
        // photo and hl.
        smallStaffBean.setCompareKey(SortKey.getSortKeyByName(name));
        smallStaffBean.setName(name);
        smallStaffBean.setEmployeeStatus(response.optInt("st"));
        smallStaffBean.setSignature(response.optString("sign"));
        smallStaffBean.setEmployeeCode(response.optString("ec"));
        smallStaffBean.setVersion(response.optLong("ver"));
        smallStaffBean.setCompanyCode(response.optString("cc"));
        smallStaffBean.setLabelObjectId(response.optString("lid"));
        smallStaffBean.setPortraitId(response.optString("photo"));
        smallStaffBean.setFirstChars(ChineseToPinyinTool.getFirstCharsFromChinese(name));
        smallStaffBean.setHonorLevel(response.optInt("hl"));
        return smallStaffBean;
    }

    /**
     * Wraps the video share info parsed from info into a video media bean and a thumbnail media
     * bean, both tagged with statusId. It returns null when the resolver yields no entity.
     */
    public static SmallVideoBx parseSmallVideoBx(String info, long statusId) {
        SmallVideoBx smallVideoBx = null;
        // 3：视频分享信息
        VideoShareInfoEntity infoEntity = (VideoShareInfoEntity) ShareInfoResolver.parseShareInfoByJson(3, info);
        if (infoEntity != null) {
            DynamicStateMediaBean smallVideo = new DynamicStateMediaBean();
            DynamicStateMediaBean thubmnail = new DynamicStateMediaBean();
            smallVideo.setStateId(statusId);
            // The video bean takes the share info's file id and size, and the thumbnail bean takes
            // its picture file id and size.
            smallVideo.setFileId(infoEntity.getFileId());
            smallVideo.setFileSize(infoEntity.getFileSize());
            thubmnail.setStateId(statusId);
            thubmnail.setFileId(infoEntity.getPicFileId());
            thubmnail.setFileSize(infoEntity.getPicFileSize());
            smallVideoBx = new SmallVideoBx();
            smallVideoBx.setSmallVideo(smallVideo);
            smallVideoBx.setThumbnail(thubmnail);
        }
        return smallVideoBx;
    }

    /**
     * 解析Sop公共号实体
     */
    public static SopCompanyInfo parseSopCompanyInfo(JSONObject response) {
        // A null object yields null.
        if (response == null) {
            return null;
        }
        SopCompanyInfo sopCompanyInfo = new SopCompanyInfo();
        sopCompanyInfo.setCompanyCode(response.optString("companyCode"));
        sopCompanyInfo.setCompanyName(response.optString("companyName"));
        // The portrait is read from "headPortrait".
        sopCompanyInfo.setPortrait(response.optString("headPortrait"));
        sopCompanyInfo.setAuthType(response.optInt("authType"));
        sopCompanyInfo.setAuthApplication(response.optString("authApplication"));
        sopCompanyInfo.setIndustry(response.optString("industry"));
        sopCompanyInfo.setShopName(response.optString("shopName"));
        sopCompanyInfo.setOfficeAddress(response.optString("officeAddress"));
        return sopCompanyInfo;
    }
    /**
     * 解析任务应用实体
     */
    public static TaskAppEntity parseTaskAppEntity(JSONObject response) {
        // A null object yields null; only the app code and menu name are kept.
        if (response == null) {
            return null;
        }
        TaskAppEntity taskAppEntity = new TaskAppEntity();
        taskAppEntity.setAppCode(response.optString("appCode"));
        taskAppEntity.setMenuName(response.optString("menuName"));
        return taskAppEntity;
    }

    public static ToDoBean parseToDoBean(JSONObject taskJson) {
        // A null object yields null.
        if (taskJson == null) {
            return null;
        }
        ToDoBean taskBean = new ToDoBean();
        taskBean.setName(taskJson.optString("name"));
        // The count and type default to 0, and the watermark flag to false, when missing.
        taskBean.setCount(taskJson.optInt("count"));
        taskBean.setType(taskJson.optInt("type"));
        taskBean.setUrl(taskJson.optString("url"));
        taskBean.setLaunchUri(taskJson.optString("launchUri"));
        taskBean.setWatermark(taskJson.optBoolean("watermark"));
        taskBean.setAppCode(taskJson.optString("appCode"));
        taskBean.setIcon(taskJson.optString("icon"));
        return taskBean;
    }

    /**
     * 解析话题实体
     */
    public static TopicBean parseTopicBean(JSONObject response) {
        // Maps a topic object and expects a non-null response. partakeNum is kept as a string, and
        // the summary comes from "desc".
        TopicBean topicBean = new TopicBean();
        topicBean.setTopicId(response.optLong("_id"));
        topicBean.setPartakeNum(response.optString("partakeNum"));
        topicBean.setPortraitId(response.optString("photoId"));
        topicBean.setSummary(response.optString("desc"));
        topicBean.setTopicName(response.optString("name"));
        topicBean.setAdmin(response.optString("admin"));
        // recommended and property are ints copied as sent.
        topicBean.setRecommended(response.optInt("recommended"));
        topicBean.setProperty(response.optInt("property"));
        // A hot status, when present as an object, becomes a minimal DynamicStateBean holding only
        // author id, nick, state id and content. It is not parsed with parseDynamicStateBx, so
        // pictures, counts and other fields stay unfilled.
        if (response.has("hotStatus")) {
            JSONObject hotStatusJson = response.optJSONObject("hotStatus");
            if (hotStatusJson != null) {
                DynamicStateBean hotStatus = new DynamicStateBean();
                hotStatus.setUid(hotStatusJson.optString("userId"));
                hotStatus.setNick(hotStatusJson.optString("nick"));
                hotStatus.setStateId(hotStatusJson.optLong("_id"));
                hotStatus.setContent(hotStatusJson.optString("content"));
                topicBean.setStatus(hotStatus);
            }
        }
        return topicBean;
    }

    /**
     * 解析用户/通讯录实体
     */
    public static UserEmployeeEntity parseUserEmployeeEntity(JSONObject user) {
        // Builds a StaffBean for the user and wraps it with the org id and the user's presence
        // list. user must be non-null.
        StaffBean staffBean = new StaffBean();
        staffBean.setJid(user.optString("userId"));
        String name = user.optString("nickName");
        staffBean.setName(name);
        // Status is sent as a string: an empty value gives 0, "3" gives 3, and a non-numeric value
        // is logged and leaves the status setter uncalled.
        try {
            String status = user.optString("status");
            staffBean.setEmployeeStatus(TextUtils.isEmpty(status) ? 0 : Integer.parseInt(status));
        } catch (NumberFormatException e) {
            LogX.e(TAG, e);
        }
        // The group key is derived from the compare key, so the compare key must be computed
        // first.
        String compareKey = SortKey.getSortKeyByName(name);
        staffBean.setCompareKey(compareKey);
        staffBean.setCompareGroupKey(SortKey.getCompareGroupKey(compareKey));
        staffBean.setFirstChars(ChineseToPinyinTool.getFirstCharsFromChinese(name));
        // The portrait comes from "photoName" and the job from "duty".
        staffBean.setPortraitId(user.optString("photoName"));
        staffBean.setJob(user.optString("duty"));
        staffBean.setSignature(user.optString("sign"));
        staffBean.setEmail(user.optString("email"));
        staffBean.setEmployeeCode(user.optString("employeeCode"));
        String companyCode = user.optString("companyCode");
        // A record without its own company code takes the logged-in account's code from
        // LoginAccountManager.
        if (TextUtils.isEmpty(companyCode)) {
            companyCode = LoginAccountManager.getAccount().getCompanyCode();
        }
        staffBean.setCompanyCode(companyCode);
        staffBean.setLabelObjectId(user.optString("labelObjectId"));
        staffBean.setHonorLevel(user.optInt("honorLevel"));
        UserEmployeeEntity userEmployeeEntity = new UserEmployeeEntity();
        userEmployeeEntity.setOrgId(user.optString("orgId"));
        userEmployeeEntity.setStaffBean(staffBean);
        // Presence entries are read from the same user object's "presence" array; the list is null
        // when that array is absent.
        userEmployeeEntity.setPresenceList(parsePresenceList(user));
        return userEmployeeEntity;
    }

    public static UserFormEntity parseUserFormEntity(JSONObject item) {
        // A null object yields null.
        if (item == null) {
            return null;
        }
        UserFormEntity userFormEntity = new UserFormEntity();
        userFormEntity.setFormStatus(item.optString("formStatus"));
        userFormEntity.setProcessResult(item.optString("processResult"));
        userFormEntity.setSubmitTime(item.optLong("submitTime"));
        // formContent is JSON text held inside a string field, parsed again as an array of
        // fn/val/tp entries. Non-object entries are skipped.
        String formContent = item.optString("formContent");
        ArrayList<UserFormContentEntity> userFormContentEntityList = new ArrayList<UserFormContentEntity>();
        try {
            JSONArray FormContentJsonArray = new JSONArray(formContent);
            for (int i = 0; i < FormContentJsonArray.length(); i++) {
                JSONObject FormContent = FormContentJsonArray.optJSONObject(i);
                if (FormContent != null) {
                    UserFormContentEntity userFormContentEntity = new UserFormContentEntity();
                    userFormContentEntity.setFn(FormContent.optString("fn"));
                    userFormContentEntity.setVal(FormContent.optString("val"));
                    userFormContentEntity.setTp(FormContent.optString("tp"));
                    userFormContentEntityList.add(userFormContentEntity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // If the text is not a valid array, including a missing key where optString gives an
            // empty string, the error is printed and the entity is returned without a content
            // list.
            return userFormEntity;
        }
        userFormEntity.setUserFormContentList(userFormContentEntityList);
        return userFormEntity;
    }

    /**
     * Maps organization fields one to one and expects a non-null org; the org id is read from
     * "orgId".
     */
    public static UserOrganizeEntity parseUserOrganizeEntity(JSONObject org) {
        UserOrganizeEntity userOrganizeEntity = new UserOrganizeEntity();
        userOrganizeEntity.setId(org.optString("orgId"));
        userOrganizeEntity.setOrgName(org.optString("orgName"));
        userOrganizeEntity.setParentId(org.optString("parentId"));
        userOrganizeEntity.setParentName(org.optString("parentName"));
        userOrganizeEntity.setCompanyCode(org.optString("companyCode"));
        return userOrganizeEntity;
    }

    /**
     * 版本更新实体
     */
    public static VersionEntity parseVersionEntity(JSONObject updateInfo) {
        // A null object yields null.
        if (updateInfo == null) {
            return null;
        }
        VersionEntity versionEntity = new VersionEntity();
        versionEntity.setVersionNo(updateInfo.optString("versionNo"));
        versionEntity.setPlatformId(updateInfo.optString("platformId"));
        versionEntity.setPlatformName(updateInfo.optString("platformName"));
        versionEntity.setCreateDate(updateInfo.optString("createDate"));
        versionEntity.setUrl(updateInfo.optString("url"));
        versionEntity.setMinVersion(updateInfo.optString("minVersion"));
        // outVersion is set only when the key is present and not JSON null, because optString
        // would otherwise store the text "null".
        if (!updateInfo.isNull("outVersion")){
            versionEntity.setOutVersion(updateInfo.optString("outVersion"));
        }
        versionEntity.setMaker(updateInfo.optString("maker"));
        versionEntity.setComments(updateInfo.optString("comments"));
        // The version size is read as an int and defaults to 0.
        versionEntity.setVersionSize(updateInfo.optInt("versionSize"));
        versionEntity.setChangeLog(updateInfo.optString("changeLog"));
        versionEntity.setImName(updateInfo.optString("imName"));
        versionEntity.setUsId(updateInfo.optString("usId"));
        versionEntity.setUsName(updateInfo.optString("usName"));
        // Incremental package sizes become a map from increName to increSize, and non-object
        // entries are skipped. A repeated name keeps the last size; for example entries (a,10) and
        // (a,20) give a=20.
        JSONArray increInfos = updateInfo.optJSONArray("increInfo");
        if (increInfos != null){
            int increInfoSize = increInfos.length();
            HashMap<String,Long> increInfoMap = new HashMap<>();
            for (int i = 0; i < increInfoSize; i++) {
                JSONObject increInfo = increInfos.optJSONObject(i);
                if (increInfo != null) {
                    increInfoMap.put(increInfo.optString("increName"), increInfo.optLong("increSize"));
                }
            }
            versionEntity.setIncreInfo(increInfoMap);
        }
        return versionEntity;
    }


    /**
     * A null array yields null. Each object entry becomes a member with a sort key derived from
     * its nick name, and other entries are skipped.
     */
    public static ArrayList<VideoConferenceMemberEntity> parseVideoConferenceMemberEntities(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        ArrayList<VideoConferenceMemberEntity> videoConferenceMemberEntityList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject videoConferenceMember = jsonArray.optJSONObject(i);
            if (videoConferenceMember != null) {
                VideoConferenceMemberEntity videoConferenceMemberEntity = new VideoConferenceMemberEntity();
                videoConferenceMemberEntity.setUserId(videoConferenceMember.optString("userId"));
                String nickName = videoConferenceMember.optString("nickName");
                videoConferenceMemberEntity.setNickName(nickName);
                videoConferenceMemberEntity.setHeadImage(videoConferenceMember.optString("headImage"));
                String compareKey = SortKey.getSortKeyByName(nickName);
                videoConferenceMemberEntity.setCompareKey(compareKey);
                videoConferenceMemberEntityList.add(videoConferenceMemberEntity);
            }
        }
        return videoConferenceMemberEntityList;
    }

    /**
     * 虚拟团队实体
     */
    public static VirtualTeamEntity parseVirtualTeamEntity(JSONObject virtualTeam) {
        // A null object yields null.
        if (virtualTeam == null) {
            return null;
        }
        VirtualTeamEntity virtualTeamEntity = new VirtualTeamEntity();
        virtualTeamEntity.setVtId(virtualTeam.optString("vtId"));
        String vtName = virtualTeam.optString("vtName");
        // The sort key is computed from the team name, and the group key from that sort key, in
        // that order.
        String sortKey = SortKey.getSortKeyByName(vtName);
        String groupKey = SortKey.getCompareGroupKey(sortKey);
        virtualTeamEntity.setVtName(vtName);
        virtualTeamEntity.setSortKey(sortKey);
        virtualTeamEntity.setGroupKey(groupKey);
        // Role and count are ints defaulting to 0, and both switches default to false.
        virtualTeamEntity.setRole(virtualTeam.optInt("role"));
        virtualTeamEntity.setCount(virtualTeam.optInt("count"));
        virtualTeamEntity.setQrEnable(virtualTeam.optBoolean("qrEnable"));
        virtualTeamEntity.setValidate(virtualTeam.optBoolean("validate"));
        return virtualTeamEntity;
    }

    /**
     * 虚拟团队组实体
     */
    public static VirtualTeamGroup parseVirtualTeamGroup(JSONObject jsonGroup) {
        // Maps group id, name and parent id and expects a non-null object. The group id is read as
        // an integer while the parent id is read as a string.
        VirtualTeamGroup virtualTeamGroup = new VirtualTeamGroup();
        virtualTeamGroup.setGroupId(jsonGroup.optInt("groupId"));
        virtualTeamGroup.setGroupName(jsonGroup.optString("groupName"));
        virtualTeamGroup.setParentId(jsonGroup.optString("parentId"));
        return virtualTeamGroup;
    }

    /**
     * 虚拟团队成员实体
     */
    public static VirtualTeamMember parseVirtualTeamMember(JSONObject jsonMember) {
        // Maps a member record and its presence entries and expects a non-null jsonMember.
        VirtualTeamMember virtualTeamMember = new VirtualTeamMember();
        virtualTeamMember.setJid(jsonMember.optString("userId"));
        virtualTeamMember.setName(jsonMember.optString("name"));
        virtualTeamMember.setNick(jsonMember.optString("nickName"));
        virtualTeamMember.setPortraitId(jsonMember.optString("photoName"));
        virtualTeamMember.setJob(jsonMember.optString("duty"));
        virtualTeamMember.setCompanyCode(jsonMember.optString("companyCode"));
        virtualTeamMember.setLabelObjectId(jsonMember.optString("labelObjectId"));
        virtualTeamMember.setHonorLevel(jsonMember.optInt("honorLevel"));
        virtualTeamMember.setEmail(jsonMember.optString("email"));
        // The business telephone is filled from the "mobile" key.
        virtualTeamMember.setBusinessTelephone(jsonMember.optString("mobile"));
        virtualTeamMember.setCompanyName(jsonMember.optString("companyName"));
        virtualTeamMember.setRole(jsonMember.optInt("role"));
        JSONArray presenceJsonArray = jsonMember.optJSONArray("presence");
        if (presenceJsonArray != null) {
            ArrayList<Presence> presenceList = new ArrayList<>();
            for (int j = 0; j < presenceJsonArray.length(); j++) {
                JSONObject presenceJsonObject = presenceJsonArray.optJSONObject(j);
                if (presenceJsonObject != null) {
                    Presence presence = new Presence();
                    // Unlike parsePresenceList, each presence takes its user id from the member's
                    // "userId" rather than a uid inside the presence entry.
                    presence.setUserId(jsonMember.optString("userId"));
                    presence.setAvailable(presenceJsonObject.optBoolean("av"));
                    presence.setPlatform(presenceJsonObject.optString("pt"));
                    presence.setResource(presenceJsonObject.optString("rsc"));
                    presenceList.add(presence);
                }
            }
            // The presence list is set only when the array exists, so a member without one keeps
            // an unset list rather than an empty one.
            virtualTeamMember.setPresenceList(presenceList);
        }
        return virtualTeamMember;
    }

    /**
     * 解析WorkbenchAppFolder的对象实体
     */
    public static WorkbenchAppFolderBean parseWorkbenchAppFolderBean(JSONObject response) {
        // A null object yields null.
        if (response == null) {
            return null;
        }
        WorkbenchAppFolderBean workbenchAppFolderBean = new WorkbenchAppFolderBean();
        workbenchAppFolderBean.setType(response.optInt("type"));
        workbenchAppFolderBean.setName(response.optString("name"));
        JSONArray contentJsonArray = response.optJSONArray("content");
        // An empty or missing content array leaves the folder's children unset.
        if (contentJsonArray != null && contentJsonArray.length() > 0) {
            ArrayList<WorkbenchAppBaseBean> workbenchAppBaseBeanList = new ArrayList<>();
            for (int i = 0; i < contentJsonArray.length(); i++) {
                JSONObject itemJsonObject = contentJsonArray.optJSONObject(i);
                if (itemJsonObject != null) {
                    // Type 0 entries become apps parsed under the fixed role id "popular_role_id"
                    // and are dropped if their appCode is empty. Type 1 entries become bare group
                    // placeholders holding only id and type. Any other type is ignored.
                    int type = itemJsonObject.optInt("type");
                    if (type == 0) {
                        WorkbenchAppBean workbenchAppBean = parseRoleWorkbenchAppBean(itemJsonObject, "popular_role_id");
                        if (workbenchAppBean != null) {
                            workbenchAppBaseBeanList.add(workbenchAppBean);
                        }
                    } else if (type == 1) {
                        WorkbenchAppGroupBean appGroupBean = new WorkbenchAppGroupBean();
                        appGroupBean.setId(itemJsonObject.optString("id"));
                        appGroupBean.setType(type);
                        workbenchAppBaseBeanList.add(appGroupBean);
                    }
                }
            }
            workbenchAppFolderBean.setChildren(workbenchAppBaseBeanList);
        }
        return workbenchAppFolderBean;
    }

    /**
     * 解析WorkbenchPopular的对象实体
     */
    public static WorkbenchPopularBean parseWorkbenchPopularBean(JSONObject response) {
        // A null object yields null.
        if (response == null) {
            return null;
        }
        WorkbenchPopularBean workbenchPopularBean = new WorkbenchPopularBean();
        int type = response.optInt("type");
        // The id source depends on type: 0 takes appCode, 1 takes id, and any other type leaves
        // the id unset while still storing the type. Example: {type:0, appCode:"x"} gives id "x";
        // {type:2} gives an unset id with type 2.
        switch (type) {
            case 0:
                workbenchPopularBean.setId(response.optString("appCode"));
                break;
            case 1:
                workbenchPopularBean.setId(response.optString("id"));
                break;
        }
        workbenchPopularBean.setType(type);
        return workbenchPopularBean;
    }

    /**
     * 解析WorkbenchRole的对象实体
     */
    public static WorkbenchRoleBean parseWorkbenchRoleBean(JSONObject response) {
        // A null object yields null.
        if (response == null) {
            return null;
        }
        WorkbenchRoleBean workbenchRoleBean = new WorkbenchRoleBean();
        // Role id and name use the short keys rid and rname.
        workbenchRoleBean.setRoleId(response.optString("rid"));
        workbenchRoleBean.setRoleName(response.optString("rname"));
        return workbenchRoleBean;
    }

    /**
     * Parses one workbench app and returns null for a null object or an empty appCode; the callers
     * above treat that null as a signal to skip the item.
     */
    public static WorkbenchAppBean parseRoleWorkbenchAppBean(JSONObject response) {
        if (response == null) {
            return null;
        }
        WorkbenchAppBean workbenchApp = new WorkbenchAppBean();
        workbenchApp.setAppCode(response.optString("appCode"));
        // appCode is written first and checked through the getter, so the early return happens
        // before any other field is set.
        if (TextUtils.isEmpty(workbenchApp.getAppCode())) {
            return null;
        }
        workbenchApp.setName(response.optString("name"));
        workbenchApp.setType(response.optInt("type"));
        // The added flag is read from "isAdded", while parseRoleWorkbenchAppGroup reads "isAdd"
        // for groups.
        workbenchApp.setIsAdd(response.optBoolean("isAdded"));
        workbenchApp.setDescription(response.optString("description"));
        workbenchApp.setMobileUrl(response.optString("mobileUrl"));
        workbenchApp.setIcon(response.optString("icon"));
        workbenchApp.setAppType(response.optInt("appType"));
        if (!response.isNull("contactUser")){//字段值为null时optString会返回"null"
            workbenchApp.setContactUser(response.optString("contactUser"));
        }
        // Picture ids are collected as strings and stored as one value through
        // BaseBean.listToString; a missing array leaves the field unset.
        JSONArray picturesJsonArray = response.optJSONArray("pictureList");
        if (picturesJsonArray != null) {
            ArrayList<String> pictureList = new ArrayList<>();
            for (int i = 0; i < picturesJsonArray.length(); i++) {
                pictureList.add(picturesJsonArray.optString(i));
            }
            workbenchApp.setPictureList(BaseBean.listToString(pictureList));
        }
        // The version defaults to 0 when missing, unlike the channel version, which defaults to
        // -1.
        workbenchApp.setVersion(response.optLong("version"));
        workbenchApp.setRemind(response.optBoolean("remind"));
        // authList is stored as a string; an array or object value becomes its JSON text.
        workbenchApp.setAuthList(response.optString("authList"));
        workbenchApp.setLaunchUri(response.optString("launchUri"));
        workbenchApp.setDownloadUri(response.optString("downloadUri"));
        workbenchApp.setNeedLogin(response.optBoolean("needLogin"));
        workbenchApp.setWatermark(response.optBoolean("watermark"));
        workbenchApp.setRecommend(response.optBoolean("recommend"));
        return workbenchApp;
    }

}

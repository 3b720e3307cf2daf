/*
 * Fetches one chat session's message history from the server and turns the JSON reply into
 * MessageData objects. getResponseData sends the session id and sequence region from setParameters
 * to the URL from getServerUrl, and hands the body to parseResult only on HTTP 200. parseResult
 * walks the JSON array, drops entries that carry "systemCreate", and passes each other entry to
 * parseItem. parseItem turns event types 101 to 105 into notice messages through parseSysMsg. Any
 * other entry has its HTML body rewritten, with inline images split out into separate picture-load
 * messages, and stored message, friend and service-number data supply duplicate checks and contact
 * names.
 */
package com.mivaro.snmessenger.http;

import android.text.TextUtils;

import com.mivaro.imengine.entity.SmallVcard;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ServerInterface;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.database.operation.NewFriendOperation;
import com.mivaro.snmessenger.database.operation.OperationServiceNo;
import com.mivaro.snmessenger.model.SrvCodeBean;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.obj.MessageData.ContentTypeClass;
import com.mivaro.snmessenger.obj.MessageData.DeliveryStatus;
import com.mivaro.snmessenger.obj.MessageData.Direction;
import com.mivaro.snmessenger.receiver.util.MessageProcessor;
import com.mivaro.snmessenger.util.JsonUtil;
import com.mivaro.snmessenger.util.NewUtils;
import com.mivaro.snmessenger.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageSearch extends HttpTemplate {
    public static final int LATEST_MSG_SIZE = 1;
    private static final String TAG = MessageSearch.class.getSimpleName();
    /**
     * A body longer than this many characters makes parseItem return null, so the whole entry is
     * left out of the result.
     */
    private static final int MESSAGE_BODY_MAX_LENGTH = 21000;

    private final String mSessionId;
    private final boolean mIsGroupChat;
    private final String mRegion;
    /**
     * Read once at construction and used with startsWith on the creator to choose OUTGOING or
     * INCOMING; the isMySelf check in parseItem reads the JID again and needs an exact match.
     */
    private final String mCurrentUserId;

    public MessageSearch(boolean isGroupChat, String sessionId, String region) {
        mIsGroupChat = isGroupChat;
        mSessionId = sessionId;
        mRegion = region;
        mCurrentUserId = UserUtils.currentUserJID();
    }

    @Override
    public String getServerUrl() {
        return ServerInterface.HTTP_ADDR_MESSAGE_SEARCH_BYID;
    }

    @Override
    protected List<NameValuePair> setParameters() {
        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        // Both values are sent as given, so a null session id or region goes out as the pair's
        // value.
        postParameters.add(new BasicNameValuePair("sessionId", mSessionId));
        postParameters.add(new BasicNameValuePair("seqRegion", mRegion));
        return postParameters;
    }

    /**
     * Returns null when the status is not 200, when the body is empty, or when anything thrown
     * while posting or parsing is caught below; a reply with no usable entries gives an empty list
     * instead.
     */
    public List<MessageData> getResponseData() {
        List<MessageData> messages = null;
        try {
            String responseData = executeHttpPost(getServerUrl());
            if (getStatusCode() == HttpStatus.SC_OK) {
                messages = parseResult(responseData);
            }
        } catch (Exception e) {
            LogX.e(TAG, e);
        }
        return messages;
    }

    /**
     * Throws JSONException when the text is not a JSON array, but an element that is not an object
     * is only logged and skipped.
     */
    public List<MessageData> parseResult(String response) throws JSONException {
        List<MessageData> messages = new ArrayList<MessageData>();
        JSONObject item = null;
        if (TextUtils.isEmpty(response)) {
            messages = null;
        } else {
            JSONArray messageList = new JSONArray(response);
            LogX.d(TAG, "---messages size--->" + messageList.length());
            for (int i = 0; i < messageList.length(); i++) {
                try {
                    item = messageList.getJSONObject(i);
                } catch (JSONException e) {
                    LogX.e(TAG, e);
                    continue;
                }
                // Entries marked with "systemCreate" are skipped entirely, whatever their type.
                if (!item.has("systemCreate")) {
                    ArrayList<MessageData> result = parseItem(item);
                    // parseItem gives null for an oversized body or an event notice already
                    // stored, and that entry then adds nothing.
                    if (result != null)
                        messages.addAll(result);
                }
            }
        }
        return messages;
    }

    /**
     * Returns null for an oversized body or an existing event notice; otherwise returns at most
     * one text message followed by any picture-load messages, which may be none.
     */
    private ArrayList<MessageData> parseItem(JSONObject item) {
        ArrayList<MessageData> msgs = new ArrayList<MessageData>();
        int type = JsonUtil.getInt(item, "tp");
        String sessionId = JsonUtil.getStringOrNull(item, "sid");
        String creator = JsonUtil.getStringOrNull(item, "ctr");
        JsonUtil.getStringOrNull(item, "ctrRsc");
        String createTime = JsonUtil.getStringOrNull(item, "ct");
        try {
            if (item.has("toList")) {
                item.getJSONObject("toList");
            }
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        String ats = JsonUtil.getStringOrNull(item, "ats");
        long sequence = JsonUtil.getLong(item, "seq");
        String msgId = JsonUtil.getStringOrNull(item, "mid");
        boolean burnAfterRead = JsonUtil.getBoolean(item, "bar");
        String body = JsonUtil.getStringOrNull(item, "bd");
        if (body != null && body.length() > MESSAGE_BODY_MAX_LENGTH) {
            msgs = null;
        } else {
            String creatorNickname = JsonUtil.getStringOrNull(item, "ctrNn");
            // The uid taken from the session id is the conversation key for stored-message and
            // contact lookups and the receiver written into picture entries.
            String uid = NewUtils.getUidBySessionId(sessionId);
            String srvCode = JsonUtil.getStringOrNull(item, "sc");
            boolean forward = JsonUtil.getBoolean(item, "fw");
            String noticeTitle = JsonUtil.getStringOrNull(item, "tt");
            int srvType = JsonUtil.getInt(item, "srv");
            String businessCode = JsonUtil.getStringOrNull(item, "bc");
            int businessStatus = JsonUtil.getInt(item, "st");
            boolean isMySelf = false;
            if (TextUtils.equals(UserUtils.currentUserJID(), creator)) {
                isMySelf = true;
            }
            MessageData msg;
            String quitNick = JsonUtil.getStringOrNull(item, "quitNick");
            String trfName = JsonUtil.getStringOrNull(item, "trNick");
            String subject = JsonUtil.getStringOrNull(item, "subject");
            // The operator is the localized "you" string for the user's own events, the creator's
            // nickname otherwise, or null when that nickname is empty.
            String opreateName = null;
            if (isMySelf) {
                opreateName = SnApp.getAppContext().getString(R.string.you);
            } else {
                if (!TextUtils.isEmpty(creatorNickname)) {
                    opreateName = creatorNickname;
                }
            }
            String contentString;
            // Each case that builds a notice returns at once, so its body is never processed; a
            // case that hits break (missing invitee array, empty quit nickname, subject or
            // transfer name) falls through to the normal body handling below.
            switch (type) {
            case 101:
                try {
                    // getJSONArray throws when "invitee" is missing; the catch below logs it and
                    // breaks out of the switch.
                    JSONArray inviteeArray = item.getJSONArray("invitee");
                    if (inviteeArray != null) {
                        StringBuilder content = new StringBuilder();
                        content.append(opreateName);
                        content.append(SnApp.getAppContext().getString(R.string.invite));
                        for (int i = 0; i < inviteeArray.length(); i++) {
                            JSONObject jsonObject = inviteeArray.getJSONObject(i);
                            String name = JsonUtil.getStringOrNull(jsonObject, "n");
                            content.append(name);
                            if (i != inviteeArray.length() - 1) {
                                // Names are joined with an ideographic comma and none follows the
                                // last, so invitees A, B and C give "A、B、C".
                                content.append("、");
                            }
                        }
                        content.append(SnApp.getAppContext().getString(R.string.join_group));
                        // Long.parseLong throws NumberFormatException for a missing or non-numeric
                        // "ct"; only JSONException is caught here, so it reaches getResponseData,
                        // which returns null for the whole batch.
                        msg = parseSysMsg(subject, sessionId, creator, content.toString(), String.valueOf(sequence),
                                Long.parseLong(createTime), msgId);
                        // parseSysMsg gives null when a stored message already has this id and
                        // time, so the duplicate entry contributes nothing.
                        if (msg != null) {
                            msgs.add(msg);
                            return msgs;
                        } else {
                            return null;
                        }
                    }
                } catch (JSONException e) {
                    LogX.w(TAG, e.toString());
                }
                break;
            case 102:
                if (!TextUtils.isEmpty(quitNick)) {
                    contentString = SnApp.getAppContext().getString(R.string.quick_member, quitNick);
                    msg = parseSysMsg(subject, sessionId, creator, contentString, String.valueOf(sequence),
                            Long.parseLong(createTime), msgId);
                    if (msg != null) {
                        msgs.add(msg);
                        return msgs;
                    } else {
                        return null;
                    }
                }
                break;
            case 103:
                contentString = SnApp.getAppContext().getString(R.string.been_dismissed);
                msg = parseSysMsg(subject, sessionId, creator, contentString, String.valueOf(sequence),
                        Long.parseLong(createTime), msgId);
                if (msg != null) {
                    msgs.add(msg);
                    return msgs;
                } else {
                    return null;
                }

            case 104:
                if (!TextUtils.isEmpty(subject)) {
                    // With no operator name a separate system template is used, which takes only
                    // the new subject.
                    if (!TextUtils.isEmpty(opreateName)) {
                        contentString = SnApp.getAppContext().getString(R.string.modify_subject, opreateName, subject);
                    } else {
                        contentString = SnApp.getAppContext().getString(R.string.sys_modify_subject, subject);
                    }
                    msg = parseSysMsg(subject, sessionId, creator, contentString, String.valueOf(sequence),
                            Long.parseLong(createTime), msgId);
                    if (msg != null) {
                        msgs.add(msg);
                        return msgs;
                    } else {
                        return null;
                    }
                }
                break;
            case 105:
                if (!TextUtils.isEmpty(trfName)) {
                    contentString = SnApp.getAppContext()
                            .getString(R.string.authority_transfer, opreateName, trfName);
                    msg = parseSysMsg(subject, sessionId, creator, contentString, String.valueOf(sequence),
                            Long.parseLong(createTime), msgId);
                    if (msg != null) {
                        msgs.add(msg);
                        return msgs;
                    } else {
                        return null;
                    }
                }
                break;
            default:
                break;
            }

            // CDATA bodies carrying these markers are set to null, so they yield neither a text
            // message nor picture entries.
            if (body != null && body.contains("<![CDATA[")) {
                if (body.contains("<CancelOnlinefile>") || body.contains("rejectAutoReply")
                        || body.contains("<label>")) {
                    body = null;
                }
            }
            // A local file image source becomes the loading placeholder, and the original path is
            // kept in a tag attribute; the picture extraction below looks for that placeholder
            // prefix.
            if (!TextUtils.isEmpty(body) && body.contains("<img src=\"file://"))
                body = body.replace("<img src=\"file://", "<img src=\"loading.gif\" tag=\"file://");
            ArrayList<String> cdatas = new ArrayList<String>();
            // Build a pic_load entry for every inline image carrying filesize, fileid and id attributes
            if (!TextUtils.isEmpty(body) && body.contains("<img src=\"loading.gif\"") && body.contains("</html>")) {
                final String begin = "<img src=\"loading.gif\"";
                String message = body;
                // The dot (and any pipe) is escaped because split takes a regex; list[0] is the
                // text before the first image, and each later piece starts just after one image's
                // prefix.
                String[] list = message.split(begin.replace("|", "\\|").replace(".", "\\."));
                final int countx = (null == list) ? 0 : list.length;
                if (countx > 1) {
                    for (int i = 1; i < countx; i++) {
                        String item3 = list[i];
                        // Normalises the spaced form of the fileid attribute so one search string
                        // matches both.
                        item3 = item3.replace(" fileid = \"", " fileid=\"");
                        String substring = " filesize=\"", substring2 = " fileid=\"", substring3 = " id=\"";
                        // All three attributes must be found in the same piece or that image gets
                        // no picture entry.
                        int indexOf = item3.indexOf(substring);
                        int indexOf2 = item3.indexOf(substring2);
                        int indexOf3 = item3.indexOf(substring3);
                        if (-1 != indexOf && -1 != indexOf2 && -1 != indexOf3) {
                            // Each start is moved past the attribute name and its opening quote,
                            // so the value runs up to the next quote; for ' filesize="2048"' the
                            // substring is 2048.
                            int firstIndexOf = indexOf;
                            firstIndexOf += substring.length();
                            indexOf2 += substring2.length();
                            indexOf3 += substring3.length();
                            long filesize = 0;
                            String fileid = null;
                            String id = null;
                            try {
                                int endIndexOf = item3.indexOf('"', firstIndexOf);
                                String st = item3.substring(firstIndexOf, endIndexOf);

                                filesize = Long.parseLong(st);
                                endIndexOf = item3.indexOf('"', indexOf2);
                                st = item3.substring(indexOf2, endIndexOf);

                                fileid = st;
                                endIndexOf = item3.indexOf('"', indexOf3);
                                st = item3.substring(indexOf3, endIndexOf);

                                id = st;
                            } catch (Exception e) {
                                // A non-numeric file size, or a missing closing quote that makes
                                // substring throw, skips only this image.
                                continue;
                            }
                            // The id fills both the picture and file-name fields, the file id is
                            // the URL, and the timestamp is the current time, so the payload text
                            // differs on every parse.
                            String ccc = "<![CDATA[<pic_load><picture>" + id + "</picture><picurl>" + fileid
                                    + "</picurl><picreceiver>" + uid + "</picreceiver><picfilename>" + id + "</picfilename><picfilesize>"
                                    + filesize + "</picfilesize><pictimestamp>" + System.currentTimeMillis()
                                    + "</pictimestamp><load>true</load></pic_load>" + "]]>";

                            cdatas.add(ccc);
                        }

                    }
                    // Moving the placeholder to the Resources path marks the images for numbering
                    // below; this happens whenever one image prefix was found, even if no entry
                    // was built.
                    body = body.replace("<img src=\"loading.gif\"", "<img src=\"Resources\\Image\\loading.gif\"");
                }
            }

            // Only CDATA bodies mentioning autoReply are converted to text; if the conversion
            // throws, the body is kept as it was.
            if (body != null && body.contains("<![CDATA[")) {
                if (body.contains("autoReply")) {
                    boolean skipFriends = false;
                    try {
                        body = MessageProcessor.html2Text(body, skipFriends);
                    } catch (Exception e) {
                        LogX.w(TAG, e.toString());
                    }
                }
            }

            // An HTML body with no real content becomes empty, so no text message is made, though
            // picture entries may still be.
            if (body != null && body.contains("<img src=\"Resources\\Image\\loading.gif") && body.contains("</html>")) {
                if (MessageProcessor.htmlIsEmpty(body, true)) {
                    body = "";
                } else {
                    final String begin = "<img src=\"Resources\\Image\\loading.gif";
                    int index = 0;
                    int xxx = 0;
                    // Each replacement swaps in a different path, so the prefix no longer matches
                    // and the loop ends once every image is labelled; two images get numbers 1 and
                    // 2 in order.
                    while (0 <= (index = body.indexOf(begin))) {
                        String s0 = body.substring(0, index);
                        String s1 = SnApp.getAppContext().getString(R.string.picture_no) + (++xxx) + "）<img src=\"Resources\\XXX\\loading.gif";
                        String s2 = body.substring(index + begin.length());
                        body = s0 + s1 + s2;
                    }
                }
            }

            // Text left as only whitespace after conversion is set to null, so no text message is
            // created.
            if (!TextUtils.isEmpty(body)) {
                body = MessageProcessor.htmlOrText(body);

                if (body.trim().isEmpty()) {
                    body = null;
                }
            }

            if (!TextUtils.isEmpty(body)) {
                // A missing "ctr" makes startsWith throw NullPointerException, which reaches
                // getResponseData and discards the whole batch.
                msg = MessageData.fromXmppMessage(creator.startsWith(mCurrentUserId) ? Direction.OUTGOING
                        : Direction.INCOMING, uid, creator, body, msgId, null);
                msgs.add(msg);

                msg.setMessageBody(body);

                // Message type is 1 for burn-after-read, 2 for service-number content and 0 for
                // anything else, in that order of priority.
                if (burnAfterRead) {
                    msg.setMsgType(1);
                } else if (msg.getContentTypeClass() == ContentTypeClass.SERVICE_NUMBER) {
                    msg.setMsgType(2);
                } else {
                    msg.setMsgType(0);
                }
                msg.setNoticeTitle(noticeTitle);
                msg.setBusinessCode(businessCode);
                msg.setBusinessStatus(businessStatus);
                msg.setSrvType(srvType);
                msg.setSrvCode(srvCode);
                msg.setForward(forward);
                msg.setSequence(sequence);
                // Long.valueOf throws for a missing or non-numeric "ct", with the same batch-wide
                // effect as the creator check above.
                msg.setTimestamp(Long.valueOf(createTime));
                msg.setDeliveryStatus(DeliveryStatus.SUCCEED);
                msg.setSubType(type);
                // In a group chat the sender's JID and nickname are kept; in a one-to-one chat the
                // contact name comes from the service-number table or the friend card, and the
                // room sender fields are cleared.
                if (mIsGroupChat) {
                    msg.setRoomSenderJid(creator).setRoomSenderName(creatorNickname);
                } else {
                    if (NewUtils.isServiceChatCode(uid)) {
                        SrvCodeBean seivoceInfo = OperationServiceNo.getInstance().loadSeviceInfo(srvCode);
                        if (seivoceInfo != null && !TextUtils.isEmpty(seivoceInfo.getSrvName())) {
                            msg.setContact(seivoceInfo.getSrvName());
                        }
                        msg.setRoomSenderJid(null).setRoomSenderName(null);
                    } else {
                        SmallVcard info = NewFriendOperation.loadPersonInfo(uid);
                        if (info != null) {
                            msg.setContact(info.getName());
                        }
                        msg.setRoomSenderJid(null).setRoomSenderName(null);
                    }
                }
                // Burn-after-read messages that are already burned are marked hidden.
                if (msg.isMsgOfBAR() && msg.isBurned()) {
                    if (!msg.isMsgHidden()) {
                        msg.setMsgHidden(true);
                    }
                }
                // The "ats" string is split into JIDs and joined again, so the stored at-list uses
                // the processor's own list format.
                if (!TextUtils.isEmpty(ats)) {
                    ArrayList<String> jidsAll = MessageProcessor.getJidListByListString(ats);
                    String listStringByJids = MessageProcessor.getListStringByJids(jidsAll);
                    msg.setAtList(listStringByJids);
                }
            }

            {
                // Picture entries are made only when there is a message id and storage holds no
                // message with this uid, id and create time.
                if (!cdatas.isEmpty()) {
                    if (!TextUtils.isEmpty(msgId)) {
                        MessageData messageData = MessageData.getExistsMessageData(uid, msgId,
                                Long.valueOf(createTime));
                        if (null == messageData) {
                            // Each picture gets createTime plus its position, so with createTime
                            // 1000 two images get 1001 and 1002, keeping them distinct and after
                            // the text message.
                            int timeplus = 0;
                            for (String cdata : cdatas) {
                                timeplus++;
                                msg = MessageData.fromXmppMessage(
                                        creator.startsWith(mCurrentUserId) ? Direction.OUTGOING : Direction.INCOMING,
                                        uid, creator, cdata, msgId, null);
                                msgs.add(msg);
                                if (burnAfterRead) {
                                    msg.setMsgType(1);
                                } else if (msg.getContentTypeClass() == ContentTypeClass.SERVICE_NUMBER) {
                                    msg.setMsgType(2);
                                } else {
                                    msg.setMsgType(0);
                                }
                                msg.setNoticeTitle(noticeTitle);
                                msg.setBusinessCode(businessCode);
                                msg.setBusinessStatus(businessStatus);
                                msg.setSrvType(srvType);
                                msg.setSrvCode(srvCode);
                                msg.setForward(forward);
                                msg.setSequence(sequence);
                                msg.setTimestamp(Long.valueOf(createTime) + timeplus);
                                msg.setDeliveryStatus(DeliveryStatus.SUCCEED);
                                msg.setSubType(type);
                                if (mIsGroupChat) {
                                    msg.setRoomSenderJid(creator).setRoomSenderName(creatorNickname);
                                } else {
                                    if (NewUtils.isServiceChatCode(uid)) {
                                        SrvCodeBean seivoceInfo = OperationServiceNo.getInstance().loadSeviceInfo(
                                                srvCode);
                                        if (seivoceInfo != null && !TextUtils.isEmpty(seivoceInfo.getSrvName())) {
                                            msg.setContact(seivoceInfo.getSrvName());
                                        }
                                        msg.setRoomSenderJid(null).setRoomSenderName(null);
                                    } else {
                                        SmallVcard info = NewFriendOperation.loadPersonInfo(uid);
                                        if (info != null) {
                                            msg.setContact(info.getName());
                                        }
                                        msg.setRoomSenderJid(null).setRoomSenderName(null);
                                    }
                                }
                                if (msg.isMsgOfBAR() && msg.isBurned()) {
                                    if (!msg.isMsgHidden()) {
                                        msg.setMsgHidden(true);
                                    }
                                }
                            }
                        }

                    }
                }
            }

        }
        return msgs;
    }

    /**
     * Looks up an existing message by the given room id, message id and time and returns null when
     * one exists; otherwise it builds a notify-flagged OUTGOING message with the current user's
     * name as sender and the subject, if any, as contact.
     */
    private MessageData parseSysMsg(String subject, String roomJId, String creator, String content, String seq,
            long time, String messageID) {
        MessageData msg = null;
        MessageData msgExisted = MessageData.getExistsMessageData(roomJId, messageID, time);
        if (msgExisted == null) {
            msg = new MessageData(Direction.OUTGOING, roomJId, creator, content, true, null);
            if (!TextUtils.isEmpty(subject)) {
                msg.setContact(subject);
            }
            msg.setRoomSenderName(UserUtils.currentUserName());
            msg.setXmppMsgId(messageID);
            msg.setIsNotify(true);
            // Callers pass the sequence as a string, and it is parsed back to a long here.
            msg.setSequence(Long.parseLong(seq));
            // A time of zero or less leaves the timestamp at whatever MessageData's constructor
            // set.
            if (time > 0) {
                msg.setTimestamp(time);
            }
        }
        return msg;
    }

}

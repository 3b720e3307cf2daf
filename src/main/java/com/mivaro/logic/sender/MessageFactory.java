/*
 * Builds the MessageBean objects that the sender layer sends or shows locally, with one static
 * method per kind of content and no state of its own. Most methods fill a payload object from the
 * tcp ext package, turn it into JSON with toJsonBody for msgBody, copy its getMessageDigest into
 * message and set a fixed numeric msgType, so body, digest and type come from one payload.
 * Builders for local hints and for shared invites also set the logged-in account's uid from
 * LoginAccountManager as sender and a timestamp. Several return null when a required input is
 * empty or missing, so callers must check the result before using it.
 */
package com.mivaro.logic.sender;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.http.ChatMessageFavoriteEntity;
import com.mivaro.imengine.entity.http.CloudFileInfo;
import com.mivaro.imengine.entity.http.FavoriteEntity;
import com.mivaro.imengine.entity.http.GroupDocInfo;
import com.mivaro.imengine.entity.http.LiveRoomEntity;
import com.mivaro.imengine.entity.http.PreLiveInfoEntity;
import com.mivaro.imengine.entity.http.PreMeetingInfoEntity;
import com.mivaro.imengine.entity.http.ServerFileInfo;
import com.mivaro.imengine.entity.http.ServiceImageTextMsgFavoriteEntity;
import com.mivaro.imengine.entity.http.ServiceNewMixedMsgFavoriteEntity;
import com.mivaro.imengine.entity.http.VoteEntity;
import com.mivaro.imengine.entity.http.WebMessageFavoriteEntity;
import com.mivaro.imengine.entity.tcp.MeetingInfoEntity;
import com.mivaro.imengine.entity.tcp.ext.AudioMessageJex;
import com.mivaro.imengine.entity.tcp.ext.CardMessageJex;
import com.mivaro.imengine.entity.tcp.ext.ClickableTextMessageJex;
import com.mivaro.imengine.entity.tcp.ext.CloudFileMessageJex;
import com.mivaro.imengine.entity.tcp.ext.GroupDocMessageJex;
import com.mivaro.imengine.entity.tcp.ext.ImageMessageJex;
import com.mivaro.imengine.entity.tcp.ext.LiveInviteShareMessageJex;
import com.mivaro.imengine.entity.tcp.ext.LocationMessageJex;
import com.mivaro.imengine.entity.tcp.ext.MeetingInviteShareMessageJex;
import com.mivaro.imengine.entity.tcp.ext.OfflineFileMessageJex;
import com.mivaro.imengine.entity.tcp.ext.P2PMessageJex;
import com.mivaro.imengine.entity.tcp.ext.ServiceMessageJex;
import com.mivaro.imengine.entity.tcp.ext.ServiceVcardMessageJex;
import com.mivaro.imengine.entity.tcp.ext.ShareFileMessageJex;
import com.mivaro.imengine.entity.tcp.ext.VcardMessageJex;
import com.mivaro.imengine.entity.tcp.ext.VideoMessageJex;
import com.mivaro.imengine.entity.tcp.ext.VoteMessageJex;
import com.mivaro.imengine.entity.tcp.ext.WebMessageJex;
import com.mivaro.imengine.entity.tcp.ext.WelcomeMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.ServiceBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.WorkgroupBean;
import com.mivaro.imengine.model.ext.ServiceBx;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.logic.R;
import com.mivaro.logic.cache.ServiceCache;
import com.mivaro.logic.cache.SmallStaffCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发送消息工厂类
 */
public class MessageFactory {

    /**
     * 创建普通消息
     */
    public static MessageBean createTextMessage(String message, String atIds) {
        // An empty or null text yields null instead of a bean, so callers must skip sending; atIds
        // is not checked and is stored as given, null included.
        if (TextUtils.isEmpty(message)) {
            return null;
        }
        MessageBean messageBean = new MessageBean();
        // There is no JSON payload for type 0, so the same plain string serves as both msgBody and
        // message, where other builders put JSON in the body and a digest in message.
        messageBean.setMsgBody(message);
        messageBean.setMsgType(0);
        messageBean.setMessage(message);
        messageBean.setAtIds(atIds);
        return messageBean;
    }

    /**
     * 创建带有引用内容的普通消息
     */
    public static MessageBean createTextReferenceMessage(String message, String atIds, String referenceContent,
                                                         long referenceMsgId) {
        // Same empty-text check as createTextMessage; the reference fields are not checked, so a
        // null referenceContent still produces a message.
        if (TextUtils.isEmpty(message)) {
            return null;
        }
        MessageBean messageBean = new MessageBean();
        messageBean.setMsgBody(message);
        messageBean.setMsgType(0);
        messageBean.setMessage(message);
        messageBean.setAtIds(atIds);
        // The quoted content and the quoted message's sequence id are the only difference from
        // createTextMessage; msgType stays 0, so the reference is carried only by these two
        // fields.
        messageBean.setReferenceContent(referenceContent);
        messageBean.setReferenceSequenceId(referenceMsgId);
        return messageBean;
    }

    /**
     * 创建当前预约人数的提示消息
     */
    public static MessageBean createWaitingMessage(int workgroupSize, long time) {
        // workgroupSize is the format argument of workgroup_notify, so for workgroupSize 3 the
        // placeholder becomes 3; the formatted string is used as both body and digest.
        String message = ProtocolEngine.getContext().getString(R.string.workgroup_notify, workgroupSize);
        MessageBean messageBean = new MessageBean();
        // Seq 0, direction 0 and the logged-in uid as sender are the same settings used by the
        // other local hints built here, such as the agent form, robot tip and welcome messages.
        messageBean.setSeq(0);
        messageBean.setMsgBody(message);
        messageBean.setMsgType(35);
        messageBean.setSenderJid(LoginAccountManager.getAccount().getUid());
        // Unlike the other hints, the time comes from the caller rather than
        // System.currentTimeMillis, so where this hint sorts among other messages depends on the
        // value passed in.
        messageBean.setTimestamp(time);
        messageBean.setDirection(0);
        messageBean.setBurnMsg(false);
        messageBean.setMessage(message);
        // Fixed id -1001; the other local hints use -1000, -1002, -1003 and -1004, so each kind
        // has its own constant id and two hints of the same kind share that id.
        messageBean.setId(-1001);
        return messageBean;
    }

    /**
     * 创建向人工提交的表单提示消息
     */
    public static MessageBean createAgentFormMessage() {
        String message = ProtocolEngine.getContext().getString(R.string.agent_form_notify);
        String keyWords = ProtocolEngine.getContext().getString(R.string.submit_form);
        // The clickable span covers the last occurrence of the submit_form text inside
        // agent_form_notify; if the notice is 30 characters long and ends with a 4-character
        // keyword, start is 26 and end is 30. Because lastIndexOf is used, a keyword that appears
        // twice highlights the later copy.
        int start = message.lastIndexOf(keyWords);
        int end = start + keyWords.length();
        ClickableTextMessageJex clickableTextMessageJex = new ClickableTextMessageJex();
        clickableTextMessageJex.setText(message);
        clickableTextMessageJex.setSpanStart(start);
        clickableTextMessageJex.setSpanEnd(end);
        MessageBean messageBean = new MessageBean();
        messageBean.setSeq(0);
        // The body is the ClickableTextMessageJex JSON holding the text and span bounds, while
        // message keeps the plain notice, so the span positions can be read only from msgBody.
        messageBean.setMsgBody(clickableTextMessageJex.toJsonBody());
        messageBean.setMsgType(46);
        messageBean.setSenderJid(LoginAccountManager.getAccount().getUid());
        messageBean.setTimestamp(System.currentTimeMillis());
        messageBean.setDirection(0);
        messageBean.setBurnMsg(false);
        messageBean.setMessage(message);
        // Fixed id -1002 for the agent form hint.
        messageBean.setId(-1002);
        return messageBean;
    }

    /**
     * 创建机器人卡片结束提示消息
     */
    public static MessageBean createRobotTipMessage(String message) {
        // The given text is used as both body and digest with no null or empty check; unlike the
        // waiting and agent form hints, the burn flag is not set here.
        MessageBean messageBean = new MessageBean();
        messageBean.setSeq(0);
        messageBean.setMsgBody(message);
        messageBean.setMsgType(47);
        messageBean.setSenderJid(LoginAccountManager.getAccount().getUid());
        messageBean.setTimestamp(System.currentTimeMillis());
        messageBean.setDirection(0);
        messageBean.setMessage(message);
        // Fixed id -1003 for the robot tip hint.
        messageBean.setId(-1003);
        return messageBean;
    }


    /**
     * 创建机器人直接转人工，随后发送消息未解决的提示
     */
    public static MessageBean createRobotUnresolvedTipMessage(String message, String userId) {
        // msgBody holds the hint text, but message holds userId instead of a digest, so anything
        // reading message for type 49 gets the user id; seq, sender and direction match the other
        // local hints.
        MessageBean messageBean = new MessageBean();
        messageBean.setSeq(0);
        messageBean.setMsgBody(message);
        messageBean.setMsgType(49);
        messageBean.setSenderJid(LoginAccountManager.getAccount().getUid());
        messageBean.setTimestamp(System.currentTimeMillis());
        messageBean.setDirection(0);
        messageBean.setMessage(userId);
        // Fixed id -1004 for this hint.
        messageBean.setId(-1004);
        return messageBean;
    }

    /**
     * 需要先添加好友才能发消息的提示
     */
    public static MessageBean createNeedAddFriendFirstMessage(String senderUid, boolean serverFlag, long timestamp) {
        // Both branches below assign start and end, so the zero starting values are never used for
        // the span.
        String messageDigest;
        int start = 0;
        int end = 0;
        String keyWords;
        // serverFlag chooses the wording: true puts send_verify_request into
        // you_are_not_the_other_friend_please_format, false puts add_friend into
        // the_other_is_not_your_friend_please_format. In both cases the keyword is formatted into
        // the sentence and then looked up again to find its span.
        if (serverFlag) {
            keyWords = ProtocolEngine.getContext().getString(R.string.send_verify_request);
            messageDigest = ProtocolEngine.getContext().getString(R.string.you_are_not_the_other_friend_please_format,
                    keyWords);
            // The keyword was inserted by the format call, so lastIndexOf finds it; end is start
            // plus its length, so a 4-character keyword at index 12 gives the span 12 to 16.
            start = messageDigest.lastIndexOf(keyWords);
            end = start + keyWords.length();
        } else {
            keyWords = ProtocolEngine.getContext().getString(R.string.add_friend);
            messageDigest = ProtocolEngine.getContext().getString(R.string.the_other_is_not_your_friend_please_format,
                    keyWords);
            start = messageDigest.lastIndexOf(keyWords);
            end = start + keyWords.length();
        }

        ClickableTextMessageJex clickableTextMessageJex = new ClickableTextMessageJex();
        clickableTextMessageJex.setText(messageDigest);
        clickableTextMessageJex.setSpanStart(start);
        clickableTextMessageJex.setSpanEnd(end);
        // Sender and time come from the caller instead of the logged-in account, and no id is set,
        // unlike the other local hints with fixed negative ids.
        MessageBean messageBean = new MessageBean();
        messageBean.setSeq(0);
        messageBean.setMsgBody(clickableTextMessageJex.toJsonBody());
        // Type 1003 with direction 0, so it is set up like the other local hints apart from its
        // sender and time.
        messageBean.setMsgType(1003);
        messageBean.setSenderJid(senderUid);
        messageBean.setTimestamp(timestamp);
        messageBean.setDirection(0);
        messageBean.setBurnMsg(false);
        messageBean.setMessage(messageDigest);
        return messageBean;
    }

    /**
     * 创建图片消息
     */
    public static MessageBean createImageMessage(String imgPath, String fileId, String fileName, int type) {
        // Delegates with a null packetId, so the payload's packetId field is left null.
        return createImageMessage(imgPath, fileId, fileName, type, null);
    }

    /**
     * 创建其他消息相关的图片消息
     */
    public static MessageBean createImageMessage(String localPath, String fileId, String fileName, int type,
                                                 String packetId) {
        // Both a local path and an existing fileId are required; if either is empty the method
        // returns null before touching the file.
        if (TextUtils.isEmpty(localPath) || TextUtils.isEmpty(fileId)) {
            return null;
        }
        // With inJustDecodeBounds set, decodeFile reads only the image header and fills outWidth
        // and outHeight without loading pixels; the bitmap it returns is null and is ignored.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(localPath, options);
        ImageMessageJex imageMessageJex = new ImageMessageJex();
        File imgFile = new File(localPath);
        imageMessageJex.setFileId(fileId);
        imageMessageJex.setFileName(fileName);
        // The size is read from the local file; File.length returns 0 for a file that does not
        // exist, so a missing file still gives a message with size 0.
        imageMessageJex.setFileSize(imgFile.length());
        imageMessageJex.setHeight(options.outHeight);
        imageMessageJex.setWidth(options.outWidth);
        imageMessageJex.setType(type);
        imageMessageJex.setPacketId(packetId);
        MessageBean messageBean = new MessageBean();
        // The local upload path is left empty because the image is named by fileId, which goes
        // into fileIds below; the path-only overload does the opposite.
        messageBean.setLocalUploadPath("");
        List<String> imageFileIds = new ArrayList<>();
        imageFileIds.add(fileId);
        messageBean.setFileIds(CommonUtils.getNoRepeatListString(imageFileIds));
        messageBean.setMsgBody(imageMessageJex.toJsonBody());
        // msgType and the digest come from the payload itself rather than from a constant, unlike
        // most builders in this class.
        messageBean.setMsgType(imageMessageJex.getMessageType());
        messageBean.setMessage(imageMessageJex.getMessageDigest());
        return messageBean;
    }

    /**
     * 创建图片消息
     */
    public static MessageBean createImageMessage(String imgPath, long imageFileSize) {
        // Only the path is required here; the payload's fileId starts empty and fileSize comes
        // from the caller instead of the file.
        if (TextUtils.isEmpty(imgPath)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        ImageMessageJex imageMessageJex = new ImageMessageJex();
        File imgFile = new File(imgPath);
        // The file name put in the payload is the last path segment, so "/sdcard/DCIM/IMG_1.jpg"
        // gives "IMG_1.jpg".
        String uploadFileName = imgFile.getName();
        imageMessageJex.setFileId("");
        imageMessageJex.setFileName(uploadFileName);
        imageMessageJex.setFileSize(imageFileSize);
        imageMessageJex.setHeight(options.outHeight);
        imageMessageJex.setWidth(options.outWidth);
        MessageBean messageBean = new MessageBean();
        List<String> imgUrlStrings = new ArrayList<>();
        imgUrlStrings.add(imgPath);
        // The single local path goes into localUploadPath through getNoRepeatListString, while
        // fileIds stays unset, which is the reverse of the fileId overload.
        messageBean.setLocalUploadPath(CommonUtils.getNoRepeatListString(imgUrlStrings));
        messageBean.setMsgBody(imageMessageJex.toJsonBody());
        messageBean.setMsgType(imageMessageJex.getMessageType());
        messageBean.setMessage(imageMessageJex.getMessageDigest());
        return messageBean;
    }

    /**
     * 创建语音消息
     */
    public static MessageBean createAudioMessage(long audTime, String audPath, long size, String fileId) {
        // There is no empty check: audPath must not be null, because new File(null) throws
        // NullPointerException.
        String uploadFileName = new File(audPath).getName();
        AudioMessageJex audioMessageJex = new AudioMessageJex();
        audioMessageJex.setDuration(audTime);
        audioMessageJex.setFileName(uploadFileName);
        audioMessageJex.setFileSize(size);
        // fileId is stored in the payload's url field while audPath becomes the local upload path,
        // so the bean carries both the remote id and the local file.
        audioMessageJex.setUrl(fileId);
        MessageBean messageBean = new MessageBean();
        messageBean.setLocalUploadPath(audPath);
        messageBean.setMsgBody(audioMessageJex.toJsonBody());
        // Type 6 is a constant here instead of coming from the payload.
        messageBean.setMsgType(6);
        messageBean.setMessage(audioMessageJex.getMessageDigest());
        return messageBean;
    }

    /**
     * 创建视频消息
     */
    public static MessageBean createVideoMessage(String imgPath, int imgOrientation, String audPath, long videoLength,
                                                 int videoRotate) {
        // Both paths must be non-empty and both files must exist, otherwise null; after this check
        // the lengths read below are real file sizes.
        if (TextUtils.isEmpty(imgPath) || TextUtils.isEmpty(audPath)) {
            return null;
        }
        File imgFile = new File(imgPath);
        File videoFile = new File(audPath);
        if (!imgFile.exists() || !videoFile.exists()) {
            return null;
        }
        // Both sizes are measured from the files rather than passed in; videoLength is stored as
        // the duration without any conversion.
        long vioSize = videoFile.length();
        long imgSize = imgFile.length();
        String uploadFileName = new File(audPath).getName();
        String uploadImgFileName = new File(imgPath).getName();
        VideoMessageJex videoMessageJex = new VideoMessageJex();
        videoMessageJex.setDuration(videoLength);
        videoMessageJex.setFileName(uploadFileName);
        videoMessageJex.setFileSize(vioSize);
        videoMessageJex.setPicFileName(uploadImgFileName);
        videoMessageJex.setPicFileSize(imgSize);
        // picUrl and url start empty; only names, sizes, orientation and rotation are known when
        // the message is built.
        videoMessageJex.setPicUrl("");
        videoMessageJex.setPicOrientation(imgOrientation);
        videoMessageJex.setRotate(videoRotate);
        videoMessageJex.setUrl("");
        MessageBean messageBean = new MessageBean();
        // The video path comes first and the thumbnail second, joined with a comma, for example
        // "/v/a.mp4,/v/a.jpg", so after splitting on the comma index 0 is the video and index 1
        // the thumbnail.
        List<String> urls = new ArrayList<>();
        urls.add(audPath);
        urls.add(imgPath);
        messageBean.setLocalUploadPath(TextUtils.join(",", urls));
        messageBean.setMsgBody(videoMessageJex.toJsonBody());
        messageBean.setMsgType(7);
        messageBean.setMessage(videoMessageJex.getMessageDigest());
        return messageBean;
    }

    /**
     * 创建文件消息
     */
    public static MessageBean createOfflineFileMessage(ServerFileInfo serviceFile, boolean fromSdcard) {
        // serviceFile has no null check, so a null argument fails on the first getter.
        OfflineFileMessageJex fileMessageJex = new OfflineFileMessageJex();
        fileMessageJex.setFileName(serviceFile.getName());
        fileMessageJex.setFileSize(serviceFile.getSize());
        // The request id serves both as the payload url and, below, as fileIds, so one value names
        // the file in both places.
        fileMessageJex.setUrl(serviceFile.getRequestId());
        // fileSrc records where the file came from: 1 when fromSdcard is true, 0 otherwise.
        fileMessageJex.setFileSrc(fromSdcard ? 1 : 0);
        MessageBean messageBean = new MessageBean();
        messageBean.setLocalUploadPath(serviceFile.getPath());
        messageBean.setMsgBody(fileMessageJex.toJsonBody());
        messageBean.setMsgType(5);
        messageBean.setMessage(fileMessageJex.getMessageDigest());
        messageBean.setFileIds(serviceFile.getRequestId());
        return messageBean;
    }

    /**
     * 创建视频通话消息
     */
    public static MessageBean createP2PMessage(int status, int type, long duration, int direction, String from) {
        // The payload holds call status, media type and talk duration; sender and direction are
        // taken from the caller rather than the logged-in account.
        P2PMessageJex p2PMessageJex = new P2PMessageJex();
        p2PMessageJex.setCallStatus(status);
        p2PMessageJex.setMediaType(type);
        p2PMessageJex.setTalkDuration(duration);
        MessageBean messageBeanToJid = new MessageBean();
        messageBeanToJid.setSeq(0);
        messageBeanToJid.setMsgBody(p2PMessageJex.toJsonBody());
        messageBeanToJid.setMsgType(76);
        messageBeanToJid.setSenderJid(from);
        // The timestamp is the time this bean is created, whatever the talk duration passed in.
        messageBeanToJid.setTimestamp(System.currentTimeMillis());
        messageBeanToJid.setDirection(direction);
        messageBeanToJid.setMessage(p2PMessageJex.getMessageDigest());
        return messageBeanToJid;
    }

    /**
     * 由分享文件消息创建文件消息
     */
    public static MessageBean createOfflineFileMessage(ShareFileMessageJex shareFileMessageJex, String filePath) {
        // Copies name, size and url from a shared-file payload into an offline file payload, with
        // fileSrc fixed at 1, the value the other overload uses when fromSdcard is true.
        OfflineFileMessageJex fileMessageJex = new OfflineFileMessageJex();
        fileMessageJex.setFileName(shareFileMessageJex.getFileName());
        fileMessageJex.setFileSize(shareFileMessageJex.getFileSize());
        fileMessageJex.setUrl(shareFileMessageJex.getUrl());
        fileMessageJex.setFileSrc(1);
        MessageBean messageBean = new MessageBean();
        messageBean.setLocalUploadPath(filePath);
        messageBean.setMsgBody(fileMessageJex.toJsonBody());
        messageBean.setMsgType(5);
        messageBean.setMessage(fileMessageJex.getMessageDigest());
        // The shared file's url also fills fileIds, the role the request id plays in the other
        // overload.
        messageBean.setFileIds(shareFileMessageJex.getUrl());
        return messageBean;
    }

    /**
     * 发送webview消息
     */
    public static MessageBean createWebMessage(String hlink, String title, String imgPath, String description) {
        // Only hlink is required; title, description and imgPath may be null.
        if (TextUtils.isEmpty(hlink)) {
            return null;
        }
        WebMessageJex webMessageJex = new WebMessageJex();
        webMessageJex.setTitle(title);
        // imageId starts empty and the picture is kept only as localUploadPath at this point.
        webMessageJex.setImageId("");
        webMessageJex.setHlink(hlink);
        webMessageJex.setDescription(description);
        MessageBean messageBean = new MessageBean();
        messageBean.setMsgBody(webMessageJex.toJsonBody());
        messageBean.setMsgType(41);
        messageBean.setMessage(webMessageJex.getMessageDigest());
        messageBean.setLocalUploadPath(imgPath);
        return messageBean;
    }

    /**
     * 发送名片消息
     */
    public static MessageBean createVcardMessage(SmallStaffBean callStaff, boolean hasPhoto) {
        // A null staff entry gives null instead of a card.
        if (callStaff == null) {
            return null;
        }
        VcardMessageJex vcardMessageJex = new VcardMessageJex();
        // hasPhoto sets only the system-photo flag; photoUrl is always the staff portrait id,
        // whatever the flag.
        vcardMessageJex.setIsSystemPhoto(hasPhoto);
        vcardMessageJex.setJid(callStaff.getJid());
        // The employee code is stored in personId, alongside the jid.
        vcardMessageJex.setPersonId(callStaff.getEmployeeCode());
        vcardMessageJex.setPersonName(callStaff.getName());
        vcardMessageJex.setPhotoUrl(callStaff.getPortraitId());
        MessageBean messageBean = new MessageBean();
        messageBean.setMsgBody(vcardMessageJex.toJsonBody());
        messageBean.setMsgType(8);
        messageBean.setMessage(vcardMessageJex.getMessageDigest());
        return messageBean;
    }

    /**
     * 创建位置消息
     */
    public static MessageBean createLocationMessage(double latitude, double longitude, String address) {
        LocationMessageJex locationMessageJex = new LocationMessageJex();
        locationMessageJex.setAddress(address);
        locationMessageJex.setLatitude(latitude);
        locationMessageJex.setLongitude(longitude);
        // The map type is always 1, whatever coordinates are passed.
        locationMessageJex.setMapType(1);
        MessageBean messageBean = new MessageBean();
        messageBean.setMsgBody(locationMessageJex.toJsonBody());
        messageBean.setMsgType(9);
        messageBean.setMessage(locationMessageJex.getMessageDigest());
        return messageBean;
    }

    /**
     * 创建投票消息
     */
    public static MessageBean createVoteMessage(VoteEntity voteEntity) {
        if (voteEntity == null) {
            return null;
        }
        VoteMessageJex voteMessageJex = new VoteMessageJex();
        voteMessageJex.setTitle(voteEntity.getTitle());
        String userName = voteEntity.getUserName();
        String userId = voteEntity.getCreaterUerId();
        // The creator name comes from the entity; only when it is null is SmallStaffCache searched
        // by creator id, and if that finds nothing the name stays null. An empty name is not
        // treated as missing.
        if (userName == null) {
            SmallStaffBean smallStaffBean = SmallStaffCache.get(userId);
            if (smallStaffBean != null) {
                userName = smallStaffBean.getName();
            }
        }
        voteMessageJex.setName(userName);
        voteMessageJex.setUid(userId);
        voteMessageJex.setVid(voteEntity.getVoteId());
        voteMessageJex.setSharingMode(voteEntity.isSharingMode());
        MessageBean messageBean = new MessageBean();
        messageBean.setMsgBody(voteMessageJex.toJsonBody());
        messageBean.setMsgType(31);
        messageBean.setMessage(voteMessageJex.getMessageDigest());
        return messageBean;
    }

    /**
     * 创建云文件消息
     */
    public static MessageBean createCloudFileMessage(CloudFileInfo cloudFileInfo) {
        CloudFileMessageJex cloudFileMessageJex = new CloudFileMessageJex();
        cloudFileMessageJex.setFileId(cloudFileInfo.getId());
        cloudFileMessageJex.setFileName(cloudFileInfo.getName());
        // The size arrives as a string and is parsed, so "2048" becomes 2048L; a null or
        // non-numeric size makes Long.parseLong throw NumberFormatException.
        cloudFileMessageJex.setFileSize(Long.parseLong(cloudFileInfo.getSize()));
        MessageBean messageBean = new MessageBean();
        messageBean.setMsgBody(cloudFileMessageJex.toJsonBody());
        messageBean.setMsgType(11);
        messageBean.setMessage(cloudFileMessageJex.getMessageDigest());
        return messageBean;
    }

    /**
     * 创建文档消息
     */
    public static MessageBean createGroupDocMessage(GroupDocInfo groupDocInfo) {
        if (groupDocInfo == null) {
            return null;
        }

        GroupDocMessageJex groupDocMessageJex = new GroupDocMessageJex();
        groupDocMessageJex.setName(groupDocInfo.getFileName());
        groupDocMessageJex.setSize(groupDocInfo.getFileSize());
        // The doc's request id is stored as fileId, separately from the docId set next.
        groupDocMessageJex.setFileId(groupDocInfo.getRequestId());
        groupDocMessageJex.setDocId(groupDocInfo.getDocId());

        MessageBean messageBean = new MessageBean();
        messageBean.setMsgBody(groupDocMessageJex.toJsonBody());
        messageBean.setMsgType(91);
        // Unlike the other file builders, this one fills sender, time and direction 1 itself.
        messageBean.setSenderJid(LoginAccountManager.getAccount().getUid());
        messageBean.setTimestamp(System.currentTimeMillis());
        messageBean.setDirection(1);
        messageBean.setMessage(groupDocMessageJex.getMessageDigest());

        return messageBean;
    }

    /**
     * 创建欢迎消息
     */
    public static MessageBean createWelcomeMessage(String welcome, ArrayList<WorkgroupBean> workgroups) {
        WelcomeMessageJex welcomeMessageJex = new WelcomeMessageJex();
        welcomeMessageJex.setWelcome(welcome);
        // The workgroup list is handed to the payload as given, so its order and contents appear
        // in the JSON body.
        welcomeMessageJex.setWorkgroups(workgroups);
        MessageBean messageBean = new MessageBean();
        messageBean.setSeq(0);
        messageBean.setMsgBody(welcomeMessageJex.toJsonBody());
        messageBean.setMsgType(34);
        messageBean.setSenderJid(LoginAccountManager.getAccount().getUid());
        messageBean.setTimestamp(System.currentTimeMillis());
        messageBean.setDirection(0);
        messageBean.setBurnMsg(false);
        messageBean.setMessage(welcomeMessageJex.getMessageDigest());
        // Fixed id -1000 for the welcome hint.
        messageBean.setId(-1000);
        return messageBean;
    }

    /**
     * 创建从收藏中发送的消息
     */
    public static MessageBean createMessageByFavoriteEntity(FavoriteEntity favoriteEntity) {

        if (favoriteEntity == null) {
            return null;
        }
        // favoriteType decides which subclass each branch casts to, so a type string that does not
        // match the entity's real class throws ClassCastException.
        String favoriteType = favoriteEntity.getFavoriteType();

        MessageBean messageBean = new MessageBean();
        // Four type strings are handled; any other returns the new empty bean with no body or type
        // set, not null.
        if (TextUtils.equals(favoriteType, "serviceMessage")) {
            ServiceImageTextMsgFavoriteEntity serviceImageTextMsgFavoriteEntity = (ServiceImageTextMsgFavoriteEntity) favoriteEntity;
            ServiceMessageJex serviceMessageJex = serviceImageTextMsgFavoriteEntity.getServiceMessageJex();
            // The service code comes from the nested ServiceBean in this branch but straight from
            // the entity in the serviceMixMessage branch.
            messageBean.setSrvCode(serviceImageTextMsgFavoriteEntity.getServiceBean().getServiceCode());
            messageBean.setMsgBody(serviceMessageJex.toJsonBody());
            messageBean.setMsgType(20);
            messageBean.setMessage(serviceMessageJex.getMessageDigest());
            messageBean.setForword(true);
        } else if (TextUtils.equals(favoriteType, "chatMessage")) {
            // This branch builds nothing: it uses the bean returned by the entity and sets the
            // forward flag on that object.
            messageBean = ((ChatMessageFavoriteEntity) favoriteEntity).getMessageBean();
            messageBean.setForword(true);
        } else if (TextUtils.equals(favoriteType, "webMessage")) {
            WebMessageJex webMessageJex = ((WebMessageFavoriteEntity) favoriteEntity).getWebPageMessagJex();
            messageBean.setMsgBody(webMessageJex.toJsonBody());
            messageBean.setMsgType(41);
            messageBean.setMessage(webMessageJex.getMessageDigest());
            messageBean.setForword(true);
        } else if (TextUtils.equals(favoriteType, "serviceMixMessage")) {
            ServiceNewMixedMsgFavoriteEntity serviceImageTextMsgFavoriteEntity = (ServiceNewMixedMsgFavoriteEntity) favoriteEntity;
            ServiceMessageJex serviceMessageJex = serviceImageTextMsgFavoriteEntity.getServiceMessageJex();
            messageBean.setSrvCode(serviceImageTextMsgFavoriteEntity.getServiceCode());
            messageBean.setMsgBody(serviceMessageJex.toJsonBody());
            // Type 89 here versus 20 in the serviceMessage branch, though both send a
            // ServiceMessageJex body.
            messageBean.setMsgType(89);
            messageBean.setMessage(serviceMessageJex.getMessageDigest());
            messageBean.setForword(true);
        }
        return messageBean;
    }

    /**
     * 工作组名片消息
     */
    public static MessageBean createServiceVcard(String serviceCode) {
        // Only the local ServiceCache is consulted; an uncached service code gives null.
        ServiceBx serviceBx = ServiceCache.get(serviceCode);
        if (serviceBx == null) {
            return null;
        }
        // Once the cache entry exists, getServiceBean must return a non-null bean, since its name
        // and icon are read without a check.
        ServiceBean serviceBean = serviceBx.getServiceBean();
        ServiceVcardMessageJex vcardMessageBody = new ServiceVcardMessageJex();
        vcardMessageBody.setSrvCode(serviceCode);
        vcardMessageBody.setTitle(serviceBean.getName());
        vcardMessageBody.setPhoto(serviceBean.getIcon());
        String json = vcardMessageBody.toJsonBody();
        MessageBean messageBean = new MessageBean();
        messageBean.setMsgType(22);
        // The service code is stored in the payload and again on the bean.
        messageBean.setSrvCode(serviceCode);
        messageBean.setMsgBody(json);
        messageBean.setMessage(vcardMessageBody.getMessageDigest());
        return messageBean;
    }

    /**
     * 创建直播间邀请分享消息
     */
    public static MessageBean createMessageByLiveRoomEntity(LiveRoomEntity roomEntity) {
        if (roomEntity == null) {
            return null;
        }
        LiveInviteShareMessageJex liveInviteShareMessageJex = new LiveInviteShareMessageJex();
        // The room's meeting id becomes the room id and its creation date the start time; no end
        // time is set, unlike createMessageByPreLiveInfoEntity.
        liveInviteShareMessageJex.setRoomId(roomEntity.getMeetingId());
        liveInviteShareMessageJex.setRoomNumber(roomEntity.getRoomNumber());
        liveInviteShareMessageJex.setSubject(roomEntity.getSubject());
        liveInviteShareMessageJex.setCreator(roomEntity.getCreator());
        liveInviteShareMessageJex.setCreatorName(roomEntity.getCreatorName());
        liveInviteShareMessageJex.setStartTime(roomEntity.getCreateDate());
        MessageBean messageBeanToJid = new MessageBean();
        messageBeanToJid.setMsgBody(liveInviteShareMessageJex.toJsonBody());
        messageBeanToJid.setMsgType(86);
        messageBeanToJid.setSenderJid(LoginAccountManager.getAccount().getUid());
        messageBeanToJid.setTimestamp(System.currentTimeMillis());
        messageBeanToJid.setDirection(1);
        messageBeanToJid.setMessage(liveInviteShareMessageJex.getMessageDigest());
        return messageBeanToJid;
    }

    /**
     * 创建会议邀请分享消息
     */
    public static MessageBean createMessageByMeetingInfoEntity(MeetingInfoEntity entity) {
        if (entity == null) {
            return null;
        }
        MeetingInviteShareMessageJex jex = new MeetingInviteShareMessageJex();
        jex.setMeetingId(entity.getMeetingId());
        jex.setMeetingNumber(entity.getMeetingNumber());
        jex.setSubject(entity.getSubject());
        jex.setCreator(entity.getCreator());
        SmallStaffBean creatorStaff = SmallStaffCache.get(entity.getCreator());
        // The creator name comes from SmallStaffCache, and is an empty string when the creator is
        // not cached.
        jex.setCreatorName(creatorStaff == null ? "" : creatorStaff.getName());
        jex.setStartTime(entity.getCreateDate());
        int meetType = entity.getType();
        jex.setType(meetType);
        jex.setMode(entity.getMode());
        jex.setRoomType(entity.getRoomType());
        MessageBean messageBeanToJid = new MessageBean();
        messageBeanToJid.setMsgBody(jex.toJsonBody());
        // The message type follows the meeting type: 0 or 1 gives 88, 2 gives 92, and any other
        // value gives -1, so a meeting of type 2 is sent as type 92.
        messageBeanToJid.setMsgType(meetType == 0 || meetType == 1 ? 88 : meetType == 2 ? 92 : -1);
        messageBeanToJid.setSenderJid(LoginAccountManager.getAccount().getUid());
        messageBeanToJid.setTimestamp(System.currentTimeMillis());
        messageBeanToJid.setDirection(1);
        messageBeanToJid.setMessage(jex.getMessageDigest());
        return messageBeanToJid;
    }

    /**
     * 预约会议邀请
     */
    public static MessageBean createMessageByPreMeetingInfoEntity(PreMeetingInfoEntity entity) {
        if (entity == null) {
            return null;
        }
        MeetingInviteShareMessageJex jex = new MeetingInviteShareMessageJex();
        jex.setMeetingId(entity.getMeetingId());
        jex.setMeetingNumber(entity.getMeetingNumber());
        jex.setSubject(entity.getSubject());
        jex.setCreator(entity.getCreator());
        jex.setCreatorName(entity.getCreatorName());
        // Begin and end dates are both set here, and msgType is always 88 whatever the entity's
        // type, unlike createMessageByMeetingInfoEntity.
        jex.setStartTime(entity.getBeginDate());
        jex.setEndTime(entity.getEndDate());
        jex.setType(entity.getType());
        jex.setMode(entity.getMode());
        jex.setRoomType(entity.getRoomType());
        MessageBean messageBeanToJid = new MessageBean();
        messageBeanToJid.setMsgBody(jex.toJsonBody());
        messageBeanToJid.setMsgType(88);
        messageBeanToJid.setSenderJid(LoginAccountManager.getAccount().getUid());
        messageBeanToJid.setTimestamp(System.currentTimeMillis());
        messageBeanToJid.setDirection(1);
        messageBeanToJid.setMessage(jex.getMessageDigest());
        return messageBeanToJid;
    }

    /**
     * 创建直播间的邀请分享消息
     */
    public static MessageBean createMessageByPreLiveInfoEntity(PreLiveInfoEntity roomEntity) {
        if (roomEntity == null) {
            return null;
        }
        LiveInviteShareMessageJex liveInviteShareMessageJex = new LiveInviteShareMessageJex();
        // Same payload and type 86 as createMessageByLiveRoomEntity, but the room id, creator name
        // and begin and end dates are read directly from the entity.
        liveInviteShareMessageJex.setRoomId(roomEntity.getRoomId());
        liveInviteShareMessageJex.setRoomNumber(roomEntity.getRoomNumber());
        liveInviteShareMessageJex.setSubject(roomEntity.getSubject());
        liveInviteShareMessageJex.setCreator(roomEntity.getCreator());
        liveInviteShareMessageJex.setCreatorName(roomEntity.getCreatorName());
        liveInviteShareMessageJex.setStartTime(roomEntity.getBeginDate());
        liveInviteShareMessageJex.setEndTime(roomEntity.getEndDate());
        MessageBean messageBeanToJid = new MessageBean();
        messageBeanToJid.setMsgBody(liveInviteShareMessageJex.toJsonBody());
        messageBeanToJid.setMsgType(86);
        messageBeanToJid.setSenderJid(LoginAccountManager.getAccount().getUid());
        messageBeanToJid.setTimestamp(System.currentTimeMillis());
        messageBeanToJid.setDirection(1);
        messageBeanToJid.setMessage(liveInviteShareMessageJex.getMessageDigest());
        return messageBeanToJid;
    }

    /**
     * 创建名片分享
     */
    public static MessageBean createCardMessage(CardMessageJex cardMessageJex) {
        if (cardMessageJex == null) {
            return null;
        }
        MessageBean messageBeanToJid = new MessageBean();
        // The card payload is built by the caller; this only wraps it with type 95, the logged-in
        // sender, the current time and direction 1.
        messageBeanToJid.setMsgBody(cardMessageJex.toJsonBody());
        messageBeanToJid.setMsgType(95);
        messageBeanToJid.setSenderJid(LoginAccountManager.getAccount().getUid());
        messageBeanToJid.setTimestamp(System.currentTimeMillis());
        messageBeanToJid.setDirection(1);
        messageBeanToJid.setMessage(cardMessageJex.getMessageDigest());
        return messageBeanToJid;
    }

    /**
     * 创建工作汇报回复消息
     */
    public static MessageBean createReplyWorkReportMessage(String reportToJson, String atIds) {
        if (TextUtils.isEmpty(reportToJson)) {
            return null;
        }
        MessageBean messageBean = new MessageBean();
        messageBean.setMsgBody(reportToJson);
        messageBean.setMsgType(105);
        // The digest is the group_work_report label from the imengine module's resources wrapped
        // in square brackets, not a payload digest; the body is the caller's JSON as given.
        messageBean.setMessage("[" + ProtocolEngine.getContext().getString(com.mivaro.imengine.R.string.group_work_report)
                + "]");
        messageBean.setAtIds(atIds);
        return messageBean;
    }

    /**
     * 创建带有话题的文本消息
     */
    public static MessageBean createRoomTopicTextMessage(String message, String atIds, String roomTopicId, String roomTopicName) {
        // Both the text and the topic id are required; the topic name may be null.
        if (TextUtils.isEmpty(message) || TextUtils.isEmpty(roomTopicId)) {
            return null;
        }
        MessageBean messageBean = new MessageBean();
        messageBean.setMsgBody(message);
        // Type 1001 sets this apart from plain text, which otherwise has the same body, digest and
        // atIds layout.
        messageBean.setMsgType(1001);
        messageBean.setMessage(message);
        messageBean.setAtIds(atIds);
        messageBean.setTopicId(roomTopicId);
        messageBean.setTopicName(roomTopicName);
        return messageBean;
    }

    /**
     * 构建线上问答消息
     *
     * @param receiveTime 接收时间戳
     * @param msgBody     消息体
     * @param msgId       幂等uuid
     * @param sendTime    发送时间戳
     * @param from        发送者账号
     * @param nickname    发送者昵称
     * @param isReply     是否是回复给提问
     */
    public static MessageBean createQaMessage(long receiveTime, String msgBody, String msgId, long sendTime, String from, String nickname, boolean isReply) {
        MessageBean messageBean = new MessageBean();
        // msgId is the caller's idempotency uuid; seq holds receiveTime while timestamp holds
        // sendTime, so the two times land in different fields.
        messageBean.setMsgId(msgId);
        messageBean.setTimestamp(sendTime);
        messageBean.setSeq(receiveTime);
        messageBean.setMsgBody(msgBody);
        messageBean.setSenderJid(from);
        messageBean.setSenderNick(nickname);
        // isReply picks type 1008 for a reply and 1007 otherwise; the raw body doubles as the
        // digest.
        messageBean.setMsgType(isReply ? 1008 : 1007);
        messageBean.setMessage(msgBody);
        return messageBean;
    }

    /**
     * 以当前登录账号构建线上问答消息
     */
    public static MessageBean createQaMessage(long receiveTime, String msgBody, String msgId, long sendTime, boolean isReply) {
        // Looks up the logged-in uid and its display name in SmallStaffCache, using an empty name
        // when not cached, then delegates to the full overload.
        String myJid = LoginAccountManager.getAccount().getUid();
        SmallStaffBean staffBean = SmallStaffCache.get(myJid);
        return createQaMessage(receiveTime, msgBody, msgId, sendTime, myJid,
                staffBean == null ? "" : staffBean.getDisplayName(), isReply);
    }


    /**
     * 在线发送点赞
     */
    public static MessageBean createLikeMessage(Context context) {
        MessageBean messageBean = new MessageBean();
        // A new UUID on every call gives each like its own message id.
        String messageId = CommonUtils.getUUID();
        messageBean.setMsgId(messageId);
        long timestamp = System.currentTimeMillis();
        messageBean.setTimestamp(timestamp);
        String myJid = LoginAccountManager.getAccount().getUid();
        messageBean.setSenderJid(myJid);
        SmallStaffBean staffBean = SmallStaffCache.get(myJid);
        String nickName = staffBean == null ? "" : staffBean.getDisplayName();
        messageBean.setSenderNick(nickName);
        // The body is the formatted sentence with the nickname and message is the fixed make_likes
        // label; strings come from the passed context, not ProtocolEngine.getContext().
        messageBean.setMsgBody(context.getString(R.string.someone_like_speaker_format, nickName));
        messageBean.setMsgType(1005);
        messageBean.setMessage(context.getString(R.string.make_likes));
        return messageBean;
    }

    /**
     * 在线发送打赏
     */
    public static MessageBean createRewardMessage(Context context, long timestamp, int likesCount) {
        MessageBean messageBean = new MessageBean();
        String messageId = CommonUtils.getUUID();
        messageBean.setMsgId(messageId);
        messageBean.setTimestamp(timestamp);
        String myJid = LoginAccountManager.getAccount().getUid();
        messageBean.setSenderJid(myJid);
        SmallStaffBean staffBean = SmallStaffCache.get(myJid);
        String nickName = staffBean == null ? "" : staffBean.getDisplayName();
        messageBean.setSenderNick(nickName);
        // The format arguments are nickname, likesCount as text and the flowers label, so
        // likesCount 5 fills the second slot with "5".
        messageBean.setMsgBody(context.getString(R.string.someone_send_something_format,
                nickName, String.valueOf(likesCount), context.getString(R.string.flowers)));
        messageBean.setMsgType(1006);
        messageBean.setMessage(context.getString(R.string.reward));
        return messageBean;
    }

    /**
     * 在线创建弹幕消息
     */
    public static MessageBean createBarrageMessage(long receiveTime, String msgBody) {
        MessageBean messageBean = new MessageBean();
        // A new UUID and the current time are used, and seq takes receiveTime as in
        // createQaMessage.
        messageBean.setMsgId(CommonUtils.getUUID());
        messageBean.setTimestamp(System.currentTimeMillis());
        messageBean.setSeq(receiveTime);
        messageBean.setMsgBody(msgBody);
        String myJid = LoginAccountManager.getAccount().getUid();
        messageBean.setSenderJid(myJid);
        SmallStaffBean staffBean = SmallStaffCache.get(myJid);
        String nickName = staffBean == null ? "" : staffBean.getDisplayName();
        messageBean.setSenderNick(nickName);
        // Type 1004, with the sender's text used as both body and digest.
        messageBean.setMsgType(1004);
        messageBean.setMessage(msgBody);
        return messageBean;
    }

}

/*
 * Builds outgoing chat messages by packing each payload kind (location, call record, shared file,
 * cloud file, contact card, video, offline-file reply, service card) into an XML fragment wrapped
 * in a CDATA section and attaching it to a new MessageData as its body. Every factory is static
 * and independent, and each one picks the MessageData constructor overload that fits its kind.
 * When UTF-8 is unavailable, the body stays the literal "error". A separate helper turns a
 * millisecond timestamp into a short display string that is relative to today.
 */
package com.mivaro.snmessenger.obj.util;

import android.text.TextUtils;

import com.telmerex.library.model.CallHistory;
import com.telmerex.library.model.CallStatus;
import com.telmerex.sdk.voip.MediaType;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.StringUtils;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.filemanager.SNCloudFileInfo;
import com.mivaro.snmessenger.friendcircle.FriendCircleUtils;
import com.mivaro.snmessenger.meeting.ShareFileInfo;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.util.StaticPhotos;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Holds only static methods; the private constructor below stops anyone from creating an instance.
 */
public class MessageDataFormat {
	private static final String TAG = "MessageDataFormat";
	/**
	 * Charset name that the factories pass to getBytes before the bytes are rebuilt with new
	 * String, which decodes them with the platform default charset.
	 */
	public static final String CHARSET_UTF8 = "utf-8";

	private MessageDataFormat() {
	}

	public static MessageData makeGroupLocation(MessageData.Direction direction, String mFromUser, String mToUser,
			String senderNickName, double latitude, double longitude, String address) {
		// Stays "error" if getBytes throws, so the message is still created and carries that text
		// as its body.
		String message = "error";
		try {
			message = "<![CDATA[" + "<Location>" 
					 + "<ProtocolVersion>1</ProtocolVersion>"
					 + "<latitude>" + String.valueOf(latitude) + "</latitude>"
					+ "<longitude>" + String.valueOf(longitude) + "</longitude>"
					+ "<address>" + new String(address.getBytes(CHARSET_UTF8)) + "</address>" + "</Location>" + "]]>";
		} catch (UnsupportedEncodingException e) {
			LogX.e(TAG, e);
		}

		// The recipient comes before the sender in this constructor, which is the reverse of this
		// method's parameter order.
		return new MessageData(direction, mToUser, mFromUser, message, false, senderNickName);
	}

	public static MessageData makeVoip(MessageData.Direction direction,
										CallHistory history){
		String friendJid = history.getNumber();
		CallStatus callStatus = history.getCallStatus();
		MediaType mediaType = history.getMediaType();
		long connectedTime = history.getConnectedTime();
		long endTime = history.getEndTime();

		// A connectedTime of -1 means the call never connected, so the duration is 0; otherwise,
		// for example, connected 1000 and ended 61000 gives 60000 in the same units as
		// CallHistory.
		long talkDuration = connectedTime == -1
				? 0 : endTime - connectedTime;

		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("<![CDATA[");
		// callStatus and mediaType are written through their toString, so a receiver has to parse
		// those names back.
		stringBuilder.append("<voip>" +
							"<callStatus>" + callStatus + "</callStatus>" +
							"<mediaType>" + mediaType + "</mediaType>" +
							"<talkDuration>" + talkDuration + "</talkDuration>" +
							"</voip>");
		stringBuilder.append("]]>");
		return new MessageData(direction, friendJid, stringBuilder.toString(), null);
	}
	
	public static MessageData makeGroupShareFile(MessageData.Direction direction, String fileDownloadID, String senderJid,
			 String roomJid, String mTitle, long mFileSize, String timeStamp) {
		String message = "error";
		try {
			message = "<![CDATA["
					 + "<sharefile>"
					 + "<url>" + fileDownloadID + "</url>"
					 + "<sender>" + senderJid + "</sender>"
					 + "<receiver>" + roomJid + "</receiver>"
					 + "<filename>" + new String(mTitle.getBytes(CHARSET_UTF8)) + "</filename>"
					 + "<filesize>" + String.valueOf(mFileSize) + "</filesize>"
					 + "<timestamp>" + timeStamp + "</timestamp>"
					 + "</sharefile>"
					 + "]]>";
		} catch (UnsupportedEncodingException e) {
			LogX.e(TAG, e);
		}
        // The constructor receives the room as the recipient and the download ID as the attachment
        // reference; its body is then replaced by the sharefile XML.
        MessageData msg = new MessageData(direction, roomJid, senderJid, fileDownloadID, mFileSize, mTitle, null);
        msg.setMessageBody(message);
        return msg;
	}
	
	public static MessageData makeSNCloudFile(MessageData.Direction direction, String mToUser, String mFromUser, String mSenderNickName,
			SNCloudFileInfo cloudFileInfo, ShareFileInfo fileInfo, boolean isAtMessageEnv) {
		// The url and sendId elements are always empty here; the XML takes its fields from
		// cloudFileInfo, while the size and name stored on the MessageData come from fileInfo.
		String message = "<![CDATA["
				 + "<cloudfile>"
				 + "<url>" + "" + "</url>"
				 + "<fileId>" + cloudFileInfo.getFileId() + "</fileId>"
				 + "<sendId>" + "" + "</sendId>"
				 + "<sender>" + cloudFileInfo.getSender() + "</sender>"
				 + "<receiver>" + cloudFileInfo.getReceiver() + "</receiver>"
				 + "<filename>" + cloudFileInfo.getFileName() + "</filename>"
				 + "<filesize>" + cloudFileInfo.getFileSize() + "</filesize>"
				 + "<timestamp>" + cloudFileInfo.getTimeStamp() + "</timestamp>"
				 + "</cloudfile>"
				 + "]]>";
		MessageData msg;
		// In the at-message case the seven-argument constructor also records the sender and sets
		// the room sender name; the other branch uses the overload that has no sender argument.
		if (isAtMessageEnv) {
			msg = new MessageData(direction, mToUser, mFromUser, null, fileInfo.getSize(), fileInfo.getName(), mSenderNickName);
			msg.setMessageBody(message);
			msg.setRoomSenderName(mSenderNickName);
		} else {
			msg = new MessageData(direction, mToUser, null, fileInfo.getSize(), fileInfo.getName(), mSenderNickName);
			msg.setMessageBody(message);
		}
		return msg;
	}
	
	public static MessageData makeNormalLocation(MessageData.Direction direction, String mToUser,
			String senderNickName, double latitude, double longitude, String address) {
		String message = "error";
		try {
			message = "<![CDATA["
					 + "<Location>"
					 + "<ProtocolVersion>1</ProtocolVersion>"
					 + "<latitude>" + String.valueOf(latitude) + "</latitude>"
					 + "<longitude>" + String.valueOf(longitude) + "</longitude>"
					 + "<address>" + new String(address.getBytes(CHARSET_UTF8)) + "</address>"
					 + "</Location>"
					 + "]]>";
		} catch (UnsupportedEncodingException e) {
			LogX.e(TAG, e);
		}

		// This overload takes no sender, unlike makeGroupLocation.
		return new MessageData(direction, mToUser, message, senderNickName);
	}

	public static MessageData makeVCard(MessageData.Direction direction, String mFromUser, String mToUser, String senderNickName,
			 String personName, String personId, String mContactPersonJid, String mContactPickContact) {
		// Computed before the try block, so the 1/0 isSystemPhoto flag reflects whether the picked
		// photo URL is one of the built-in avatars.
		boolean isSystemPhoto = StaticPhotos.isSystemAvatar(mContactPickContact);
		String message = "error";
		try {
			// Both the contact and the receiver are completed to full JIDs through StringUtils
			// before they go into the card.
			String jid = StringUtils.completeUserJID(mContactPersonJid, SnApp.getApplication());
			String receiver = StringUtils.completeUserJID(mToUser, SnApp.getApplication());
			message = "<![CDATA["
					+ "<VCardfile>"
					+ "<ProtocolVersion>1</ProtocolVersion>"
					+ "<photoUrl>" + mContactPickContact + "</photoUrl>"
					+ "<isSystemPhoto>" + (isSystemPhoto ? 1 : 0) + "</isSystemPhoto>"
					+ "<personName>" + new String(personName.getBytes(CHARSET_UTF8)) + "</personName>"
					+ "<jid>" + jid + "</jid>"
					+ "<personId>" + personId + "</personId>"
					+ "<receiver>" + receiver + "</receiver>"
					+ "</VCardfile>"
					+ "]]>";
		} catch (UnsupportedEncodingException e) {
			LogX.e(TAG, e);
		}
		return new MessageData(direction, mToUser, mFromUser, message, false, senderNickName);
	}

	public static MessageData makeVideo(MessageData.Direction direction, String mFromUser, String mToUser, String senderNickName,
                                         String mediaUrl, String mediaFilename, long mediaFilesize,
                                         int mediaDuration, int rotateArc,
                                         String picurl, String picfilename, long picfilesize) {
		// The message is created before the body is built, so it exists even if body construction
		// fails, in which case its body falls back to "error".
		MessageData msg = new MessageData(direction, mToUser, mFromUser, mediaUrl, mediaFilesize, mediaFilename, null);

		String message = "error";
		try {
			message = "<![CDATA["
					+ "<Mediafile>"
					+ "<ProtocolVersion>1</ProtocolVersion>"
					+ "<url>" + mediaUrl + "</url>"
					+ "<receiver>" + mToUser + "</receiver>"
					+ "<filename>" + new String((mediaFilename == null ? "" : mediaFilename).getBytes(CHARSET_UTF8)) + "</filename>"
					+ "<filesize>" + mediaFilesize + "</filesize>"
					+ "<duration>" + mediaDuration + "</duration>"
					+ "<rotate>" + rotateArc + "</rotate>"
					+ "<picurl>" + picurl + "</picurl>"
					+ "<picfilename>" + new String((picfilename == null ? "" : picfilename).getBytes(CHARSET_UTF8)) + "</picfilename>"
					+ "<picfilesize>" + picfilesize + "</picfilesize>"
					+ "</Mediafile>"
					+ "]]>";
		} catch (UnsupportedEncodingException e) {
			LogX.e(TAG, e);
		} catch (NullPointerException npe) {
			LogX.e(TAG, npe);
		}
		// The setters chain because each one returns the MessageData; this marks the message as an
		// attachment and copies the duration out of the XML.
		msg.setMessageBody(message)
		.setIsAttachment(true)
		.setMediaDuration(mediaDuration);
		return msg;
	}
	

	public static MessageData makeOfflineFileReceived(MessageData.Direction direction, String mFromUser, String mToUser, String senderNickName,
			boolean isAccept, String fileID, String fileName, long fileSize, String timeStamp) {
		String messageContent = "error";
		try {
			// A null or empty timestamp is replaced by the current local time, for example
			// "yyyy-MM-dd HH:mm:ss" filled with the current date and time.
			if (TextUtils.isEmpty(timeStamp)) {
				Calendar cal = Calendar.getInstance();
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);	
				timeStamp = df.format(cal.getTime());
			}
			messageContent = "<![CDATA["
							+ "<fileReceive>"
							+ "<flag>" + (isAccept ? 0 : 1) + "</flag>"
							+ "<fileid>" + fileID + "</fileid>"
							+ "<filename>" + new String(fileName.getBytes(CHARSET_UTF8)) + "</filename>"
							+ "<size>" + fileSize + "</size>"
							+ "<timestamp>" + timeStamp + "</timestamp>"
							+ "</fileReceive>"
							+ "]]>";
		} catch (UnsupportedEncodingException e) {
			LogX.e(TAG, e);
		}
		return new MessageData(direction, mToUser, mFromUser, messageContent, false, null);
	}

	public static MessageData makeVCardService(MessageData.Direction direction, String mFromUser, String mToUser, String photo,
											   String srvCode, String title) {
		// Photo, service code and title are concatenated exactly as given.
		String message = "<![CDATA[" +
				"<VCardService><photo>" + photo + "</photo>" +
				"<srvCode>" + srvCode + "</srvCode>" +
				"<title>" + title + "</title></VCardService>]]>";

		MessageData msg = new MessageData(direction, mToUser, mFromUser, message, false, null);

		return msg;
	}

	/**
	 * 格式化时间字符串
	 * 
	 * @param timestamp
	 *            毫秒时间戳
	 * @param showYear
	 *            非今年的时间是否只显示日期
	 * @return 今天/昨天为 HH:mm，今年为 MM-dd HH:mm，否则为 yyyy-MM-dd[ HH:mm]
	 * @throws NumberFormatException
	 */
	public static String formatDateString(long timestamp, boolean showYear) throws NumberFormatException {
		String result = "";
		Date inDate = new Date(timestamp);
		
		int resultACode = 0;
		String pattern;
		SimpleDateFormat df;
		// The input day is compared with today and yesterday as yyyy-MM-dd strings, so any two
		// times on the same calendar day count as equal.
		result = new SimpleDateFormat("yyyy-MM-dd").format(inDate);
		Calendar cal = Calendar.getInstance();
		// today
		String today = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
		// This moves cal back one day after today has been captured; swapping the two steps would
		// make both strings the same date.
		cal.add(Calendar.DATE, -1);
		// yesterday
		String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());

		if (TextUtils.equals(result, today)) {
			resultACode = 0;
			pattern = "HH:mm";
		} else if (TextUtils.equals(result, yesterday)) {
			resultACode = 1;
			pattern = "HH:mm";
		} else if(TextUtils.equals(result.substring(0, 4), today.substring(0, 4))){
			resultACode = 2;
			pattern = "MM-dd HH:mm";
		} else {
			resultACode = 3;
			// Only dates outside the current year are affected by showYear: true gives, for
			// example, "yyyy-MM-dd" with no time, and false adds " HH:mm".
			pattern = showYear ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm";
		}
		df = new SimpleDateFormat(pattern);
		result = df.format(inDate);
		// Only the yesterday case gets a prefix; a time of 21:05 yesterday becomes
		// FriendCircleUtils.YESTERDAY followed by "21:05", while the same time today stays
		// "21:05".
		if (1==resultACode) 
			result = FriendCircleUtils.YESTERDAY + result;

		return result;
	}

}

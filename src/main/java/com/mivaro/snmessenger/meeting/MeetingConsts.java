/*
 * Shared int and String constants for the meeting and group screens: activity request codes,
 * handler message codes, limits and the states of a shared file.
 */
package com.mivaro.snmessenger.meeting;

/**
 * Interface fields are implicitly public static final, so lines with and without those modifiers
 * declare the same kind of constant.
 */
public interface MeetingConsts {

	int REQ_MODIFY_SUBJECT = 1023;
	int REQ_DISMISS_GROUP = 1027;
	int REQ_LEAVE = 1024;
	/**
	 * Same value as EditMeetingPropertiesActivity.REQ_TRANSFER_AUTHORITY, 0x404 = 4 × 256 + 4 =
	 * 1028.
	 */
	int REQ_TRANSFER_AUTHORITY = 1028;

	public static final int ACTIVITY_CONTACTS_NORMAL = 10;

	public static final int MAX_GROUP_MEMBERS = 1000;
	/**
	 * Values overlap across groups here: 1 is also SENDER_SHARE_FILE_SENDING and 5 is also
	 * RECIEVER_SHARE_FILE_CANCEL_OR_DOWNLOAD_FAILURE, so compare each constant only within its own
	 * set.
	 */
	int ALREADY_AROOM_TO_ADDMEMBERS = 1;
	int DELETE_GROUP_MEMBERS = 5;

	public static final String DISMISS = "dismiss_group";

	/**
	 * 上传群共享文件完成
	 */
	public static final int UPLOAD_GROUP_FILES_COMPLETE = 10003;
	/**
	 * 查询群共享文件完成
	 */
	public static final int QUERY_GROUP_FILES_PULLUP_COMPLETE = 10001;
	public static final int QUERY_GROUP_FILES_PULLDOWN_COMPLETE = 10000;
	public static final int QUERY_GROUP_FILES_FROM_SERVER_FAILURE = 10002;
	public static final int DELETE_GROUP_FILES_COMPLETE = 10004;
	/**
	 * 从文件管家获取群文件
	 */
	public static final int GET_GROUP_FILES_FROM_FILE_MANAGER = 10005;
	/**
	 * 查询群成员完成
	 */
	public static final int QUERY_GROUP_MEMBERS_COMPLETE = 100010;
	public static final int REFRESH_TITLE = 11;
	public static final int REFRESH_MEMBERS = 12;

	/**
	 * 分享文件处于发送中状态
	 */
	public static final int SENDER_SHARE_FILE_SENDING = 1;
	/**
	 * Sender-side states are 1 and 2, receiver-side states 3 to 6.
	 */
	public static final int SENDER_SHARE_FILE_CANCEL_OR_FAILURE = 2;
	/**
	 * 接收到分享文件 后,显示为预览状态。
	 */
	public static final int RECIEVER_SHARE_FILE_REVIEW = 3;
	/**
	 * 分享文件处于下载中的状态
	 */
	public static final int RECIEVER_SHARE_FILE_DOWNLOAING = 4;
	/**
	 * 分享文件下载失败，或下载过程中取消下载
	 */
	public static final int RECIEVER_SHARE_FILE_CANCEL_OR_DOWNLOAD_FAILURE = 5;
	/**
	 * 分享文件 已经被点击下载，尚未开始启动下载。
	 */
	public static final int RECIEVER_SHARE_FILE_BEFORE_DOWNLOAD = 6;
	public static final String SELECTED_FILE_PATH = "file_path";
	public static final String SELECTED_FILE_TYPE = "file_type";
	public static final int REQUEST_CODE = 1020;

	/**
	 * 创建多人房间成功请求码
	 */
	public static final int CREATE_ROOM_SUCCESS_SINGLE = 1026;

	/**
	 * 从好友会话列表页进入发起群环节.
	 */

	public static final int FROM_SESSIONLIST_CREATE_ROOM = 0x002;
	public static final int SINGLE_FRIEND_SELECTION = 0x003;

	public static final int SINGLENAL_FRIEND_CREATE_ROOM = 0;
	/**
	 * 请求群成员列表
	 */
	public static final int REQUEST_GROUP_MEMBER_LIST = 1021;
	/**
	 * 转交群权限
	 */
	public static final int TRANSFER_AUTHORTIY = 4;

	/**
	 * 会话连接成功
	 */

	public static final int CONNECT_SUCCESS = 100011;

}

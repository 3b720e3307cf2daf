/*
 * Collects the app's shared constants: scheme prefixes and server paths for phone binding,
 * timeouts and a retry count, Handler message codes, state flags for posts, contacts and binding
 * stages, and string keys. Its one method gets a files directory through FileHttpMessageConverter.
 * Every field is static final. The primitive and String fields are compile-time constants, which
 * Java copies into each class that reads them, so a changed value only reaches classes that are
 * recompiled.
 */
package com.mivaro.snmessenger.model;

import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.rest.FileHttpMessageConverter;

import java.io.File;

public class GlobalKeys {

	/**
	 * Scheme prefixes for building request addresses; each URL_* path below starts with a slash,
	 * so prefix, host and path can be joined without adding separators.
	 */
	public static final String HTTP = "http://";
	public static final String HTTPS = "https://";
	public static final String TAG = "SuningIMClient";

	// preference
	public static final String GLOBAL_NAME = "global";

	// http
    public static final boolean IS_TEST_ENVIRONMENT = false;
    public static final String APK_FILE_NAME = "test.apk";
    public static final String URL_SMS_VERIFY = "/mobile/android/bindingVerify.do";
    public static final String URL_BINDING_PHONE = "/mobile/android/requireBinding.do";
    public static final String URL_UNBINDING_PHONE = "/mobile/android/unbinding.do";
    public static final String URL_SEARCH_USER_STATES = "/mobile/android/searchUserStatus.do";
	/**
	 * The big-data socket timeout is about 33 times the small one (1000000 / 30000); the connect
	 * and small-data values are equal.
	 */
	public static final int CONNECT_TIMEOUT = 30000;
	public static final int SOCKET_TIMEOUT_SMALL_DATA = 30000;
	public static final int SOCKET_TIMEOUT_BIG_DATA = 1000000;
	// 网络错误后重连次数
	public static final int NETWORK_RETRY_TIMES = 3;
    // 服务器状态码 404：错误 200:正确
    public static final int NETWORK_STATUS_ERROR = 404;
    public static final int NETWORK_STATUS_SUCCESS = 200;

    // 验证码部分
    public static final long VERIFY_DELAY_TIME = 30000L;
    /**
     * The two verification stages are distinct ints, 1 for entering the phone number and 2 for
     * entering the code, so a stage variable can be compared against them directly.
     */
    public static final int PERIOD_INPUT_PHONE_NUMBER = 1;
    public static final int PERIOD_INPUT_VERIFY_CODE = 2;

    /**
     * This is the Android platform broadcast action sent when an SMS arrives.
     */
    public static final String MESSAGE_ACTION = "android.provider.Telephony.SMS_RECEIVED";
    public static final String SMS_VERIFY_SENDER = "10086";

    /**
     * Delegates to FileHttpMessageConverter.getFilesDir with the context from
     * SnApp.getAppContext(), so it depends on that context being available when called.
     */
    public static File getSAVElOCALsELFpHOTOpATH() {
        return FileHttpMessageConverter.getFilesDir(SnApp.getAppContext());
    }

    // handler消息
    public final static int MSG_SHOW_DOWNLOAD_PROGRESS_DIALOG = 1;
    public final static int MSG_UPDATE_PROGRESS = 2;
    public final static int MSG_DOWNLOAD_COMPLETED = 3;
    // SDCard异常
    public final static int MSG_INSERT_SDCARD = 4;
    // 无法获取文件大小
    public final static int MSG_NOT_GET_FILE_SIZE = 5;
    public final static int MSG_DOWNLOAD_COMPLETE = 6;
    // 服务器异常
    public final static int MSG_RESPONSE_FAILURE = 7;
    // 服务器无响应
    public final static int MSG_SERVER_NOT_RESPONSE = 8;
    // 验证码发送超时
    public static final int MSG_RECEIVE_SMS_OUT_TIME = 9;
    // 验证码阶段
    public static final int MSG_SMS_VERIFY_RESULT = 16;
    public static final int MSG_DISMISS_PROGRESS_DIALOG = 17;
    public static final int MSG_CANCEL_PHONE_NUMBER_BINDING = 18;
    public static final int MSG_CANCEL_VERIFY_CODE = 19;
    public static final int MSG_SMS_LISTEN_CALLBACK = 20;
    public static final int MSG_CANCEL_LOADING_DATA = 21;
    public static final int MSG_INPUT_PHONE_NUMBER_COMPLETE = 22;
    // 控件不合法
    public static final int MSG_BIND_PHONE_PARAMS_ERROR = 23;
    // 手机号已经绑定
    public static final int MSG_BIND_PHONE_HAS_BINDED = 24;
    // 该用户已经在别的手机绑定
    public static final int MSG_BIND_PHONE_USER_HAS_BINDED = 25;
    // 发送短信失败
    public static final int MSG_BIND_PHONE_SEND_SMS_FAILURE = 33;
    // 此Jid在数据库中不存在
    public static final int MSG_BIND_PHONE_JID_NOT_EXIST = 34;
    // 此手机号重试次数已满
    public static final int MSG_BIND_PHONE_RETRY_MORE = 32;
    // 实时搜索更新搜索关键字
    public static final int MSG_UPDATE_SEARCH_CONTENT = 35;
    // 网络无法连接
    public static final int MSG_NO_NETWORK = 36;
    // 将关闭登录及本地登录界面
    public static final int MSG_FINISH_ACTIVITY = 37;
    // 刷新联系人界面
    public final static int MSG_REFRESH_CONTACT_ACTIVITY = 38;

    /**
     * The step between storage units, so 5242880 divided by it twice gives 5.
     */
    public static final int STORAGE_CONVERT_UNIT = 1024;
    /**
     * Top of a 0 to 100 progress scale; 256 of 1024 units done scales to 256 * 100 / 1024 = 25.
     */
    public static final int MAX_PROGRESS_PERCENT = 100;

    // 1代表用户在已绑定手机号界面，点击了取消绑定按钮
    public static final int TYPE_CANCEL_UNBINDING = 1;

    // 动态数据
    public static final int DYNAMIC_STATE_CANNOT_BE_DELETED = 1;
    public static final int DYNAMIC_STATE_CAN_BE_DELETED = 0;
    /**
     * Post states are 0, 1 and 10002, so a state is one of three values rather than a boolean and
     * should be compared against these names.
     */
    public static final int DYNAMIC_STATE_HAS_BEEN_DELETED = 10002;
    
    // 好友验证状态
    public static final int CONTACT_NOT_ADDED = 0;
    /**
     * Contact states run 0, 1, 2 for not added, invited and added.
     */
    public static final int CONTACT_HAS_INVITED = 1;
    public static final int CONTACT_HAS_ADDED = 2;    
    /**
     * Plain string keys; whoever stores a value and whoever reads it must use the same constant,
     * because any other spelling is a different key.
     */
    public static final String JID_JUMP_TO_FRIEND_DETAIL = "jid_jump_to_friend_detail";
    public static final String ID_JUMP_TO_CONTACT_DETAIL = "id_jump_to_contact_detail"; 
    public static final String ACTION_FRIEND_DETAIL_BY_JID = "action_friend_detail_by_jid";
    public static final String ACTION_CONTACT_STATE_BY_ID = "action_contact_state_by_id";
    public static final String HAS_START_CONTACTSTATE = "hasStartContactState";
    // 标识用户是通过好友搜索界面进入详情界面，还是通过添加好友界面进入详情界面
    public static final String KEY_JUMP_FROM_ADD_FRIEND = "key_jump_from_add_friend";
    public static final int VALUE_JUMP_TO_ADD_CONTACT = 1;
    public static final int VALUE_JUMP_TO_ADD_FRIEND = 2;
    /**
     * Binding-screen stages numbered 0, 1, 2 for before, during and after binding.
     */
    public static final int JUMP_TO_PRE_BINDING_FLAG = 0;
    public static final int JUMP_TO_IN_BINDING_FLAG = 1;
    public static final int JUMP_TO_POST_BINDING_FLAG = 2;
    
    /**
     * Accept and refuse are 1 and 2, so 0 matches neither.
     */
    public static final int TYPE_ACCEPT_ADD = 1;
    public static final int TYPE_REFUSED_ADD = 2;

    // 消息存储时的一级/二级好友关系标识
    public static final int SUB_NEED_VERIFIED_FRIEND = 1;
    /**
     * Relation marks 1, 2 and 3 are distinct, one per kind of friend relation.
     */
    public static final int SUB_INVITED_FRIEND = 2;
    public static final int SUB_CONTACT_FRIEND = 3;
    
    // 联系人状态的sharedPreference
    public static final String CONTACTSTATE_STATUS = "contactstateStatus";
    
    // 应用是否需要注册系统联系人改变监听
    // 1 need 2 don't need
    public static final int REGISTER_SYS_CONTACT_LISTEN = 1;
    public static final int UNREGISTER_SYS_CONTACT_LISTEN = 2;
    /**
     * String key paired with the REGISTER/UNREGISTER values above.
     */
    public static final String IS_CANCEL_REGISTER_SYS_CONTACT_LISTEN = "is_cancel_register_sys_contact_listen";
    
    /**
     * String key name for the contact sync state.
     */
    public static final String SYNC_CONTACT_RUN = "sync_contact_run";
    
}

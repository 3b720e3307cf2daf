/*
 * Holds the string keys the app's screens and components use to name broadcast actions, intent
 * extras and bundle entries, plus two ways to publish protocol entities. Most keys are built
 * during class initialization by prefixing PACKAGE_NAME, which is read from ProtocolEngine's
 * context. So the first use of either method, or of any key that is not a plain literal, needs
 * that context to exist. broadcastProtocolEntity puts a Parcelable into an intent limited to this
 * app's package and sends it as a broadcast under EXTRA_PROTOCOL_ENTITY, while postEvent hands an
 * event object to the default EventBus inside the process. A sender and a receiver stay in step
 * only by using the same constant.
 */
package com.mivaro.imengine.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.events.IProtocolEntityEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * All members are static and there is no instance state. Static fields are initialized in the
 * order they are written, and the compiler rejects a static initializer that names a later field
 * by its simple name, so any new key built from PACKAGE_NAME must be declared below PACKAGE_NAME.
 */
public class EventUtils {

    /**
     * Broadcasts a protocol entity within the app: the intent carries it under
     * EXTRA_PROTOCOL_ENTITY.
     */
    public static void broadcastProtocolEntity(Context context, String action, Parcelable protocolEntity) {
        // Logs the action and the entity's toString text before anything is sent. A null entity
        // prints as null here and is still placed into the bundle below, because Bundle accepts
        // null values.
        LogX.d("EventUtils", "broadcastProtocolEntity() ---- <" + action + ">: " + protocolEntity);
        // The intent carries no data or category, so a receiver can match it only by this action
        // string. With a package name of com.example.chat, ACTION_RECORD_TIME would arrive as
        // com.example.chat.intent.action.RECORD_TIME, and a filter must list exactly that text.
        Intent intent = new Intent(action);
        // Limiting the intent to the caller's own package means the system delivers it only to
        // receivers of this application. Without this line, any installed app with a matching
        // action filter could receive the entity.
        intent.setPackage(context.getPackageName());
        // A new Bundle is created for each call, so entities from earlier broadcasts cannot leak
        // into this intent.
        Bundle bundle = new Bundle();
        // The entity is stored under EXTRA_PROTOCOL_ENTITY, so a receiver must read it back with
        // getParcelableExtra on that same constant. Because of the package-name prefix, the key
        // does not collide with extras stored under bare names such as cid or sid.
        bundle.putParcelable(EXTRA_PROTOCOL_ENTITY, protocolEntity);
        // putExtras merges the bundle's entries into the intent's own extras. That is why a
        // receiver reads the entity directly from the intent rather than from a nested bundle.
        intent.putExtras(bundle);
        // sendBroadcast returns at once and delivery happens later. The caller gets no result or
        // confirmation and cannot assume that any receiver has run when this method returns.
        context.sendBroadcast(intent);
    }

    /**
     * Computed once, when EventUtils is first initialized, from the context returned by
     * ProtocolEngine.getContext. Because it comes from a method call, it is not a compile-time
     * constant, and neither is any key built from it, so those keys cannot serve as switch case
     * labels or annotation values. If getContext returned null at that moment, getPackageName
     * would throw and class initialization would fail. After that, every later use of EventUtils
     * in the process would fail as well.
     */
    public static final String PACKAGE_NAME = ProtocolEngine.getContext().getPackageName();
    /**
     * Publishes in-process on the shared default EventBus rather than through Android broadcasts.
     * The event object reaches subscribers with no Parcelable step and no package filter. Each
     * subscriber method whose parameter type the event matches is invoked, on the thread its
     * ThreadMode selects.
     */
    public static final void postEvent(IProtocolEntityEvent event){
        // Calling this static method still initializes EventUtils, so even a plain event post
        // needs PACKAGE_NAME to resolve first.
        EventBus.getDefault().post(event);
    }

    /**
     * Actions follow the pattern PACKAGE_NAME + .intent.action. + NAME. This one adds an event.
     * segment, giving PACKAGE_NAME followed by .intent.action.event.ROOM_NOTICE_OPERATION.
     */
    public static final String ACTION_ROOM_NOTICE_OPERATION = PACKAGE_NAME +".intent.action.event.ROOM_NOTICE_OPERATION";
    public static final String ACTION_MSG_EMPLOYEE_FIRED =
            PACKAGE_NAME +".intent.action.MSG_EMPLOYEE_FIRED";
    public static final String ACTION_ONE_CLICK_CONTACTS_TAB =
            PACKAGE_NAME + ".intent.action.ONE_CLICK_CONTACTS_TAB";
    public static final String ACTION_GROUP_MEMBERS_PICS =
            PACKAGE_NAME + ".intent.action.GROUP_MEMBERS_PICS";
    public static final String ACTION_NOTIFY_AT_SOMEONE =
            PACKAGE_NAME + ".intent.action.NOTIFY_AT_SOMEONE";
    /**
     * These action strings are assembled at runtime. A receiver that branches on them must compare
     * with equals in an if/else chain, because a case ACTION_RECORD_TIME label would not compile.
     */
    public static final String ACTION_RECORD_TIME = PACKAGE_NAME + ".intent.action.RECORD_TIME";
    public static final String ACTION_RECORD_CLOCK = PACKAGE_NAME + ".intent.action.RECORD_CLOCK";

    public static final String ACTION_PICTURE_DOWNLOADED =
            PACKAGE_NAME + ".intent.action.PICTURE_DOWNLOADED";

    /**
     * The DOUBLE_CLICK and ONE_CLICK tab actions differ only in their last segment. Since filters
     * match action text exactly, a receiver registered for one never gets the other.
     */
    public static final String ACTION_DOUBLE_CLICK_SESSION_TAB =
            PACKAGE_NAME + ".intent.action.DOUBLE_CLICK_SESSION_TAB";
    public static final String ACTION_ONE_CLICK_SESSION_TAB =
            PACKAGE_NAME + ".intent.action.ONE_CLICK_SESSION_TAB";
    public static final String ACTION_NOTIFY_IS_REJOIN =
            PACKAGE_NAME + ".intent.action.NOTIFY_IS_REJOIN";

    /**
     * broadcastProtocolEntity accepts any of these _NOTIFICATION actions. Each needs its own
     * filter entry on the receiving side, because a filter for one action ignores the rest.
     */
    public static final String ACTION_NEW_MESSAGE_NOTIFICATION =
            PACKAGE_NAME + ".intent.action.NEW_MESSAGE_NOTIFICATION";
    public static final String ACTION_AMP_RECALL_NOTIFICATION =
            PACKAGE_NAME + ".intent.action.AMP_RECALL_NOTIFICATION";
    public static final String ACTION_AMP_READ_NOTIFICATION =
            PACKAGE_NAME + ".intent.action.AMP_READ_NOTIFICATION";
    public static final String ACTION_REMIND_LATER_NOTIFICATION =
            PACKAGE_NAME + ".intent.action.REMIND_LATER_NOTIFICATION";
    public static final String ACTION_WORK_TASK_NOTIFICATION =
            PACKAGE_NAME + ".intent.action.WORK_TASK_NOTIFICATION";
    public static final String ACTION_FILE_HAS_BEEN_ROLLBACK =
            PACKAGE_NAME + ".intent.action.FILE_HAS_BEEN_ROLLBACK";
    /**
     * The final static modifier order used here means the same as static final, so these keys
     * behave like every other key in the class.
     */
    public final static String ACTION_MEDIA_CAPTURE = PACKAGE_NAME + ".intent.action.MEDIA_CAPTURE";
    public final static String ACTION_SEND_MSG_MULTI = PACKAGE_NAME + ".intent.action.SEND_MSG_MULTI";
    public final static String ACTION_SEND_DRAFT_MESSAGE = PACKAGE_NAME + ".intent.action.SEND_DRAFT_MESSAGE";

    /**
     * The extra session. segment after action. means this action does not share the plain
     * .intent.action. prefix, so code that matches on that prefix would not find it.
     */
    public static final String ACTION_REFRESH_ROOM_TITLE = PACKAGE_NAME + ".intent.action.session.REFRESH_ROOM_TITLE";

    /**
     * This is the only key that broadcastProtocolEntity itself uses, and every receiver of those
     * broadcasts must read with it. It is initialized after PACKAGE_NAME because static fields
     * initialize in source order, even though the method that uses it appears earlier in the file.
     */
    public static final String EXTRA_PROTOCOL_ENTITY = PACKAGE_NAME + ".intent.extra.PROTOCOL_ENTITY";
    /**
     * Extra keys mostly follow PACKAGE_NAME + .intent.extra. + NAME. The prefix keeps them apart
     * from keys that other code may place into the same Intent under shorter names.
     */
    public static final String EXTRA_FWD_MSG = PACKAGE_NAME + ".intent.extra.FWD_MSG";
    public static final String EXTRA_SHARE_FAVORITE_BEAN = PACKAGE_NAME + ".intent.extra.SHARE_FAVORITE_BEAN";
    public static final String EXTRA_OUT_SHARE_FILE_PATHS = PACKAGE_NAME + ".intent.extra.OUT_SHARE_FILE_PATHS";
    public static final String EXTRA_OUT_SHARE_TEXT = PACKAGE_NAME + ".intent.extra.OUT_SHARE_TEXT";
    // BackToHomeActivity
    public static final String EXTRA_BACK_TO_HOME = PACKAGE_NAME + ".intent.extra.BACK_TO_HOME";
    //外部分享创建待办
    public static final String EXTRA_CREATE_TASK_MESSAGE = PACKAGE_NAME + ".intent.extra.CREATE_TASK_MESSAGE";
    /**
     * The message and file-list keys for task creation are separate strings. A receiver sees only
     * the ones the sender actually put; for an absent key, getStringExtra or
     * getParcelableArrayListExtra returns null.
     */
    public static final String EXTRA_CREATE_TASK_FILE_LIST = PACKAGE_NAME + ".intent.extra.CREATE_TASK_FILE_LIST";
    public static final String EXTRA_SESSION_NAME = PACKAGE_NAME + ".intent.extra.SESSION_NAME";
    // ForwardProtocolEntity forward to new session
    public static final String EXTRA_CHANNEL_ID = PACKAGE_NAME + ".intent.extra.CHANNEL_ID";
    /**
     * Extras are looked up by exact string, and a mismatch does not raise an error. A sender that
     * writes EXTRA_CHANNEL_ID and a reader that asks for EXTRA_WORKGROUP_ID simply get null or the
     * getter's default back.
     */
    public static final String EXTRA_WORKGROUP_ID = PACKAGE_NAME + ".intent.extra.WORKGROUP_ID";
    public static final String EXTRA_MESSAGE_SEQ = PACKAGE_NAME + ".intent.extra.MESSAGE_SEQ";//消息的seq
    // ForwardProtocolEntity create group
    public static final String EXTRA_AT_MESSAGE_MEMBERS = PACKAGE_NAME + ".intent.extra.AT_MESSAGE_MEMBERS";
    public static final String EXTRA_MODE = PACKAGE_NAME + ".intent.extra.MODE";
    public static final String EXTRA_FILTER_ADMIN_JIDS = PACKAGE_NAME + ".intent.extra.FILTER_ADMIN_JIDS";
    /**
     * 使用该Extra的Activity： EmpVcardActivity
     */
    public static final String EXTRA_FROM = PACKAGE_NAME + ".intent.extra.FROM";
    /**
     * 用于查看分享联系人
     * BackToHomeActivity -> EmpVcardActivity
     */
    public static final String EXTRA_GET_VCARD_JID = PACKAGE_NAME + ".intent.extra.GET_VCARD_JID";
    /**
     * 用于跳转至独立进程时传递好友信息BackToHomeActivity -> EmpVcardActivity
     */
    public static final String EXTRA_FRIEND_JID = PACKAGE_NAME + ".intent.extra.FRIEND_JID";
    //企业信息
    public static final String EXTRA_COMPANY_CODE = PACKAGE_NAME + ".intent.extra.COMPANY_CODE";
    /**
     * Each company field has its own key, so a sender must put every field the receiver needs. For
     * a missing one, getStringExtra returns null rather than failing.
     */
    public static final String EXTRA_COMPANY_LOCATION = PACKAGE_NAME + ".intent.extra.COMPANY_LOCATION";
    public static final String EXTRA_COMPANY_SCALE = PACKAGE_NAME + ".intent.extra.COMPANY_SCALE";
    public static final String EXTRA_COMPANY_INDUSTRY = PACKAGE_NAME + ".intent.extra.COMPANY_INDUSTRY";
    public static final String EXTRA_COMPANY_NAME = PACKAGE_NAME + ".intent.extra.COMPANY_NAME";
    //事件消息
    public static final String EXTRA_MSG_FRIENDS = PACKAGE_NAME + ".intent.extra.MSG_FRIENDS";
    /**
     * 通知消息转发至原会话
     */
    public static final String EXTRA_GOTO_SESSION_ID = PACKAGE_NAME + ".intent.extra.GOTO_SESSION_ID";

    //跳转消息中心和会话详情
    public static final String EXTRA_IS_REMIND_LATER = PACKAGE_NAME + ".intent.extra.IS_REMIND_LATER";

    public static final String EXTRA_IS_WORK_TASK = PACKAGE_NAME + ".intent.extra.IS_WORK_TASK";
    //拍照选照片
    public static final String EXTRA_FRIEND_SEX = PACKAGE_NAME + ".intent.extra.FRIEND_SEX";
    /**
     * The photo URI travels under a plain string key. The receiving side must read it with the
     * same getter type the sender used, because Bundle getters return the default when the stored
     * type differs.
     */
    public static final String EXTRA_PHOTO_URI = PACKAGE_NAME + ".intent.extra.PHOTO_URI";
    /**
     * Flag keys such as VOTE_FLAG and SERVICE_FLAG read back through getBooleanExtra, which
     * returns the caller's default argument whenever the flag was never set.
     */
    public static final String EXTRA_VOTE_FLAG = PACKAGE_NAME + ".intent.extra.VOTE_FLAG";
    public static final String EXTRA_SERVICE_FLAG = PACKAGE_NAME + ".intent.extra.SERVICE_FLAG";
    //云盘-选择文件
    public static final String EXTRA_FILE_SELECTION = PACKAGE_NAME + ".intent.extra.FILE_SELECTION";
    public static final String EXTRA_DIR_SELECTION = PACKAGE_NAME + ".intent.extra.DIR_SELECTION";
    public static final String EXTRA_MSG_ID = PACKAGE_NAME + ".intent.extra.MSG_ID";
    /**
     * Plural and singular keys such as EXTRA_MSG_BEANS and EXTRA_MSG_BEAN differ in their text
     * too. A list and a single item can therefore travel in one intent without overwriting each
     * other.
     */
    public static final String EXTRA_MSG_BEANS = PACKAGE_NAME + ".intent.extra.MSG_BEANS";
    public static final String EXTRA_ATTACHMENT_MSG_BEANS = PACKAGE_NAME + ".intent.extra.ATTACHMENT_MSG_BEANS";
    public static final String EXTRA_ATTACHMENT_MSG_BEAN = PACKAGE_NAME + ".intent.extra.ATTACHMENT_MSG_BEAN";
    public static final String EXTRA_MSG_BEAN = PACKAGE_NAME + ".intent.extra.MSG_BEAN";
    /**
     * The forward lists use their own keys, separate from EXTRA_MSG_BEANS and
     * EXTRA_ATTACHMENT_MSG_BEANS, so a screen reading forward data must ask for these exact keys.
     */
    public static final String EXTRA_FORWARD_MSG_BEANS = PACKAGE_NAME + ".intent.extra.FORWARD_MSG_BEANS";
    public static final String EXTRA_FORWARD_ATTACH_MSG_BEANS = PACKAGE_NAME + ".intent.extra.FORWARD_ATTACH_MSG_BEANS";
    //群文件传过来的列表，点下载的时候下载到写死的目录
    public static final String EXTRA_FILE_SOURCE = PACKAGE_NAME + ".intent.extra.FILE_SOURCE";
    // 传图片地址
    public static final String EXTRA_IMAGE_URL = "imageUrl";
    /**
     * EXTRA_IMAGE_URL and these keys are plain literals with no package prefix, so they are
     * compile-time constants. The compiler copies the text, for example sid for EXTRA_SESSION_ID,
     * into every class that uses them. Reading them does not initialize EventUtils.
     */
    public static final String EXTRA_TITLE_SHORT = "title";
    public static final String EXTRA_CID = "cid";
    public static final String EXTRA_SESSION_ID = "sid";
    public static final String EXTRA_ROOM_TODO_ID = "tid";
    /* 卡片消息碰创个会话跳转 */
    public static final String EXTRA_FROM_CARD_MESSAGE = "FROM_CARD_MESSAGE";
    /**
     * The keys return to the package-prefixed, runtime-built form after the literal keys above.
     * The two styles sit side by side, so a key's grouping does not tell which form it has.
     */
    public static final String EXTRA_SN_CLOUD_FILE_ID = PACKAGE_NAME + ".intent.extra.SN_CLOUD_FILE_ID";
    /**
     * 按文件管理切换to即时通讯文件夹目录
     */
    public static final String EXTRA_GOTO_IM_FOLDER = PACKAGE_NAME + ".intent.extra.GOTO_IM_FOLDER";

    /**
     * 图片浏览器
     */
    public static final String EXTRA_SELECTION_MODE = PACKAGE_NAME + ".intent.extra.SELECTION_MODE";
    /**
     * The selection-mode and selected-media keys are package-prefixed and built at runtime.
     * EXTRA_DYANMIC_CLICKED_MEDIA_POSITION uses that same spelling in its text, so both sides must
     * reference the constant rather than retype the name.
     */
    public static final String EXTRA_DYNAMIC_SELECTED_MEDIAS = PACKAGE_NAME + ".intent.extra.DYNAMIC_SELECTED_MEDIAS";
    public static final String EXTRA_DYANMIC_CLICKED_MEDIA_POSITION = PACKAGE_NAME + ".intent.extra.DYANMIC_CLICKED_MEDIA_POSITION";

    /**
     发公告 被提醒人Extra
     */
    public static final String EXTRA_NOTIFY_JID = PACKAGE_NAME + ".intent.extra.NOTIFY_JID";

    public static final String EXTRA_DYNAMIC_LIST_JID = PACKAGE_NAME + ".intent.extra.DYNAMIC_LIST_JID";
    /**
     * EXTRA_DYNAMIC_LIST_TOPIC_ID and the EXTRA_TOPIC_ID key below are different strings. A topic
     * id written under one is not visible to a reader of the other.
     */
    public static final String EXTRA_DYNAMIC_LIST_TOPIC_ID = PACKAGE_NAME + ".intent.extra.DYNAMIC_LIST_TOPIC_ID";
    public static final String EXTRA_FRIEND_NAME = PACKAGE_NAME + ".intent.extra.FRIEND_NAME";
    public static final String EXTRA_DYNAMIC_STATE_ID = PACKAGE_NAME + ".intent.extra.DYNAMIC_STATE_ID";
    //动态添加位置
    public static final String EXTRA_LOCATION_TYPE = PACKAGE_NAME + ".intent.extra.LOCATION_TYPE";
    public static final String EXTRA_LOCATION_LAT = PACKAGE_NAME + ".intent.extra.LOCATION_LAT ";
    public static final String EXTRA_LOCATION_LON = PACKAGE_NAME + ".intent.extra.LOCATION_LON";
    public static final String EXTRA_LOCATION_INFO = PACKAGE_NAME + ".intent.extra.LOCATION_INFO ";
    //动态添加图
    public static final String EXTRA_PIC_URIS = PACKAGE_NAME + ".intent.extra.PIC_URIS";
    public static final String EXTRA_POSITION = PACKAGE_NAME + ".intent.extra.POSITION";
    public static final String EXTRA_IS_TOPIC = PACKAGE_NAME + ".intent.extra.IS_TOPIC";



    /**
     * The dynamic-state item, publish id and location keys are independent entries. Setting one
     * leaves the others absent unless the sender puts them too.
     */
    public static final String EXTRA_DYNAMIC_STATE_ITEM = PACKAGE_NAME + ".intent.extra.DYNAMIC_STATE_ITEM";
    public static final String EXTRA_DYNAMIC_PUBLISH_ID = PACKAGE_NAME + ".intent.extra.DYNAMIC_PUBLISH_ID";
    public static final String EXTRA_DYNAMIC_LOCATION = PACKAGE_NAME + ".intent.extra.DYNAMIC_LOCATION";
    /**
     * The topic id, name, description, avatar and count each have their own key rather than one
     * combined object. A screen that rebuilds a topic from them must read every key and cope with
     * any the sender omitted.
     */
    public static final String EXTRA_TOPIC_ID = PACKAGE_NAME + ".intent.extra.TOPIC_ID";
    public static final String EXTRA_SHARE_INFO_ENTITY = PACKAGE_NAME + ".intent.extra.SHARE_INFO_ENTITY";
    public static final String EXTRA_TOPIC_NAME = PACKAGE_NAME + ".intent.extra.TOPIC_NAME";
    public static final String EXTRA_TOPIC_DESC = PACKAGE_NAME + ".intent.extra.TOPIC_DESC";
    public static final String EXTRA_TOPIC_AVATAR = PACKAGE_NAME + ".intent.extra.TOPIC_AVATAR";
    public static final String EXTRA_TOPIC_PARTAKE_NUM = PACKAGE_NAME + ".intent.extra.TOPIC_PARTAKE_NUM";

    public static final String EXTRA_SELECTED_FILE_ID = PACKAGE_NAME + ".intent.extra.SELECTED_FILE_ID";
    public static final String EXTRA_FILE_REQUEST_ID = PACKAGE_NAME + ".intent.extra.FILE_REQUEST_ID";
    public static final String EXTRA_DING_FILE_BEAN = PACKAGE_NAME + ".intent.extra.DING_FILE_BEAN";
    /**
     * EXTRA_ROOM_JID, EXTRA_ROOM_ID and the later EXTRA_ROOM_KEY are three distinct strings, so a
     * room identifier must be read back under the same one it was written with.
     */
    public static final String EXTRA_ROOM_JID = PACKAGE_NAME + ".intent.extra.ROOM_JID";
    public static final String EXTRA_ROOM_COMPANY_CODE = PACKAGE_NAME + ".intent.extra.ROOM_COMPANY_CODE";
    /**
     * The key text ends in .intent.extra.SENDER_JID, without ROOM_, so a lookup string built from
     * the constant's name would not match; use the constant itself.
     */
    public static final String EXTRA_ROOM_SENDER_JID = PACKAGE_NAME + ".intent.extra.SENDER_JID";
    /**
     * EXTRA_SELECTED_FILE_NAME, EXTRA_ATTACHMENT_FILE_NAME and EXTRA_FILE_NAME are all different
     * keys. A file name stored under one of them is not found through the others.
     */
    public static final String EXTRA_SELECTED_FILE_NAME = PACKAGE_NAME + ".intent.extra.SELECTED_FILE_NAME";
    public static final String EXTRA_SELECTED_FILE_SIZE = PACKAGE_NAME + ".intent.extra.SELECTED_FILE_SIZE";
    public static final String EXTRA_SHARE_FILE_ID = PACKAGE_NAME + ".intent.extra.SHARE_FILE_ID";
    public static final String EXTRA_SHARE_FILE_MODE = PACKAGE_NAME + ".intent.extra.SHARE_FILE_MODE";
    public final static String EXTRA_ROOM_ID = PACKAGE_NAME + ".intent.extra.ROOM_ID";
    /**
     * The meeting-info type key is package-prefixed like its neighbours. It is distinct from
     * EXTRA_MEETING_TYPE further down, so the two cannot be used interchangeably.
     */
    public static final String EXTRA_MEETING_INFO_TYPE = PACKAGE_NAME + ".intent.extra.MEETING_INFO_TYPE";

    /**
     * Activity之间传递Room二维码的TYPE, 可能是个QRCODE, ROOM对象
     */
    public static final String EXTRA_ROOM_QR_CODE_INFO_TYPE = PACKAGE_NAME + ".intent.extra.ROOM_QR_CODE_INFO_TYPE";
    /**
     * Activity或Fragment之间传递的群信息
     */
    public static final String EXTRA_ROOM_INFO = PACKAGE_NAME + ".intent.extra.ROOM_INFO";
    /**
     * 点击添加群成员的时候传递给SelectContactActivity的 isAdmin标识
     */
    public static final String EXTRA_IS_ADMINISTRATOR = PACKAGE_NAME + ".intent.extra.IS_ADMINISTRATOR";
    /**
     * RoomSettingsFragment点击添加群成员的时候传递的标识来源,针对于剔除列表
     */
    public static final String EXTRA_ROOM_SELECT_FROM_LIMITED = PACKAGE_NAME + ".intent.extra.ROOM_SELECT_FROM_LIMITED";
    /**
     * RoomSelectMembersActivity点击右上角确定后传递给RoomSelectMembersFragment的标识
     */
    public static final String EXTRA_ROOM_MEMBER_SELECT_DISABLE_AT_ALL = PACKAGE_NAME + ".intent.extra.ROOM_SELECT_DISABLE_AT_ALL";

    /**
     * Activity之间传递内容string，或json string
     */
    public static final String EXTRA_CONTENT = PACKAGE_NAME + ".intent.extra.CONTENT";

    /**
     * EXTRA_CONTENT and EXTRA_CONTENT_ITEM differ only in their suffix, so both can travel in the
     * same intent at once.
     */
    public static final String EXTRA_CONTENT_ITEM = PACKAGE_NAME + ".intent.extra.CONTENT_ITEM";
    /**
     * Activity跳转的来源Activity
     */
    public static final String EXTRA_FROM_ACTIVITY = PACKAGE_NAME + ".intent.extra.FROM_ACTIVITY ";
    /**
     * EXTRA_NAME is a generic key with no feature segment. Its full text is PACKAGE_NAME followed
     * by .intent.extra.NAME, and it shares nothing with EXTRA_FRIEND_NAME or EXTRA_TOPIC_NAME.
     */
    public final static String EXTRA_NAME = PACKAGE_NAME + ".intent.extra.NAME";

    /**
     * The video and picture visibility flags are separate keys, so either can be set alone. An
     * unset one reads as the default passed to getBooleanExtra.
     */
    public static final String EXTRA_IS_SHOW_VIDEO = PACKAGE_NAME + ".intent.extra.IS_SHOW_VIDEO";
    public static final String EXTRA_IS_SHOW_PICTURE = PACKAGE_NAME + ".intent.extra.IS_SHOW_PICTURE";
    public final static String EXTRA_SELECTED_MEDIAS = PACKAGE_NAME + ".intent.extra.SELECTED_MEDIAS";
    public final static String EXTRA_SEND_MEDIA_PATH = PACKAGE_NAME + ".intent.extra.SEND_MEDIA_PATH";//传递要发送的图片或者视频的路径
    public final static String EXTRA_MEDIA_SEND_ENTITIES = PACKAGE_NAME + ".intent.extra.MEDIA_SEND_ENTITIES";//传递可以发送的媒体文件(PicEntity||VideoEntity)
    public final static String EXTRA_SEND_ORIGINAL_MEDIA = PACKAGE_NAME + ".intent.extra.SEND_ORIGINAL_MEDIA";//是否有发原图标识
    /**
     * The key text ends in .MAGE_CLICKED_MEDIA, so readers must go through this constant rather
     * than writing CLICKED_MEDIA by hand.
     */
    public static final String EXTRA_CLICKED_MEDIA = PACKAGE_NAME + ".intent.extra.MAGE_CLICKED_MEDIA";

    /*图片编辑---beginning*/
    public static final String EXTRA_EDIT_PICTURE = PACKAGE_NAME + ".intent.extra.EDIT_PICTURE";
    /**
     * The picture-edit flag and the edit file path are independent keys. A receiver that needs
     * both must check each for presence.
     */
    public static final String EXTRA_EDIT_FILE_PATH = PACKAGE_NAME + ".intent.extra.EDIT_FILE_PATH";
    /*图片编辑---end*/

    public static final String EXTRA_EDIT_CONTENT = PACKAGE_NAME + ".intent.extra.EDIT_CONTENT";
    /**
     * The EDIT_INFO keys each carry one setting: title, hint, maximum count and the not-empty
     * flag. Any that the sender leaves out come back as null or the getter's default.
     */
    public static final String EXTRA_EDIT_INFO_ACTIVITY_TITLE = PACKAGE_NAME + ".intent.extra.EDIT_INFO_ACTIVITY_TITLE";
    public final static String EXTRA_EDIT_INFO_ACTIVITY_HINT = PACKAGE_NAME + ".intent.extra.EDIT_INFO_ACTIVITY_HINT";
    public final static String EXTRA_EDIT_INFO_ACTIVITY_MAX_COUNT = PACKAGE_NAME + ".intent.extra.EDIT_INFO_ACTIVITY_MAX_COUNT";
    public final static String EXTRA_EDIT_INFO_SHOULD_NOT_EMPTY = PACKAGE_NAME + ".intent.extra.EDIT_INFO_SHOULD_NOT_EMPTY";
    /**
     * 发公告，写说说，发评论限制可选的最大图片数
     */
    public final static String EXTRA_MAX_SELECT_IMAGE_COUNT = PACKAGE_NAME + ".intent.extra.MAX_SELECT_IMAGE_COUNT";
    /**
     * EXTRA_GOTO_SESSION_NAME pairs with EXTRA_GOTO_SESSION_ID above only by convention. They are
     * separate keys and must both be put for a reader to receive both.
     */
    public static final String EXTRA_GOTO_SESSION_NAME = PACKAGE_NAME + ".intent.extra.GOTO_SESSION_NAME";
    public static final String EXTRA_SCAN_RESULT_CONTENT = PACKAGE_NAME + ".intent.extra.SCAN_RESULT_CONTENT";
    //DistrictActivity
    public static final String EXTRA_PROVINCE = PACKAGE_NAME + ".intent.extra.PROVINCE";
    public static final String EXTRA_INDUSTRY = PACKAGE_NAME + ".intent.extra.INDUSTRY";
    public static final String EXTRA_INFO = PACKAGE_NAME + ".intent.extra.INFO";
    //发布/编辑稍后
    public static final String EXTRA_LATER_ID = PACKAGE_NAME + ".intent.extra.LATER_ID";
    public static final String EXTRA_PERSONAL_PHONE = PACKAGE_NAME + ".intent.extra.PERSONAL_PHONE";
    /**
     * 是否是阅后即焚功能
     */
    public static final String EXTRA_IS_BURN_MSG = PACKAGE_NAME + ".intent.extra.IS_BURN_MSG";
    /**
     * 备注:EXTRA_MESSAGE_BEAN最好由实现IMessageBean接口，建议使用EXTRA_MESSAGE_ID来完成自己的需求
     */
    public static final String EXTRA_MESSAGE_BEAN = PACKAGE_NAME + ".intent.extra.MESSAGE_BEAN";
    /**
     * EXTRA_MESSAGE_ID and the earlier EXTRA_MSG_ID are different strings. An id written under one
     * is not visible under the other, so sender and reader must agree on which constant they use.
     */
    public static final String EXTRA_MESSAGE_ID = PACKAGE_NAME + ".intent.extra.MESSAGE_ID";
    public static final String EXTRA_AT_SOMEONE_JID = PACKAGE_NAME + ".intent.extra.AT_SOMEONE_JID";
    public static final String EXTRA_VIDEO_PATH = PACKAGE_NAME + ".intent.extra.VIDEO_PATH";
    public static final String EXTRA_FIRST_FRAME_PATH = PACKAGE_NAME + ".intent.extra.FIRST_FRAME_PATH";
    public static final String EXTRA_PLAY_ONLY_MODE = PACKAGE_NAME + ".intent.extra.PLAY_ONLY_MODE";
    /**
     * EXTRA_MEDIA_DURATION, EXTRA_RECORD_DURATION and EXTRA_DURATION_TIME are three distinct keys,
     * so a duration read back under the wrong one comes out as the getter's default.
     */
    public static final String EXTRA_MEDIA_DURATION = PACKAGE_NAME + ".intent.extra.MEDIA_DURATION";
    public static final String EXTRA_VIDEO_ROTATE = PACKAGE_NAME + ".intent.extra.VIDEO_ROTATE";
    public static final String EXTRA_VIDEO_ORIENTATION = PACKAGE_NAME + ".intent.extra.VIDEO_ORIENTATION";

    /**
     * The file-mode key is separate from EXTRA_SHARE_FILE_MODE and EXTRA_FILE_SELECTION, even
     * though their names overlap.
     */
    public static final String EXTRA_FILE_MODE = PACKAGE_NAME + ".intent.extra.FILE_MODE";

    //文件传输助手

    public static final String EXTRA_CLOUD_FILE_INFO = PACKAGE_NAME + ".intent.extra.CLOUD_FILE_INFO";
    /**
     * 动态
     */
    public final static String EXTRA_SELECTED_DYNAMIC_PICTURE_COUNT = PACKAGE_NAME + ".intent.extra.SELECTED_DYNAMIC_PICTURE_COUNT";
    public final static String EXTRA_SELECTED_DYNAMIC_PICTURE_UUID = PACKAGE_NAME + ".intent.extra.SELECTED_DYNAMIC_PICTURE_UUID";
    /**
     * EXTRA_MEDIA_SELECT_MODE and EXTRA_SELECTION_MODE are different key strings despite their
     * similar names.
     */
    public static final String EXTRA_MEDIA_SELECT_MODE = PACKAGE_NAME + ".intent.extra.MEDIA_SELECT_MODE";


    public static final String EXTRA_RECORD_DURATION = PACKAGE_NAME + ".intent.extra.RECORD_DURATION";
    public static final String EXTRA_DURATION_TIME = PACKAGE_NAME + ".intent.extra.DURATION_TIME";

    public static final String EXTRA_UPDATE_VCARD_FLAG = PACKAGE_NAME + ".intent.extra.UPDATE_VCARD_FLAG";
    /**
     * ——————————————语音会议----------------------
     */
    public static final String EXTRA_START_MEETING = PACKAGE_NAME + ".intent.extra.START_MEETING";
    public static final String EXTRA_CAMERA_PREVIEW_URI = PACKAGE_NAME + ".intent.extra.CAMERA_PREVIEW_URI";
    /**
     * The local path, length and name of a file each travel under their own key. A numeric length
     * must be read with the same getter type it was stored with, or the getter returns its
     * default.
     */
    public static final String EXTRA_LOCAL_PATH = PACKAGE_NAME + ".intent.extra.LOCAL_PATH";
    public static final String EXTRA_FILE_LENGTH = PACKAGE_NAME + ".intent.extra.FILE_LENGTH";
    public static final String EXTRA_FILE_NAME = PACKAGE_NAME + ".intent.extra.FILE_NAME";
    /**
     * 是否是免登陆下载的文件
     */
    public static final String EXTRA_FILE_DOWNLOADED_WITHOUT_AUTH = PACKAGE_NAME + ".intent.extra.DOWNLOADED_WITHOUT_AUTH";
    /**
     * EXTRA_TITLE resolves to the package-prefixed .intent.extra.TITLE, while EXTRA_TITLE_SHORT is
     * the bare literal title. They are different keys, so a value stored under one is not found
     * under the other.
     */
    public static final String EXTRA_TITLE = PACKAGE_NAME + ".intent.extra.TITLE";

    public static final String EXTRA_SESSION_TIMESTAMP = PACKAGE_NAME + ".intent.extra.SESSION_TIMESTAMP";
    public static final String EXTRA_LOCATE_TYPE = PACKAGE_NAME + ".intent.extra.LOCATE_TYPE";
    public static final String EXTRA_LOCATE_ID = PACKAGE_NAME + ".intent.extra.LOCATE_ID";

    /**
     * A session list travels under its own key. Like any list extra, it comes back as null when
     * absent rather than as an empty list.
     */
    public static final String EXTRA_SESSION_ENTITY_LIST = PACKAGE_NAME + ".intent.extra.SESSION_ENTITY_LIST";

    /**
     * 文件传输助手选择文件后返回extra
     */
    public static final String EXTRA_ATTACHMENT_RESULT_CODE = PACKAGE_NAME + ".intent.extra.ATTACHMENT_RESULT_CODE";
    public static final String EXTRA_ATTACHMENT_FILE_NAME = PACKAGE_NAME + ".intent.extra.ATTACHMENT_FILE_NAME";
    /**
     * EXTRA_ATTACHMENT_FILE_SIZE and EXTRA_ATTACHMENT_FORMAT_SIZE are separate keys, so the two
     * size values can travel together without one replacing the other.
     */
    public static final String EXTRA_ATTACHMENT_FILE_SIZE = PACKAGE_NAME + ".intent.extra.ATTACHMENT_FILE_SIZE";
    public static final String EXTRA_ATTACHMENT_FORMAT_SIZE = PACKAGE_NAME + ".intent.extra.ATTACHMENT_FORMAT_SIZE";

    /**
     * 账号相关start
     */
    public static final String EXTRA_LOGIN_TYPE = PACKAGE_NAME + ".intent.extra.LOGIN_TYPE";
    public static final String EXTRA_LOGIN_PHONE = PACKAGE_NAME + ".intent.extra.LOGIN_PHONE";
    public static final String EXTRA_LOGIN_PASSWORD = PACKAGE_NAME + ".intent.extra.LOGIN_PASSWORD";
    public static final String EXTRA_LOGIN_COMPANY = PACKAGE_NAME + ".intent.extra.LOGIN_COMPANY";
    public static final String EXTRA_LOGIN_USER = PACKAGE_NAME + ".intent.extra.LOGIN_USER";
    public static final String EXTRA_VERIFY_PHONE_NUMBER = PACKAGE_NAME + ".intent.extra.VERIFY_PHONE_NUMBER";
    public static final String EXTRA_PASSWORD = PACKAGE_NAME + ".intent.extra.PASSWORD";
    public static final String EXTRA_SMS_CODE = PACKAGE_NAME + ".intent.extra.SMS_CODE";
    /**
     * This flag key reads back through getBooleanExtra. When it is absent, the reader gets
     * whatever default it passes in.
     */
    public static final String EXTRA_FROM_SETTING_ACTIVITY = PACKAGE_NAME + ".intent.extra.FROM_SETTING_ACTIVITY";
    /*账号相关 end*/


    public static final String EXTRA_LINK_NAME = PACKAGE_NAME + ".intent.extra.LINK_NAME";
    public static final String EXTRA_LINK_URL = PACKAGE_NAME + ".intent.extra.LINK_URL";
    /**
     * The security, hidden-title and mixed-position keys are independent. Each is present only
     * when the sender puts it.
     */
    public static final String EXTRA_MSG_SECURITY = PACKAGE_NAME + ".intent.extra.MSG_SECURITY";
    public static final String EXTRA_HIDE_TITLE_LAYOUT = PACKAGE_NAME + ".intent.extra.HIDE_TITLE_LAYOUT";
    public static final String EXTRA_MIXED_MESSAGE_POSITION = PACKAGE_NAME + ".intent.extra.MIXED_MESSAGE_POSITION";

    /*vote投票*/
    public static final String EXTRA_VOTE_ENTITY = PACKAGE_NAME + ".intent.extra.VOTE_ENTITY";
    public static final String EXTRA_VOTE_SHARE_MODE_OPTIONAL = PACKAGE_NAME + ".intent.extra.VOTE_SHARE_MODE_OPTIONAL";
    /**
     * EXTRA_VOTE_ID and EXTRA_VOTE_ENTITY differ in text, so an id and a whole entity can be
     * passed side by side.
     */
    public static final String EXTRA_VOTE_ID = PACKAGE_NAME + ".intent.extra.VOTE_ID";
    public static final String EXTRA_OPTION_ENTITY = PACKAGE_NAME + ".intent.extra.OPTION_ENTITY";
    public static final String EXTRA_VOTE_SUB_TYPE = PACKAGE_NAME + ".intent.extra.VOTE_SUB_TYPE";

    public final static String EXTRA_ROOM_TOPIC_ID = PACKAGE_NAME + ".intent.extra.ROOM_TOPIC_ID";
    public static final String EXTRA_SESSION_TOPIC_MESSAGES = PACKAGE_NAME + ".intent.extra.SESSION_TOPIC_MESSAGES";
    /**
     * EXTRA_SESSION_TOPIC_SEQ is a distinct key from EXTRA_MESSAGE_SEQ, so a topic sequence and a
     * message sequence do not overwrite each other.
     */
    public static final String EXTRA_SESSION_TOPIC_SEQ = PACKAGE_NAME + ".intent.extra.SESSION_TOPIC_SEQ";


    public static final String EXTRA_REMINDER = PACKAGE_NAME + ".intent.extra.REMINDER";
    public static final String EXTRA_FIRST_INSTALL = PACKAGE_NAME + ".intent.extra.FIRST_INSTALL";

    /*BaseActivity extends IRestStateReceiver*/
    public static final String EXTRA_UUID = PACKAGE_NAME + ".intent.extra.UUID";
    public static final String EXTRA_SYSTEM_CODE = PACKAGE_NAME + ".intent.extra.SYSTEM_CODE";
    /*SessionActivity start*/
    public static final String EXTRA_FAVORITE_ENTITY = PACKAGE_NAME + ".intent.extra.FAVORITE_ENTITY";
    /*SessionActivity end*/

    public static final String EXTRA_IS_LARGE_ROOM = PACKAGE_NAME + ".intent.extra.IS_LARGE_ROOM";
    /**
     * The excluded-jid and selected-staff keys are separate lists. A reader that gets null for one
     * cannot infer anything about the other.
     */
    public static final String EXTRA_CONTACT_EXCEPTION_JIDS = PACKAGE_NAME + ".intent.extra.CONTACT_EXCEPTION_JIDS";
    public static final String EXTRA_CONTACT_SELECTED_STAFFS = PACKAGE_NAME + ".intent.extra.CONTACT_SELECTED_STAFFS";
    /**
     * 排除我
     */
    public static final String EXTRA_EXCLUDE_ME = PACKAGE_NAME + ".intent.extra.EXCLUDE_ME";
    public static final String EXTRA_CONTACT_TITLE = PACKAGE_NAME + ".intent.extra.CONTACT_TITLE";
    public static final String EXTRA_MARK_TITLE = PACKAGE_NAME + ".intent.extra.MARK_TITLE";
    /**
     * EXTRA_SELECTED_CONTACT, EXTRA_SELECTED_MEMBER, EXTRA_SELECTED_JID and EXTRA_SELECTED_LIST
     * all have distinct text. Selection results must be read back under the exact key they were
     * written with.
     */
    public static final String EXTRA_SELECTED_CONTACT = PACKAGE_NAME + ".intent.extra.SELECTED_CONTACT";
    // CONTACT_SELECTED_STAFFS有可能为空，但是EXTRA_SELECTED_STAFF_BEANS不为空
    public static final String EXTRA_SELECTED_STAFF_BEANS = PACKAGE_NAME + ".intent.extra.SELECTED_STAFF_BEANS";
    /**
     * 设置"多选"模式下是否允许直接打开员工vcard查看其聊天记录
     */
    public static final String EXTRA_ALLOW_VIEW_HISTORY = PACKAGE_NAME + ".intent.extra.ALLOW_VIEW_HISTORY";
    /**
     * "多选"的最大数量限制
     */
    public final static String EXTRA_SELECT_MAX_COUNT = PACKAGE_NAME + ".intent.extra.SELECT_MAX_COUNT";
    /*start room id double check*/
    public final static String EXTRA_ROOM_CHECK_RSP_ENTITY = PACKAGE_NAME + ".intent.extra.ROOM_CHECK_RSP_ENTITY";
    /*end room id double check*/

    /**
     * 公告编辑界面
     */
    public final static String EXTRA_IS_GIF = PACKAGE_NAME + ".intent.extra.IS_GIF";

    /**
     * The virtual-team keys pair ids with names, for the group and for its parent group. Because
     * every field is a separate string, each pair must be written together for a receiver to have
     * both.
     */
    public final static String EXTRA_VIRTUAL_TEAM_ENTITY = PACKAGE_NAME + ".intent.extra.VIRTUAL_TEAM_ENTITY";
    public final static String EXTRA_VIRTUAL_TEAM_ORG_MANAGE_MODE = PACKAGE_NAME + ".intent.extra.VIRTUAL_TEAM_ORG_MANAGE_MODE";
    public final static String EXTRA_VIRTUAL_TEAM_ID = PACKAGE_NAME + ".intent.extra.VIRTUAL_TEAM_ID";
    public final static String EXTRA_VIRTUAL_TEAM_MEMBER_ID = PACKAGE_NAME + ".intent.extra.VIRTUAL_TEAM_MEMBER_ID";
    public final static String EXTRA_VIRTUAL_TEAM_GROUP_ID = PACKAGE_NAME + ".intent.extra.VIRTUAL_TEAM_GROUP_ID";
    public final static String EXTRA_VIRTUAL_TEAM_PARENT_GROUP_ID = PACKAGE_NAME + ".intent.extra.VIRTUAL_TEAM_PARENT_GROUP_ID";
    public final static String EXTRA_VIRTUAL_TEAM_GROUP_NAME = PACKAGE_NAME + ".intent.extra.VIRTUAL_TEAM_GROUP_NAME";
    public final static String EXTRA_VIRTUAL_TEAM_PARENT_GROUP_NAME = PACKAGE_NAME + ".intent.extra.VIRTUAL_TEAM_PARENT_GROUP_NAME";
    public final static String EXTRA_VIRTUAL_TEAM_GROUP_CONTAIN_SELF = PACKAGE_NAME + ".intent.extra.VIRTUAL_TEAM_GROUP_CONTAIN_SELF";
    public final static String EXTRA_VIRTUAL_TEAM_NOTIFY_ADMIN_CHECK_SUB_JEX = PACKAGE_NAME + ".intent.extra.VIRTUAL_TEAM_NOTIFY_ADMIN_CHECK_SUB_JEX";

    public static final String EXTRA_VIDEO_CONFERENCE_ENTITY = PACKAGE_NAME + ".intent.extra.VIDEO_CONFERENCE_ENTITY";
    public static final String EXTRA_VIDEO_ROOM_CALL_MESSAGE = PACKAGE_NAME + ".intent.extra.VIDEO_ROOM_CALL_MESSAGE";
    /**
     * EXTRA_VIDEO_ROOM_ID and EXTRA_VIDEO_ROOM_NUMBER are different keys, so an id and a number
     * can be sent together.
     */
    public static final String EXTRA_VIDEO_ROOM_ID = PACKAGE_NAME + ".intent.extra.VIDEO_ROOM_ID";
    /**
     * EXTRA_NEED_JOIN and EXTRA_FORCE_JOIN are independent flags. Setting one says nothing about
     * the other, which reads as the getter's default.
     */
    public static final String EXTRA_NEED_JOIN = PACKAGE_NAME + ".intent.extra.NEED_JOIN";
    public static final String EXTRA_FORCE_JOIN = PACKAGE_NAME + ".intent.extra.FORCE_JOIN";
    public static final String EXTRA_VIDEO_ROOM_NUMBER = PACKAGE_NAME + ".intent.extra.VIDEO_ROOM_NUMBER";
    public static final String EXTRA_VIDEO_LIVE_ID = PACKAGE_NAME + ".intent.extra.VIDEO_LIVE_ID";

    /*qr code scan start*/
    public static final String EXTRA_FRIEND_SEARCH_ENTITY = PACKAGE_NAME + ".intent.extra.FRIEND_SEARCH_ENTITY";
    public static final String EXTRA_SCAN_MODE = PACKAGE_NAME + ".intent.extra.SCAN_MODE";
    /*qr code scan end*/

    public static final String EXTRA_FRIEND_ADD_MESSAGE_JEX = PACKAGE_NAME + ".intent.extra.FRIEND_ADD_MESSAGE_JEX";

    /*workbench start*/
    public static final String EXTRA_ROLE_WORKBENCH_APP_GROUP_ID = ".intent.extra.ROLE_WORKBENCH_APP_GROUP_ID";
    /**
     * Unlike the keys around them, these workbench keys have no PACKAGE_NAME prefix. Their text
     * starts with .intent.extra., so they are compile-time constants inlined into callers, while
     * EXTRA_ROLE_WORKBENCH_APP_BEAN just below is built at runtime.
     */
    public static final String EXTRA_ROLE_WORKBENCH_APP_GROUP_NAME = ".intent.extra.ROLE_WORKBENCH_APP_GROUP_NAME";
    public static final String EXTRA_ROLE_WORKBENCH_APP_GROUP_LOCATE_FLAG = ".intent.extra.ROLE_WORKBENCH_APP_GORUP_LOCATE_FLAG";
    public static final String EXTRA_ROLE_WORKBENCH_ROLE_ID = ".intent.extra.ROLE_WORKBENCH_ROLE_ID";
    public static final String EXTRA_ROLE_WORKBENCH_APP_BEAN = PACKAGE_NAME + ".intent.extra.ROLE_WORKBENCH_APP_BEAN";
    /*workbench end*/
    /**
     * RoomReportActivity - DingActivity
     */
    public static final String EXTRA_ROOM_REPORT_DRAFT = PACKAGE_NAME + ".intent.extra.ROOM_REPORT_DRAFT";
    /**
     * 通知消息转发至原会话
     */
    public final static String EXTRA_DING_SESSION_ID = PACKAGE_NAME + ".intent.extra.DING_SESSION_ID";
    /**
     * 跳转
     */
    public static final String EXTRA_DING_SESSION_AT_REPLY_BEAN = PACKAGE_NAME + ".intent.extra.DING_SESSION_AT_REPLY_BEAN";
    /**
     * The DING keys each carry one part of the same flow: the classify type, reply list, creator,
     * member beans, notify staffs and receiver mode. Each must be put separately by the sender.
     */
    public static final String EXTRA_DING_LIST_CLASSIFY_TYPE = PACKAGE_NAME + ".intent.extra.DING_LIST_CLASSIFY_TYPE";
    public static final String EXTRA_DING_REPLY_LIST = PACKAGE_NAME + ".intent.extra.DING_REPLY_LIST";
    public static final String EXTRA_DING_CREATOR = PACKAGE_NAME + ".intent.extra.DING_CREATOR";
    public static final String EXTRA_DING_MEMBER_BEANS = PACKAGE_NAME + ".intent.extra.DING_MEMBER_BEANS";
    public static final String EXTRA_DING_NOTIFY_STAFFS = PACKAGE_NAME + ".intent.extra.DING_NOTIFY_STAFFS";
    public static final String EXTRA_DING_RECEIVER_MODE = PACKAGE_NAME + ".intent.extra.DING_RECEIVER_MODE";

    /*扫描二维码从界面跳转到新界面*/
    public static final String EXTRA_BAR_CODE_RESULT = PACKAGE_NAME + ".intent.extra.BAR_CODE_RESULT";
    /**
     * The scan-result and select-for keys are package-prefixed and read at runtime like most
     * extras, so they can only be compared with equals, never used as case labels.
     */
    public static final String EXTRA_SCAN_RESULT_FOR_ACTIVITY = PACKAGE_NAME + ".intent.extra.SCAN_RESULT_FOR_ACTIVITY";
    public static final String EXTRA_SELECT_CONTACT_FOR_EVENT = PACKAGE_NAME + ".intent.extra.SELECT_CONTACT_FOR_EVENT";
    public static final String EXTRA_SELECT_ROOM_MEMBERS_FOR_JS = PACKAGE_NAME + ".intent.extra.SELECT_ROOM_MEMBERS_FOR_JS";
    /**
     * EXTRA_FILE_ID is distinct from EXTRA_SELECTED_FILE_ID, EXTRA_SHARE_FILE_ID,
     * EXTRA_SN_CLOUD_FILE_ID and EXTRA_EMOJI_FILE_ID, so a file id is found only under the key it
     * was written with.
     */
    public final static String EXTRA_FILE_ID = PACKAGE_NAME + ".intent.extra.FILE_ID";

    public static final String EXTRA_FORUM_MODE = PACKAGE_NAME + ".intent.extra.FORUM_MODE";
    public static final String EXTRA_FORUM_ADMIN_FLAG = PACKAGE_NAME + ".intent.extra.FORUM_ADMIN_FLAG";

    /*修改群内自己的昵称 event*/
    public static final String EXTRA_SELF_NEW_NICK = PACKAGE_NAME + ".intent.extra.SELF_NEW_NICK";
    /**
     * EXTRA_JID, together with EXTRA_STATUS and EXTRA_STAFF_NAME further down, carries an extra
     * event. segment. Its full text is PACKAGE_NAME followed by .intent.extra.event.JID, which no
     * .intent.extra.JID-style lookup would match.
     */
    public static final String EXTRA_JID = PACKAGE_NAME + ".intent.extra.event.JID";

    /*account code gen start*/
    public static final String EXTRA_SERVICE_CODE = PACKAGE_NAME + ".intent.extra.SERVICE_CODE";
    /*account code gen end*/
    /**
     * 跳转群详情
     */
    public final static String EXTRA_ROOM_MEMBER = PACKAGE_NAME + ".intent.extra.ROOM_MEMBER";
    /**
     * The room-notice bean key is separate from EXTRA_ROOM_MEMBER and EXTRA_ROOM_INFO, even though
     * all three concern a room.
     */
    public static final String EXTRA_ROOM_NOTICE_BEAN = PACKAGE_NAME + ".intent.extra.ROOM_NOTICE_BEAN";

    /**
     * 通讯录
     */
    public final static String EXTRA_SELECTED_LIST = PACKAGE_NAME + ".intent.extra.SELECTED_LIST";

    public final static String EXTRA_STATUS = PACKAGE_NAME + ".intent.extra.event.STATUS";
    public final static String EXTRA_STAFF_NAME = PACKAGE_NAME + ".intent.extra.event.STAFF_NAME";

    /**
     * 强制更新跳转基本信息
     */
    public static final String EXTRA_FOR_VERSION_UPDATE = PACKAGE_NAME + ".intent.extra.FOR_VERSION_UPDATE";

    /**
     * The session-group keys split a group's data into mode, group, id and several id or staff
     * lists. A reader must pick the exact key for the list it wants, because the names differ only
     * in their middle segments.
     */
    public final static String EXTRA_SESSION_GROUP_MANAGER_MODE = PACKAGE_NAME + ".intent.extra.SESSION_GROUP_MANAGER_MODE";
    public final static String EXTRA_SESSION_GROUP = PACKAGE_NAME + ".intent.extra.SESSION_GROUP";
    public final static String EXTRA_SESSION_GROUP_ID = PACKAGE_NAME + ".intent.extra.SESSION_GROUP_ID";
    public final static String EXTRA_SESSION_GROUP_SESSION_ID_LIST = PACKAGE_NAME + ".intent.extra.SESSION_GROUP_SESSION_ID_LIST";
    public final static String EXTRA_SESSION_GROUP_ADD_SESSION_ID_LIST = PACKAGE_NAME + ".intent.extra.SESSION_GROUP_ADD_SESSION_ID_LIST";
    public final static String EXTRA_SESSION_GROUP_SELECTED_STAFF_LIST = PACKAGE_NAME + ".intent.extra.SESSION_GROUP_SELECTED_STAFF_LIST";
    public final static String EXTRA_SESSION_GROUP_SELECTED_ROOM_LIST = PACKAGE_NAME + ".intent.extra.SESSION_GROUP_SELECTED_ROOM_LIST";
    public final static String EXTRA_SESSION_GROUP_SELECTED_STAFF_AND_ROOM_LIST = PACKAGE_NAME + ".intent.extra.SESSION_GROUP_SELECTED_STAFF_AND_ROOM_LIST";

    /**
     * The org keys are built at runtime from PACKAGE_NAME like most extras.
     * EXTRA_SELECTED_EMP_STAFF and EXTRA_SELECTED_EMP_JIDS are separate entries, so either may be
     * missing when the other is present.
     */
    public static final String EXTRA_SELECTED_ORG = PACKAGE_NAME + ".intent.extra.SELECTED_ORG";
    public static final String EXTRA_SELECTED_EMP_STAFF = PACKAGE_NAME + ".intent.extra.SELECTED_EMP_STAFF";
    public static final String EXTRA_SELECTED_EMP_JIDS = PACKAGE_NAME + ".intent.extra.SELECTED_EMP_JIDS";
    public static final String EXTRA_CURRENT_ORG_ENTITY = PACKAGE_NAME + ".intent.extra.CURRENT_ORG_ENTITY";
    public static final String EXTRA_CURRENT_ORG_IS_ROOT = PACKAGE_NAME + ".intent.extra.CURRENT_ORG_IS_ROOT";
    public static final String EXTRA_ORG_EMP_ENTITY = PACKAGE_NAME + ".intent.extra.ORG_EMP_ENTITY";
    public static final String EXTRA_ORG_MODE = PACKAGE_NAME + ".intent.extra.ORG_MODE";
    public static final String EXTRA_ORG_SELECT_TITLE = PACKAGE_NAME + ".intent.extra.ORG_SELECT_TITLE";
    public static final String EXTRA_ORG_EMP_SEX = PACKAGE_NAME + ".intent.extra.ORG_EMP_SEX";

    public static final String EXTRA_TITLE_SEARCH_MODE = PACKAGE_NAME + ".intent.extra.TITLE_SEARCH_MODE";
    /**
     * The key text ends in .intent.extra.IS_SERVER_SEARCH, not IS_SEARCH_MORE, so any hand-written
     * lookup must match that text. Using the constant avoids the difference.
     */
    public static final String EXTRA_IS_SEARCH_MORE = PACKAGE_NAME + ".intent.extra.IS_SERVER_SEARCH";
    public static final String EXTRA_TITLE_SEARCH_KEY = PACKAGE_NAME + ".intent.extra.TITLE_SEARCH_KEY";
    public static final String EXTRA_BIND_RELATION_TYPE = PACKAGE_NAME + ".intent.extra.BIND_RELATION_TYPE";

    // 提供给独立push进程使用的
    public static final String EXTRA_AUTH_TYPE = PACKAGE_NAME + ".intent.extra.AUTH_TYPE";
    //最近转发选人模式使用的EXTRA
    public final static String EXTRA_SELECTED_MEMBERS = PACKAGE_NAME + ".intent.SELECTED_MEMBERS";

    public static final String EXTRA_MEETING_CALL_MESSAGE = PACKAGE_NAME + ".intent.extra.MEETING_CALL_MESSAGE";
    public static final String EXTRA_MEETING_TYPE = PACKAGE_NAME + ".intent.extra.MEETING_TYPE";
    public static final String EXTRA_ACTIVITY_TITLE = PACKAGE_NAME + ".intent.extra.ACTIVITY_TITLE";
    public static final String EXTRA_SELECTED_JID = PACKAGE_NAME + ".intent.extra.SELECTED_JID";
    public static final String EXTRA_SELECTED_MEMBER = PACKAGE_NAME + ".intent.extra.SELECTED_MEMBER";
    /**
     * The meeting id, number, creator, password flag, password and start time are separate keys. A
     * receiver rebuilding a meeting from them sees null or defaults for any the sender skipped.
     */
    public static final String EXTRA_MEETING_ID = PACKAGE_NAME + ".intent.extra.MEETING_ID";
    public static final String EXTRA_MEETING_NUMBER = PACKAGE_NAME + ".intent.extra.MEETING_NUMBER";
    public static final String EXTRA_MEETING_CREATOR = PACKAGE_NAME + ".intent.extra.MEETING_CREATOR";
    public static final String EXTRA_MEETING_NEED_PASSWORD = PACKAGE_NAME + ".intent.extra.MEETING_NEED_PASSWORD";
    public static final String EXTRA_MEETING_PASSWORD = PACKAGE_NAME + ".intent.extra.MEETING_PASSWORD";
    public static final String EXTRA_MEETING_START_TIME = PACKAGE_NAME + ".intent.extra.MEETING_START_TIME";

    /**
     * The P2P call message and operation keys are distinct from EXTRA_MEETING_CALL_MESSAGE, so
     * one-to-one call data and meeting call data do not overwrite each other.
     */
    public static final String EXTRA_MEETING_P2P_CALL_MESSAGE = PACKAGE_NAME + ".intent.extra.MEETING_P2P_CALL_MESSAGE";
    public static final String EXTRA_MEETING_P2P_CALL_OPERATION = PACKAGE_NAME + ".intent.extra.MEETING_P2P_CALL_OPERATION";
    /**
     * 在聊天对话框中点击语音会议按钮后屏幕切换为NetworkMeetingActivity
     */
    public static final String EXTRA_NETWORK_MEETING = PACKAGE_NAME + ".intent.extra.NETWORK_MEETING";
    /*语音识别结果*/
    public static final String EXTRA_ASR_RESULT = PACKAGE_NAME + ".intent.extra.ASR_RESULT";

    /**
     * 混合会话列表初始化等载入信息
     */
    public final static String EXTRA_ACCOUNT = PACKAGE_NAME + ".intent.extra.ACCOUNT";
    /**
     * The face-enable key is a standalone flag key. It is unrelated to EXTRA_AUDIO_ENABLE and
     * EXTRA_VIDEO_ENABLE further down.
     */
    public static final String EXTRA_FACE_ENABLE = PACKAGE_NAME + ".intent.extra.FACE_ENABLE";
    /**
     * 字体缩放
     */
    public final static String EXTRA_FONT_SCALE = PACKAGE_NAME + ".intent.extra.FONT_SCALE";

    /**
     * 高级版应用中心:常用应用和全部应用
     */
    public static final String EXTRA_WORKBENCH_POPULAR = PACKAGE_NAME + ".intent.extra.WORKBENCH_POPULAR";

    /**
     * EXTRA_ALLOW_SHOW_HISTORY is a different string from the earlier EXTRA_ALLOW_VIEW_HISTORY.
     * Setting one does not affect readers of the other.
     */
    public static final String EXTRA_ALLOW_SHOW_HISTORY = PACKAGE_NAME + ".intent.extra.ALLOW_SHOW_HISTORY";

    /**
     * The key text ends in .intent.extra.SHOW_SELECT_GROUP, so it does not follow the constant's
     * name and must be read through this constant.
     */
    public static final String EXTRA_SHOW_SELECT_ROOM = PACKAGE_NAME + ".intent.extra.SHOW_SELECT_GROUP";

    public static final String EXTRA_ROOM_KEY = PACKAGE_NAME + ".intent.extra.ROOM_KEY";
    /**
     * These two keys use lowercase screen_code and input_screen_code in their text. Extra keys are
     * case-sensitive, so an uppercase SCREEN_CODE would be a different key.
     */
    public static final String EXTRA_SCREEN_CODE = PACKAGE_NAME + ".intent.extra.screen_code";
    public static final String EXTRA_INPUT_SCREEN_CODE = PACKAGE_NAME + ".intent.extra.input_screen_code";
    public static final String EXTRA_START_FROM_CAST_FLOAT_WINDOW = PACKAGE_NAME + ".intent.extra.START_FROM_CAST_FLOAT_WINDOW";

    /**
     * ReportMegActivity
     */
    public final static String EXTRA_REPORT_MSG = PACKAGE_NAME + ".intent.extra.REPORT_MSG";

    public static final String EXTRA_WORKBENCH_SEARCH_MODE = PACKAGE_NAME + ".intent.extra.WORKBENCH_SEARCH_MODE";

    public static final String EXTRA_SUNING_FINANCIAL_ACCOUNT = PACKAGE_NAME + ".intent.extra.SUNING_FINANCIAL_ACCOUNT";
    public static final String EXTRA_WORKBENCH_WARTERMARK = PACKAGE_NAME + ".intent.extra.WORKBENCH_WARTERMARK";

    //文件分享
    public static final String EXTRA_MESSAGE_CONTENT = PACKAGE_NAME + ".intent.extra.MESSAGE_CONTENT";

    /**
     * The push URL and sharpness keys are independent entries, and a reader must handle either
     * being absent.
     */
    public static final String EXTRA_LIVE_ROOM_PUSH_URL = PACKAGE_NAME + ".intent.extra.LIVE_ROOM_PUSH_URL";
    public static final String EXTRA_LIVE_ROOM_SHARPNESS = PACKAGE_NAME + ".intent.extra.LIVE_ROOM_SHARPNESS";
    public static final String EXTRA_SUGGEST_LOCAL_LOG_TYPE = PACKAGE_NAME + ".intent.extra.SUGGEST_LOCAL_LOG_TYPE";
    public static final String EXTRA_SUGGEST_EXTENSION_INFO = PACKAGE_NAME + ".intent.extra.SUGGEST_EXTENSION_INFO";//用于帮助反馈界面扫码功能

    /**
     * 点击语音会议上的底部控制栏上的加号后通知到NullMemberNetworkMeetingActivity需要传递的额外信息
     */
    public static final String EXTRA_ADD_IMAGE_CLICK_LISTENER = PACKAGE_NAME + ".intent.extra.ADD_IMAGE_CLICK_LISTENER";
    /**
     * The audio, hands-free and video flags travel as three separate keys. A reader that never
     * receives one gets the default passed to getBooleanExtra.
     */
    public static final String EXTRA_AUDIO_ENABLE = PACKAGE_NAME + ".intent.extra.AUDIO_ENABLE";
    public static final String EXTRA_IS_HANDS_FREE = PACKAGE_NAME + ".intent.extra.IS_HANDS_FREE";
    public static final String EXTRA_VIDEO_ENABLE = PACKAGE_NAME + ".intent.extra.VIDEO_ENABLE";

    //礼物
    public static final String EXTRA_GIFT_ENTITY = PACKAGE_NAME + ".intent.extra.GIFT_ENTITY";
    /**
     * The emoji packet id, name and file id are separate keys, so a sender must put each field a
     * receiver expects.
     */
    public static final String EXTRA_EMOJI_PACKET_ID = PACKAGE_NAME + ".intent.extra.EMOJI_PACKET_ID";
    public static final String EXTRA_EMOJI_NAME = PACKAGE_NAME + ".intent.extra.EMOJI_NAME";
    public static final String EXTRA_EMOJI_FILE_ID = PACKAGE_NAME + ".intent.extra.EMOJI_FILE_ID";
    public static final String EXTRA_CREATE_NEW_GROUP_FWD = PACKAGE_NAME + ".intent.extra.CREATE_NEW_GROUP_FWD";

    /**
     * 群聊天页面中点击成员昵称中的"@成员昵称"传递给SelectAtSomeOneActivity昵称extra
     */
    public static final String EXTRA_AT_SOMEONE_NICKNAME = PACKAGE_NAME + ".intent.extra.AT_SOMEONE_NICKNAME";
    /**
     * 群聊天页面中点击成员昵称中的"@成员昵称"传递给SelectAtSomeOneActivity标识Extra(所需的标识有：所在群群号roomJid, -1表示@群的)
     */
    public static final String EXTRA_SELECTED_AT_SOMEONE_ROOM_NICK = PACKAGE_NAME + ".intent.extra.SELECTED_AT_SOMEONE_ROOM_NICK";

    /**
     * 从登录页传递待激活信息到创建企业页面或加入企业页面
     */
    public static final String EXTRA_TO_ACTIVATE_USER = PACKAGE_NAME + ".intent.extra.TO_ACTIVATE_USER";
    /**
     * The create-company and join-company keys are different strings, so a receiver can tell which
     * of the two a sender put.
     */
    public static final String EXTRA_PERSONAL_USER_CREATE_COMPANY = PACKAGE_NAME + ".intent.extra.PERSONAL_USER_CREATE_COMPANY";
    public static final String EXTRA_PERSONAL_USER_JOIN_COMPANY = PACKAGE_NAME + ".intent.extra.PERSONAL_USER_JOIN_COMPANY";

    /**
     * The key text has the usual package prefix. It is separate from
     * EXTRA_SELECT_ROOM_MEMBERS_FOR_JS, so the two flows do not share data.
     */
    public static final String EXTRA_FORWARD_FOR_JS = PACKAGE_NAME + ".intent.extra.FORWARD_FOR_JS";

    //workbench
    public static final String EXTRA_IS_BACKGROUND_START = PACKAGE_NAME + ".intent.extra.IS_BACKGROUND_START";
    public static final String EXTRA_APP_CODE = PACKAGE_NAME + ".intent.extra.APP_CODE";
    //主持人，加入会议的消息
    public static final String EXTRA_IS_CREATOR_FIRST_JOIN = PACKAGE_NAME + ".intent.extra.IS_CREATOR_FIRST_JOIN";
    /**
     * The join-prompt key and EXTRA_IS_CREATOR_FIRST_JOIN above are separate entries and are read
     * independently.
     */
    public static final String EXTRA_MEETING_MEMBER_JOIN_PROMPT = PACKAGE_NAME + ".intent.extra.MEETING_MEMBER_JOIN_PROMPT";

    public static final String EXTRA_MEETING_SHARE_WATERMARK = PACKAGE_NAME + ".intent.extra.MEETING_SHARE_WATERMARK";
    public static final String EXTRA_SUBJECT = PACKAGE_NAME + ".intent.extra.SUBJECT";
    public static final String EXTRA_IS_LATER_ORIGINAL_CLICKABLE = PACKAGE_NAME + ".intent.extra.IS_LATER_ORIGINAL_CLICKABLE";
    public static final String EXTRA_JOIN_SHARE_ID = PACKAGE_NAME + ".intent.extra.JOIN_SHARE_ID";

    public static final String EXTRA_USER_ID = PACKAGE_NAME + ".intent.extra.USER_ID";
    public static final String EXTRA_VCARD_ENTITIES = PACKAGE_NAME + ".intent.extra.VCARD_ENTITIES";

    /**
     * EXTRA_VCARD_ENTITY and EXTRA_VCARD_ENTITIES differ by a trailing S in their text, so one
     * entity and a list can be sent together.
     */
    public static final String EXTRA_VCARD_ENTITY = PACKAGE_NAME + ".intent.extra.VCARD_ENTITY";
    //切换账号
    public static final String EXTRA_SWITCH_ACCOUNT = PACKAGE_NAME + ".intent.extra.SWITCH_ACCOUNT";
    public static final String EXTRA_MEMBER_LIST = PACKAGE_NAME + ".intent.extra.MEMBER_LIST";
    //懂你写信
    public static final String EXTRA_MESSAGE_JEX = PACKAGE_NAME + ".intent.extra.MESSAGE_JEX";

    /**
     * app分享传到选择好友页面的是否需要先创建房间然后转发的标志
     */
    public final static String EXTRA_NEED_TO_CREATE = PACKAGE_NAME + ".intent.extra.NEED_TO_CREATE";
    /**
     * 预览EXTRA
     */
    public final static String EXTRA_PRE_TYPE = PACKAGE_NAME + ".intent.extra.PRE_TYPE";
    /**
     * 会议信息预览数据Extra
     */
    public final static String EXTRA_PRE_INFO_ENTITY = PACKAGE_NAME + ".intent.extra.PRE_INFO_ENTITY";
    /**
     * The room-topic edit key follows the pre-info keys but shares no text with them. It is looked
     * up on its own.
     */
    public final static String EXTRA_EDIT_ROOM_TOPIC = PACKAGE_NAME + ".intent.extra.EDIT_ROOM_TOPIC";
    //for pre Info streaming process
    public static final String EXTRA_PRE_INFO_LOADING_TYPE = PACKAGE_NAME + ".intent.extra.PRE_INFO_LOADING_TYPE";

    /**
     * DingReplayActivity -> SelectRoomMemberActivity
     */
    public static final String EXTRA_REPLAY_ENTITY = PACKAGE_NAME + ".intent.extra.REPLAY_ENTITY";

    /**
     * 懂你写信 - DuuActivity
     */
    public final static String EXTRA_DUU_SESSION_ID = PACKAGE_NAME + ".intent.extra.DUU_SESSION_ID";
    /**
     * The DUU keys share several field names with the DING keys above (creator, member beans,
     * receiver mode, reply list, notify staffs) but have their own text, so data sent for one flow
     * is never picked up by readers of the other.
     */
    public static final String EXTRA_DUU_CREATOR = PACKAGE_NAME + ".intent.extra.DUU_CREATOR";
    public static final String EXTRA_DUU_MEMBER_BEANS = PACKAGE_NAME + ".intent.extra.DUU_MEMBER_BEANS";
    public static final String EXTRA_DUU_RECEIVER_MODE = PACKAGE_NAME + ".intent.extra.DUU_RECEIVER_MODE";
    public static final String EXTRA_CREATE_DUU_TEXT = PACKAGE_NAME + ".intent.extra.CREATE_DUU_TEXT";
    public static final String EXTRA_DUU_FILE_BEAN = PACKAGE_NAME + ".intent.extra.DUU_FILE_BEAN";
    public static final String EXTRA_DUU_REPLY_LIST = PACKAGE_NAME + ".intent.extra.DUU_REPLY_LIST";
    public static final String EXTRA_DUU_NOTIFY_STAFFS = PACKAGE_NAME + ".intent.extra.DUU_NOTIFY_STAFFS";
    public static final String EXTRA_DUU_SESSION_QUICKLY_REPLY = PACKAGE_NAME + ".intent.extra.DUU_SESSION_QUICKLY_REPLY";

    //双工模式: portSip 测试服务开关
    public static final String EXTRA_DIAL_TEST_SERVICE = PACKAGE_NAME + ".intent.extra.DIAL_TEST_SERVICE";
    //ChatListView
    public static final String EXTRA_HAVE_READED_SERVICE = PACKAGE_NAME + ".intent.extra.HAVE_READED_SERVICE";
    //开始播放语音的时候是否禁止其他声音
    public static final String EXTRA_PLAY_IS_SILENT = PACKAGE_NAME + ".intent.extra.PLAY_IS_SILENT";
    /**
     * 消息通知界面，msg方向
     */
    public final static String EXTRA_MSG_DIRECTION_IS_SEND = PACKAGE_NAME + ".intent.extra.MSG_DIRECTION_IS_SEND";
    /**
     * 批量文件下载器，显示入口
     */
    public final static String EXTRA_SHOW_GROUP_CHAT_VIEW = PACKAGE_NAME + ".intent.extra.SHOW_GROUP_CHAT_VIEW";
    /**
     * [select member] 选人框入口来源
     */
    public final static String EXTRA_SELECT_FROM = PACKAGE_NAME + ".intent.extra.SELECT_FROM";
    /**
     * [select member] 作为参数载体
     */
    public final static String EXTRA_MEMBER_SELECT_PARAMS_ENTITY = PACKAGE_NAME + ".intent.extra.MEMBER_SELECT_PARAMS_ENTITY";
    /**
     * 该参数用于在selectRoomMember页面区分是分享进入的还是正常进入
     */
    public final static String EXTRA_IS_SHARE = PACKAGE_NAME + ".intent.extra.IS_SHARE";// 是否是分享流转
    /**
     * 映射到VCardActivity，用于给标题栏添加右侧按钮
     */
    public final static String EXTRA_MEMBERS_TO_SHOW = PACKAGE_NAME + ".intent.extra.EXTRA_MEMBERS_TO_SHOW";
    /**
     * 作用于VCardActivity，用于在对话框显示为空时的文本提示
     */
    public final static String EXTRA_EMPTY_TEXT = PACKAGE_NAME + ".intent.extra.EXTRA_EMPTY_TEXT";

    /**
     * 承接"分享到会话详情"转发时的record转singleForwardBean处理
     */
    public final static String EXTRA_SHARE_TO_CHAT = PACKAGE_NAME + ".intent.extra.SHARE_TO_CHAT";

    /**
     * 用于外部调用是否能够多选和全选
     */
    public final static String EXTRA_CAN_SELECT_ALL = PACKAGE_NAME + ".intent.extra.CAN_SELECT_ALL";
    /**
     * 能够选择的最大值
     */
    public final static String EXTRA_MAX_NUMBER_CHOICES = PACKAGE_NAME + ".intent.extra.MAX_NUMBER_CHOICES";

    /**
     * 群内自己的成员信息
     */
    public static final String EXTRA_ROOM_BEAN = PACKAGE_NAME + ".intent.extra.ROOM_BEAN";
    /**
     * The room to-do entity key is distinct from EXTRA_ROOM_TODO_ID, which is the bare literal tid
     * and is compiled into callers. These two values reach readers in different ways.
     */
    public static final String EXTRA_ROOM_TODO_ENTITY = PACKAGE_NAME + ".intent.extra.ROOM_TODO_ENTITY";
    /**
     * 创建待办时选择接受人界面时的tab索引extra(负责人 or 参与人)
     */
    public static final String EXTRA_TODO_RECEIVER_TAB_INDEX = PACKAGE_NAME + ".intent.extra.TODO_RECEIVER_TAB_INDEX";
    /**
     * 创建会议待办时两种文字内容extra；负责人文字内容和参与人文字内容
     */
    public static final String EXTRA_CREATE_ROOM_TODO_CONTENT = PACKAGE_NAME + ".intent.extra.CREATE_ROOM_TODO_CONTENT";
    /**
     * 创建会议待办时文件extra；负责人选人界面返回的文件；默认会带过去显示在参与人选人界面
     */
    public static final String EXTRA_CREATE_ROOM_TODO_FILE = PACKAGE_NAME + ".intent.extra.CREATE_ROOM_TODO_FILE";
    /**
     * The attention-list jid, type and nickname keys are separate entries. A reader needs all
     * three to be put by the sender.
     */
    public static final String EXTRA_DYNAMIC_ATTENTION_LIST_JID = PACKAGE_NAME + ".intent.extra.DYNAMIC_ATTENTION_LIST_JID";
    public static final String EXTRA_DYNAMIC_ATTENTION_LIST_TYPE = PACKAGE_NAME + ".intent.extra.DYNAMIC_ATTENTION_LIST_TYPE";
    public static final String EXTRA_DYNAMIC_ATTENTION_LIST_NICKNAME = PACKAGE_NAME + ".intent.extra.DYNAMIC_ATTENTION_LIST_NICKNAME";

    /**
     * The BUNDLE_KEY_ constants are bare literals whose text equals their own name, so they are
     * compile-time constants copied into each caller. Reading them never triggers initialization
     * of EventUtils.
     */
    public static final String BUNDLE_KEY_LOCAL_WORKBENCH_ROLE_APPS = "BUNDLE_KEY_LOCAL_WORKBENCH_ROLE_APPS";
    public static final String BUNDLE_KEY_LOCAL_WORKBENCH_AI_RECOMMEND_APPS = "BUNDLE_KEY_LOCAL_WORKBENCH_AI_RECOMMEND_APPS";
    public static final String BUNDLE_KEY_PAGE_SIZE_FIELD = "BUNDLE_KEY_PAGE_SIZE_FIELD";
    /**
     * The page-size, page-number and total-count keys are independent entries. A reader must fetch
     * each one, and getInt returns zero for any that is missing.
     */
    public static final String BUNDLE_KEY_CURRENT_PAGE_NO_FIELD = "BUNDLE_KEY_CURRENT_PAGE_NO_FIELD";
    public static final String BUNDLE_KEY_TOTAL_COUNT_FIELD = "BUNDLE_KEY_TOTAL_COUNT_FIELD";

    /**
     * 语音搜索 bundle key
     */
    public final static String BUNDLE_KEY_SEARCH_TEXT = "BUNDLE_KEY_SEARCH_TEXT";
    //群助手搜索用的时间戳
    public final static String BUNDLE_KEY_SEARCH_TIME = "BUNDLE_KEY_SEARCH_TIME";

    /**
     * 云估值账号名
     */
    public final static String BUNDLE_KEY_FINANCIAL_ACCOUNT = "BUNDLE_KEY_FINANCIAL_ACCOUNT";

    /**
     * The file-total-size key is a literal like its neighbours. Renaming its value changes the key
     * that every compiled caller stores and reads, so all users must be rebuilt together.
     */
    public final static String BUNDLE_KEY_QUERY_FILE_TOTAL_SIZE = "BUNDLE_KEY_QUERY_FILE_TOTAL_SIZE";

    public final static String BUNDLE_KEY_NOT_BIND_ACCOUNT_BEFORE = "BUNDLE_KEY_NOT_BIND_ACCOUNT_BEFORE";

    /**
     * 时间戳(当前时刻)
     */
    public final static String BUNDLE_KEY_TIMESTAMP = "BUNDLE_KEY_TIMESTAMP";

    /**
     * MediaSelectContract -> getInputResult
     */
    public final static String BUNDLE_KEY_HTTP_ENTITY = "BUNDLE_KEY_HTTP_ENTITY";
    /**
     * BUNDLE_KEY_OBJECT_ID and BUNDLE_KEY_HTTP_ENTITY are separate bundle entries, and either may
     * be read without the other.
     */
    public static final String BUNDLE_KEY_OBJECT_ID = "BUNDLE_KEY_OBJECT_ID";

    /**
     * MediaSelectContract -> ArrayList<ProtocolMediaEntity> / ArrayList<MediaSendEntity>
     */
    public final static String BUNDLE_KEY_MEDIA_LIST = "MEDIA_LIST";
    /**
     * BUNDLE_KEY_MEDIA_LIST and this key store MEDIA_LIST and MEDIA_FOLDER_NAME, without the
     * BUNDLE_KEY_ prefix the other bundle keys carry in their text, so the constant's name is not
     * the key.
     */
    public static final String BUNDLE_KEY_MEDIA_FOLDER_NAME = "MEDIA_FOLDER_NAME";

    /**
     * 会话item数据Extra
     */
    public static final String EXTRA_SESSION_ITEM_ENTITY = ".intent.extra.SESSION_ITEM_ENTITY";

    /**
     * 工作台编辑入口
     */
    public static final String EXTRA_WORKBENCH_EDITABLE = ".intent.extra.WORKBENCH_EDITABLE";

    /**
     * These workbench keys start with .intent.extra. but carry no package prefix. Their full text
     * is exactly what is written, for example .intent.extra.WORKBENCH_SPECIFIC_SEARCH_LIST, and it
     * is inlined into callers at compile time.
     */
    public static final String EXTRA_WORKBENCH_SPECIFIC_SEARCH_LIST = ".intent.extra.WORKBENCH_SPECIFIC_SEARCH_LIST";

    /**
     * 工作台跳转组件标识
     */
    public static final String EXTRA_WORKBENCH_JUMP_BEAN_ID = ".intent.extra.WORKBENCH_JUMP_BEAN_ID";

    /**
     * 工作台跳转组件滑动位置
     */
    public static final String EXTRA_WORKBENCH_JUMP_BEAN_SCROLL_OFFSET = ".intent.extra.WORKBENCH_JUMP_BEAN_SCROLL_OFFSET";

    /**
     * From here on, keys are bare literals in mixed styles. EXTRA_SHARE_MODES is the camel-case
     * shareModes, while ROOM_REPORT_REEDIT drops the EXTRA_ prefix.
     */
    public static final String EXTRA_ROOM_REPORT_REEDIT = "ROOM_REPORT_REEDIT";
    public static final String EXTRA_SHARE_MODES = "shareModes";

    // 工作卡片
    public static final String EXTRA_WORK_CARD_APPROVAL_ID = "EXTRA_WORK_CARD_APPROVAL_ID";
    /**
     * EXTRA_WORK_CARD_APPROVAL_ID and EXTRA_WORK_CARD_NODE_ID keep EXTRA_ in their text, while
     * WORK_CARD_END, WORK_CARD_MESSAGE and WORK_CARD_TO_CHAT do not. The naming pattern does not
     * predict the key, so callers must use the constants.
     */
    public static final String EXTRA_WORK_CARD_END = "WORK_CARD_END";
    public static final String EXTRA_WORK_CARD_MESSAGE = "WORK_CARD_MESSAGE";
    public static final String EXTRA_WORK_CARD_NODE_ID = "EXTRA_WORK_CARD_NODE_ID";
    public static final String EXTRA_WORK_CARD_TO_CHAT = "WORK_CARD_TO_CHAT";

    // 工作汇报
    public static final String EXTRA_WORK_REPORT_ID = "EXTRA_WORK_REPORT_ID";
    /**
     * The work-report member keys describe one selection: whether all members are selected,
     * whether the selection is read-only, and the selected list. Each is a separate bundle entry.
     */
    public static final String EXTRA_WORK_REPORT_MEMBER_SELECTED_IS_ALL = "WORK_REPORT_MEMBER_SELECTED_IS_ALL";
    public static final String EXTRA_WORK_REPORT_MEMBER_SELECTED_IS_READONLY = "WORK_REPORT_MEMBER_SELECTED_IS_READONLY";
    public static final String EXTRA_WORK_REPORT_MEMBER_SELECTS = "WORK_REPORT_MEMBER_SELECTS";
    public static final String EXTRA_WORK_REPORT_PAGE_MODEL = "EXTRA_WORK_REPORT_PAGE_MODEL";

    // 工作任务
    public static final String EXTRA_WORK_TASK_CONTENT = "EXTRA_WORK_TASK_CONTENT";
    /**
     * These literal keys are compiled into every class that reads them. Changing a value here
     * requires rebuilding all those classes, whereas the package-prefixed keys above are read from
     * this class at runtime.
     */
    public static final String EXTRA_WORK_TASK_ENTITY = "EXTRA_WORK_TASK_ENTITY";
    public static final String EXTRA_WORK_TASK_ID = "EXTRA_WORK_TASK_ID";
    public static final String EXTRA_WORK_TASK_IS_FULL_SCREEN = "EXTRA_WORK_TASK_IS_FULL_SCREEN";
    public static final String EXTRA_WORK_TASK_USER_TYPE = "EXTRA_WORK_TASK_USER_TYPE";

}

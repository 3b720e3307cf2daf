/*
 * Holds one service card chat message: header styling, links, timestamps, a session id, and three
 * ordered lists of typed sub-items (body, top and bottom), plus optional flow nodes. The static
 * parser reads the message JSON and sends each item to one sub-entity parser, chosen by the item's
 * "tp" string. toJsonBody builds the same layout back by asking each sub-entity for its own
 * toJsonObject. writeToParcel and the Parcel constructor move the object between Android
 * components, and they must read and write fields in the same order. The flow nodes travel only
 * through the parcel form, never through JSON.
 */
package com.mivaro.imengine.entity.tcp.ext;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.imengine.entity.tcp.ext.sub.ServiceCardMessageApprovalProcessSubEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceCardMessageButtonSubEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceCardMessageCheckBoxSubEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceCardMessageContainerSubEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceCardMessageDropdownBoxSubEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceCardMessageFileSubEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceCardMessageIconFontSubEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceCardMessageImagePickerSubEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceCardMessageImgSubEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceCardMessageListViewSubEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceCardMessagePanelBoxSubEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceCardMessageSeparatorSubEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceCardMessageSliderSubEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceCardMessageSubEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceCardMessageTextInputSubEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceCardMessageTextSubEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceCardMessageTimePickerSubEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceCardMessageUnsupportSubEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceCardMessageWebViewSubEntity;
import com.mivaro.imengine.model.CardFlowNodeBean;
import com.mivaro.imengine.util.LogX;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @title 服务化卡片消息Entity
 */
public class ServiceCardMessageJex implements Parcelable {

    /**
     * Log tag passed to LogX by the parser and by toJsonBody when they log input or caught
     * exceptions.
     */
    public static final String TAG = ServiceCardMessageJex.class.getSimpleName();

    // 允许解析的服务化卡片消息子类型
    // 富文本
    public static final String SERVICE_CARD_MESSAGE_SUB_TYPE_TEXT = "text";
    // 图片
    public static final String SERVICE_CARD_MESSAGE_SUB_TYPE_IMG = "image";
    // 文件
    public static final String SERVICE_CARD_MESSAGE_SUB_TYPE_FILE = "file";
    // 按钮
    public static final String SERVICE_CARD_MESSAGE_SUB_TYPE_BUTTON = "button";
    // 分隔线
    public static final String SERVICE_CARD_MESSAGE_SUB_TYPE_SEPARATOR = "separator_line";
    // 字体图标
    public static final String SERVICE_CARD_MESSAGE_SUB_TYPE_ICONFONT = "iconfont";
    // 时间选择
    public static final String SERVICE_CARD_MESSAGE_SUB_TYPE_TIMEPICKER = "time_picker";
    // 网页
    public static final String SERVICE_CARD_MESSAGE_SUB_TYPE_WEB = "web";
    // 文本输入
    public static final String SERVICE_CARD_MESSAGE_SUB_TYPE_TEXTINPUT = "text_input";
    // 容器
    public static final String SERVICE_CARD_MESSAGE_SUB_TYPE_CONTAINER = "container";
    // 选择框
    public static final String SERVICE_CARD_MESSAGE_SUB_TYPE_CHECKBOX = "check_box";
    // 下拉框
    public static final String SERVICE_CARD_MESSAGE_SUB_TYPE_DROPDOWNBOX = "dropdown_box";
    // 收起/展开面板
    public static final String SERVICE_CARD_MESSAGE_SUB_TYPE_PANEL = "panel";
    // 滑动条
    public static final String SERVICE_CARD_MESSAGE_SUB_TYPE_SLIDER = "slider";
    // 图片选择
    public static final String SERVICE_CARD_MESSAGE_SUB_TYPE_IMAGE_PICKER = "image_picker";
    // 列表视图
    public static final String SERVICE_CARD_MESSAGE_SUB_TYPE_LIST_VIEW = "list_view";
    // 审批
    public static final String SERVICE_CARD_MESSAGE_SUB_TYPE_APPROVAL_PROCESS = "approval_process";

    // 所有未知子类型
    public static final String SERVICE_CARD_MESSAGE_SUB_TYPE_UNSUPPORT = "unsupport";

    /**
     * After parsing, the header strings are never null, because optString returns an empty string
     * for absent keys. On a card built with the no-arg constructor they stay null until set.
     */
    public String title; // 卡片标题
    public String desc; // 卡片描述
    public String color; // 标题和描述的文字颜色
    /**
     * When parsed, this defaults to true if "head" has no "bold" key. An explicit false, or a
     * value optBoolean cannot read as a boolean, gives false.
     */
    public boolean bold; // 标题和描述文字是否需要加粗
    /**
     * Set to 0 when the "size" key is missing or not numeric, because optInt falls back to 0.
     */
    public int size; // 标题字体大小
    public String logoId; // logo在云仓id
    public int logoWidth;
    public String bgColor; // 背景色
    public int height;
    /**
     * These three are filled only when "head" contains a "multi_uri" object. Otherwise they keep
     * whatever they held before, which is null on a freshly parsed card.
     */
    public String uri; // 对应不同端的跳转URI
    public String pcUri;
    public String mobileUri;
    /**
     * The three lists start empty, so a card built in code can be serialized at once. The parser
     * always replaces list, but it replaces top and bottom only when their keys exist. The Parcel
     * constructor can leave any of them null.
     */
    public ArrayList<ServiceCardMessageSubEntity> list = new ArrayList<>(); // 卡片布局类型及内容列表
    public ArrayList<ServiceCardMessageSubEntity> bottomList = new ArrayList<>(); // 底部内容列表
    public ArrayList<ServiceCardMessageSubEntity> topList = new ArrayList<>(); // 顶部内容列表

    /**
     * Both times are read with optLong, so a missing or non-numeric value becomes 0.
     */
    public long createTime; // 卡片生成时间
    public long updateTime; // 卡片更新时间
    /**
     * Has no initializer, so it is null unless set. The parser never fills it, and toJsonBody and
     * toString leave it out; only writeToParcel carries it.
     */
    public List<CardFlowNodeBean> flowNodeList; // 端侧流程节点集合
    /**
     * Read from and written to the "session_id" key inside "head", not at the top level.
     */
    public String sessionId; // 群组sessionId

    /**
     * Leaves every field at its default. The parser starts from this state and overwrites fields
     * one by one.
     */
    public ServiceCardMessageJex() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field in one method without the other shifts every later read, so the wrong bytes land in
     * the wrong fields.
     */
    public ServiceCardMessageJex(Parcel in) {
        createTime = in.readLong();
        updateTime = in.readLong();
        title = in.readString();
        desc = in.readString();
        color = in.readString();
        size = in.readInt();
        logoId = in.readString();
        logoWidth = in.readInt();
        height = in.readInt();
        // bold is sent as the string "true" or "false" and turned back with parseBoolean. A null
        // string would read back as false.
        bold = Boolean.parseBoolean(in.readString());
        bgColor = in.readString();
        uri = in.readString();
        pcUri = in.readString();
        mobileUri = in.readString();
        sessionId = in.readString();
        // readArrayList needs a class loader that can resolve the element classes. It returns null
        // if a null list was written, so after unparceling these fields may be null even though
        // the initializers are non-null.
        list = in.readArrayList(ServiceCardMessageSubEntity.class.getClassLoader());
        bottomList = in.readArrayList(ServiceCardMessageSubEntity.class.getClassLoader());
        topList = in.readArrayList(ServiceCardMessageSubEntity.class.getClassLoader());
        flowNodeList = in.readArrayList(CardFlowNodeBean.class.getClassLoader());
    }

    /**
     * Static factory the Parcelable contract requires. The framework uses it to rebuild instances
     * and arrays from a Parcel.
     */
    public static final Creator<ServiceCardMessageJex> CREATOR = new Creator<ServiceCardMessageJex>() {
        @Override
        public ServiceCardMessageJex createFromParcel(Parcel in) {
            return new ServiceCardMessageJex(in);
        }

        @Override
        public ServiceCardMessageJex[] newArray(int size) {
            // Returns an array of the requested length filled with nulls; the framework fills the
            // slots.
            return new ServiceCardMessageJex[size];
        }
    };

    /**
     * JSON layout keys. At the top level sit create_time, update_time, head, body, top and bottom.
     * body, top and bottom each wrap an "items" array whose row objects name their kind under
     * "tp".
     */
    private static final String SERVICE_CARD_MESSAGE_JEX_CREATE_TIME_KEY = "create_time";
    private static final String SERVICE_CARD_MESSAGE_JEX_UPDATE_TIME_KEY = "update_time";
    private static final String SERVICE_CARD_MESSAGE_JEX_HEAD_KEY = "head";
    private static final String SERVICE_CARD_MESSAGE_JEX_BODY_KEY = "body";
    private static final String SERVICE_CARD_MESSAGE_JEX_TOP_KEY = "top";
    private static final String SERVICE_CARD_MESSAGE_JEX_BOTTOM_KEY = "bottom";
    private static final String SERVICE_CARD_MESSAGE_JEX_HEAD_TITLE_KEY = "title";
    /**
     * Despite its name, this maps to the "bold" key in "head".
     */
    private static final String SERVICE_CARD_MESSAGE_JEX_HEAD_BEN_KEY = "bold";
    private static final String SERVICE_CARD_MESSAGE_JEX_HEAD_COLOR_KEY = "color";
    private static final String SERVICE_CARD_MESSAGE_JEX_HEAD_DESC_KEY = "desc";
    private static final String SERVICE_CARD_MESSAGE_JEX_HEAD_SIZE_KEY = "size";
    private static final String SERVICE_CARD_MESSAGE_JEX_ITEMS_KEY = "items";
    private static final String SERVICE_CARD_MESSAGE_JEX_BODY_ROW_TYPE_KEY = "tp";
    private static final String SERVICE_CARD_MESSAGE_JEX_HEAD_SESSION_ID_KEY = "session_id";

    /**
     * 将消息体JSON解析为 {@link ServiceCardMessageJex}，解析失败返回null
     */
    public static ServiceCardMessageJex parseMessageJexFromJsonBody(String body) {
        // Logs the raw body before parsing, so malformed input can be seen in logs even when the
        // result is null.
        LogX.i(TAG, "parseMessageJexFromJsonBody() ---- " + body);
        ServiceCardMessageJex messageJex = new ServiceCardMessageJex();
        try {
            // A body that is not a valid JSON object makes this constructor throw. The catch at
            // the end turns that into a null return.
            JSONObject wholeJsonObj = new JSONObject(body);
            messageJex.setCreateTime(wholeJsonObj.optLong(SERVICE_CARD_MESSAGE_JEX_CREATE_TIME_KEY));
            messageJex.setUpdateTime(wholeJsonObj.optLong(SERVICE_CARD_MESSAGE_JEX_UPDATE_TIME_KEY));
            // "head" must exist and be an object. Otherwise optJSONObject gives null, the next
            // line throws NullPointerException, the catch-all handles it, and the whole card
            // parses to null.
            JSONObject headJsonObj = wholeJsonObj.optJSONObject(SERVICE_CARD_MESSAGE_JEX_HEAD_KEY);
            messageJex.setTitle(headJsonObj.optString(SERVICE_CARD_MESSAGE_JEX_HEAD_TITLE_KEY));
            messageJex.setDesc(headJsonObj.optString(SERVICE_CARD_MESSAGE_JEX_HEAD_DESC_KEY));
            messageJex.setColor(headJsonObj.optString(SERVICE_CARD_MESSAGE_JEX_HEAD_COLOR_KEY));
            // has() separates an absent key, which means bold, from an explicit value. Example:
            // {"bold":false} gives false, while a head without "bold" gives true.
            if (headJsonObj.has(SERVICE_CARD_MESSAGE_JEX_HEAD_BEN_KEY)) {
                messageJex.setBold(headJsonObj.optBoolean(SERVICE_CARD_MESSAGE_JEX_HEAD_BEN_KEY));
            } else {
                messageJex.setBold(true);
            }
            messageJex.setSessionId(headJsonObj.optString(SERVICE_CARD_MESSAGE_JEX_HEAD_SESSION_ID_KEY));
            // Uses the literal "size", which is the same text as the size key constant that
            // toJsonBody writes, so the two stay in step.
            messageJex.setSize(headJsonObj.optInt("size"));
            messageJex.setLogoId(headJsonObj.optString("logo_id"));
            messageJex.setLogoWidth(headJsonObj.optInt("logo_width"));
            messageJex.setHeight(headJsonObj.optInt("height"));
            messageJex.setBgColor(headJsonObj.optString("bg_color"));
            // "multi_uri" is optional. Example: {"multi_uri":{"pc":"p"}} gives pcUri "p", and uri
            // and mobileUri become empty strings rather than null.
            JSONObject multiUri = headJsonObj.optJSONObject("multi_uri");
            if (multiUri != null) {
                messageJex.setUri(multiUri.optString("uri"));
                messageJex.setPcUri(multiUri.optString("pc"));
                messageJex.setMobileUri(multiUri.optString("mobile"));
            }

            // "body" is required in the same way as "head": if it is missing, a
            // NullPointerException makes the method return null. A body without "items", though,
            // is accepted and yields an empty list.
            JSONObject body2JsonObj = wholeJsonObj.optJSONObject(SERVICE_CARD_MESSAGE_JEX_BODY_KEY);
            JSONArray itemsJsonArray = body2JsonObj.optJSONArray(SERVICE_CARD_MESSAGE_JEX_ITEMS_KEY);
            ArrayList<ServiceCardMessageSubEntity> messageSubs = new ArrayList<>();
            if (null != itemsJsonArray) {
                for (int i = 0, length = itemsJsonArray.length(); i < length; i++) {
                    // Array entries that are not objects, such as numbers, strings or null, are
                    // skipped and add nothing, so the list can be shorter than the array. Unknown
                    // "tp" values, by contrast, keep their slot.
                    JSONObject rowJsonObj = itemsJsonArray.optJSONObject(i);
                    if (null != rowJsonObj) {
                        // A row with no "tp" gives an empty string here and falls through to the
                        // placeholder branch.
                        String rowType = rowJsonObj.optString(SERVICE_CARD_MESSAGE_JEX_BODY_ROW_TYPE_KEY);
                        // Each branch hands the whole row object to the matching sub-entity's
                        // static parser and appends the result, so list order matches array order.
                        // Any exception such a parser throws escapes to the catch-all and discards
                        // the whole card.
                        if (TextUtils.equals(SERVICE_CARD_MESSAGE_SUB_TYPE_TEXT, rowType)) {
                            messageSubs.add(ServiceCardMessageTextSubEntity.parseCardMessageSubEntityFromJsonBody(rowJsonObj));
                        } else if (TextUtils.equals(SERVICE_CARD_MESSAGE_SUB_TYPE_IMG, rowType)) {
                            messageSubs.add(ServiceCardMessageImgSubEntity.parseCardMessageSubEntityFromJsonBody(rowJsonObj));
                        } else if (TextUtils.equals(SERVICE_CARD_MESSAGE_SUB_TYPE_FILE, rowType)) {
                            messageSubs.add(ServiceCardMessageFileSubEntity.parseCardMessageSubEntityFromJsonBody(rowJsonObj));
                        } else if (TextUtils.equals(SERVICE_CARD_MESSAGE_SUB_TYPE_BUTTON, rowType)) {
                            messageSubs.add(ServiceCardMessageButtonSubEntity.parseCardMessageSubEntityFromJsonBody(rowJsonObj));
                        } else if (TextUtils.equals(SERVICE_CARD_MESSAGE_SUB_TYPE_SEPARATOR, rowType)) {
                            messageSubs.add(ServiceCardMessageSeparatorSubEntity.parseCardMessageSubEntityFromJsonBody(rowJsonObj));
                        } else if (TextUtils.equals(SERVICE_CARD_MESSAGE_SUB_TYPE_ICONFONT, rowType)) {
                            messageSubs.add(ServiceCardMessageIconFontSubEntity.parseCardMessageSubEntityFromJsonBody(rowJsonObj));
                        } else if (TextUtils.equals(SERVICE_CARD_MESSAGE_SUB_TYPE_TIMEPICKER, rowType)) {
                            messageSubs.add(ServiceCardMessageTimePickerSubEntity.parseCardMessageSubEntityFromJsonBody(rowJsonObj));
                        } else if (TextUtils.equals(SERVICE_CARD_MESSAGE_SUB_TYPE_WEB, rowType)) {
                            messageSubs.add(ServiceCardMessageWebViewSubEntity.parseCardMessageSubEntityFromJsonBody(rowJsonObj));
                        } else if (TextUtils.equals(SERVICE_CARD_MESSAGE_SUB_TYPE_TEXTINPUT, rowType)) {
                            messageSubs.add(ServiceCardMessageTextInputSubEntity.parseCardMessageSubEntityFromJsonBody(rowJsonObj));
                        } else if (TextUtils.equals(SERVICE_CARD_MESSAGE_SUB_TYPE_CONTAINER, rowType)) {
                            messageSubs.add(ServiceCardMessageContainerSubEntity.parseCardMessageSubEntityFromJsonBody(rowJsonObj));
                        } else if (TextUtils.equals(SERVICE_CARD_MESSAGE_SUB_TYPE_CHECKBOX, rowType)) {
                            messageSubs.add(ServiceCardMessageCheckBoxSubEntity.parseCardMessageSubEntityFromJsonBody(rowJsonObj));
                        } else if (TextUtils.equals(SERVICE_CARD_MESSAGE_SUB_TYPE_DROPDOWNBOX, rowType)) {
                            messageSubs.add(ServiceCardMessageDropdownBoxSubEntity.parseCardMessageSubEntityFromJsonBody(rowJsonObj));
                        } else if (TextUtils.equals(SERVICE_CARD_MESSAGE_SUB_TYPE_PANEL, rowType)) {
                            messageSubs.add(ServiceCardMessagePanelBoxSubEntity.parseCardMessageSubEntityFromJsonBody(rowJsonObj));
                        } else if (TextUtils.equals(SERVICE_CARD_MESSAGE_SUB_TYPE_SLIDER, rowType)) {
                            messageSubs.add(ServiceCardMessageSliderSubEntity.parseCardMessageSubEntityFromJsonBody(rowJsonObj));
                        } else if (TextUtils.equals(SERVICE_CARD_MESSAGE_SUB_TYPE_IMAGE_PICKER, rowType)) {
                            messageSubs.add(ServiceCardMessageImagePickerSubEntity.parseCardMessageSubEntityFromJsonBody(rowJsonObj));
                        } else if (TextUtils.equals(SERVICE_CARD_MESSAGE_SUB_TYPE_LIST_VIEW, rowType)) {
                            messageSubs.add(ServiceCardMessageListViewSubEntity.parseCardMessageSubEntityFromJsonBody(rowJsonObj));
                        } else if (TextUtils.equals(SERVICE_CARD_MESSAGE_SUB_TYPE_APPROVAL_PROCESS, rowType)) {
                            messageSubs.add(ServiceCardMessageApprovalProcessSubEntity.parseCardMessageSubEntityFromJsonBody(rowJsonObj));
                        } else {
                            // Example: items [{"tp":"text"},{"tp":"chart"},5] produce [text
                            // entity, unsupport placeholder]. The 5 is dropped, and "chart" keeps
                            // its position as a placeholder.
                            messageSubs.add(new ServiceCardMessageUnsupportSubEntity());
                        }
                    }
                }
            }
            // Set even when empty, so a parsed card never keeps an earlier list.
            messageJex.setList(messageSubs);

            // "bottom" is optional. When the key is absent, bottomList keeps its empty default.
            // When it is present but not an object, optJSONObject gives null and the next line
            // throws, so the whole parse returns null.
            if (wholeJsonObj.has(SERVICE_CARD_MESSAGE_JEX_BOTTOM_KEY)) {
                JSONObject body4JsonObj = wholeJsonObj.optJSONObject(SERVICE_CARD_MESSAGE_JEX_BOTTOM_KEY);
                JSONArray bottomJsonArray = body4JsonObj.optJSONArray(SERVICE_CARD_MESSAGE_JEX_ITEMS_KEY);
                ArrayList<ServiceCardMessageSubEntity> bottomSubs = new ArrayList<>();
                if (null != bottomJsonArray) {
                    // Uses the same dispatch as the body items: non-object entries are skipped and
                    // unknown types become placeholders. A new sub-type must be added to all three
                    // chains.
                    for (int i = 0, length = bottomJsonArray.length(); i < length; i++) {
                        JSONObject rowJsonObj = bottomJsonArray.optJSONObject(i);
                        if (null != rowJsonObj) {
                            String rowType = rowJsonObj.optString(SERVICE_CARD_MESSAGE_JEX_BODY_ROW_TYPE_KEY);
                            if (TextUtils.equals(SERVICE_CARD_MESSAGE_SUB_TYPE_TEXT, rowType)) {
                                bottomSubs.add(ServiceCardMessageTextSubEntity.parseCardMessageSubEntityFromJsonBody(rowJsonObj));
                            } else if (TextUtils.equals(SERVICE_CARD_MESSAGE_SUB_TYPE_IMG, rowType)) {
                                bottomSubs.add(ServiceCardMessageImgSubEntity.parseCardMessageSubEntityFromJsonBody(rowJsonObj));
                            } else if (TextUtils.equals(SERVICE_CARD_MESSAGE_SUB_TYPE_FILE, rowType)) {
                                bottomSubs.add(ServiceCardMessageFileSubEntity.parseCardMessageSubEntityFromJsonBody(rowJsonObj));
                            } else if (TextUtils.equals(SERVICE_CARD_MESSAGE_SUB_TYPE_BUTTON, rowType)) {
                                bottomSubs.add(ServiceCardMessageButtonSubEntity.parseCardMessageSubEntityFromJsonBody(rowJsonObj));
                            } else if (TextUtils.equals(SERVICE_CARD_MESSAGE_SUB_TYPE_SEPARATOR, rowType)) {
                                bottomSubs.add(ServiceCardMessageSeparatorSubEntity.parseCardMessageSubEntityFromJsonBody(rowJsonObj));
                            } else if (TextUtils.equals(SERVICE_CARD_MESSAGE_SUB_TYPE_ICONFONT, rowType)) {
                                bottomSubs.add(ServiceCardMessageIconFontSubEntity.parseCardMessageSubEntityFromJsonBody(rowJsonObj));
                            } else if (TextUtils.equals(SERVICE_CARD_MESSAGE_SUB_TYPE_TIMEPICKER, rowType)) {
                                bottomSubs.add(ServiceCardMessageTimePickerSubEntity.parseCardMessageSubEntityFromJsonBody(rowJsonObj));
                            } else if (TextUtils.equals(SERVICE_CARD_MESSAGE_SUB_TYPE_WEB, rowType)) {
                                bottomSubs.add(ServiceCardMessageWebViewSubEntity.parseCardMessageSubEntityFromJsonBody(rowJsonObj));
                            } else if (TextUtils.equals(SERVICE_CARD_MESSAGE_SUB_TYPE_TEXTINPUT, rowType)) {
                                bottomSubs.add(ServiceCardMessageTextInputSubEntity.parseCardMessageSubEntityFromJsonBody(rowJsonObj));
                            } else if (TextUtils.equals(SERVICE_CARD_MESSAGE_SUB_TYPE_CONTAINER, rowType)) {
                                bottomSubs.add(ServiceCardMessageContainerSubEntity.parseCardMessageSubEntityFromJsonBody(rowJsonObj));
                            } else if (TextUtils.equals(SERVICE_CARD_MESSAGE_SUB_TYPE_CHECKBOX, rowType)) {
                                bottomSubs.add(ServiceCardMessageCheckBoxSubEntity.parseCardMessageSubEntityFromJsonBody(rowJsonObj));
                            } else if (TextUtils.equals(SERVICE_CARD_MESSAGE_SUB_TYPE_DROPDOWNBOX, rowType)) {
                                bottomSubs.add(ServiceCardMessageDropdownBoxSubEntity.parseCardMessageSubEntityFromJsonBody(rowJsonObj));
                            } else if (TextUtils.equals(SERVICE_CARD_MESSAGE_SUB_TYPE_PANEL, rowType)) {
                                bottomSubs.add(ServiceCardMessagePanelBoxSubEntity.parseCardMessageSubEntityFromJsonBody(rowJsonObj));
                            } else if (TextUtils.equals(SERVICE_CARD_MESSAGE_SUB_TYPE_SLIDER, rowType)) {
                                bottomSubs.add(ServiceCardMessageSliderSubEntity.parseCardMessageSubEntityFromJsonBody(rowJsonObj));
                            } else if (TextUtils.equals(SERVICE_CARD_MESSAGE_SUB_TYPE_IMAGE_PICKER, rowType)) {
                                bottomSubs.add(ServiceCardMessageImagePickerSubEntity.parseCardMessageSubEntityFromJsonBody(rowJsonObj));
                            } else if (TextUtils.equals(SERVICE_CARD_MESSAGE_SUB_TYPE_LIST_VIEW, rowType)) {
                                bottomSubs.add(ServiceCardMessageListViewSubEntity.parseCardMessageSubEntityFromJsonBody(rowJsonObj));
                            } else if (TextUtils.equals(SERVICE_CARD_MESSAGE_SUB_TYPE_APPROVAL_PROCESS, rowType)) {
                                bottomSubs.add(ServiceCardMessageApprovalProcessSubEntity.parseCardMessageSubEntityFromJsonBody(rowJsonObj));
                            } else {
                                bottomSubs.add(new ServiceCardMessageUnsupportSubEntity());
                            }
                        }
                    }
                }
                // Replaces the default list only inside this branch, so cards without a bottom
                // section keep an empty, non-null bottomList.
                messageJex.setBottomList(bottomSubs);
            }

            // "top" follows the same rules as "bottom": an absent key keeps the empty default, and
            // a present non-object value makes the whole parse return null.
            if (wholeJsonObj.has(SERVICE_CARD_MESSAGE_JEX_TOP_KEY)) {
                JSONObject body5JsonObj = wholeJsonObj.optJSONObject(SERVICE_CARD_MESSAGE_JEX_TOP_KEY);
                JSONArray topJsonArray = body5JsonObj.optJSONArray(SERVICE_CARD_MESSAGE_JEX_ITEMS_KEY);
                ArrayList<ServiceCardMessageSubEntity> topSubs = new ArrayList<>();
                if (null != topJsonArray) {
                    for (int i = 0, length = topJsonArray.length(); i < length; i++) {
                        JSONObject rowJsonObj = topJsonArray.optJSONObject(i);
                        if (null != rowJsonObj) {
                            String rowType = rowJsonObj.optString(SERVICE_CARD_MESSAGE_JEX_BODY_ROW_TYPE_KEY);
                            if (TextUtils.equals(SERVICE_CARD_MESSAGE_SUB_TYPE_TEXT, rowType)) {
                                topSubs.add(ServiceCardMessageTextSubEntity.parseCardMessageSubEntityFromJsonBody(rowJsonObj));
                            } else if (TextUtils.equals(SERVICE_CARD_MESSAGE_SUB_TYPE_IMG, rowType)) {
                                topSubs.add(ServiceCardMessageImgSubEntity.parseCardMessageSubEntityFromJsonBody(rowJsonObj));
                            } else if (TextUtils.equals(SERVICE_CARD_MESSAGE_SUB_TYPE_FILE, rowType)) {
                                topSubs.add(ServiceCardMessageFileSubEntity.parseCardMessageSubEntityFromJsonBody(rowJsonObj));
                            } else if (TextUtils.equals(SERVICE_CARD_MESSAGE_SUB_TYPE_BUTTON, rowType)) {
                                topSubs.add(ServiceCardMessageButtonSubEntity.parseCardMessageSubEntityFromJsonBody(rowJsonObj));
                            } else if (TextUtils.equals(SERVICE_CARD_MESSAGE_SUB_TYPE_SEPARATOR, rowType)) {
                                topSubs.add(ServiceCardMessageSeparatorSubEntity.parseCardMessageSubEntityFromJsonBody(rowJsonObj));
                            } else if (TextUtils.equals(SERVICE_CARD_MESSAGE_SUB_TYPE_ICONFONT, rowType)) {
                                topSubs.add(ServiceCardMessageIconFontSubEntity.parseCardMessageSubEntityFromJsonBody(rowJsonObj));
                            } else if (TextUtils.equals(SERVICE_CARD_MESSAGE_SUB_TYPE_TIMEPICKER, rowType)) {
                                topSubs.add(ServiceCardMessageTimePickerSubEntity.parseCardMessageSubEntityFromJsonBody(rowJsonObj));
                            } else if (TextUtils.equals(SERVICE_CARD_MESSAGE_SUB_TYPE_WEB, rowType)) {
                                topSubs.add(ServiceCardMessageWebViewSubEntity.parseCardMessageSubEntityFromJsonBody(rowJsonObj));
                            } else if (TextUtils.equals(SERVICE_CARD_MESSAGE_SUB_TYPE_TEXTINPUT, rowType)) {
                                topSubs.add(ServiceCardMessageTextInputSubEntity.parseCardMessageSubEntityFromJsonBody(rowJsonObj));
                            } else if (TextUtils.equals(SERVICE_CARD_MESSAGE_SUB_TYPE_CONTAINER, rowType)) {
                                topSubs.add(ServiceCardMessageContainerSubEntity.parseCardMessageSubEntityFromJsonBody(rowJsonObj));
                            } else if (TextUtils.equals(SERVICE_CARD_MESSAGE_SUB_TYPE_CHECKBOX, rowType)) {
                                topSubs.add(ServiceCardMessageCheckBoxSubEntity.parseCardMessageSubEntityFromJsonBody(rowJsonObj));
                            } else if (TextUtils.equals(SERVICE_CARD_MESSAGE_SUB_TYPE_DROPDOWNBOX, rowType)) {
                                topSubs.add(ServiceCardMessageDropdownBoxSubEntity.parseCardMessageSubEntityFromJsonBody(rowJsonObj));
                            } else if (TextUtils.equals(SERVICE_CARD_MESSAGE_SUB_TYPE_PANEL, rowType)) {
                                topSubs.add(ServiceCardMessagePanelBoxSubEntity.parseCardMessageSubEntityFromJsonBody(rowJsonObj));
                            } else if (TextUtils.equals(SERVICE_CARD_MESSAGE_SUB_TYPE_SLIDER, rowType)) {
                                topSubs.add(ServiceCardMessageSliderSubEntity.parseCardMessageSubEntityFromJsonBody(rowJsonObj));
                            } else if (TextUtils.equals(SERVICE_CARD_MESSAGE_SUB_TYPE_IMAGE_PICKER, rowType)) {
                                topSubs.add(ServiceCardMessageImagePickerSubEntity.parseCardMessageSubEntityFromJsonBody(rowJsonObj));
                            } else if (TextUtils.equals(SERVICE_CARD_MESSAGE_SUB_TYPE_LIST_VIEW, rowType)) {
                                topSubs.add(ServiceCardMessageListViewSubEntity.parseCardMessageSubEntityFromJsonBody(rowJsonObj));
                            } else if (TextUtils.equals(SERVICE_CARD_MESSAGE_SUB_TYPE_APPROVAL_PROCESS, rowType)) {
                                topSubs.add(ServiceCardMessageApprovalProcessSubEntity.parseCardMessageSubEntityFromJsonBody(rowJsonObj));
                            } else {
                                topSubs.add(new ServiceCardMessageUnsupportSubEntity());
                            }
                        }
                    }
                }
                // Set only when "top" was present; otherwise topList stays the empty list from the
                // field initializer.
                messageJex.setTopList(topSubs);
            }

            return messageJex;
        } catch (Exception e) {
            LogX.e(TAG, e);
        }
        return null;
    }

    /**
     * The accessors below only read or assign the field. They do no validation and no copying, so
     * a list passed to a setter is shared with the caller.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public ArrayList<ServiceCardMessageSubEntity> getList() {
        return list;
    }

    /**
     * Accepts null, but toJsonBody loops over list without a null check, so a null here makes
     * serialization throw NullPointerException, which its catch does not handle.
     */
    public void setList(ArrayList<ServiceCardMessageSubEntity> list) {
        this.list = list;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public ArrayList<ServiceCardMessageSubEntity> getBottomList() {
        return bottomList;
    }

    /**
     * A null or empty bottom list is allowed; toJsonBody checks for both and then leaves the
     * "bottom" key out.
     */
    public void setBottomList(ArrayList<ServiceCardMessageSubEntity> bottomList) {
        this.bottomList = bottomList;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getPcUri() {
        return pcUri;
    }

    public void setPcUri(String pcUri) {
        this.pcUri = pcUri;
    }

    public String getMobileUri() {
        return mobileUri;
    }

    public void setMobileUri(String mobileUri) {
        this.mobileUri = mobileUri;
    }

    public ArrayList<ServiceCardMessageSubEntity> getTopList() {
        return topList;
    }

    /**
     * Same rule as the bottom list: null or empty means toJsonBody writes no "top" key.
     */
    public void setTopList(ArrayList<ServiceCardMessageSubEntity> topList) {
        this.topList = topList;
    }

    public List<CardFlowNodeBean> getFlowNodeList() {
        return flowNodeList;
    }

    /**
     * The only way to fill flow nodes besides unparceling, since the JSON parser never sets them.
     */
    public void setFlowNodeList(List<CardFlowNodeBean> flowNodeList) {
        this.flowNodeList = flowNodeList;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }



    public String getLogoId() {
        return logoId;
    }

    public void setLogoId(String logoId) {
        this.logoId = logoId;
    }

    public int getLogoWidth() {
        return logoWidth;
    }

    public void setLogoWidth(int logoWidth) {
        this.logoWidth = logoWidth;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Builds the same layout the parser reads, so the output parses back into an equivalent card,
     * apart from flowNodeList, which is not written. It returns null only when a JSONException is
     * thrown.
     */
    public String toJsonBody() {
        String jsonString = null;
        try {
            JSONObject result = new JSONObject();
            // putOpt skips a null value instead of writing JSON null. Boxed primitives are never
            // null, so both times are always present, while null string fields simply vanish from
            // the output.
            result.putOpt(SERVICE_CARD_MESSAGE_JEX_CREATE_TIME_KEY, createTime);
            result.putOpt(SERVICE_CARD_MESSAGE_JEX_UPDATE_TIME_KEY, updateTime);

            JSONObject headJsonObj = new JSONObject();
            headJsonObj.putOpt(SERVICE_CARD_MESSAGE_JEX_HEAD_TITLE_KEY, title);
            headJsonObj.putOpt("session_id", sessionId);
            headJsonObj.putOpt(SERVICE_CARD_MESSAGE_JEX_HEAD_DESC_KEY, desc);
            headJsonObj.putOpt("bg_color", bgColor);
            headJsonObj.putOpt(SERVICE_CARD_MESSAGE_JEX_HEAD_COLOR_KEY, color);
            // bold is always written, so a reparse reads the explicit value instead of falling
            // back to the default of true.
            headJsonObj.putOpt(SERVICE_CARD_MESSAGE_JEX_HEAD_BEN_KEY, bold);
            headJsonObj.putOpt(SERVICE_CARD_MESSAGE_JEX_HEAD_SIZE_KEY, size);
            headJsonObj.putOpt("logo_id", logoId);
            headJsonObj.putOpt("logo_width", logoWidth);
            headJsonObj.putOpt("height", height);
            // multi_uri is always attached, even when all three URIs are null and it ends up as
            // {}. Reparsing {} turns those nulls into empty strings.
            JSONObject multiUri = new JSONObject();
            multiUri.putOpt("uri", uri);
            multiUri.putOpt("pc", pcUri);
            multiUri.putOpt("mobile", mobileUri);
            headJsonObj.putOpt("multi_uri", multiUri);
            JSONArray itemsJsonArray = new JSONArray();
            // Requires list to be non-null. Each element supplies its own row object, including
            // its "tp", and items are appended in list order.
            for (int i = 0; i < list.size(); i++) {
                itemsJsonArray.put(list.get(i).toJsonObject());
            }

            result.putOpt(SERVICE_CARD_MESSAGE_JEX_HEAD_KEY, headJsonObj);
            JSONObject body = new JSONObject();
            body.putOpt(SERVICE_CARD_MESSAGE_JEX_ITEMS_KEY, itemsJsonArray);
            // "body" is always written, even with an empty items array, because the parser treats
            // a missing body as a failure.
            result.putOpt(SERVICE_CARD_MESSAGE_JEX_BODY_KEY, body);

            // Empty top and bottom lists are omitted. On reparse the missing key leaves the
            // default empty list, so omitting them loses nothing.
            if (null != bottomList && bottomList.size() > 0) {
                JSONArray bottomItemsJsonArray = new JSONArray();
                for (int i = 0; i < bottomList.size(); i++) {
                    bottomItemsJsonArray.put(bottomList.get(i).toJsonObject());
                }
                // Wraps the array under "items" inside its own object, the shape the parser
                // expects for bottom.
                JSONObject body2 = new JSONObject();
                body2.putOpt(SERVICE_CARD_MESSAGE_JEX_ITEMS_KEY, bottomItemsJsonArray);
                result.putOpt(SERVICE_CARD_MESSAGE_JEX_BOTTOM_KEY, body2);
            }

            if (null != topList && topList.size() > 0) {
                JSONArray topItemsJsonArray = new JSONArray();
                for (int i = 0; i < topList.size(); i++) {
                    topItemsJsonArray.put(topList.get(i).toJsonObject());
                }
                // Same wrapping for top, matching the parser's top branch.
                JSONObject body3 = new JSONObject();
                body3.putOpt(SERVICE_CARD_MESSAGE_JEX_ITEMS_KEY, topItemsJsonArray);
                result.putOpt(SERVICE_CARD_MESSAGE_JEX_TOP_KEY, body3);
            }

            return result.toString();
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        // Still null at this point, so a JSON failure returns null rather than a partial string.
        return jsonString;
    }

    @Override
    public String toString() {
        // Leaves out flowNodeList. Lists are rendered through their elements' own toString, and
        // sessionId is printed without quotes, unlike the other strings.
        return "ServiceCardMessageJex{" +
                "mTitle='" + title + '\'' +
                ", mDesc='" + desc + '\'' +
                ", mColor='" + color + '\'' +
                ", mBold=" + bold +
                ", mSize=" + size +
                ", mSessionId=" + sessionId +
                ", mLogoId='" + logoId + '\'' +
                ", mLogoWidth=" + logoWidth +
                ", mBgColor='" + bgColor + '\'' +
                ", mHeight=" + height +
                ", mUri='" + uri + '\'' +
                ", mPcUri='" + pcUri + '\'' +
                ", mMobileUri='" + mobileUri + '\'' +
                ", mList=" + list +
                ", mBottomList=" + bottomList +
                ", mTopList=" + topList +
                ", mCreateTime=" + createTime +
                ", mUpdateTime=" + updateTime +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(color);
        dest.writeInt(size);
        dest.writeString(logoId);
        dest.writeInt(logoWidth);
        dest.writeInt(height);
        // Writes bold as the text "true" or "false"; the constructor turns it back with
        // Boolean.parseBoolean.
        dest.writeString(String.valueOf(bold));
        dest.writeString(bgColor);
        dest.writeString(uri);
        dest.writeString(pcUri);
        dest.writeString(mobileUri);
        dest.writeString(sessionId);
        // writeList stores each element through Parcel.writeValue, so elements must be of a type
        // Parcel can write. A null list is written as a marker that reads back as null.
        dest.writeList(list);
        dest.writeList(bottomList);
        dest.writeList(topList);
        // Often null, since nothing but setFlowNodeList fills it; it round-trips as null.
        dest.writeList(flowNodeList);
    }
}

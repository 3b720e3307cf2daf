/*
 * Represents a service message whose JSON body carries a numeric "tp" field, which selects one of
 * many sub-message classes. The outer object keeps that number in type and hands digest, message
 * type and JSON output to the chosen subJex. Parsing and the Parcel constructor use the same
 * mapping from type to sub-class, so type and subJex stay paired. The file-transfer accessors rely
 * on that pairing and act only for the audio sub-message. When parcelled, type is written before
 * subJex so the reader can pick a class loader before reading the nested parcelable.
 */
package com.mivaro.imengine.entity.tcp.ext;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.entity.tcp.ext.sub.AddVirtualTeamMemberServiceMessageSubJex;
import com.mivaro.imengine.entity.tcp.ext.sub.AddVirtualTeamSuccessServcieMessageSubJex;
import com.mivaro.imengine.entity.tcp.ext.sub.AudioServiceMessageSubJex;
import com.mivaro.imengine.entity.tcp.ext.sub.AuditVirtualTeamFailureServiceMessageSubJex;
import com.mivaro.imengine.entity.tcp.ext.sub.AuditVirtualTeamSuccessServiceMessageSubJex;
import com.mivaro.imengine.entity.tcp.ext.sub.ConfirmApplyServiceMessageSubJex;
import com.mivaro.imengine.entity.tcp.ext.sub.ConfirmJoinVirtualTeamAgreeServiceMessageSubJex;
import com.mivaro.imengine.entity.tcp.ext.sub.ConfirmJoinVirtualTeamDisagreeServiceMessageSubJex;
import com.mivaro.imengine.entity.tcp.ext.sub.CreateVirtualTeamFailureServiceMessageSubJex;
import com.mivaro.imengine.entity.tcp.ext.sub.CreateVirtualTeamServiceMessageSubJex;
import com.mivaro.imengine.entity.tcp.ext.sub.DeleteVirtualTeamMemberServiceMessageSubJex;
import com.mivaro.imengine.entity.tcp.ext.sub.DissolveVirtualTeamServiceMessageSubJex;
import com.mivaro.imengine.entity.tcp.ext.sub.HyperLinkServiceMessageSubJex;
import com.mivaro.imengine.entity.tcp.ext.sub.NewMixedServiceMessageSubJex;
import com.mivaro.imengine.entity.tcp.ext.sub.NotifyAdminEnterVirtualTeamServiceMessageSubJex;
import com.mivaro.imengine.entity.tcp.ext.sub.NotifyApplyAgreeServiceMessageSubJex;
import com.mivaro.imengine.entity.tcp.ext.sub.NotifyApplyRejectServiceMessageSubJex;
import com.mivaro.imengine.entity.tcp.ext.sub.QuitVirtualTeamServiceMessageSubJex;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceMessageSubJex;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceWorkCardMessageSubJex;
import com.mivaro.imengine.entity.tcp.ext.sub.TextServiceMessageSubJex;
import com.mivaro.imengine.entity.tcp.ext.sub.TransferAdminServiceMessageSubJex;
import com.mivaro.imengine.entity.tcp.ext.sub.VtNotifyAdminCheckServiceMessageSubJex;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客服消息体.
 */
public class ServiceMessageJex extends MessageJex implements ITransferFile {

    public static final String TAG = ServiceMessageJex.class.getSimpleName();

    /**
     * Values of the "tp" field; any value without a case in the switches below, such as 4, 6 or
     * 32, is rejected by the parser and leaves subJex null when read from a parcel.
     */
    public static final int SERVICE_TYPE_TEXT = 1;
    public static final int SERVICE_TYPE_HYPER_LINK = 2;
    public static final int SERVICE_TYPE_AUDIO = 3;
    public static final int SERVICE_TYPE_APPLY_CONFIRM = 5;
    public static final int SERVICE_TYPE_NEW_MIXED = 7;
    public static final int SERVICE_TYPE_WORK_CARD = 8;

    /**
     * 创建虚拟团队.
     */
    public static final int SERVICE_TYPE_CREATE_VIRTUAL_TEAM = 20;

    /**
     * 审核失败.
     */
    public static final int SERVICE_TYPE_AUDIT_VIRTUAL_TEAM_FAILURE = 21;

    /**
     * 创建虚拟团队失败.
     */
    public static final int SERVICE_TYPE_CREATE_VIRTUAL_TEAM_FAILURE = 22;

    /**
     * 审核通过.
     */
    public static final int SERVICE_TYPE_AUDIT_VIRTUAL_TEAM_SUCCESS = 23;

    /**
     * 管理员加人.
     */
    public static final int SERVICE_TYPE_ADD_VIRTUAL_TEAM_MEMBER = 24;

    /**
     * 加群拒绝通知.
     */
    public static final int SERVICE_TYPE_CONFIRM_JOIN_VIRTUAL_TEAM_DISAGREE = 25;

    /**
     * 踢人通知.
     */
    public static final int SERVICE_TYPE_DELETE_VIRTUAL_TEAM_MEMBER = 26;

    /**
     * 退群通知.
     */
    public static final int SERVICE_TYPE_QUIT_VIRTUAL_TEAM = 27;

    /**
     * 解散通知.
     */
    public static final int SERVICE_TYPE_DISSOLVE_VIRTUAL_TEAM = 28;

    /**
     * 加群成功通知.
     */
    public static final int SERVICE_TYPE_ADD_VIRTUAL_TEAM_SUCCESS = 29;

    /**
     * 加群通过通知.
     */
    public static final int SERVICE_TYPE_CONFIRM_JOIN_VIRTUAL_TEAM_AGREE = 30;

    /**
     * 移交管理员通知.
     */
    public static final int SERVICE_TYPE_TRANSFER_ADMIN = 31;

    /**
     * 管理员二次审核通知.
     */
    public static final int SERVICE_TYPE_VT_NOTIFY_ADMIN_CHECK = 34;

    /**
     * 通知完善群信息.
     */
    public static final int SERVICE_TYPE_NOTIFY_ADMIN_ENTER_VIRTUAL_TEAM = 35;

    /**
     * 普通用户申请加群通过通知.
     */
    public static final int SERVICE_TYPE_NOTIFY_APPLY_AGREE = 36;
    /**
     * 普通用户申请加群被拒绝通知.
     */
    public static final int SERVICE_TYPE_NOTIFY_APPLY_REJECT = 37;


    /**
     * Copy of "tp" from the JSON or the parcel; it decides which sub-class subJex holds and gates
     * the file accessors.
     */
    public int type;
    /**
     * Sub-message chosen by type; digest, message type and JSON output all call into it, so it
     * must be set before those methods are called.
     */
    public ServiceMessageSubJex subJex;

    /**
     * 从json的消息体解析成当前对象.
     *
     * @param isPull   同时作为转发标记写入消息体.
     * @param isSelf   传给超链接子消息体的解析.
     * @param jsonBody json消息体.
     * @return 消息体对象, 未知类型或解析失败时为null.
     */
    public static ServiceMessageJex parseMessageJexFromJsonBody(boolean isPull, boolean isSelf, String jsonBody) {
        // Logs the full raw body before parsing, so malformed input shows up in the log even when
        // the result is null.
        LogX.i(TAG, "parseMessageJexFromJsonBody() ---- " + jsonBody);

        // The object is created up front and filled in place; both failure paths below drop it and
        // return null.
        ServiceMessageJex messageJex = new ServiceMessageJex();

        try {
            // A body that is not valid JSON throws here, and the method then returns null.
            JSONObject jsonObject = new JSONObject(jsonBody);
            // optInt gives 0 when "tp" is missing or not a number, and 0 has no case, so such a
            // body falls to default and parses to null.
            int type = jsonObject.optInt("tp");
            messageJex.setType(type);
            // Each case hands the whole JSON object to the static parser of the matching
            // sub-class, which reads its own fields from it; for example tp 3 reaches
            // AudioServiceMessageSubJex, which later backs the file accessors.
            switch (type) {
                case SERVICE_TYPE_TEXT:
                    messageJex.setSubJex(TextServiceMessageSubJex.parseMessageSubJexFromJsonBody(jsonObject));
                    break;

                case SERVICE_TYPE_HYPER_LINK:
                    // Only the hyperlink parser receives the pull and self flags; every other
                    // sub-parser gets just the JSON object.
                    messageJex.setSubJex(HyperLinkServiceMessageSubJex.parseMessageSubJexFromJsonBody(isPull, isSelf,
                            jsonObject));
                    break;

                case SERVICE_TYPE_AUDIO:
                    messageJex.setSubJex(AudioServiceMessageSubJex.parseMessageSubJexFromJsonBody(jsonObject));
                    break;

                case SERVICE_TYPE_APPLY_CONFIRM:
                    messageJex.setSubJex(ConfirmApplyServiceMessageSubJex.parseMessageSubJexFromJsonBody(jsonObject));
                    break;

                case SERVICE_TYPE_NEW_MIXED:
                    messageJex.setSubJex(NewMixedServiceMessageSubJex.parseMessageJexFromJsonBody(jsonObject));
                    break;

                case SERVICE_TYPE_WORK_CARD:
                    messageJex.setSubJex(ServiceWorkCardMessageSubJex.parseMessageJexFromJsonBody(jsonObject));
                    break;

                // Values 20 through 37 cover the virtual team notifications; 32 and 33 have no
                // case, so those tp values parse to null.
                case SERVICE_TYPE_CREATE_VIRTUAL_TEAM:
                    messageJex.setSubJex(CreateVirtualTeamServiceMessageSubJex.parseMessageSubJexFromJsonBody(jsonObject));
                    break;

                case SERVICE_TYPE_AUDIT_VIRTUAL_TEAM_FAILURE:
                    messageJex.setSubJex(AuditVirtualTeamFailureServiceMessageSubJex.parseMessageSubJexFromJsonBody(jsonObject));
                    break;

                case SERVICE_TYPE_CREATE_VIRTUAL_TEAM_FAILURE:
                    messageJex.setSubJex(CreateVirtualTeamFailureServiceMessageSubJex.parseMessageSubJexFromJsonBody(
                            jsonObject));
                    break;

                case SERVICE_TYPE_AUDIT_VIRTUAL_TEAM_SUCCESS:
                    messageJex.setSubJex(AuditVirtualTeamSuccessServiceMessageSubJex.parseMessageSubJexFromJsonBody(
                            jsonObject));
                    break;

                case SERVICE_TYPE_ADD_VIRTUAL_TEAM_MEMBER:
                    messageJex.setSubJex(AddVirtualTeamMemberServiceMessageSubJex.parseMessageSubJexFromJsonBody(
                            jsonObject));
                    break;

                case SERVICE_TYPE_CONFIRM_JOIN_VIRTUAL_TEAM_DISAGREE:
                    messageJex.setSubJex(ConfirmJoinVirtualTeamDisagreeServiceMessageSubJex
                            .parseMessageSubJexFromJsonBody(jsonObject));
                    break;

                case SERVICE_TYPE_DELETE_VIRTUAL_TEAM_MEMBER:
                    messageJex.setSubJex(DeleteVirtualTeamMemberServiceMessageSubJex.parseMessageSubJexFromJsonBody(
                            jsonObject));
                    break;

                case SERVICE_TYPE_QUIT_VIRTUAL_TEAM:
                    messageJex.setSubJex(QuitVirtualTeamServiceMessageSubJex.parseMessageSubJexFromJsonBody(
                            jsonObject));
                    break;

                case SERVICE_TYPE_DISSOLVE_VIRTUAL_TEAM:
                    messageJex.setSubJex(DissolveVirtualTeamServiceMessageSubJex.parseMessageSubJexFromJsonBody(
                            jsonObject));
                    break;

                case SERVICE_TYPE_ADD_VIRTUAL_TEAM_SUCCESS:
                    messageJex.setSubJex(AddVirtualTeamSuccessServcieMessageSubJex.parseMessageSubJexFromJsonBody(
                            jsonObject));
                    break;

                case SERVICE_TYPE_CONFIRM_JOIN_VIRTUAL_TEAM_AGREE:
                    messageJex.setSubJex(ConfirmJoinVirtualTeamAgreeServiceMessageSubJex
                            .parseMessageSubJexFromJsonBody(jsonObject));
                    break;

                case SERVICE_TYPE_TRANSFER_ADMIN:
                    messageJex.setSubJex(TransferAdminServiceMessageSubJex.parseMessageSubJexFromJsonBody(jsonObject));
                    break;

                case SERVICE_TYPE_VT_NOTIFY_ADMIN_CHECK:
                    messageJex.setSubJex(VtNotifyAdminCheckServiceMessageSubJex.parseMessageSubJexFromJsonBody(jsonObject));
                    break;

                case SERVICE_TYPE_NOTIFY_ADMIN_ENTER_VIRTUAL_TEAM:
                    messageJex.setSubJex(NotifyAdminEnterVirtualTeamServiceMessageSubJex.parseMessageSubJexFromJsonBody(jsonObject));
                    break;

                case SERVICE_TYPE_NOTIFY_APPLY_AGREE:
                    messageJex.setSubJex(NotifyApplyAgreeServiceMessageSubJex.parseMessageSubJexFromJsonBody(jsonObject));
                    break;

                case SERVICE_TYPE_NOTIFY_APPLY_REJECT:
                    messageJex.setSubJex(NotifyApplyRejectServiceMessageSubJex.parseMessageSubJexFromJsonBody(jsonObject));
                    break;

                default:
                    // Unknown types return null at once and skip setForward, so callers get no
                    // object for a type without a sub-class.
                    return null;
            }
        } catch (JSONException e) {
            // The error is logged and swallowed; callers only see null.
            LogX.e(TAG, e);
            return null;
        }

        // Reached only after a known type parsed without a JSON error; the pull flag doubles as
        // the forward flag here.
        messageJex.setForward(isPull);

        return messageJex;
    }

    @Override
    public String getMessageDigest() {
        // Unlike the other message bodies, the digest and the type below come from subJex rather
        // than from this class.
        return subJex.getMessageDigest();
    }

    @Override
    public int getMessageType() {
        // Reports the sub-message's type, not the tp value held in type, so the code returned here
        // depends on the sub-class.
        return subJex.getMessageType();
    }

    @Override
    public String getFileName() {
        // Only the audio sub-message carries a file. The cast holds because parsing and the Parcel
        // constructor both place an AudioServiceMessageSubJex under SERVICE_TYPE_AUDIO. Any other
        // type yields null.
        if (SERVICE_TYPE_AUDIO == type && null != subJex) {
            return ((AudioServiceMessageSubJex) subJex).getFileName();
        }

        return null;
    }

    @Override
    public void setFileName(String fileName) {
        // Setting a file name on a non-audio or empty service message is silently ignored.
        if (SERVICE_TYPE_AUDIO == type && null != subJex) {
            ((AudioServiceMessageSubJex) subJex).setFileName(fileName);
        }
    }

    @Override
    public String getObjectId() {
        // Same audio-only rule as getFileName: non-audio messages report no object id.
        if (SERVICE_TYPE_AUDIO == type && null != subJex) {
            return ((AudioServiceMessageSubJex) subJex).getObjectId();
        }

        return null;
    }

    @Override
    public void setObjectId(String objectId) {
        if (SERVICE_TYPE_AUDIO == type && null != subJex) {
            ((AudioServiceMessageSubJex) subJex).setObjectId(objectId);
        }
    }

    @Override
    public long getFileSize() {
        // Non-audio messages report a size of 0 rather than failing.
        if (SERVICE_TYPE_AUDIO == type && null != subJex) {
            return ((AudioServiceMessageSubJex) subJex).getFileSize();
        }

        return 0;
    }

    @Override
    public void setFileSize(long fileSize) {
        if (SERVICE_TYPE_AUDIO == type && null != subJex) {
            ((AudioServiceMessageSubJex) subJex).setFileSize(fileSize);
        }
    }

    /**
     * May be null (see the field); check it before casting to a concrete sub-class.
     */
    public ServiceMessageSubJex getSubJex() {
        return subJex;
    }

    /**
     * When set by hand, keep it consistent with setType, since the file accessors cast subJex
     * based on type alone.
     */
    public void setSubJex(ServiceMessageSubJex subJex) {
        this.subJex = subJex;
    }

    /**
     * Returns the stored tp value, which can differ from getMessageType because that one comes
     * from subJex.
     */
    public int getType() {
        return type;
    }

    /**
     * Changing type without replacing subJex breaks the pairing that the file accessors and the
     * Parcel reader depend on.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toJsonBody() {
        // The outer object adds nothing of its own; the sub-message alone produces the whole JSON
        // body.
        return subJex.toJsonBody();
    }

    @Override
    public String toString() {
        return "ServiceMessageJex{" +
                "mType=" + type +
                ", mSubJex=" + subJex +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // super writes the base fields first, so super(in) in the Parcel constructor must read
        // them first too.
        super.writeToParcel(dest, flags);

        // type is written before subJex because the Parcel constructor reads it first to choose
        // the class loader for the nested parcelable.
        dest.writeInt(type);
        // writeParcelable records the concrete class, and the reader resolves it with the loader
        // picked from type.
        dest.writeParcelable(subJex, flags);
    }

    /**
     * Used by the parser, which fills in type and subJex through the setters afterwards.
     */
    public ServiceMessageJex() {
    }

    @SuppressWarnings("all")
    public ServiceMessageJex(Parcel in) {
        super(in);

        // Base fields were already consumed by super(in); the next int is the type written by
        // writeToParcel.
        type = in.readInt();
        // Each case passes the class loader of the expected sub-class so readParcelable can find
        // that class's CREATOR; the mapping mirrors the parse switch case for case.
        switch (type) {
            case SERVICE_TYPE_TEXT:
                // For example, a parcel with type 1 reads a TextServiceMessageSubJex here,
                // matching what parse built for tp 1.
                subJex = in.readParcelable(TextServiceMessageSubJex.class.getClassLoader());
                break;

            case SERVICE_TYPE_HYPER_LINK:
                subJex = in.readParcelable(HyperLinkServiceMessageSubJex.class.getClassLoader());
                break;

            case SERVICE_TYPE_AUDIO:
                subJex = in.readParcelable(AudioServiceMessageSubJex.class.getClassLoader());
                break;

            case SERVICE_TYPE_APPLY_CONFIRM:
                subJex = in.readParcelable(ConfirmApplyServiceMessageSubJex.class.getClassLoader());
                break;

            case SERVICE_TYPE_NEW_MIXED:
                subJex = in.readParcelable(NewMixedServiceMessageSubJex.class.getClassLoader());
                break;

            case SERVICE_TYPE_WORK_CARD:
                subJex = in.readParcelable(ServiceWorkCardMessageSubJex.class.getClassLoader());
                break;

            case SERVICE_TYPE_CREATE_VIRTUAL_TEAM:
                subJex = in.readParcelable(CreateVirtualTeamServiceMessageSubJex.class.getClassLoader());
                break;

            case SERVICE_TYPE_AUDIT_VIRTUAL_TEAM_FAILURE:
                subJex = in.readParcelable(AuditVirtualTeamFailureServiceMessageSubJex.class.getClassLoader());
                break;

            case SERVICE_TYPE_CREATE_VIRTUAL_TEAM_FAILURE:
                subJex = in.readParcelable(CreateVirtualTeamFailureServiceMessageSubJex.class.getClassLoader());
                break;

            case SERVICE_TYPE_AUDIT_VIRTUAL_TEAM_SUCCESS:
                subJex = in.readParcelable(AuditVirtualTeamSuccessServiceMessageSubJex.class.getClassLoader());
                break;

            case SERVICE_TYPE_ADD_VIRTUAL_TEAM_MEMBER:
                subJex = in.readParcelable(AddVirtualTeamMemberServiceMessageSubJex.class.getClassLoader());
                break;

            case SERVICE_TYPE_CONFIRM_JOIN_VIRTUAL_TEAM_DISAGREE:
                subJex = in.readParcelable(ConfirmJoinVirtualTeamDisagreeServiceMessageSubJex.class.getClassLoader());
                break;

            case SERVICE_TYPE_DELETE_VIRTUAL_TEAM_MEMBER:
                subJex = in.readParcelable(DeleteVirtualTeamMemberServiceMessageSubJex.class.getClassLoader());
                break;

            case SERVICE_TYPE_QUIT_VIRTUAL_TEAM:
                subJex = in.readParcelable(QuitVirtualTeamServiceMessageSubJex.class.getClassLoader());
                break;

            case SERVICE_TYPE_DISSOLVE_VIRTUAL_TEAM:
                subJex = in.readParcelable(DissolveVirtualTeamServiceMessageSubJex.class.getClassLoader());
                break;

            case SERVICE_TYPE_ADD_VIRTUAL_TEAM_SUCCESS:
                subJex = in.readParcelable(AddVirtualTeamSuccessServcieMessageSubJex.class.getClassLoader());
                break;

            case SERVICE_TYPE_CONFIRM_JOIN_VIRTUAL_TEAM_AGREE:
                subJex = in.readParcelable(ConfirmJoinVirtualTeamAgreeServiceMessageSubJex.class.getClassLoader());
                break;

            case SERVICE_TYPE_TRANSFER_ADMIN:
                subJex = in.readParcelable(TransferAdminServiceMessageSubJex.class.getClassLoader());
                break;

            case SERVICE_TYPE_VT_NOTIFY_ADMIN_CHECK:
                subJex = in.readParcelable(VtNotifyAdminCheckServiceMessageSubJex.class.getClassLoader());
                break;

            case SERVICE_TYPE_NOTIFY_ADMIN_ENTER_VIRTUAL_TEAM:
                subJex = in.readParcelable(NotifyAdminEnterVirtualTeamServiceMessageSubJex.class.getClassLoader());
                break;

            case SERVICE_TYPE_NOTIFY_APPLY_AGREE:
                subJex = in.readParcelable(NotifyApplyAgreeServiceMessageSubJex.class.getClassLoader());
                break;

            case SERVICE_TYPE_NOTIFY_APPLY_REJECT:
                subJex = in.readParcelable(NotifyApplyRejectServiceMessageSubJex.class.getClassLoader());
                break;

            // An unknown type reads nothing further, leaving subJex null and any remaining parcel
            // data unread.
            default:
                // do nothing.
                break;
        }
    }

    /**
     * Rebuilds instances through the Parcel constructor, so the type-before-subJex order holds on
     * every unparcel.
     */
    public static final Parcelable.Creator<ServiceMessageJex> CREATOR = new Parcelable.Creator<ServiceMessageJex>() {

        @Override
        public ServiceMessageJex createFromParcel(Parcel in) {
            return new ServiceMessageJex(in);
        }

        @Override
        public ServiceMessageJex[] newArray(int size) {
            return new ServiceMessageJex[size];
        }
    };

}

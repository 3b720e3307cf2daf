/*
 * Static helpers for the chat logic layer, most of them about message recall. A recall receipt
 * goes through handleRecallMessage, which merges the session's stored recall region with the
 * incoming one and loads the affected messages from MessageStorage. It then rewrites each message
 * through amendRecallMessage into a hint or a re-editable notice and saves the merged region back.
 * Other helpers merge read and recall regions into SessionStorage, find downloaded files for a
 * message, split and join comma-separated lists, validate phone, email and employee-code input,
 * and shorten room subjects by a weighted character count.
 */
package com.mivaro.logic.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.ReceiptEntity;
import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.entity.tcp.ext.ReeditableRecallClickableTextMessageJex;
import com.mivaro.imengine.model.FileDownloadBean;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.RoomMemberBean;
import com.mivaro.imengine.model.SessionBean;
import com.mivaro.imengine.model.SessionReadRegionBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.R;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.logic.cache.SessionCache;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.storage.FileDownloadStorage;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.db.manager.storage.SessionStorage;
import com.mivaro.logic.manager.VersionProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LogicUtils {

    public static final String TAG = "LogicUtils";

    /**
     * Weighted length cap used by trimRoomSubject, where a Chinese character counts 2 and any
     * other character counts 1.
     */
    public static final int ROOM_SUBJECT_CHAR_LIMIT = 32;

    /**
     * 根据消息类型以及撤回类型，是否自己撤回的，去修正MessageBean的内容
     * 将其替换为一行提示文字，或者是可点击的撤回信息(包含"重新编辑")
     * 
     * @param mMsgBean 待修正的消息对象
     * @param isReEditable 是否需要提供"重新编辑"功能
     */
    public static void amendRecallMessage(MessageBean mMsgBean, boolean isReEditable, String mSessionJid) {
        int mRecallType = mMsgBean.getRecallType();
        // A message counts as recalled by the user only when its direction is 1 and its recall
        // type is 1; every other combination takes the hint-text branch below.
        boolean isRecallByMyself = mMsgBean.getDirection() == 1 && mRecallType == 1;
        // Re-edit is offered only when the caller asks for it, the user recalled the message, and
        // the message type is 0 or 104.
        boolean isReEditMode = isReEditable && isRecallByMyself && (mMsgBean.getMsgType() == 0 || mMsgBean.getMsgType() == 104);

        if (isReEditMode) {
            ReeditableRecallClickableTextMessageJex reeditableRecallJex = new ReeditableRecallClickableTextMessageJex();
            String recallAndReEditHint = ProtocolEngine.getContext().getString(R.string.recalled_message_and_reedited_it);
            String reEditKeyWord = ProtocolEngine.getContext().getString(R.string.reedit);

            // The clickable span covers the last occurrence of the keyword in the hint, for
            // example a 20-character hint ending in a 4-character keyword gives start 16 and end
            // 20.
            int reeditKeywordStart = recallAndReEditHint.lastIndexOf(reEditKeyWord);
            int reeditKeywordEnd = reeditKeywordStart + reEditKeyWord.length();

            reeditableRecallJex.setOriginalBody(mMsgBean.getMsgBody());
            reeditableRecallJex.setClickable(true);
            reeditableRecallJex.setSpanStart(reeditKeywordStart);
            reeditableRecallJex.setSpanEnd(reeditKeywordEnd);
            reeditableRecallJex.setText(recallAndReEditHint);
            reeditableRecallJex.setOriginalMsgType(mMsgBean.getMsgType()); // 记录消息被撤回之前的消息类型，以后会用到 【重新编辑 】 这种特殊多功能复用消息对象

            // Type 51 marks the re-editable notice: the message field gets the plain recall text
            // while the body holds the JSON with the original body, type and span.
            mMsgBean.setMsgType(51);
            mMsgBean.setMessage(ProtocolEngine.getContext().getString(R.string.you_recalled_a_message));
            mMsgBean.setMsgBody(reeditableRecallJex.toJsonBody());
        } else {
            String mRecallHint = null;
            // 仅提示文字—【...撤回了一条消息】
            if (isRecallByMyself) {
                // 我撤回了一条消息
                mRecallHint = ProtocolEngine.getContext().getString(R.string.you_recalled_a_message);
            } else {
                // 管理员或者他人撤回了一条消息
                if (mRecallType == 2) {
                    mRecallHint = ProtocolEngine.getContext().getString(R.string.admin_recall);
                } else if (mRecallType == 3) {
                    mRecallHint = ProtocolEngine.getContext().getString(R.string.report_msg_recall);
                } else {
                    if (mRecallType == 1) {
                        // 某某同事撤回了一条消息
                        String senderJid = mMsgBean.getSenderJid();
                        // The sender's name is resolved in order: the staff cache nick, then for
                        // group sessions the room member nick when the room is not cached or has
                        // group cards enabled, then the staff display name, and last the nick
                        // stored on the message.
                        SmallStaffBean senderStaffBean = SmallStaffCache.get(senderJid);
                        String staffName = null;
                        if (senderStaffBean != null) {
                            staffName = senderStaffBean.getNick();
                        }
                        if (TextUtils.isEmpty(staffName) && ProtocolUtils.isGroupChatSession(mSessionJid)) {
                            RoomBean roomBean = RoomCache.get(mSessionJid);
                            if (roomBean == null || roomBean.isGroupCardEnable()) {
                                RoomMemberBean roomMemberBean = SessionCache.getRoomVcard(mSessionJid, senderJid);
                                if (roomMemberBean != null) {
                                    staffName = roomMemberBean.getNick();
                                }
                            }
                        }
                        if (TextUtils.isEmpty(staffName)) {
                            if (senderStaffBean != null) {
                                staffName = senderStaffBean.getDisplayName();
                            } else {
                                staffName = mMsgBean.getSenderNick();
                            }
                        }
                        mRecallHint = ProtocolEngine.getContext().getString(R.string.other_recall, staffName);
                    } else {
                        // Any recall type other than 1, 2 or 3 that was not recalled by the user
                        // gets the generic message-recalled hint.
                        mRecallHint = ProtocolEngine.getContext().getString(R.string.message_recalled);
                    }

                }
            }
            // On the hint path the body and the message both become the same hint and the type
            // becomes 2, so the original body is no longer kept on the bean.
            mMsgBean.setMsgBody(mRecallHint);
            mMsgBean.setMessage(mRecallHint);
            mMsgBean.setMsgType(2);
        }
    }

    /**
     * Wraps the entity as a Parcelable extra under EventUtils.EXTRA_PROTOCOL_ENTITY in an intent
     * carrying the given action, then sends it as a system broadcast.
     */
    public static void broadcastProtocolEntity(Context context, String action, ProtocolEntity protocolEntity) {
        LogX.d(TAG, "broadcastProtocolEntity() ---- <" + action + ">: " + protocolEntity);
        Intent intent = new Intent(action);
        Bundle bundle = new Bundle();
        bundle.putParcelable(EventUtils.EXTRA_PROTOCOL_ENTITY, protocolEntity);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    /**
     * 根据 <code>MessageBean</code>查询当前是否有该文件对应的远程文件id对应的本地文件。 如果有，则返回文件存储地址，否则返回
     * null。
     * 
     * @param messageBean 待查询的消息对象。
     * @return 如果有，则返回文件存储地址，否则返回 null。
     */
    public static String getLocalPathByMessageBean(MessageBean messageBean) {
        // Returns null in three cases: no message, no file id parsed from it, or no download
        // record for that id.
        if (messageBean == null) {
            return null;
        }
        String fileId = MessageResolver.parseFileIdFromMessageBean(messageBean);
        if (TextUtils.isEmpty(fileId)) {
            return null;
        }
        String localPath = null;
        FileDownloadBean messageFileDownload = FileDownloadStorage.getDownloadFile(fileId);
        if (messageFileDownload != null) {
            localPath = messageFileDownload.getLocalPath();
        }
        return localPath;
    }

    /**
     * 根据 <code>MessageJex</code>查询当前是否有该文件对应的远程文件id对应的本地文件。 如果有，则返回文件存储地址，否则返回
     * null。
     * 
     * @param messageJex 待查询的消息对象。
     * @return 如果有，则返回文件存储地址，否则返回 null。
     */
    public static String getLocalPathByMessageJex(MessageJex messageJex) {
        // Same lookup as getLocalPathByMessageBean, but the file id is parsed from the message
        // extension instead of the bean.
        if (messageJex == null) {
            return null;
        }
        String fileId = MessageResolver.parseFileIdFromMessageJex(messageJex);
        if (TextUtils.isEmpty(fileId)) {
            return null;
        }
        String localPath = null;
        FileDownloadBean messageFileDownload = FileDownloadStorage.getDownloadFile(fileId);
        if (messageFileDownload != null) {
            localPath = messageFileDownload.getLocalPath();
        }
        return localPath;
    }

    /**
     * Empty input gives null, while any unparsable item clears the whole list, so "1, 2,x" gives
     * an empty list and "1, 2" gives [1, 2] after trimming.
     */
    public static ArrayList<Long> getLongArrayListByListString(String listString) {
        if (TextUtils.isEmpty(listString)) {
            return null;
        }
        ArrayList<Long> longList = new ArrayList<Long>();
        String[] stringArray = listString.split(",");
        try {
            for (String string : stringArray) {
                long longvalue = Long.valueOf(string.trim());
                longList.add(longvalue);
            }
        } catch (NumberFormatException e) {
            LogX.e(TAG, e);
            longList.clear();
        }
        return longList;
    }

    /**
     * Returns an empty string when the logged-in uid has no entry in SmallStaffCache.
     */
    public static String getMyDisplayName() {
        String myDisplayName = "";
        String myUsername = LoginAccountManager.getAccount().getUid();
        SmallStaffBean mySmallStaffBean = SmallStaffCache.get(myUsername);
        if (mySmallStaffBean != null) {
            myDisplayName = mySmallStaffBean.getDisplayName();
        }
        return myDisplayName;
    }

    /**
     * 通过数组集合，组装出去重的数据字符串。
     * 
     * @param list 待处理的字符串集合。
     * @return 如果 list 有值，则返回去重后的字符串，否则返回 null。
     */
    public static <T> String getNoRepeatListString(ArrayList<T> list) {
        String result = null;
        if (list != null && !list.isEmpty()) {
            // The HashSet drops duplicates by equals and joins in hash order, so [3, 1, 3] gives
            // "1,3" or "3,1" with no order promised.
            HashSet<T> set = new HashSet<T>(list);
            result = TextUtils.join(",", set);
        }
        return result;
    }

    /**
     * 通过数组集合，组装出有序字符串。
     * 
     * @param list 待处理的字符串集合。
     * @return 如果 list 有值，则返回有序后的字符串，否则返回 null。
     */
    public static <T> String getOrderedListString(ArrayList<T> list) {
        String result = null;
        if (list != null && !list.isEmpty()) {
            // The TreeSet sorts by natural order, so the elements must be Comparable; for example
            // [3, 1, 3] gives "1,3".
            TreeSet<T> set = new TreeSet<T>(list);
            result = TextUtils.join(",", set);
        }
        return result;
    }

    /**
     * 根据一段以逗号隔开的字符串，来组装为 ArrayList 数组。
     * 
     * @param listString 待解析的字符串。
     * @return 如果字符串不为空，则返回所有去掉首尾空白的项组成的 ArrayList<String>，否则返回 null。
     */
    public static ArrayList<String> getStringArrayListByListString(String listString) {
        if (TextUtils.isEmpty(listString)) {
            return null;
        }
        ArrayList<String> stringList = new ArrayList<String>();
        // String.split drops trailing empty items but keeps inner ones, so "a, b,," gives [a, b]
        // and "a,,b" gives [a, , b].
        String[] stringArray = listString.split(",");
        for (String string : stringArray) {
            stringList.add(string.trim());
        }
        return stringList;
    }

    /**
     * The older receivers' form: a recall notice (AmpMessageEntity with status 4) is applied as the
     * recall receipt it carries, without re-edit support.
     */
    public static void handleRecallMessage(com.mivaro.imengine.entity.AmpMessageEntity ampEntity) {
        ReceiptEntity receipt = new ReceiptEntity();
        receipt.setSessionId(ampEntity.getSessionId());
        receipt.setJid(ampEntity.getJid());
        receipt.setSenderJid(ampEntity.getSenderJid());
        receipt.setSenderNickname(ampEntity.getSenderNickname());
        receipt.setStatus(ReceiptEntity.STATUS_RECALL);
        receipt.setSeqRegion(ampEntity.getSeqRegion());
        receipt.setTimestamp(ampEntity.getTimestamp());
        receipt.setAtMeSeqs(ampEntity.getAtMeSeqs());
        // Passing false means amendRecallMessage always takes the hint-only branch for these
        // notices.
        handleRecallMessage(receipt, false);
    }

    /** The older entity family (com.mivaro.imengine.entity): broadcast through the engine's EventUtils. */
    public static void broadcastProtocolEntity(Context context, String action,
                                               com.mivaro.imengine.entity.ProtocolEntity protocolEntity) {
        com.mivaro.imengine.util.EventUtils.broadcastProtocolEntity(context, action, protocolEntity);
    }

    public static void handleRecallMessage(ReceiptEntity recallEntity, boolean isSupportReEdit) {
        // The session's stored recall region is merged with the incoming one. recallRegion is then
        // replaced by SequenceRegion.getDeltaRegion of the stored and merged regions, so only that
        // delta is loaded and rewritten. When no session row exists, the incoming region is used
        // unchanged and later saved as is.
        String sessionJid = recallEntity.getSessionId();
        String recallRegion = recallEntity.getSeqRegion();
        int recallType = recallEntity.getRecallType();

        SessionBean sessionBean = SessionStorage.getSession(sessionJid);
        String deltaSuccessRegion = null;
        if (sessionBean != null) {
            String dbRecallRegion = sessionBean.getRecallRegion();
            deltaSuccessRegion = SequenceRegion.mergeSeqRegion(dbRecallRegion, recallRegion);
            recallRegion = SequenceRegion.getDeltaRegion(dbRecallRegion, deltaSuccessRegion);
        } else {
            deltaSuccessRegion = recallRegion;
        }
        // An empty delta, or a null message list, returns before any message or the stored region
        // is written.
        if (TextUtils.isEmpty(recallRegion)) {
            return;
        }
        ArrayList<MessageBean> mMsgBeanList = MessageStorage.getMessagesBySeqRegion(sessionJid, true, recallRegion);
        if (mMsgBeanList == null) {
            return;
        }
        // The receipt's recall type is set on each message before amending, because
        // amendRecallMessage picks its hint from that type.
        for (MessageBean mMsgBean : mMsgBeanList) {
            mMsgBean.setRecallType(recallType);
            amendRecallMessage(mMsgBean, isSupportReEdit, sessionJid);
        }
        // At-me records for the recalled messages are removed before the rewritten messages are
        // saved.
        MessageStorage.batchRemoveAtMeMessages(sessionJid, mMsgBeanList);
        MessageStorage.batchUpdateMessages(sessionJid, mMsgBeanList);

        // The merged region is saved only after the messages are rewritten, so the next receipt's
        // delta is computed against regions already applied.
        SessionStorage.addOrUpdateSessionRecallRegion(sessionJid, deltaSuccessRegion);
    }

    /**
     * 验证输入的手机号码是否为真正的手机号码。
     * 
     * @param mobiles 输入的字符串。
     * @return 如果是一个真正的手机号码返回true，否则返回false。
     */
    public static boolean isChinaPhoneLegal(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        }
        mobiles = mobiles.trim();
        // Accepts an optional "+86" or "86" prefix, an optional dash or space, then 1, a digit
        // from 3 to 9 and one more digit, followed by two groups of four digits, each optionally
        // led by a dash or space. For example "+86 138-1234-5678" matches, and "12812345678" fails
        // on its second digit.
        Pattern pattern = Pattern.compile("^((\\+)?86)?(-| )?[1][3456789][0-9]((-| )?[0-9]{4}){2}$");
        Matcher matcher = pattern.matcher(mobiles);
        return matcher.matches();
    }

    public static boolean isEmailLegal(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        }
        mobiles = mobiles.trim();
        Pattern pattern = Pattern.compile("^[\\w-]+(\\.[\\w-]+)*@[\\w-]+(\\.[\\w-]+)+$");
        Matcher matcher = pattern.matcher(mobiles);
        return matcher.matches();
    }

    public static boolean isEmployeeCodeLegal(String employeeCode) {
        if (TextUtils.isEmpty(employeeCode)) {
            return false;
        }
        employeeCode = employeeCode.trim();
        // Allows at most 20 characters drawn from digits, ASCII letters, '-', '_' and '.'; for
        // example "ab_1.c" passes, while "ab c" and a 21-character code fail.
        Pattern pattern = Pattern.compile("^([0-9]|[a-zA-Z]|(-|_|\\.)|){1,20}$");
        Matcher matcher = pattern.matcher(employeeCode);
        return matcher.matches();
    }

    public static boolean isPhoneRoot() {
        String[] paths = {"/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su",
                "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su"};
        // Returns true at the first listed su path that exists, and false only after all eight
        // have been checked.
        for (String path : paths) {
            File f = new File(path);
            if (f.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否为转发相关的消息对象
     * 
     * @param mMsgBean 待判定的消息对象
     * @return 是否为转发相关的消息类型
     */
    public static boolean isTransferMessage(MessageBean mMsgBean) {
        if (mMsgBean == null) {
            return false;
        }
        int msgType = mMsgBean.getMsgType();
        // Types 3, 4, 5, 6, 7 and 10 count as transfer messages; a null bean gives false.
        return msgType == 3 || msgType == 4 || msgType == 5
                || msgType == 6 || msgType == 7 || msgType == 10;
    }

    public static final boolean mergeLocalReadRegionToDb(String sessionJid, String jid, String readRegion) {
        SessionReadRegionBean bean = new SessionReadRegionBean();
        bean.setSessionId(sessionJid);
        bean.setJid(jid);
        // A local read region is stamped with the current version kept under the
        // "version_provider_my_sessions" key, while the server variant below leaves the timestamp
        // unset.
        bean.setTimestamp(VersionProvider.getInstance().getVersion("version_provider_my_sessions"));
        bean.setReadRegion(readRegion);
        return SessionStorage.addOrUpdateSessionReadRegion(bean);
    }

    public static final boolean mergeRecallRegionToDb(String sessionJid, String serverRecallRegion) {
        // Returns false without writing when either argument is empty; otherwise the result is
        // whatever SessionStorage reports for the save.
        if (TextUtils.isEmpty(sessionJid) || TextUtils.isEmpty(serverRecallRegion)) {
            return false;
        }
        SessionBean mSessionBean = SessionStorage.getSession(sessionJid);
        if (mSessionBean != null) {
            String localRecallRegion = mSessionBean.getRecallRegion();
            // With no session row the server region is saved unmerged.
            serverRecallRegion = SequenceRegion.mergeSeqRegion(localRecallRegion, serverRecallRegion);
        }
        return SessionStorage.addOrUpdateSessionRecallRegion(sessionJid, serverRecallRegion);
    }

    public static final boolean mergeRecallSeqToDb(String sessionJid, long recallSeq) {
        // Only positive seqs are accepted; the single seq is turned into a region string through
        // SequenceRegion before it is merged like a full region.
        if (TextUtils.isEmpty(sessionJid) || recallSeq <= 0) {
            return false;
        }
        SessionBean mSessionBean = SessionStorage.getSession(sessionJid);
        String serverRecallRegion = new SequenceRegion(recallSeq).toString();
        if (mSessionBean != null) {
            String localRecallRegion = mSessionBean.getRecallRegion();
            serverRecallRegion = SequenceRegion.mergeSeqRegion(localRecallRegion, serverRecallRegion);
        }
        return SessionStorage.addOrUpdateSessionRecallRegion(sessionJid, serverRecallRegion);
    }

    public static final boolean mergeServerReadRegionToDb(String sessionJid, String jid, String serverReadRegion) {
        SessionReadRegionBean bean = new SessionReadRegionBean();
        bean.setSessionId(sessionJid);
        bean.setJid(jid);
        bean.setReadRegion(serverReadRegion);
        return SessionStorage.addOrUpdateSessionReadRegion(bean);
    }

    public static String trimRoomSubject(String roomSubject) {
        LogX.d(TAG, "trimRoomSubject() ----- subject=" + roomSubject);
        // Null or empty subjects are returned as given.
        if (TextUtils.isEmpty(roomSubject)) {
            return roomSubject;
        }

        String resultSubject = null;
        int subjectCharCount = IoUtils.getCharCount(roomSubject);
        // Only subjects whose IoUtils.getCharCount exceeds the limit are cut; all others are
        // returned unchanged.
        if (subjectCharCount > ROOM_SUBJECT_CHAR_LIMIT) {
            StringBuffer shortSubject = new StringBuffer();
            char[] subjectCharArray = roomSubject.toCharArray();
            int charCount = 0; // 中文字符算2个长度，其他均算1个长度
            for (char c : subjectCharArray) {
                boolean isChinese = IoUtils.isChineseCharacter(c);
                if (isChinese) {
                    charCount += 2;
                } else {
                    charCount += 1;
                }
                // The loop stops before appending the character whose weight would exceed 32, so
                // the kept weight is at most 32. For 20 Chinese characters, 16 are kept (weight
                // 32) because the 17th would exceed 32.
                if (charCount > ROOM_SUBJECT_CHAR_LIMIT) {
                    break;
                }
                shortSubject.append(c);
            }
            resultSubject = shortSubject.toString();
        } else {
            resultSubject = roomSubject;
        }
        return resultSubject;
    }

}

/*
 * Converts live-room pass-through messages, which are JSON strings carrying an integer "tp" code,
 * into LiveRoomMessagePtex subtypes, and from those into chat, gift and Q&A models. parseContent
 * is the entry point for raw text: it reads only the code from the JSON and hands the whole
 * original string to the chosen subtype's constructor. parseJsonMessage then turns a parsed
 * message into a MessageBean when it implements IShowChatMessage. The gift and Q&A helpers build
 * their entities from a reward message, or from a question object with nested replies. Failures
 * are logged through LogX under TAG and reported as null.
 */
package com.mivaro.imengine.resolver;

import android.text.TextUtils;

import com.mivaro.imengine.entity.http.QaMessageEntity;
import com.mivaro.imengine.entity.tcp.GiftEntity;
import com.mivaro.imengine.entity.tcp.ext.IShowChatMessage;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomAnswerMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomApplySpeakMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomBarrageMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomChangeLiveSettingMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomChangeMuteMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomChangePushMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomChangeSpeakerMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomDismissMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomJoinMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomKickMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomLikeMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomLockMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomQuestionMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomRewardMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomTotalMembersMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomTransferMessagePtex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.LogX;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播相关消息体转换类
 *
 */
public class LiveRoomMessageResolver {

    /**
     * Log tag shared by every warning and error this class writes.
     */
    public static final String TAG = "LiveRoomMessageResolver";

    /**
     * Returns null for null or empty text, for text that is not a JSON object, and for an
     * unrecognised code. A missing "tp" reads as -1 and so takes the default branch. Example:
     * {"tp":100,...} becomes a LiveRoomBarrageMessagePtex built from the same string, while
     * {"tp":13} logs a warning and returns null.
     */
    public static LiveRoomMessagePtex parseContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        // Starts as null so that the default branch returns null after its warning.
        LiveRoomMessagePtex liveRoomMessagePtex = null;

        try {
            JSONObject jsonObject = new JSONObject(content);
            int tp = jsonObject.optInt("tp", -1);

            switch (tp) {
                case 1:
                    liveRoomMessagePtex = new LiveRoomJoinMessagePtex(content);
                    break;

                case 200:
                    liveRoomMessagePtex = new LiveRoomTotalMembersMessagePtex(content);
                    break;

                case 100:
                    liveRoomMessagePtex = new LiveRoomBarrageMessagePtex(content);
                    break;

                case 101:
                    liveRoomMessagePtex = new LiveRoomQuestionMessagePtex(content);
                    break;

                case 102:
                    liveRoomMessagePtex = new LiveRoomAnswerMessagePtex(content);
                    break;

                case 2:
                    liveRoomMessagePtex = new LiveRoomKickMessagePtex(content);
                    break;

                case 3:
                    liveRoomMessagePtex = new LiveRoomDismissMessagePtex(content);
                    break;

                case 4:
                    liveRoomMessagePtex = new LiveRoomLockMessagePtex(content);
                    break;

                case 5:
                    liveRoomMessagePtex = new LiveRoomTransferMessagePtex(content);
                    break;

                case 6:
                    liveRoomMessagePtex = new LiveRoomChangeSpeakerMessagePtex(content);
                    break;

                case 7:
                    liveRoomMessagePtex = new LiveRoomChangeMuteMessagePtex(content);
                    break;

                case 8:
                    liveRoomMessagePtex = new LiveRoomApplySpeakMessagePtex(content);
                    break;

                case 9:
                    liveRoomMessagePtex = new LiveRoomChangePushMessagePtex(content);
                    break;

                case 10:
                    liveRoomMessagePtex = new LiveRoomLikeMessagePtex(content);
                    break;

                case 11:
                    liveRoomMessagePtex = new LiveRoomRewardMessagePtex(content);
                    break;

                case 12:
                    liveRoomMessagePtex = new LiveRoomChangeLiveSettingMessagePtex(content);
                    break;

                default:
                    LogX.w(TAG, "parseLiveRoomMessage ---- Unknown tp!");
                    break;
            }
        } catch (JSONException e) {
            LogX.e(TAG, e);
            return null;
        }

        return liveRoomMessagePtex;
    }

    /**
     * Only messages that also implement IShowChatMessage can become a chat MessageBean; any other
     * message is logged and answered with null. The id, sender and time come from the base
     * message. The sequence, body, message type and digest text come from the interface.
     */
    public static MessageBean parseJsonMessage(LiveRoomMessagePtex liveRoomMessagePtex) {
        if (liveRoomMessagePtex == null) {
            return null;
        }

        if (!(liveRoomMessagePtex instanceof IShowChatMessage)) {
            LogX.w(TAG, "parseJsonMessage() ---- Can not transfer to chat message!");
            return null;
        }

        MessageBean messageBean = new MessageBean();

        messageBean.setMsgId(liveRoomMessagePtex.getMsgId());
        messageBean.setSenderJid(liveRoomMessagePtex.getSenderJid());
        messageBean.setSenderNick(liveRoomMessagePtex.getSenderNick());
        messageBean.setTimestamp(liveRoomMessagePtex.getTimestamp());

        IShowChatMessage iShowChatMessage = (IShowChatMessage) liveRoomMessagePtex;
        messageBean.setSeq(iShowChatMessage.getSeq());
        messageBean.setMsgBody(iShowChatMessage.getBody());
        messageBean.setMsgType(iShowChatMessage.getMessageType());
        messageBean.setMessage(iShowChatMessage.getMessageDigest());

        return messageBean;
    }

    /**
     * Serialises the object back to text and runs it through parseContent, so the tp code picks
     * the subtype exactly as it does for raw input. A null or non-chat result yields null.
     */
    public static MessageBean parseJsonMessage(JSONObject jsonObject) {
        return parseJsonMessage(parseContent(jsonObject.toString()));
    }

    /**
     * Copies the sender, time and the reward's sum, gift type and photo into a new GiftEntity. The
     * argument is read without a null check, so it must not be null.
     */
    public static GiftEntity parseLiveRoomGiftEntity(LiveRoomRewardMessagePtex liveRoomRewardMessagePtex) {
        GiftEntity giftEntity = new GiftEntity();

        giftEntity.setSenderId(liveRoomRewardMessagePtex.getSenderJid());
        giftEntity.setSenderName(liveRoomRewardMessagePtex.getSenderNick());
        giftEntity.setTimestamp(liveRoomRewardMessagePtex.getTimestamp());

        giftEntity.setSum(liveRoomRewardMessagePtex.getSum());
        giftEntity.setGiftType(liveRoomRewardMessagePtex.getGiftType());
        giftEntity.setPhoto(liveRoomRewardMessagePtex.getPhoto());

        return giftEntity;
    }

    /**
     * The whole object is read as a question message whatever its tp, bypassing parseContent's
     * dispatch. The ctrPhoto fields come back as empty strings when they are missing.
     */
    public static QaMessageEntity parseLiveRoomQaEntity(JSONObject jsonObject) {
        QaMessageEntity qaMessageEntity = new QaMessageEntity();

        qaMessageEntity.setQuestionMsgBean(parseJsonMessage(new LiveRoomQuestionMessagePtex(jsonObject.toString())));
        qaMessageEntity.setQuestionCtrPhoto(jsonObject.optString("ctrPhoto"));

        // Only the first entry of replyInfos becomes the answer, and later entries are ignored.
        // With no array, or an empty one, the answer fields stay unset.
        JSONArray jsonArray = jsonObject.optJSONArray("replyInfos");
        if (jsonArray != null && jsonArray.length() > 0) {
            JSONObject answerJson = jsonArray.optJSONObject(0);

            qaMessageEntity.setAnswerMsgBean(parseJsonMessage(new LiveRoomAnswerMessagePtex(answerJson.toString())));
            qaMessageEntity.setAnswerCtrPhoto(answerJson.optString("ctrPhoto"));
        }

        return qaMessageEntity;
    }

}

/*
 * Turns a Ding message body (a JSON string) into the matching DingMessageJex subtype, chosen by
 * the integer type that travels with it. Four overloads take the type and body from a message
 * entity, a message Bx wrapper (through its session bean), a session bean or a reply entity, and
 * all of them feed parseDingMessageJexByType. Each overload returns null for a null argument, and
 * the dispatcher returns null for any type it does not know.
 */
package com.mivaro.imengine.resolver;

import com.mivaro.imengine.entity.tcp.DingMessageEntity;
import com.mivaro.imengine.entity.tcp.DingReplyEntity;
import com.mivaro.imengine.entity.tcp.ext.ding.ApprovalDingMessageJex;
import com.mivaro.imengine.entity.tcp.ext.ding.AudioDingMessageJex;
import com.mivaro.imengine.entity.tcp.ext.ding.DingMessageJex;
import com.mivaro.imengine.entity.tcp.ext.ding.TextDingMessageJex;
import com.mivaro.imengine.model.DingSessionBean;
import com.mivaro.imengine.model.ext.DingMessageBx;

/**
 * 钉 msgBody json转JavaBean
 *
 */
public class DingMessageResolver {

    /**
     * Only types 0, 1 and 2 have parsers, and the body is passed on unchanged. For example, type 1
     * with any body goes to AudioDingMessageJex, while type 3 or -1 yields null.
     */
    public static DingMessageJex parseDingMessageJexByType(String body, int type) {
        DingMessageJex result;
        switch (type) {
            // 文本
            case 0:
                result = TextDingMessageJex.parseDingMessageJexFromJsonBody(body);
                break;
            // 语音
            case 1:
                result = AudioDingMessageJex.parseDingMessageJexFromJsonBody(body);
                break;
            // 审批
            case 2:
                result = ApprovalDingMessageJex.parseDingMessageJexFromJsonBody(body);
                break;
            default:
                result = null;
                break;
        }
        return result;
    }

    public static DingMessageJex parseDingMessageJex(DingMessageEntity dingMessageEntity) {
        if (dingMessageEntity == null) {
            return null;
        }

        int type = dingMessageEntity.getType();
        String body = dingMessageEntity.getBody();

        return parseDingMessageJexByType(body, type);
    }

    public static DingMessageJex parseDingMessageJex(DingMessageBx dingMessageBx) {
        if (dingMessageBx == null) {
            return null;
        }

        // The type and body live on the session bean, not on the wrapper, so a wrapper without a
        // session also yields null.
        DingSessionBean dingSessionBean = dingMessageBx.getSession();
        if (dingSessionBean == null) {
            return null;
        }

        int type = dingSessionBean.getType();
        String body = dingSessionBean.getBody();

        return parseDingMessageJexByType(body, type);
    }

    public static DingMessageJex parseDingMessageJex(DingSessionBean dingSessionBean) {
        if (dingSessionBean == null) {
            return null;
        }

        int type = dingSessionBean.getType();
        String body = dingSessionBean.getBody();

        return parseDingMessageJexByType(body, type);
    }

    public static DingMessageJex parseDingMessageJex(DingReplyEntity dingReplyEntity) {
        if (dingReplyEntity == null) {
            return null;
        }

        int type = dingReplyEntity.getType();
        String body = dingReplyEntity.getBody();

        return parseDingMessageJexByType(body, type);
    }

}

/*
 * Turns a DUU message body (a JSON string) into a DuuMessageJex subtype chosen by its integer
 * type, in the same way as the Ding resolver but handling only text and approval. The overloads
 * for a message entity, a message Bx wrapper, a session bean and a reply entity each return null
 * on null input. Otherwise they pass the type and body to parseDuuMessageJexByType.
 */
package com.mivaro.imengine.resolver;

import com.mivaro.imengine.entity.tcp.DuuMessageEntity;
import com.mivaro.imengine.entity.tcp.DuuReplyEntity;
import com.mivaro.imengine.entity.tcp.ext.duu.ApprovalDuuMessageJex;
import com.mivaro.imengine.entity.tcp.ext.duu.DuuMessageJex;
import com.mivaro.imengine.entity.tcp.ext.duu.TextDuuMessageJex;
import com.mivaro.imengine.model.DuuSessionBean;
import com.mivaro.imengine.model.ext.DuuMessageBx;

/**
 * DUU msgBody json转JavaBean
 *
 */
public class DuuMessageResolver {

    /**
     * Codes 0 and 2 are the only ones mapped. Code 1, which the Ding resolver treats as audio,
     * falls to the default here and returns null, as does any other value.
     */
    public static DuuMessageJex parseDuuMessageJexByType(String body, int type) {
        DuuMessageJex result;
        switch (type) {
            // 文本
            case 0:
                result = TextDuuMessageJex.parseDuuMessageJexFromJsonBody(body);
                break;
            // 审批
            case 2:
                result = ApprovalDuuMessageJex.parseDuuMessageJexFromJsonBody(body);
                break;
            default:
                result = null;
                break;
        }
        return result;
    }

    public static DuuMessageJex parseDuuMessageJex(DuuMessageEntity duuMessageEntity) {
        if (duuMessageEntity == null) {
            return null;
        }

        int type = duuMessageEntity.getType();
        String body = duuMessageEntity.getBody();

        return parseDuuMessageJexByType(body, type);
    }

    public static DuuMessageJex parseDuuMessageJex(DuuMessageBx duuMessageBx) {
        if (duuMessageBx == null) {
            return null;
        }

        // The wrapper itself carries no type or body, so without a session bean there is nothing
        // to parse and null is returned.
        DuuSessionBean sessionBean = duuMessageBx.getSession();
        if (sessionBean == null) {
            return null;
        }

        int type = sessionBean.getType();
        String body = sessionBean.getBody();

        return parseDuuMessageJexByType(body, type);
    }

    public static DuuMessageJex parseDuuMessageJex(DuuSessionBean duuSessionBean) {
        if (duuSessionBean == null) {
            return null;
        }

        int type = duuSessionBean.getType();
        String body = duuSessionBean.getBody();

        return parseDuuMessageJexByType(body, type);
    }

    public static DuuMessageJex parseDuuMessageJex(DuuReplyEntity duuReplyEntity) {
        if (duuReplyEntity == null) {
            return null;
        }

        int type = duuReplyEntity.getType();
        String body = duuReplyEntity.getBody();

        return parseDuuMessageJexByType(body, type);
    }

}

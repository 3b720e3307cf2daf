/*
 * Holds the fields of a service card message, parsed from the message's XML content. parse fills
 * the service code, photo and title from the srvCode, photo and title elements through
 * XmlParseUtil. getBodyClass stores the parsed body on the MessageData, so later calls reuse it
 * instead of parsing again.
 */
package com.mivaro.snmessenger.obj;

import com.mivaro.snmessenger.util.XmlParseUtil;

/**
 * 服务名片消息体
 *
 */
public class VCardServiceBody implements MessageBody {

    // 服务标识
    public String serviceCode;

    // 头像地址标识
    public String photo;

    // 标题
    public String title;

    @Override
    public MessageBody parse(String messgeContext) {
        // Each call overwrites all three fields and returns this, so one parse fully replaces
        // earlier values.
        photo = XmlParseUtil.getInstance().xmlParseValue(messgeContext, "photo");
        serviceCode = XmlParseUtil.getInstance().xmlParseValue(messgeContext, "srvCode");
        title = XmlParseUtil.getInstance().xmlParseValue(messgeContext, "title");
        return this;
    }

    /*---------------------------- Static Functions ----------------------------*/
    /**
     * 获取消息体对象（如果已经解析过，直接获取，并返回；否则新建对象并返回）
     *
     * @param msgData  消息数据
     * @return 消息体对象
     */
    public static VCardServiceBody getBodyClass(MessageData msgData) {
        if (null == msgData.getBodyClass()) {
            String messageBody = msgData.getMessageBody();
            VCardServiceBody result = new VCardServiceBody();
            result.parse(messageBody);
            msgData.setBodyClass(result);
        }

        // If the message already held a body of another MessageBody type, it is kept and null is
        // returned.
        MessageBody bodyClass = msgData.getBodyClass();
        if (bodyClass instanceof VCardServiceBody) {
            return (VCardServiceBody) bodyClass;
        }

        return null;
    }
    /*---------------------------- Static Functions ----------------------------*/
}

package com.mivaro.imengine.entity.ext;

import android.os.Parcelable;

/**
 * 消息扩展字段接口
 *
 */
public interface MessagePex extends Parcelable {

    /**
     * xml消息体
     * 
     * @return 消息体
     */
    String toXmlBody();
    
    /**
     * json消息体
     * 
     * @return 消息体
     */
    String toJsonBody();
    
    /**
     * 获取消息类型
     * 
     * @return 消息类型
     */
    int getMessageType();
    
    /**
     * 获取消息摘要
     * 
     * @return 消息摘要
     */
    String getMessageDigest();

}

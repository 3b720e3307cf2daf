/*
 * Builds Intents that open ForwardMessageActivity, each carrying the message data in a Bundle
 * stored under the EXTRA_FWD_MSG extra. Each method fills that bundle under its own key: two
 * message lists for a batch, a single attachment bean, or a single message bean. Only the
 * single-message variant also sets the share flag, and both single-bean methods return null when
 * given no bean.
 */
package com.mivaro.snmessenger.contacts.transmit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.EventUtils;

import java.util.ArrayList;

/**
 * 描述发送用intent工厂
 */
public class ForwardMessageIntentFactory {

    private static final String TAG = "ForwardMessageIntentFactory";

    /**
     * 生成批量转发用intent
     */
    public static final Intent createBatch(Context context, ArrayList<MessageBean> messageBeans,
                                           ArrayList<MessageBean> atachmentMessageBeans){
        Intent intent = new Intent(context, ForwardMessageActivity.class);

        Bundle bundle = new Bundle();
        // Each null list is skipped, so the bundle may hold either key, both or neither, and an
        // intent is returned even when both lists are null.
        if(messageBeans != null){
            bundle.putParcelableArrayList(EventUtils.EXTRA_MSG_BEANS, messageBeans);
        }
        
        if (atachmentMessageBeans != null) {
            bundle.putParcelableArrayList(EventUtils.EXTRA_ATTACHMENT_MSG_BEANS, atachmentMessageBeans);
        }
        intent.putExtra(EventUtils.EXTRA_FWD_MSG, bundle);
        return intent;
    }
    
    /**
     * intent添加附件数据，仅支持单条消息发送
     */
    public static final Intent createForwardAttachMessage(Context context, MessageBean messageBean) {
        // A null bean yields a null intent rather than an empty one, so callers must check the
        // result before starting an activity.
        if (messageBean == null) {
            return null;
        }
        Intent intent = new Intent(context, ForwardMessageActivity.class);
        
        Bundle bundle = new Bundle();
        bundle.putParcelable(EventUtils.EXTRA_ATTACHMENT_MSG_BEAN, messageBean);
        intent.putExtra(EventUtils.EXTRA_FWD_MSG, bundle);
        return intent;
    }
    
    /**
     * 生成转发用intent
     */
    public static final Intent createForwardMessage(Context context, MessageBean messageBean){
        // Delegates with isShare set to false.
        return ForwardMessageIntentFactory.createForwardMessage(context, messageBean, false);
    }

    /**
     * 生成转发用intent
     */
    public static final Intent createForwardMessage(Context context, MessageBean messageBean, boolean isShare){
        if(messageBean == null){
            return null;
        }

        Intent intent = new Intent(context, ForwardMessageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(EventUtils.EXTRA_MSG_BEAN, messageBean);
        intent.putExtra(EventUtils.EXTRA_FWD_MSG, bundle);
        // The share flag is put on the intent itself rather than in the bundle, so the receiver
        // must read it from the intent's own extras.
        intent.putExtra(EventUtils.EXTRA_IS_SHARE,isShare);
        return intent;
    }

}

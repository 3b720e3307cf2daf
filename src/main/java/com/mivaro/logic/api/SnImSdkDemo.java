/*
 * Walks through the ISnImSdk call order in one method. It registers an EventBus subscriber and
 * builds the SDK with an app key, environment and debug flag, then connects with a token. It then
 * queries the roster and sends a passthrough message and a text message, and finally unregisters
 * and disconnects. Each callback body is empty, and the calls follow one another directly without
 * waiting for connect to report back. The code therefore shows the sequence and signatures rather
 * than a working session.
 */
package com.mivaro.logic.api;

import android.content.Context;

import com.mivaro.imengine.BuildProperties;
import com.mivaro.imengine.entity.http.GetRosterEntity;
import com.mivaro.imengine.entity.tcp.PassthroughMessageRspEntity;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.logic.sender.MessageFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * sdk调用生命周期Demo；
 *
 * */
public class SnImSdkDemo {

    /**
     * Kept in a field so the same instance can be unregistered at the end of execute.
     */
    public DemoSubscriber subscriber;

    public void execute(Context context) {
        /*
         * 1.注册EventBus监听器；
         * */
        subscriber = new DemoSubscriber();
        EventBus.getDefault().register(subscriber);

        /*
         * 2.初始化ISnImSdk sdk对象；
         * */
        ISnImSdk sdk = new SnImSdk.Builder(context)
                .setAppKey("app key from demo server backend")
                .setEnvironment(BuildProperties.ServerType.SIT)
                .setDebugEnable(false)
                .build();

        /*
         * 3.与服务器建立连接，并完成鉴权等工作（此过程是异步的）；
         * */
        sdk.connect("token from demo server", new SnImSdkCallbacks.ConnectCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int errorCode) {
            }
        });

        /*
         * 使用入门1.查询本地联系人信息：
         *
         *   1) 若本地存在联系人，则返回所有联系人公司的最新版本信息；
         *   2) 若本地不存在联系人，则返回服务器最新联系人信息对应的版本信息和各个联系人的重要信息；
         * */
        sdk.getRoster(new SnImSdkCallbacks.RspCallback<GetRosterEntity>() {
            @Override
            public void onSuccess(GetRosterEntity getRosterEntity) {
            }

            @Override
            public void onError(int errorCode) {
            }
        });

        /*
         * 使用入门2.向指定用户发送透传消息：
         * */
        sdk.sendPassthroughMessage("user001", ISnImSdk.PASSTHROUGH_MESSAGE_SUB_TYPE_NOT_PERSISTENT, "this should be json string", new SnImSdkCallbacks.RspCallback<PassthroughMessageRspEntity>() {
            @Override
            public void onSuccess(PassthroughMessageRspEntity passthroughMessageRspEntity) {
                // Reading the timestamp shows where the send time is available; the value is not
                // used.
                passthroughMessageRspEntity.getTimestamp();
            }

            @Override
            public void onError(int errorCode) {

            }
        });

        /*
         * 使用入门3.向指定用户发送消息：通过SnImSdkCallbacks.SendMessageCallback对象来决定发送消息的提交结果的回调；
         *   1)本方法被调用后：
         *     注意：该消息的SeqId节点均未被填充为有效值；
         *          详见{@code MessageBean messageBean}{@link SnImSdkCallbacks.SendMessageCallback);
         *
         *   2)执行回调方法前：
         *     该消息的SeqId会被填充为有效值；
         *     注意：该消息的MsgId节点会被覆盖为有效值、该消息的SmsBody节点也有可能被覆盖为有效内容；
         * */
        sdk.sendMessage("user001", MessageFactory.createTextMessage("it is a text message.", null), new SnImSdkCallbacks.SendMessageCallback() {
            @Override
            public void onSuccess(MessageBean messageBean) {

            }

            @Override
            public void onError(MessageBean messageBean, int errorCode) {

            }
        });

        /*
         * N.取消EventBus监听器注册；
         * */
        if(subscriber != null) EventBus.getDefault().unregister(subscriber);

        /*
         * N.断开与服务器的连接；
         * */
        sdk.disconnect();
    }


    /**
     * Registered with and unregistered from the default EventBus in execute; it declares no
     * handler methods of its own.
     */
    public class DemoSubscriber {

        public DemoSubscriber() {
            super();
        }

    }

}

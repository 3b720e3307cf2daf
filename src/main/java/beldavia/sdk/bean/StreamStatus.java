/*
 * Lists the steps of a stream connection: an initial step, connecting sub-steps from camera start
 * through offer, answer, candidate wait, stream setup, resubscribe and republish, then the
 * connected step, then disconnected or failed steps including a wait for websocket reconnect.
 * getValue turns each step into a fixed int code from 0 to 15.
 */
package beldavia.sdk.bean;

public enum StreamStatus {

    //初始化状态
    STEP_INIT,

    //连接中状态
    STEP_CONNECTING_INIT,               //连接中初始化状态
    STEP_CONNECTING_START_CAMERA,       //连接中开启摄像头状态
    STEP_CONNECTING_OFFER,              //连接中发送offer状态
    STEP_CONNECTING_ANSWER,             //连接中接收answer状态
    STEP_CONNECTING_CADIDATE,           //连接中等待cadidate消息状态
    STEP_CONNECTING_ADDSTREAM,          //连接中等待流建立状态
    STEP_CONNECTING_RESUB,              //重新订阅中状态
    STEP_CONNECTING_REPUB,              //重新发布中状态

    //连接上状态
    STEP_CONNECTED,                     //成功连接上状态

    //断开状态
    STEP_DISCONNECT,                    //断开连接状态
    STEP_DISCONNECT_CADIDATE_FAILED,    //断开连接,等待cadidate消息失败状态
    STEP_DISCONNECT_RESUB_FAILED,       //断开连接,重新订阅失败状态
    STEP_DISCONNECT_REPUB_FAILED,       //断开连接,重新发布失败状态
    STEP_WAIT_RECONNECT,                //等待重连WebSocket
    STEP_DISCONNECT_PUB_FAILED, //断开连接,发布失败状态

    /**
     * This lone semicolon closes the constant list, which Java requires before the enum can
     * declare the static method below.
     */
    ;

    /**
     * Maps each step through an explicit switch rather than ordinal(), so the numbers stay fixed
     * if constants are reordered; today they equal the declaration positions, for example
     * STEP_CONNECTED gives 9 and STEP_DISCONNECT_PUB_FAILED gives 15. STEP_INIT has no case and
     * keeps the starting 0, as would any constant added without a case. A null argument throws
     * NullPointerException at the switch.
     */
    public static int getValue(StreamStatus status){
        int value = 0;
        switch (status){
            case STEP_CONNECTING_INIT:
                value = 1;
                break;
            case STEP_CONNECTING_START_CAMERA:
                value = 2;
                break;
            case STEP_CONNECTING_OFFER:
                value = 3;
                break;
            case STEP_CONNECTING_ANSWER:
                value = 4;
                break;
            case STEP_CONNECTING_CADIDATE:
                value = 5;
                break;
            case STEP_CONNECTING_ADDSTREAM:
                value = 6;
                break;
            case STEP_CONNECTING_RESUB:
                value = 7;
                break;
            case STEP_CONNECTING_REPUB:
                value = 8;
                break;
            case STEP_CONNECTED:
                value = 9;
                break;
            case STEP_DISCONNECT:
                value = 10;
                break;
            case STEP_DISCONNECT_CADIDATE_FAILED:
                value = 11;
                break;
            case STEP_DISCONNECT_RESUB_FAILED:
                value = 12;
                break;
            case STEP_DISCONNECT_REPUB_FAILED:
                value = 13;
                break;
            case STEP_WAIT_RECONNECT:
                value = 14;
                break;
            case STEP_DISCONNECT_PUB_FAILED:
                value = 15;
                break;
        }
        return value;
    }

}

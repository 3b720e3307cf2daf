/*
 * Names the chat panel provider's actions: showing the panel with fullscreen and text keys,
 * dismissing it, sending a VIP face, and reporting a send result under "chatResult" with its
 * resultCode key.
 */
package com.mivaro.live.base.tga.contract;

public interface ChatPanelContract {
    String PROVIDER = "ChatPanelProvider";

    interface SendVipFaceAction {
        String ACTION = "SendVipFaceAction";
        String ID = "id";
        String minVip = "minVip";
    }

    interface ShowAction{
        String ACTION = "ShowAction";
        String IS_FULLSCREEN = "isFullScreen";
        String TEXT = "text";
    }

    interface DismissAction{
        String ACTION = "DismissAction";
    }

    interface SendAction{
        String ACTION = "chatResult";
        String RESULT_CODE = "resultCode";
    }
}

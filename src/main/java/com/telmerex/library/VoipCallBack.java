/*
 * Maps an integer action type from a caller to the matching VoipUtil call and logs which type was
 * chosen. The three-argument form covers register, unregister, voice calls and video calls. The
 * four-argument form also passes a display name but covers only the two call types. Any other type
 * does nothing.
 */
package com.telmerex.library;

import android.content.Context;

import com.telmerex.sdk.aouth.Connection;

public class VoipCallBack {

	private static final String TAG = VoipCallBack.class.getSimpleName();
    /**
     * Action codes accepted by VoipCallBackFun: 0 voice call, 1 video call, 2 register, 3
     * unregister.
     */
    private static final int ACTION_TYPE_VOICECALL = 0;
    private static final int ACTION_TYPE_VIDEOCALL = 1;
    private static final int ACTION_TYPE_REGISTER = 2;
    private static final int ACTION_TYPE_UNREGISTER = 3;



	private void print(String content) {
		Connection.getInstance().print(TAG, content);
	}


	@Deprecated
    public void VoipCallBackFun(final Context context, int ActionType, String userNum) {
		switch (ActionType) {
		case ACTION_TYPE_REGISTER:
			VoipUtil.voipRegist(context, userNum);
			print("ACTION_TYPE_REGISTER");
		break;
		case ACTION_TYPE_UNREGISTER:
			print("ACTION_TYPE_UNREGISTER");
			VoipUtil.voipUnRegist(context, userNum);
		break;
		case ACTION_TYPE_VOICECALL:
			print("ACTION_TYPE_AUDIOCALL");
			VoipUtil.voipVoiceCall(context, userNum);
		break;
		case ACTION_TYPE_VIDEOCALL:
			print("ACTION_TYPE_VIDEOCALL");
			VoipUtil.voipVideoCall(context, userNum);
			break;
		default:
			break;
		}
	}

	@Deprecated
    public void VoipCallBackFun(final Context context, int ActionType, final String userNum, String userName) {
        // Register and unregister codes fall to default here and are ignored.
        switch (ActionType) {
            case ACTION_TYPE_VOICECALL:
                print("ACTION_TYPE_AUDIOCALL");
                VoipUtil.voipVoiceCall(context, userNum, userName);
                break;
            case ACTION_TYPE_VIDEOCALL:
                print("ACTION_TYPE_VIDEOCALL");
                VoipUtil.voipVideoCall(context, userNum, userName);
                break;
            default:
                break;
        }
    }

}

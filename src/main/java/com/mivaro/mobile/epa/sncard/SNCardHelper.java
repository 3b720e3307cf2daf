package com.mivaro.mobile.epa.sncard;

import android.app.Activity;

import com.mivaro.mobile.epa.sncard.activity.ContainerActivity;
import com.mivaro.mobile.epa.sncard.fragment.SNCardHomeFragment;
import com.mivaro.mobile.epa.sncard.util.SNCardUtil;

/**
 * Entry of the SN card payment code: the host opens it with start and answers its requests for
 * a web page (CallBack) and for login (SnCardInterface).
 */
public class SNCardHelper {

    /** Opens the pages that the SN card screens hand to the host (my cards, buy a card, help, result). */
    public interface CallBack {
        void onGetUrl(String url);
    }

    /** Told whether the login that the SN card screens asked for succeeded. */
    public interface LoginCallBack {
        void onTrustLogin(boolean trustLogin);
    }

    /** What the host does for the SN card screens. */
    public interface SnCardInterface {
        void needLogin(LoginCallBack loginCallBack);
    }

    /**
     * Keeps the host's callbacks and channel code (empty becomes "01"), then opens the SN card
     * home in the container activity.
     */
    public static void start(Activity activity, int requestCode, String channelCode, CallBack callBack,
                             SnCardInterface snCardInterface) {
        SNCardUtil.setApplication(activity.getApplication());
        SNCardUtil.setChannelCode(channelCode);
        SNCardUtil.callBack = callBack;
        SNCardUtil.snCardInterface = snCardInterface;
        ContainerActivity.start(activity, SNCardHomeFragment.class, null, requestCode);
    }
}

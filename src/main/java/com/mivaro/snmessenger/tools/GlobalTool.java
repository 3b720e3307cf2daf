package com.mivaro.snmessenger.tools;

import android.content.Context;

import com.mivaro.imengine.BuildProperties;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.imengine.util.VersionUtils;
import com.mivaro.snmessenger.R;

public class GlobalTool extends VersionUtils {

    public static String getVersionText() {
        Context mContext = ProtocolEngine.getContext();
        // The version name fills the sn_im_version format string. Trial builds append the string
        // form of VERSION_TYPE.
        String versionText = String.format(mContext.getString(R.string.sn_im_version), getCurrentVersionName());

        if (BuildProperties.VERSION_TYPE == BuildProperties.VersionType.TRIAL) {
            versionText += BuildProperties.VERSION_TYPE;
        }

        return versionText;
    }

    /**
     * The server asked for a new login: "passport_expired" reports the expired passport (status 8),
     * any other reason a plain logout (status 7); the connection status handler acts on it.
     */
    public static void logout(String reason) {
        int status = "passport_expired".equals(reason) ? 8 : 7;
        NetworkUtil.postIMConnectionStatus(ProtocolEngine.getContext(), status);
    }
}

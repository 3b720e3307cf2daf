/*
 * Holds the base service addresses for the red-packet screens, copied from Environment_Config into
 * a lazily created shared instance. The withdraw and SMS endpoint addresses are built on each call
 * from the trade FTIS2 base.
 */
package com.mivaro.mobile.epa.ebuyredpacket.config;

import com.mivaro.mobile.epa.kits.common.Environment_Config;

public class EBuyRedPacketConfigNetwork {
    public static final String ENCODE = "UTF-8";

    public static EBuyRedPacketConfigNetwork instance;

    public String ftisUrl;
    public String ftisUrlHttps;
    public String userUrl;

    public EBuyRedPacketConfigNetwork() {

        loadUrls();
    }

    /**
     * Creates the instance on first call and returns that same one afterwards. Its fields keep the
     * values read at creation until loadUrls runs again.
     */
    public static EBuyRedPacketConfigNetwork getConfigNetwork() {
        if (instance == null) {
            instance = new EBuyRedPacketConfigNetwork();
        }
        return instance;
    }

    public final void loadUrls() {
        ftisUrl = Environment_Config.getInstance().ftisUrl;
        ftisUrlHttps = Environment_Config.getInstance().fitsHttpsUrl;
        // Derived from the plain base, so a base of X/ yields X/user/.
        userUrl = ftisUrl + "user/";
    }

    public String getFtis2Url() {
        return Environment_Config.getInstance().getFTIS2Url(true,
                Environment_Config.FTIS2ServerName.trade);
    }


    public String getCreateWithdrawOrderUrl() {
        return getFtis2Url() + "pptv/createWithdrawOrder.do?";
    }

    public String getSmgUrl() {
        return getFtis2Url() + "pptv/sendMsg.do?";
    }

    public String getValidateSmgUrl() {
        return getFtis2Url() + "pptv/validateSmg.do?";
    }

    public String getWithdrawSubmitUrl() {
        return getFtis2Url() + "pptv/withdrawPwdSubmit.do?";
    }
}

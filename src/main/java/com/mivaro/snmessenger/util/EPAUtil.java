/*
 * Two string constants used as function keys for wallet pages.
 */
package com.mivaro.snmessenger.util;

public class EPAUtil
{
    public static final String FUNCTION_KEY_MY_WALLET = "myWalletPage";

    public static final String FUNCTION_KEY_IM_RED_PACKET = "myWalletIMRedPacket";
}

package com.mivaro.mobile.epa.redpacket.config;

/**
 * The payment account number of the user who opened the red packets, taken from the launch
 * intent ("account_no") and sent with every red-packet request.
 */
public class AccountNoConfig {
    public static String ACCOUNT_NO = "";
}

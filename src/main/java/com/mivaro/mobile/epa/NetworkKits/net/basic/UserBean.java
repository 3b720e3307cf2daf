package com.mivaro.mobile.epa.NetworkKits.net.basic;

/**
 * The signed-in user as older callers handed it to NetKitApplication.setUser, which no longer keeps it.
 */
public class UserBean {
}

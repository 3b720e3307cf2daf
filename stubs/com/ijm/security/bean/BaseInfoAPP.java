// Stand-in for the app-security scanning SDK (com.ijm.security; not served by any registry): the types pay-epa implements.
package com.ijm.security.bean;

/** One scanned app. */
public class BaseInfoAPP {
    public String packageName;
    public String appName;
    public String virusName;
}

/*
 * String constants naming the client device kind and platform. RESOURCE is fixed to the mobile
 * value.
 */
package com.mivaro.snmessenger.util;

public class DeviceUtils
{
    public static final String RESOURCE_MOBILE = "mobile";

    public static final String RESOURCE_PAD = "pad";

    public static final String RESOURCE = RESOURCE_MOBILE;

    public static final String PLATFORM = "Android";

}

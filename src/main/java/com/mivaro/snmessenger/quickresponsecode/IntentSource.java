/*
 * Four constants tagging a scan result's origin, in declaration order.
 */
package com.mivaro.snmessenger.quickresponsecode;

/**
 * ZXing扫描结果的来源枚举类<br>
 */
public enum IntentSource {

    NATIVE_APP_INTENT, PRODUCT_SEARCH_LINK, ZXING_LINK, NONE

}

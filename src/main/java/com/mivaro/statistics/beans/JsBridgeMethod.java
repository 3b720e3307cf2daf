package com.mivaro.statistics.beans;

/**
 * The methods that the page script calls on the JavaScript bridge.
 */
public enum JsBridgeMethod {
    logDebug, onCollectJsError, onPushAjaxData, onPushPageData, onPushResData, onSaveResult
}

// Stand-in for the QQ open SDK (not served by any registry): the members that pay-epa calls.
package com.tencent.tauth;

/** An error reported back by QQ. */
public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}

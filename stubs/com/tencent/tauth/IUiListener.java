// Stand-in for the QQ open SDK (not served by any registry): the members that pay-epa calls.
package com.tencent.tauth;

/** Result of a QQ share or sign-in request. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}

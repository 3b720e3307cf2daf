// Stand-in for the ID-card OCR SDK, whose native engine and licence are not on this machine. Callbacks of one scan.
package com.sensetime.senseid.sdk.ocr.id;

import com.sensetime.senseid.sdk.ocr.common.type.ResultCode;

public interface OnIdCardScanListener {
    void onSuccess(String requestId, IdCardInfo idCardInfo);

    void onOneSideSuccess(IdCardInfo idCardInfo);

    void onOnlineCheckBegin();

    void onError(String requestId, ResultCode resultCode);
}

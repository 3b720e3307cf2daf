/*
 * Forwards virus library update results to an optional UpdateResultListener, passing on only the
 * three status codes this class defines.
 */
package com.mivaro.mobile.epa.kits.safe;

import com.ijm.security.api.UpdateVirusLibraryListener;

public class UpdateVirusLibraryListenerImpl implements UpdateVirusLibraryListener {
    public static final int IS_LAST = -2;
    public static final int UPDATE_FAILED = -1;
    public static final int UPDATE_SUCCESS = 1;

    public UpdateResultListener updateResultListener;

    public interface UpdateResultListener {

        /**
         * 更新结果回调
         *
         * @param status  更新结果
         * @param message 描述
         */
        public void updateResult(int status, String message);
    }

    public UpdateVirusLibraryListenerImpl(UpdateResultListener updateResultListener) {
        this.updateResultListener = updateResultListener;
    }


    @Override
    public void updataVirusLoaclLibraryFinished(int status, String message) {

        // Any other status, for example 0 or 2, is dropped silently, so the listener only ever
        // sees -2, -1 or 1.
        if (status == IS_LAST || status == UPDATE_FAILED || status == UPDATE_SUCCESS) {
            if (updateResultListener != null) {
                updateResultListener.updateResult(status, message);
            }
        }
    }


}

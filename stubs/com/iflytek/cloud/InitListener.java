// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves here.
package com.iflytek.cloud;

public interface InitListener {
    /** code 0: the engine is ready; any other value: it is not. */
    void onInit(int code);
}

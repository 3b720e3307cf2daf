package com.mivaro.hps.handler;

import com.mivaro.hps.params.HPSResponseBean;

/**
 * Told the result of an asynchronous decode, on the decoding thread.
 */
public interface HPSDecodeCallback<T> {
    void onDecodeFailed(HPSResponseBean responseBean);

    void onDecodeSuccess(HPSResponseBean<T> responseBean);
}

/*
 * Base fragment that obtains its presenter from the subclass's createPresenter during onCreate,
 * keeping any presenter already assigned before then.
 */
package com.mivaro.mobile.paysdk.pay.sdklogin.view;

import android.os.Bundle;

import com.mivaro.mobile.paysdk.pay.common.BaseFragment;

public abstract class SdkMvpFragment<P> extends BaseFragment {
    public P presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (presenter == null) {
            presenter = createPresenter();
        }
    }

    public abstract P createPresenter();
}

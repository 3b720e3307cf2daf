/*
 * Confirms a finished verification, sets the activity's auth status to 0 and closes the activity
 * on its own after a short countdown shown on the confirm button. Tapping the button closes it at
 * once.
 */
package com.mivaro.mobile.epa.advancedauth.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mivaro.mobile.advancedauth.R;
import com.mivaro.mobile.epa.advancedauth.Utils.AdvancedAuthSAUtil;
import com.mivaro.mobile.epa.advancedauth.ui.AdvancedAuthActivity;

/**
 * 描述:认证成功页
 */
public class AdvancedAuthSuccessFragment extends AdvancedAuthBaseFragment implements View.OnClickListener {
    /**
     * Used as the message's what value, which handleMessage never reads.
     */
    public final int countdownStep = 1;
    public TextView confirmButton;
    /**
     * Counts the seconds shown on the button. The first message shows "(2s)", one second later
     * "(1s)", and one second after that the count is 0 and the activity finishes, about two
     * seconds after opening.
     */
    public int countdownSeconds = 2;
    public Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (countdownSeconds == 0) {
                getActivity().finish();
                return;
            }
            confirmButton.setText(AdvancedAuthSuccessFragment.this.getString(R.string.advan_confirm) + "(" + countdownSeconds + "s)");
            countdownSeconds--;
            countdownHandler.sendEmptyMessageDelayed(countdownStep, 1000);
        }
    };

    @Override
    public void onClick(View view) {
        AdvancedAuthSAUtil.onClick(getString(R.string.advan_auth_sa_pageid_success), getString(R.string.advan_auth_sa_modid_success),
                getString(R.string.advan_auth_sa_eleid_success));
        getActivity().finish();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.advanced_auth_fragment_success, null);
        updatePageName(getString(R.string.advan_auth_sa_pageid_success),getString(R.string.advan_auth_sa_pagetitle_success));
        ((AdvancedAuthActivity) getActivity()).setAuthStatus(0);
        confirmButton = (TextView) inflate.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);
        // The first message is sent with no delay so the countdown text appears as soon as the
        // view is created.
        countdownHandler.sendEmptyMessage(countdownStep);
        return inflate;
    }

    @Override
    public void onDestroy() {
        // Drops pending countdown messages so finish() is not called on an activity after this
        // fragment is destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}

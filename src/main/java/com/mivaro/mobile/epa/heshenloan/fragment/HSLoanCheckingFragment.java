/*
 * Shows the pending-review screen. Creating the view marks the host activity as pending review and
 * starts a button countdown that closes the activity at zero, while tapping the button logs a
 * click and closes it at once. onDestroy drops queued countdown ticks.
 */
package com.mivaro.mobile.epa.heshenloan.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mivaro.mobile.epa.heshenloan.HSLoanResult;
import com.mivaro.mobile.epa.heshenloan.Utils.HSStaticsClick;
import com.mivaro.mobile.epa.heshenloan.ui.HSLoanActivity;
import com.mivaro.mobile.heshenloan.R;

/**
 * 合深贷审核中页面
 */

public class HSLoanCheckingFragment extends HSBaseFragment implements View.OnClickListener {

    public TextView confirmButton;
    //默认跳转时间
    public int countdownSeconds = 2;
    public final int msgWhat = 1;

    @Override
    public void onClick(View v) {
        HSStaticsClick.onClick(getString(R.string.hsloan_statistics_page_checking),
                getString(R.string.hsloan_modid_checking), getString(R.string.hsloan_click_page_checking));
        getActivity().finish();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        initPageName(getString(R.string.hsloan_statistics_page_checking), getString(R.string.hsloan_statistics_page_checking_title));
        View root = inflater.inflate(R.layout.hsloan_fragment_checking, null);
        confirmButton = (TextView) root.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);
        ((HSLoanActivity)getActivity()).setStatus(HSLoanResult.PENGDING_REVIEW);
        // The first tick is sent without delay, so the full count shows at once.
        timerHandler.sendEmptyMessage(msgWhat);
        return root;
    }

    public Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // With the default 2, the first tick shows "(2s)", the next shows "(1s)" a second
            // later, and the third finishes the activity after about two seconds.
            if (countdownSeconds == 0) {
                getActivity().finish();
                return;
            }
            confirmButton.setText(getString(R.string.hsloan_confirm) + "(" + countdownSeconds + "s" + ")");
            countdownSeconds--;
            timerHandler.sendEmptyMessageDelayed(msgWhat, 1000);
        }
    };

    @Override
    public void onDestroy() {
        // Removing queued ticks keeps a late tick from finishing the activity or touching the
        // fragment after it is destroyed.
        timerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}

/*
 * Shows the final success page and records SUCCESS on the host activity as the view is created.
 * The confirm button's label counts down, and the host activity finishes when the count ends or
 * when the button is tapped. Pending timer messages are dropped in onDestroy.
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

public class HSLoanSuccessFragment extends HSBaseFragment implements View.OnClickListener {
    public TextView confirmView;
    public final int tickMessage = 1;
    public int remainingSeconds = 2;
    /**
     * Starting from remainingSeconds = 2, the first tick shows "(2s)" and sets 1. The next tick,
     * one second later, shows "(1s)" and sets 0. The third tick finishes the activity, about two
     * seconds after the view is created. The post-decrement means the label shows the value before
     * it drops.
     */
    public Handler timerHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (remainingSeconds == 0){//倒计完成
                getActivity().finish();
            } else {
                confirmView.setText(getString(R.string.hsloan_confirm)+"("+(remainingSeconds --)+"s)");
                timerHandler.sendEmptyMessageDelayed(tickMessage, 1000);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        initPageName(getString(R.string.hsloan_statistics_page_success), getString(R.string.hsloan_statistics_page_success_title));

        View view = inflater.inflate(R.layout.hsloan_fragment_success, null);
        confirmView = view.findViewById(R.id.confirm);
        confirmView.setOnClickListener(this);

        ((HSLoanActivity)getActivity()).setStatus(HSLoanResult.SUCCESS);

        // Sends the first tick with no delay, so the countdown label appears at once.
        timerHandler.sendEmptyMessage(tickMessage);
        return view;
    }

    @Override
    public void onClick(View v) {
        HSStaticsClick.onClick(getString(R.string.hsloan_statistics_page_success), getString(R.string.hsloan_modid_success),
                getString(R.string.hsloan_click_page_success));
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        // Clears queued ticks so a delayed message cannot call getActivity().finish() after this
        // fragment is destroyed.
        timerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}

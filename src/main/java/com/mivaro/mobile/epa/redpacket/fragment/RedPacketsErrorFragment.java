/*
 * Shows a failure screen for a red packet. initData marks the host activity's return code as an
 * error and shows errorMsg as the title when it is not empty. The close icon finishes the host
 * with RESULT_OK and the error code in the REDPACKETS_RETURN_CODE extra. Pauses and resumes are
 * reported to the statistics proxy under the error page name.
 */
package com.mivaro.mobile.epa.redpacket.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.ResUtil;
import com.mivaro.mobile.epa.redpacket.R;
import com.mivaro.mobile.epa.redpacket.result.RedPacketsResultCode;
import com.mivaro.mobile.epa.statistic.CustomStatisticsProxy;

/**
 * @des 错误
 *
 */
public class RedPacketsErrorFragment extends RedPacketsBaseFragment implements View.OnClickListener {
    public View closeIcon;
    public TextView titleView;


    @Override
    public int getLayoutId() {
        return R.layout.redpackets_fragment_error;
    }


    @Override
    public void handleTouchEvent(MotionEvent event) {
    }

    /**
     * 初始化界面
     */
    @Override
    public void initView(View v) {
        closeIcon = v.findViewById(R.id.icon_close);
        closeIcon.setOnClickListener(this);
        //标题 如果失败 显示原因
        titleView = (TextView) v.findViewById(R.id.title);
    }

    @Override
    public void initListener() {

    }


    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // Needs initView to have run first, because titleView is found there. It also needs
        // openMyRedPacketsActivity to be set, since it is used here without the null check that
        // onClick makes.
        openMyRedPacketsActivity.returnCode = RedPacketsResultCode.RESULT_ERROR;
        if (!TextUtils.isEmpty(errorMsg)) {
            titleView.setText(errorMsg);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.icon_close) {
            // With no host activity there is nothing to set a result on, so the click is ignored.
            if (openMyRedPacketsActivity == null) {
                return;
            }
            Intent intent = new Intent();
            LogUtils.e("icon_close", "returncode ==     -1001");
            intent.putExtra("REDPACKETS_RETURN_CODE", RedPacketsResultCode.RESULT_ERROR);
            // The activity result is RESULT_OK even on this path; the outcome travels only in the
            // extra.
            openMyRedPacketsActivity.setResult(Activity.RESULT_OK, intent);
            openMyRedPacketsActivity.finish();
        }
    }

    @Override
    public void onPause() {
        CustomStatisticsProxy.onPause(getActivity());
        super.onPause();
    }

    @Override
    public void onResume() {
        CustomStatisticsProxy.onResume(getActivity(), ResUtil.getString(getActivity(), R.string.groupredpackets_page_statistics_error));
        super.onResume();
    }
}

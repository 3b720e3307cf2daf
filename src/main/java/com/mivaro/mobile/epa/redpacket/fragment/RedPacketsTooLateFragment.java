/*
 * Shows the screen for a red packet that can no longer be taken. It fills in the sender name and
 * head image and marks the host activity's returnCode as RESULT_TOOLATE. The user can then close
 * the screen or look at the detail list. Both buttons end the host activity with RESULT_OK and the
 * same RESULT_TOOLATE code under the extra key REDPACKETS_RETURN_CODE, so the caller gets one
 * outcome whichever way the user leaves. onResume and onPause report page statistics around the
 * superclass calls.
 */
package com.mivaro.mobile.epa.redpacket.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.ResUtil;
import com.mivaro.mobile.epa.redpacket.R;
import com.mivaro.mobile.epa.redpacket.activity.GroupRedPacketsDetailActivity;
import com.mivaro.mobile.epa.redpacket.result.RedPacketsResultCode;
import com.mivaro.mobile.epa.redpacket.utils.LoadImageSetBackground;
import com.mivaro.mobile.epa.statistic.CustomStatisticsProxy;

/**
 * 超过时间
 *
 */
public class RedPacketsTooLateFragment extends RedPacketsBaseFragment implements View.OnClickListener {

    public TextView subTitleView;// 副标题
    public View lookOtherView;// 看看抢到的
    public ImageView userHeadImage;// 显示头像
    public View closeIcon;// 关闭

    @Override
    public int getLayoutId() {
        return R.layout.redpackets_fragment_too_late;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        // The code is stored on the host as soon as data is bound, before either button can be
        // pressed.
        openMyRedPacketsActivity.returnCode = RedPacketsResultCode.RESULT_TOOLATE;
        // This uses subTitleView and userHeadImage, so initView must have bound them before
        // initData runs. userNameStr, userImageUrl and taskOrderNo come from the base fragment.
        subTitleView.setText(userNameStr + "给您发红包啦");
        LoadImageSetBackground.loadHeadImageByVolley(userHeadImage, userImageUrl, R.drawable.group_red_packets_icon);
    }

    @Override
    public void initView(View view) {
        subTitleView = (TextView) view.findViewById(R.id.sub_title);
        lookOtherView = view.findViewById(R.id.look_other);
        lookOtherView.setOnClickListener(this);
        userHeadImage = (ImageView) view.findViewById(R.id.user_head);
        closeIcon = view.findViewById(R.id.icon_close);
        closeIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both branches return early when there is no host activity, since every later step in
        // them uses it.
        if (v.getId() == R.id.icon_close) {
            if (openMyRedPacketsActivity == null) {
                return;
            }

            Intent intent = new Intent();
            LogUtils.e("icon_close", "returncode ==     " + RedPacketsResultCode.RESULT_TOOLATE);
            intent.putExtra("REDPACKETS_RETURN_CODE", RedPacketsResultCode.RESULT_TOOLATE);
            openMyRedPacketsActivity.setResult(Activity.RESULT_OK, intent);
            openMyRedPacketsActivity.finish();
        } else if (v.getId() == R.id.look_other) {
            if (openMyRedPacketsActivity == null) {
                return;
            }

            CustomStatisticsProxy.setCustomEventOnClick("clickno",
                    ResUtil.getString(getActivity(), R.string
                            .statistics_redpackets_result));
            // The detail screen gets the host's signKey and this fragment's taskOrderNo. It is
            // started before finish() so the launch still goes through the live host activity.
            Intent intent = new Intent(getActivity(), GroupRedPacketsDetailActivity.class);
            intent.putExtra("signKey", openMyRedPacketsActivity.signKey);
            intent.putExtra("taskOrderNo", taskOrderNo);
            openMyRedPacketsActivity.startActivity(intent);
            // A second Intent carries the result back to the caller; the one above only launches
            // the detail screen.
            Intent intent1 = new Intent();
            LogUtils.e("icon_close", "returncode ==     " + RedPacketsResultCode.RESULT_TOOLATE);
            intent1.putExtra("REDPACKETS_RETURN_CODE", RedPacketsResultCode.RESULT_TOOLATE);
            openMyRedPacketsActivity.setResult(Activity.RESULT_OK, intent1);
            openMyRedPacketsActivity.finish();
        }
    }

    @Override
    public void handleTouchEvent(MotionEvent event) {

    }

    @Override
    public void onPause() {
        CustomStatisticsProxy.onPause(getActivity());
        super.onPause();
    }

    @Override
    public void onResume() {
        // Reports this page under its statistics name before the superclass resumes; onPause
        // reports in the reverse order, before calling super.
        CustomStatisticsProxy.onResume(getActivity(), ResUtil.getString(getActivity(), R.string.groupredpackets_page_statistics_redpackets_toolate));
        super.onResume();
    }


}

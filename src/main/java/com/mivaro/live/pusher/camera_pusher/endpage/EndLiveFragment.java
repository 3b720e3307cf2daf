/*
 * Shows the page after a live stream ends: initView binds the close button, status text and
 * duration views, initData fills them from the fragment arguments, and loadData makes the close
 * button finish the host activity. The view fields stay null until initView runs, so initData and
 * loadData only work after it.
 */
package com.mivaro.live.pusher.camera_pusher.endpage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selterel.base.androidcomponent.base.BaseFragment;
import com.mivaro.live.pusher.R;

/**
 * 直播结束fragment
 */
public class EndLiveFragment extends BaseFragment {

    /*关闭按钮*/
    public ImageView closeButton;
    /*状态文字*/
    public TextView statusText;
    /*时长布局*/
    public View liveTimeView;
    /*直播时长文字*/
    public TextView liveTimeText;

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // With no arguments every view keeps its layout defaults. A present but empty "message"
        // shows 直播结束, while an absent "message" key leaves the status text unchanged.
        if (getArguments() != null) {
            if (getArguments().containsKey("message")) {
                String message = getArguments().getString("message", "");
                statusText.setText(TextUtils.isEmpty(message) ? "直播结束" : message);
            }
            if (getArguments().containsKey("totalTime")) {
                // totalTime is read as a start timestamp in ms, not as a length;
                // formatLiveDuration measures it against the current time.
                long totalTime = getArguments().getLong("totalTime", 0);
                String totalTimeFormatText = "已直播" + formatLiveDuration(totalTime);
                liveTimeText.setText(totalTimeFormatText);
            } else {
                // 隐藏时长view
                liveTimeView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
    }

    /**
     * 格式化直播时长。
     *
     * @param diffTime 开始直播的时间戳，单位ms
     */
    public final String formatLiveDuration(long diffTime) {
        // Zero returns " 0秒" without reading the clock. Otherwise a start 3,725,000 ms ago gives
        // 3725 s, split into 1 h, 2 min and 5 s and rendered as " 1小时 2分钟 5秒". Parts below 10 get
        // a leading space, zero hours or minutes are left out, and seconds always appear.
        if (diffTime == 0) {
            return " 0" + "秒";// 从未直播过
        } else {
            long startTime = diffTime;
            long endTime = System.currentTimeMillis();
            long liveTime = (endTime - startTime) / 1000;
            int hours = (int) (liveTime / 3600);
            int minutes = (int) ((liveTime % 3600) / 60);
            int seconds = (int) (liveTime % 60);

            String liveTimeStatus = "";
            if (hours > 0) {
                liveTimeStatus = (hours < 10 ? " " + hours : hours) + "小时";
            }
            if (minutes > 0) {
                liveTimeStatus += (minutes < 10 ? " " + minutes : minutes) + "分钟";
            }
            liveTimeStatus += (seconds < 10 ? " " + seconds : seconds) + "秒";

            return liveTimeStatus;
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_live_end;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        closeButton = (ImageView) view.findViewById(R.id.closeBtn);
        statusText = (TextView) view.findViewById(R.id.statusTv);
        liveTimeView = view.findViewById(R.id.liveTimeView);
        liveTimeText = (TextView) view.findViewById(R.id.liveTimeTv);
    }
}

/*
 * Drives the time-and-status panel of a red-packet detail screen from a RedPacketsDetailListBean.
 * refreshActiveInfo picks one display state from the bean's participation flag, status codes and
 * times, then sets the texts, the join or rob button, the stamp and the protocol row to match.
 * Time checks use MyRedPacketsConfig's sysTemTime, not the device clock. When a countdown is
 * needed, the class registers itself with TimerTextView, and onTimeCallBack later switches the
 * panel using the bean saved by the last refresh. State changes the parent must act on are
 * reported through OnTimeContentListener as a TimeContentStatus.
 */
package com.mivaro.mobile.epa.redpacket.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.AmountUtils;
import com.mivaro.mobile.epa.kits.utils.ResUtil;
import com.mivaro.mobile.epa.kits.utils.TimeUtil;
import com.mivaro.mobile.epa.redpacket.R;
import com.mivaro.mobile.epa.redpacket.model.MyRedPacketsConfig;
import com.mivaro.mobile.epa.redpacket.model.RedPacketsDetailListBean;
import com.mivaro.mobile.epa.redpacket.utils.HeartBeatAnimation;

/**
 * Owns no layout of its own: it wraps child views looked up in a view passed to the constructor
 * and switches their visibility, text and style.
 */
public class RedPacketsDetailTimeContentView implements TimerTextView.OnTimeListener {
    public View rootView;              //根布局
    public TextView timeLabel;         //status label
    public TextView timeContent;       //所领取的金额
    public TextView timeUnit;         //金额单位
    public TimerTextView timerText;    //定时器
    public TextView timeTip;           //定时器文案提示
    public TextView joinButton;        //报名按钮
    public CheckBox chooseCheck;       //选择按钮
    public LinearLayout protocolLayout;//协议布局
    public TextView publishTip;        //任务发布成功提示文案
    public ImageView honorStamp;       //荣誉图章
    public TextView getMoneyTip;       //提示
    /**
     * Set by refreshActiveInfo and read by onTimeCallBack, so a countdown callback relies on at
     * least one refresh having run.
     */
    public RedPacketsDetailListBean detailBean; //任务列表内容
    public TextView robButton;
    public Context context;
    /**
     * Called without a null check by showQueryErrorPage, several refreshActiveInfo branches and
     * onTimeCallBack, so it must be non-null.
     */
    public OnTimeContentListener timeContentListener;
    public interface OnTimeContentListener {
        /**
         * @param status ：回调给父类的状态
         *               STATUS_ROB：抢红包
         *               STATUS_PUBLISH：发任务
         *               STATUS_QUERY_ERROR:查询失败
         */
        void onTimeContentCallBack(RedPacketsDetailTimeContentView.TimeContentStatus status);
    }

    /**
     * Looks up every child by id inside view; view must contain all of these ids, or the matching
     * field stays null and later calls on it throw.
     */
    public RedPacketsDetailTimeContentView(Context context,View view, OnTimeContentListener listener) {
        this.context = context;
        timeContentListener = listener;
        rootView = view.findViewById(R.id.redpackets_detail_time_content);
        timeLabel = (TextView) view.findViewById(R.id.lab_time_lab);
        timeContent= (TextView) view.findViewById(R.id.lab_time_content);
        timeUnit = (TextView) view.findViewById(R.id.detail_time_unit);
        timerText = (TimerTextView) view.findViewById(R.id.lab_time);
        timeTip = (TextView) view.findViewById(R.id.lab_time_tip);
        joinButton = (TextView) view.findViewById(R.id.btn_join);
        chooseCheck = (CheckBox) view.findViewById(R.id.time_check);
        protocolLayout = (LinearLayout) view.findViewById(R.id.time_protacalLay);
        publishTip = (TextView) view.findViewById(R.id.lab_publish_tip);
        getMoneyTip = (TextView) view.findViewById(R.id.get_money_time_tip);
        robButton = (TextView) view.findViewById(R.id.btn_rob);
        honorStamp = (ImageView) view.findViewById(R.id.honor_stamp);
    }


    /**
     * Builds the label as a day word plus TimeUtil.getHourMinuteByDate of the task end time; the
     * same-day test compares against the config system time rather than the device clock.
     */
    public final String formatEndTime(RedPacketsDetailListBean detailListBean) {
        String endTimeStr;
        if (TimeUtil.isSameDay(MyRedPacketsConfig.getMyRedPacketsConfig().sysTemTime, detailListBean.getTaskEndTime())) {//同一天显示字段 “今天”
            endTimeStr = "今天" + TimeUtil.getHourMinuteByDate(detailListBean.getTaskEndTime());
        } else {//否则显示字段 “明天”
            endTimeStr = "明天" + TimeUtil.getHourMinuteByDate(detailListBean.getTaskEndTime());
        }
        return endTimeStr;
    }
    /**
     * Stops the countdown first and reuses its text view for the failure message; the join button
     * stays enabled, and the parent receives STATUS_QUERY_ERROR.
     */
    public void showQueryErrorPage() {
        showTimerArea(true);
        timerText.stopRun();
        timerText.setText(R.string.redpackets_detail_time_query_fail_str);
        timeTip.setGravity(Gravity.CENTER);
        timeTip.setText(R.string.redpackets_detail_time_query_fail_tip_str);
        showJoinButton(R.string.redpackets_detail_time_query_fail_btn_str, true);
        timeContentListener.onTimeContentCallBack(TimeContentStatus.STATUS_QUERY_ERROR);
        protocolLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Join and rob buttons share one spot, so this hides rob and stops HeartBeatAnimation, so
     * leaving the rob state leaves no pulse running; enable changes only colour and background,
     * not click handling.
     */
    public final void showJoinButton(int strId, boolean enable) {
        joinButton.setVisibility(View.VISIBLE);
        robButton.setVisibility(View.INVISIBLE);
        HeartBeatAnimation.stopAnimation();
        joinButton.setText(strId);
        if (enable) {
            joinButton.setTextColor(ResUtil.getColor(context, R.color.colorWhite));
            joinButton.setBackgroundResource(R.drawable.redpackets_btn_03);
        } else {
            joinButton.setTextColor(ResUtil.getColor(context, R.color.redpackets_detail_content_tip_color));
            joinButton.setBackgroundResource(R.drawable.redpackets_detail_content_btnbg);
        }
    }

    /**
     * Unlike showJoinButton, this neither starts nor stops HeartBeatAnimation; callers start it
     * themselves for the active rob state. Both cases use white text and differ only in
     * background.
     */
    public final void showRobButton(int strId, boolean enable) {
        joinButton.setVisibility(View.INVISIBLE);
        robButton.setVisibility(View.VISIBLE);
        robButton.setText(strId);
        if (enable) {
            robButton.setTextColor(ResUtil.getColor(context, R.color.colorWhite));
            robButton.setBackgroundResource(R.drawable.redpackets_rob_press);
        } else {
            robButton.setTextColor(ResUtil.getColor(context, R.color.colorWhite));
            robButton.setBackgroundResource(R.drawable.redpackets_rob_enable);
        }
    }

    /**
     * 是否是报名和 报名成功并发布 ---》两种状态按钮
     */
    public boolean isFirstTypeBtn() {
        // Compares the button's current text with the two labels showJoinButton sets for the
        // publish and sign-up states, so it is true only while one of those labels is showing.
        return (this.joinButton.getVisibility() == View.VISIBLE &&
                (this.joinButton.getText().equals(ResUtil.getString(context, R.string.text_join_success_publish)) || this.joinButton.getText().equals(ResUtil.getString(context, R.string.redpackets_detail_status_label1))));
    }

    public boolean isRoundTypeBtn() {
        // True only after showRobButton was given the rob string; the disabled waiting label shown
        // before the deadline fails this test.
        return (this.robButton.getVisibility() == View.VISIBLE && this.robButton.getText().equals(ResUtil.getString(context, R.string.redpackets_detail_time_rob_str)));
    }

    public boolean isRootVisible() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * Flips the protocol checkbox, restyles the join button and returns the new checked state.
     * refreshActiveInfo checks the box without calling this, so the button keeps showJoinButton's
     * style until the first toggle.
     */
    public boolean changeChooseBtn() {
        chooseCheck.setChecked(!chooseCheck.isChecked());
        if (chooseCheck.isChecked()) {
            joinButton.setTextColor(ResUtil.getColor(context, R.color.redpackets_detail_bg_color));
            joinButton.setBackgroundResource(R.drawable.redpackets_btn_03);
        } else {
            joinButton.setTextColor(ResUtil.getColor(context, R.color.colorWhite));
            joinButton.setBackgroundResource(R.drawable.redpackets_btn_05);
        }
        return chooseCheck.isChecked();
    }
    /**
     * 流程起点
     */
    public void refreshActiveInfo(RedPacketsDetailListBean listBean) {
        // Saved for onTimeCallBack, which runs later when the countdown reports.
        detailBean = listBean;
        rootView.setVisibility(View.VISIBLE);
        chooseCheck.setChecked(true);//默认选中
        if (listBean.getQueryUserIsPartake().equals("0")) {//0:未参与
            // A positive grab time or status 113 goes straight to the publish state, before any
            // time comparison.
            if (listBean.getRedPaperGrapTime() > 0 || "113".equals(listBean.getStatus())) {
                showTimerArea(false);
                publishTip.setVisibility(View.VISIBLE);
                // The template's ## gets the close time, which the third branch treats as minutes.
                String publisTipStr = ResUtil.getString(context, R.string.redpackets_detail_time_task_close_str).replace("##", (listBean.getCloseTime() + ""));
                publishTip.setText(publisTipStr);
                showJoinButton(R.string.text_join_success_publish, true);
                timeContentListener.onTimeContentCallBack(TimeContentStatus.STATUS_PUBLISH);
                protocolLayout.setVisibility(View.INVISIBLE);
            } else if ("112".equals(listBean.getStatus()) || "114".equals(listBean.getStatus())) {
                //失败并已退款
                showTimerArea(false);
                // No listener callback here, unlike the publish branches, and the button is shown
                // disabled.
                publishTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                publishTip.setText(R.string.redpackets_detail_status_fail_and_refund_success);
                showJoinButton(R.string.redpackets_detail_status_fail_and_refund_success_button_text, false);
                protocolLayout.setVisibility(View.INVISIBLE);
            } else if (MyRedPacketsConfig.getMyRedPacketsConfig().sysTemTime + listBean.getCloseTime() * 60 * 1000 > listBean.getTaskEndTime()) {
                //如果当前系统时间加任务关闭时间超过抢包截止时间
                showTimerArea(false);
                // Reached when the close time in minutes from now goes past the task end. For
                // example, closeTime 30 adds 30*60*1000 = 1,800,000 ms; with the end 20 minutes
                // away the window is already closed, so this shows the same publish state as the
                // first branch.
                String publisTipStr = ResUtil.getString(context, R.string.redpackets_detail_time_task_close_str).replace("##", (listBean.getCloseTime() + ""));
                publishTip.setText(publisTipStr);
                protocolLayout.setVisibility(View.INVISIBLE);
                showJoinButton(R.string.text_join_success_publish, true);
                timeContentListener.onTimeContentCallBack(TimeContentStatus.STATUS_PUBLISH);
            } else {
                //显示活动未开始区域（报名）
                showTimerArea(true);
                // replaceFirst puts the end time into the first ## before ### gets the close time,
                // so the template must place ## ahead of ###, or the first two characters of ###
                // would be taken.
                String timeTipStr = ResUtil.getString(context, R.string.redpackets_detail_time_tip_str).replaceFirst("##", formatEndTime(listBean)).replace("###", (listBean.getCloseTime()) + "");
                timeTip.setText(timeTipStr);
                showJoinButton(R.string.redpackets_detail_status_label1, true);
                protocolLayout.setVisibility(View.VISIBLE);
                // Starts a countdown only when none is running, so repeated refreshes keep the
                // timer going instead of restarting it; setTimes registers this as the listener
                // behind onTimeCallBack.
                if (!timerText.isRuning()) {
                    long[] timers = TimeUtil.parseTimeSpan(MyRedPacketsConfig.getMyRedPacketsConfig().sysTemTime, listBean.getTaskEndTime());
                    timerText.setTimes(timers, listBean.getTaskEndTime(), listBean.getCloseTime(), this);
                    timerText.beginRun();
                }
            }
        } else {
            //已参与时
            protocolLayout.setVisibility(View.INVISIBLE);
            // The amount row is hidden for every participant state; only the 13/15 branch shows it
            // again.
            timeLabel.setVisibility(View.INVISIBLE);
            timeContent.setVisibility(View.INVISIBLE);
            timeUnit.setVisibility(View.INVISIBLE);
           // A sub-status matched by none of the branches below gets only the hiding steps above.
           if (listBean.getQueryUserSubTaskStatus().equals("14")) {
                showTimerArea(false);
                timerText.stopRun();
                // Text size shrinks with reason length: over 19 characters gives 15sp, 14 to 19
                // gives 17sp, and 13 or fewer gives 20sp; for example, a 16-character reason shows
                // at 17sp.
                if (listBean.getFailReason().length() > 19) {
                    publishTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                } else if (listBean.getFailReason().length() > 13) {
                    publishTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                } else {
                    publishTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                }
                publishTip.setText(listBean.getFailReason());
                showJoinButton(R.string.redpackets_detail_status_label7, false);
                getMoneyTip.setText(R.string.detail_refund_fail_tip);
                getMoneyTip.setVisibility(View.VISIBLE);
            } else if (listBean.getQueryUserSubTaskStatus().equals("11")) { //可抢包
                /**已到截止时间时可抢*/
                if (MyRedPacketsConfig.getMyRedPacketsConfig().sysTemTime >= listBean.getTaskEndTime()) {
                    // The deadline had already passed at refresh time, so the active rob state
                    // shows at once with a zeroed clock; no STATUS_ROB is sent from here.
                    showTimerArea(true);
                    timerText.setText("00时00分00秒");
                    showRobButton(R.string.redpackets_detail_time_rob_str, true);
                    timeTip.setText(R.string.redpackets_detail_time_robbing_str);
                    HeartBeatAnimation.show(robButton);
                } else {
                    showTimerArea(true);
                    if (!timerText.isRuning()) {
                        long[] timers = TimeUtil.parseTimeSpan(MyRedPacketsConfig.getMyRedPacketsConfig().sysTemTime, listBean.getTaskEndTime());
                        timerText.setTimes(timers, listBean.getTaskEndTime(), listBean.getCloseTime(), this);
                        timerText.beginRun();
                    }
                    // Before the deadline the rob button stays disabled with the waiting label
                    // until onTimeCallBack enables it.
                    showRobButton(R.string.redpackets_detail_time_waiting_str, false);
                    String robBtnStr = ResUtil.getString(context, R.string.redpackets_detail_time_rob_tip_str).replace("##", formatEndTime(listBean));
                    timeTip.setText(robBtnStr);
                }
            } else if (listBean.getQueryUserSubTaskStatus().equals("13") || listBean.getQueryUserSubTaskStatus().equals("15")) {
                //已领取
                timeLabel.setVisibility(View.VISIBLE);
                timeContent.setVisibility(View.VISIBLE);
                timeUnit.setVisibility(View.VISIBLE);
                showTimerArea(false);
                timerText.stopRun();
                publishTip.setVisibility(View.INVISIBLE);
                timeLabel.setText(R.string.redpackets_detail_get_label);
                // getMyAmount is passed as a string through AmountUtils.convertF2Y before display.
                String labTimeStr = AmountUtils.convertF2Y(listBean.getMyAmount() + "");
                timeContent.setText(labTimeStr);
                // isSelfBest "0" picks label5 (and the luck stamp below); any other value picks
                // label4.
                if (listBean.isSelfBest().equals("0")) {
                    showJoinButton(R.string.redpackets_detail_status_label5, false);
                } else {
                    showJoinButton(R.string.redpackets_detail_status_label4, false);
                }
                getMoneyTip.setVisibility(View.VISIBLE);
                // Stamp priority: the isSelfBest check, then an amount of exactly 1, then
                // getQueryUserIsFirst; if none matches, the stamp keeps its earlier visibility and
                // image.
                if (listBean.isSelfBest().equals("0")) {
                    honorStamp.setVisibility(View.VISIBLE);
                    honorStamp.setImageResource(R.drawable.redpackets_luck_stamp);
                } else if (listBean.getMyAmount() == 1) {
                    honorStamp.setVisibility(View.VISIBLE);
                    honorStamp.setImageResource(R.drawable.redpackets_tragedy_stamp);
                } else if(listBean.getQueryUserIsFirst()){
                    honorStamp.setVisibility(View.VISIBLE);
                    honorStamp.setImageResource(R.drawable.redpackets_apm_stamp);
                }
            } else if (listBean.getQueryUserSubTaskStatus().equals("12")) {
                // Same layout and size rule as sub-status 14, with a different button label.
                showTimerArea(false);
                timerText.stopRun();
                if (listBean.getFailReason().length() > 19) {
                    publishTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                } else if (listBean.getFailReason().length() > 13) {
                    publishTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                } else {
                    publishTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                }
                publishTip.setText(listBean.getFailReason());
                showJoinButton(R.string.text_task_status_tip3, false);
                getMoneyTip.setText(R.string.detail_refund_fail_tip);
                getMoneyTip.setVisibility(View.VISIBLE);
            } else if (listBean.getQueryUserSubTaskStatus().equals("16") || listBean.getQueryUserSubTaskStatus().equals("98")) {
                //活动已结束
                showTimerArea(false);
                // Ended: shows the publish state with the end text and reports STATUS_PUBLISH to
                // the parent.
                timerText.stopRun();
                publishTip.setVisibility(View.VISIBLE);
                publishTip.setText(R.string.redpackets_detail_time_end_str);
                showJoinButton(R.string.text_join_success_publish, true);
                timeContentListener.onTimeContentCallBack(TimeContentStatus.STATUS_PUBLISH);
                protocolLayout.setVisibility(View.INVISIBLE);
            }
        }
    }
    /**
     * The timer and its tip are shown together and publishTip shows only when they are hidden:
     * true shows the countdown pair, false shows publishTip.
     */
    public final void showTimerArea(boolean enable) {
        if (enable) {
            timerText.setVisibility(View.VISIBLE);
            timeTip.setVisibility(View.VISIBLE);
            publishTip.setVisibility(View.INVISIBLE);
        } else {
            timerText.setVisibility(View.INVISIBLE);
            timeTip.setVisibility(View.INVISIBLE);
            publishTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called back by TimerTextView after setTimes registered this. A non-participant moves to the
     * publish state whatever isTimeout is; a participant switches to the active rob state and
     * reports STATUS_ROB only when isTimeout is true.
     */
    @Override
    public void onTimeCallBack(boolean isTimeout) {
        if (detailBean.getQueryUserIsPartake().equals("0")) {//未参与
            showTimerArea(false);
            this.publishTip.setVisibility(View.VISIBLE);
            String publisTipStr = ResUtil.getString(context, R.string.redpackets_detail_time_task_close_str).replace("##", (detailBean.getCloseTime() + ""));
            this.publishTip.setText(publisTipStr);
            showJoinButton(R.string.text_join_success_publish, true);
            timeContentListener.onTimeContentCallBack(TimeContentStatus.STATUS_PUBLISH);
            this.protocolLayout.setVisibility(View.INVISIBLE);
        } else {
            //已报名，可抢
            if (isTimeout) {
                timerText.setText("00时00分00秒");
                showRobButton(R.string.redpackets_detail_time_rob_str, true);
                HeartBeatAnimation.show(robButton);
                timeTip.setText(R.string.redpackets_detail_time_robbing_str);
                timeContentListener.onTimeContentCallBack(TimeContentStatus.STATUS_ROB);
            }
        }
    }

    /** 停止倒计时*/
    public void stopTimerCountDown() {
        // The timer is stopped whether or not showTimerArea(false) has hidden it.
        timerText.stopRun();
    }

    /**
     * STATUS_ROB is sent only by onTimeCallBack and STATUS_QUERY_ERROR only by showQueryErrorPage;
     * STATUS_PUBLISH comes from the publish branches of refreshActiveInfo and from onTimeCallBack.
     */
    public enum TimeContentStatus {
        STATUS_PUBLISH,
        STATUS_ROB,
        STATUS_QUERY_ERROR
    }
}

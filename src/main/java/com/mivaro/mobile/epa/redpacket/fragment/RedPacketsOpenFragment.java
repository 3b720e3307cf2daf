/*
 * Shows an unopened red packet and sends the request to open it. initView wires the buttons and
 * plays a short scale-in on the host's layout. initData fills the title, sender line and avatar,
 * and prepares a sound clip when the ringer is in normal mode. Tapping open disables the button,
 * starts a spinning animation and sends the accept request through a helper created on first use.
 * acceptListener stops the spin and branches on the response code: it finishes the host with a
 * result intent, switches the host to another fragment, or asks for login, renaming or real-name
 * auth. onDestroyView cancels pending requests and releases the player.
 */
package com.mivaro.mobile.epa.redpacket.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.mobile.epa.NetworkKits.net.NetDataListener;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EPABean;
import com.mivaro.mobile.epa.accountmodule.accountdagger.EPAModule;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.ResUtil;
import com.mivaro.mobile.epa.redpacket.R;
import com.mivaro.mobile.epa.redpacket.activity.GroupRedPacketsDetailActivity;
import com.mivaro.mobile.epa.redpacket.auth.GoPrimaryRealNameProxy;
import com.mivaro.mobile.epa.redpacket.config.AccountNoConfig;
import com.mivaro.mobile.epa.redpacket.config.RedPacketsNetConfig;
import com.mivaro.mobile.epa.redpacket.model.AcceptRedPacketsBean;
import com.mivaro.mobile.epa.redpacket.model.MyGroupRedPacketsConfig;
import com.mivaro.mobile.epa.redpacket.net.RedPacketsOpenNetDataHelper;
import com.mivaro.mobile.epa.redpacket.result.RedPacketsResultCode;
import com.mivaro.mobile.epa.redpacket.ui.My3dAnimation;
import com.mivaro.mobile.epa.redpacket.utils.CloudLogUtils;
import com.mivaro.mobile.epa.redpacket.utils.LoadImageSetBackground;
import com.mivaro.mobile.epa.redpacket.utils.SuningAppUtil;
import com.mivaro.mobile.epa.redpacket.utils.ToastUtil;
import com.mivaro.mobile.epa.redpacket.webview.H5BaseActivity;
import com.mivaro.mobile.epa.statistic.CustomStatisticsProxy;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 拆开
 */
public class RedPacketsOpenFragment extends RedPacketsBaseFragment implements View.OnClickListener {
    public TextView titleView;
    public TextView subTitleView;
    public ImageView userHead;
    public ImageView openButton;
    /**
     * mediaPlayer is non-null only after prepareSound succeeded with sound enabled; onDestroyView
     * releases it and sets it back to null.
     */
    public View containerView;public MediaPlayer mediaPlayer;
    public View closeIcon;
    public TextView lookOtherView;
    public My3dAnimation rotateAnimation;
    public boolean vibrateEnabled;
    public boolean soundEnabled;
    /**
     * Created on the first open tap and reused for later taps; its pending requests are cancelled
     * in onDestroyView.
     */
    public RedPacketsOpenNetDataHelper netDataHelper;

    /**
     * 播放完成回调
     */
    public final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            //seek to the beginning
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * Built with no Looper argument, so it is bound to the Looper of the thread that constructs
     * the fragment. Message 0 is posted with a 2000 ms delay by the 23009 branch; it launches an
     * external app if one is installed, otherwise it goes to that app's download.
     */
    public Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (SuningAppUtil.hasSuningJinrongApp(getActivity())) {
                        SuningAppUtil.gotoSuningJinrong(getActivity());
                    } else {
                        SuningAppUtil.gotoDownLoad(getActivity());
                    }
                    break;

                default:
                    break;
            }
        }
    };


    @Override
    public int getLayoutId() {
        return R.layout.redpackets_fragment_open;
    }


    @Override
    public void handleTouchEvent(MotionEvent event) {
    }

    /**
     * 初始化界面
     */
    @Override
    public void initView(View v) {
        //拆开按钮
        openButton = (ImageView) v.findViewById(R.id.redpackets_open);
        openButton.setOnClickListener(this);
        //外框
        containerView = v.findViewById(R.id.container);
        //标题
        titleView = (TextView) v.findViewById(R.id.title);
        //红包来自于
        subTitleView = (TextView) v.findViewById(R.id.sub_title);
        lookOtherView = (TextView) v.findViewById(R.id.look_other);
        lookOtherView.setOnClickListener(this);
        // Only isOwnerMark == 1 shows the link to the detail page; any other value, including the
        // default 0, hides it.
        lookOtherView.setVisibility(isOwnerMark == 1 ? View.VISIBLE : View.GONE);
        userHead = (ImageView) v.findViewById(R.id.user_head);
        // 关闭按钮
        closeIcon = v.findViewById(R.id.icon_close);
        closeIcon.setOnClickListener(this);

        //放大动画
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1.1f, 0, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(100);
        scaleAnimation.setRepeatCount(0);
        scaleAnimation.setFillAfter(false); //   动画执行完后是否停留在执行完的状态

        //动画
        if (openMyRedPacketsActivity != null) {
            openMyRedPacketsActivity.layout_frament.startAnimation(scaleAnimation);
        }
    }

    @Override
    public void initListener() {

    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        //标题
        titleView.setText(titleStr);
        //来自于
        subTitleView.setText(userNameStr + "给您发红包啦");
        //加载头像
        LoadImageSetBackground.loadHeadImageByVolley(userHead, userImageUrl, R.drawable.group_red_packets_icon);

        //设置声音
        soundEnabled = true;
        // Any ringer mode other than normal, such as silent or vibrate, turns sound off, and
        // prepareSound then does nothing.
        if (((AudioManager) getActivity().getSystemService(getActivity().AUDIO_SERVICE)).getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            soundEnabled = false;
        }
        prepareSound();
        //设置震动
        vibrateEnabled = true;
    }


    /**
     * Builds and prepares the player at most once; a call while a player exists does nothing. The
     * clip plays on the music stream at 0.1 volume, and the hardware volume keys are pointed at
     * that stream. On IOException the player is dropped to null, so playFeedback later only
     * vibrates.
     */
    public final void prepareSound() {
        if (soundEnabled) {
            if (mediaPlayer == null) {
                getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnCompletionListener(completionListener);
                AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.music);
                try {
                    mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                    // MediaPlayer lets the caller close the descriptor once setDataSource returns,
                    // so the raw resource handle is closed straight away.
                    file.close();
                    mediaPlayer.setVolume(0.1f, 0.1f);
                    // prepare() is synchronous, so the clip is ready before the first tap and
                    // start() needs no extra wait.
                    mediaPlayer.prepare();
                } catch (IOException e) {
                    mediaPlayer = null;
                }
            }
        }
    }

    /**
     * 播放声音并震动
     */
    public final void playFeedback() {
        // Called only from the success branch of acceptListener. Sound needs both the flag and a
        // prepared player. Vibration lasts 200 ms whenever vibrateEnabled is set, whatever the
        // ringer mode.
        if (soundEnabled) {
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        }
        if (vibrateEnabled) {
            Vibrator vibrator = (Vibrator) getActivity().getSystemService(getActivity().VIBRATOR_SERVICE);
            vibrator.vibrate(200);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.redpackets_open) {
            // The button stays disabled until acceptListener runs, so repeated taps cannot send a
            // second accept request while one is pending.
            openButton.setEnabled(false);
            //  拆开红包 开始动画  回调时候 其他工作继续
            acceptRedPackets(taskOrderNo, groupId, userId, openMyRedPacketsActivity.userName, openMyRedPacketsActivity.userImage);

            // The tap is logged with the account number from AccountNoConfig. This is not the
            // userId field, which is passed to the request as the sender id.
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("options", "redpackets_open");
            map.put("taskOrderNo", taskOrderNo);
            map.put("userId", AccountNoConfig.ACCOUNT_NO);
            CloudLogUtils.saveBussinessData("RedPacketsOpenFragment", map);

            //emap
            CustomStatisticsProxy.setCustomEventOnClick("clickno", ResUtil.getString(getActivity(), R.string.statistics_redpackets_open));
            //  设置动画
            openButton.setImageResource(R.drawable.redpackets_openning);
            // The pivot is the button's centre, read at click time after layout; for example, a
            // 200 by 200 px button gives (100, 100).
            final float centerX = openButton.getWidth() / 2.0f;
            final float centerY = openButton.getHeight() / 2.0f;
            rotateAnimation = new My3dAnimation(1, 0, 360, centerX, centerY, 0f);
            rotateAnimation.setDuration(1350);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setFillAfter(true);
            // A repeat count of -1 equals Animation.INFINITE, so the spin runs at constant speed,
            // one cycle per 1350 ms, until acceptListener or onDestroyView clears it.
            rotateAnimation.setRepeatCount(-1);
            openButton.startAnimation(rotateAnimation);
        } else if (v.getId() == R.id.icon_close) {
            if (openMyRedPacketsActivity == null) {
                return;
            }
            Intent intent = new Intent();
            //emap
            CustomStatisticsProxy.setCustomEventOnClick("clickno", ResUtil.getString(getActivity(), R.string.statistics_redpackets_close));
            LogUtils.e("icon_close", "returncode ==     -1001");
            // Closing before opening reports RESULT_OPEN_CANCEL in the extra, again under
            // RESULT_OK.
            intent.putExtra("REDPACKETS_RETURN_CODE", RedPacketsResultCode.RESULT_OPEN_CANCEL);
            openMyRedPacketsActivity.setResult(Activity.RESULT_OK, intent);
            openMyRedPacketsActivity.finish();
        } else if (v.getId() == R.id.look_other) {
            if (openMyRedPacketsActivity == null) {
                return;
            }
            //埋点
            CustomStatisticsProxy.setCustomEventOnClick("clickno", ResUtil.getString(getActivity(), R.string.statistics_redpackets_result));
            // Opens the detail page for this order and leaves the host running, unlike the
            // out-of-date screen, which finishes after the same jump.
            Intent intent = new Intent(getActivity(), GroupRedPacketsDetailActivity.class);
            intent.putExtra("signKey", openMyRedPacketsActivity.signKey);
            intent.putExtra("taskOrderNo", taskOrderNo);
            openMyRedPacketsActivity.startActivity(intent);
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the spin and cancels outstanding requests, but only if a helper was ever created.
        openButton.clearAnimation();
        if (netDataHelper != null) {
            netDataHelper.cancelPendingRequests();
        }
        if (mediaPlayer != null) {
            // A playing clip is not cut off. Its completion listener is replaced so the player
            // releases itself when the clip ends, while an idle player is released at once. In
            // both cases the field is cleared so nothing here touches the player again.
            if (mediaPlayer.isPlaying()) {
                // The clip started on a successful open plays out and is released when it ends.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
            } else {
                mediaPlayer.release();
            }
            mediaPlayer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        CustomStatisticsProxy.onPause(getActivity());
        super.onPause();
    }

    @Override
    public void onResume() {
        // Reports this page to the statistics proxy under the open page name; onPause closes the
        // same record.
        CustomStatisticsProxy.onResume(getActivity(), ResUtil.getString(getActivity(), R.string.groupredpackets_page_statistics_redpackets_open));
        super.onResume();
    }

    /**
     * 请求拆红包后台
     *
     * @param taskOrderNo
     * @param roomNumber
     * @param senderId
     * @param name
     * @param imgurl
     */
    public final void acceptRedPackets(String taskOrderNo, String roomNumber, String senderId, String name, String imgurl) {
        // Creates the helper on first use, with the host activity as its context. The listener is
        // set again on every call, and the result arrives in acceptListener. Arguments pass
        // through unchanged: roomNumber gets groupId, senderId gets userId, and name and imgurl
        // come from the host's userName and userImage.
        if (netDataHelper == null) {
            netDataHelper = new RedPacketsOpenNetDataHelper();
            netDataHelper.context = openMyRedPacketsActivity;
        }
        netDataHelper.setChaiCallbackListener(acceptListener);
        netDataHelper.acceptRedPacketsNEW(taskOrderNo, roomNumber, senderId, name, imgurl);
    }

    /**
     * 拆红包返回
     */
    public NetDataListener<EPABean> acceptListener = new NetDataListener<EPABean>() {
        @Override
        public void onUpdate(EPABean data) {
            // The spin is stopped and the button restored and re-enabled before any check. A
            // response that arrives after the activity is destroyed, or with no host, still resets
            // the button and is then ignored.
            openButton.clearAnimation();
            openButton.setImageResource(R.drawable.redpackets_open);
            openButton.setEnabled(true);
            if (ActivityLifeCycleUtil.isActivityDestory(getActivity()) || openMyRedPacketsActivity == null) {
                return;
            }
            //cloud begin
            HashMap<String, Object> map = new HashMap<String, Object>();
            // The raw JSON, or the text result null, is logged with the order number before any
            // branching.
            map.put("result", data != null && data.getJSONObjectData() != null ? data
                    .getJSONObjectData().toString() : "result null");
            map.put("taskOrderNo", taskOrderNo);
            CloudLogUtils.saveBussinessData("RedPacketsOpenFragment", map);
            // cloud end
            if (data == null || data.getJSONObjectData() == null) {
                // A missing response or a missing JSON body is treated as a network error, and the
                // host moves to the error fragment with that message.
                if (openMyRedPacketsActivity != null) {
                    openMyRedPacketsActivity.goErrorFragment(ResUtil.getString(getActivity(), R.string.group_redpackets_network_error));
                }
                return;
            }

            AcceptRedPacketsBean acceptRedPacketsBean = new AcceptRedPacketsBean();
            LogUtils.e("拆红包结果---->", data.getJSONObjectData().toString());
            // A parse failure is only logged. The branches below then read whatever the bean
            // holds, and the response code alone still picks the path.
            try {
                acceptRedPacketsBean.analyzerJson(data.getJSONObjectData());
            } catch (JSONException e) {
                LogUtils.logException(e);
            }

            // The response code string decides the outcome. 5015 sends the user to login and
            // leaves this screen as it is.
            if (("5015").equals(data.getResponseCode())) {//未登录
                //跳转登录
                EPAModule.getIntance(openMyRedPacketsActivity).getAccount_interface().gotoNeedLogon(openMyRedPacketsActivity);
            } else if (("20000").equals(data.getResponseCode())) {//去改名
                // 20000 sets up the static ConfirmInfoDialog, then shows it through this
                // fragment's manager. Its confirm action starts real-name auth with
                // SOURCE_PP_REDPKG when channelType is 5 and SOURCE_DEFAULT otherwise.
                openButton.setImageResource(R.drawable.redpackets_open);
                ConfirmInfoDialog.setParams(null, ResUtil.getString(getActivity(), R.string.group_qiang_redpackets_no_rename),
                        ResUtil.getString(getActivity(), R.string.group_goto_rename),
                        ResUtil.getString(getActivity(), R.string.group_to_rename_next),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (channelType == 5) {
                                    startRealNameAuth(GoPrimaryRealNameProxy.SourceType.SOURCE_PP_REDPKG.toString());
                                } else {
                                    startRealNameAuth(GoPrimaryRealNameProxy.SourceType.SOURCE_DEFAULT.toString());
                                }
                            }
                        }, null);
                ConfirmInfoDialog.show(RedPacketsOpenFragment.this.getFragmentManager());
            } else if (("23009").equals(data.getResponseCode())) {
                // 23009 shows a toast, and 2000 ms later resultHandler's message 0 launches or
                // offers to install the external app. The screen itself stays open.
                Toast.makeText(getActivity(), ResUtil.getString(getActivity(), R.string.group_send_freeze_toast), Toast.LENGTH_SHORT).show();
                resultHandler.sendEmptyMessageDelayed(0, 2000);
            } else if (("23008").equals(data.getResponseCode())) {
                // 发送方被冻结
                Toast.makeText(getActivity(), ResUtil.getString(getActivity(), R.string.group_open_sender_freeze_toast), Toast.LENGTH_SHORT).show();
            } else if (("0000").equals(data.getResponseCode())) {
                //拆红包成功
                // 播放声音
                playFeedback();
                // 0000 plays sound and vibration, opens the detail page for this order, then
                // finishes the host. The result carries RESULT_OPEN_SUCCESS with the order number
                // and the bean's remaining count, user numbers, sender id and timestamp.
                Intent intent1 = new Intent(getActivity(),
                        GroupRedPacketsDetailActivity.class);
                intent1.putExtra("signKey", openMyRedPacketsActivity.signKey);
                intent1.putExtra("taskOrderNo", taskOrderNo);
                openMyRedPacketsActivity.startActivity(intent1);

                Intent intent = new Intent();
                intent.putExtra("REDPACKETS_RETURN_CODE", RedPacketsResultCode.RESULT_OPEN_SUCCESS);
                intent.putExtra("REDPACKETS_ORDER_NO", taskOrderNo);
                intent.putExtra("REDPACKETS_ORDER_SURPLUS", acceptRedPacketsBean.surplusNumber);
                intent.putExtra("REDPACKETS_ORDER_SENDER_USER_ID", acceptRedPacketsBean.senderUserId);
                intent.putExtra("REDPACKETS_ORDER_RECEIVED_USER_NO", acceptRedPacketsBean.receivedUserNo);
                intent.putExtra("REDPACKETS_ORDER_SENDUSER_NO", acceptRedPacketsBean.sendUserNo);
                intent.putExtra("REDPACKETS_ORDER_TIMESTAMP", acceptRedPacketsBean.timeStamp);
                LogUtils.e("拆红包成功 剩余", acceptRedPacketsBean.surplusNumber + " 个  订单号   " + taskOrderNo);
                openMyRedPacketsActivity.setResult(Activity.RESULT_OK, intent);
                openMyRedPacketsActivity.finish();
            } else if (("23004").equals(data.getResponseCode())) {
                // 红包超时
                openMyRedPacketsActivity.goOutOfDateFragment(acceptRedPacketsBean.taskOrderNo, acceptRedPacketsBean.hbRemark,
                        acceptRedPacketsBean.receivedUserImage, acceptRedPacketsBean.receivedUserName);
            } else if (("23003").equals(data.getResponseCode())) {
                //太慢了
                openMyRedPacketsActivity.goTooLateFragment(acceptRedPacketsBean.taskOrderNo, acceptRedPacketsBean.hbRemark,
                        acceptRedPacketsBean.receivedUserImage, acceptRedPacketsBean.receivedUserName);
            } else if (("23005").equals(data.getResponseCode())) {
                //已经领取过
                Intent intentRedPacketDetail = new Intent(getActivity(),
                        H5BaseActivity.class);
                // 23005 means already received. It opens the web detail page at
                // redpacketsDetailUrl with the bean's order number appended, then finishes the
                // host with RESULT_HAS_OPENED.
                intentRedPacketDetail.putExtra("url", RedPacketsNetConfig.redpacketsDetailUrl + acceptRedPacketsBean.taskOrderNo);
                openMyRedPacketsActivity.startActivity(intentRedPacketDetail);
                Intent intent = new Intent();
                intent.putExtra("REDPACKETS_RETURN_CODE", RedPacketsResultCode.RESULT_HAS_OPENED);
                openMyRedPacketsActivity.setResult(Activity.RESULT_OK, intent);
                openMyRedPacketsActivity.finish();
            } else if (("10000").equals(data.getResponseCode())) {
                // 掉登录墙
                if (openMyRedPacketsActivity != null && !TextUtils.isEmpty(MyGroupRedPacketsConfig.getMyGroupRedPacketsConfig().dySign)) {
                    // 10000 hands the config's dySign to the host's authRoize only when that value
                    // is not empty; otherwise the response is dropped and the screen stays.
                    openMyRedPacketsActivity.authRoize(MyGroupRedPacketsConfig.getMyGroupRedPacketsConfig().dySign);
                }
            } else {
                //失败
                openButton.setImageResource(R.drawable.redpackets_open);
                // Any code not listed above goes to the error fragment with no message, so it
                // shows the layout's default title.
                openMyRedPacketsActivity.goErrorFragment();
            }
        }
    };


    /**
     * 去实名登录
     *
     * @param sourceType
     */
    public final void startRealNameAuth(String sourceType) {
        GoPrimaryRealNameProxy.getInstance().
                doPrimaryRealNameAuth(getActivity(), sourceType, sourceType, new GoPrimaryRealNameProxy.GoPrimaryRealNameAuthListener() {
                    @Override
                    public void onResponse() {
                    }
                }, new GoPrimaryRealNameProxy.GoPrimaryRealNameAuthFailListener() {
                    @Override
                    public void onFail(String errorCode, String msg) {
                        if (ActivityLifeCycleUtil.isActivityDestory(getActivity())) {
                            return;
                        }
                        ToastUtil.showMessage(getActivity(), msg);
                    }
                });
    }
}

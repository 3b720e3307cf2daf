/*
 * Runs the settings screen for the account's PC session. From here the user can choose whether the
 * phone keeps getting message notices while the PC is online, open the login record list, open a
 * session for file transfer, or force the PC session to log out. Each server call runs as a
 * ThreadPoolManager runnable that posts its result to mHandler, and every posted message first
 * closes the progress dialog before its code is handled. The notice flag is read from
 * NotifySettings in onCreate and shown at once, then replaced by whatever value the server query
 * returns.
 */
package com.mivaro.snmessenger.session;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logreporting.LogReportingManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.ForcePCDeviceLogoutRunnable;
import com.mivaro.snmessenger.businessunit.QueryMessageNoticeRunnable;
import com.mivaro.snmessenger.businessunit.UpdateMessageNoticeRunnable;
import com.mivaro.snmessenger.setting.UserLoginLogActivity;
import com.mivaro.snmessenger.setting.notifysetting.NotifySettings;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;

public class PcOnlineSettingActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = PcOnlineSettingActivity.class.getSimpleName();

    private IconText mFileTransfer;

    /**
     * 手机接收推送消息设置，是否开启
     */
    private boolean mPCOnLineMobileMessageNotice;
    private IconText mPCOnLineMobileMuteIcon;
    private ImageView mPCOnlineImage;
    private ProgressBarDialogFragment mProgressDialog;
    private IconText mRecentLoginRecord;
    private TextView mLogOut;
    /**
     * Kept so that repeated taps on quit don't start a second logout while one is still running,
     * and so that onDestroy can cancel a running logout.
     */
    private ForcePCDeviceLogoutRunnable mForcePCDeviceLogoutRunnable;

    /**
     * Built on the thread that creates the activity, so the runnables can post results here and
     * update views safely. Results that arrive after finish() are dropped, so no toast or view
     * change hits a closing screen. Every other message, even one with an unknown code, closes the
     * progress dialog first.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (isFinishing()) {
                return;
            }
            dismissProgressDialog();
            switch (message.what) {
                case 100:
                    Toast.makeText(PcOnlineSettingActivity.this, getString(R.string.network_exception_check_network_connection),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 1312:
                case 1314: {
                    // Both codes must carry a Boolean in obj, because the unboxing cast throws on
                    // null or on any other type. For example, if the local flag is true and the
                    // server returns false, the flag becomes false and the icon switches to the
                    // solid, selected mute look. If the value is unchanged, no redraw happens.
                    boolean msgPcOnLineNotice = (boolean) message.obj;
                    if (mPCOnLineMobileMessageNotice != msgPcOnLineNotice) {
                        mPCOnLineMobileMessageNotice = msgPcOnLineNotice;
                        updatePCOnlineMobileMessageNoticeUI();
                    }
                    break;
                }
                case 1311:
                    Toast.makeText(PcOnlineSettingActivity.this, getString(R.string.operation_failed_try_later), Toast.LENGTH_SHORT).show();
                    break;
                case 241: {
                    Toast.makeText(PcOnlineSettingActivity.this, getString(R.string.quit_douya_on_pc_successfully), Toast.LENGTH_SHORT).show();
                    // On success the screen closes. On the failure code it stays open so the user
                    // can try again.
                    finish();
                    break;
                }
                case 242: {
                    Toast.makeText(PcOnlineSettingActivity.this, getString(R.string.failed_exit_douya_on_pc), Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 销毁进度框
     */
    private void dismissProgressDialog() {
        // The null check means calling this twice does no harm. Clearing the field lets
        // showProgressDialog create a new dialog later.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * pc端强制下线
     */
    private void forcePcDeviceLogout() {
        // A new runnable starts only when none exists yet or the last one no longer reports
        // isExisting(). Otherwise the tap is ignored.
        if (null == mForcePCDeviceLogoutRunnable || !mForcePCDeviceLogoutRunnable.isExisting()) {
            mForcePCDeviceLogoutRunnable = new ForcePCDeviceLogoutRunnable(mHandler);
            ThreadPoolManager.execute(mForcePCDeviceLogoutRunnable);
        }
    }

    /**
     * 显示等待数据加载进度对话框
     *
     * @param msgId 显示的消息文字id
     */
    private void showProgressDialog(int msgId) {
        // Only one dialog is shown at a time. A call made while one is showing is ignored and
        // keeps the old message. The dialog can't be cancelled by the user, so only a handler
        // message closes it.
        if (null != mProgressDialog) {
            return;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(PcOnlineSettingActivity.this);
        mProgressDialog.setMessage(msgId);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(), null);
    }

    /**
     * 更新PC在线时手机消息通知设置的UI
     */
    private void updatePCOnlineMobileMessageNoticeUI() {
        // When notices are on, the icon uses the outline glyph, is unselected, and shows the
        // notice picture. When they are off, it uses the solid glyph, is selected, and shows the
        // mute picture.
        if (mPCOnLineMobileMessageNotice) {
            mPCOnLineMobileMuteIcon.setText(R.string.ttf_no_notice_1);
            mPCOnLineMobileMuteIcon.setSelected(false);
            mPCOnlineImage.setImageResource(R.drawable.pc_online_mobile_notice);
        } else {
            mPCOnLineMobileMuteIcon.setSelected(true);
            mPCOnLineMobileMuteIcon.setText(R.string.ttf_no_notice_solid);
            mPCOnlineImage.setImageResource(R.drawable.pc_online_mobile_mute);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recent_login_record:
                LogReportingManager.getInstance().setCustomClickEvent("3_3_9");
                startActivity(new Intent(this, UserLoginLogActivity.class));
                break;
            case R.id.back:
                finish();
                break;
            case R.id.file_transfer:
                LogReportingManager.getInstance().setCustomClickEvent("3_3_10");
                // Opens a session whose peer is the SmallStaffCache entry for the logged-in
                // account's uid.
                Jumper.jump2SessionActivity(this, SmallStaffCache.get(LoginAccountManager.getAccount().getUid()));
                break;
            // Builds a three-row menu: a status line that can't be clicked, the action row, and a
            // cancel row with no listener.
            case R.id.pc_online_mobile_mute: {
                // 选择手机全局消息免打扰菜单
                LogReportingManager.getInstance().setCustomClickEvent("3_3_8");
                IMMenu imMenu = new IMMenu(PcOnlineSettingActivity.this);
                ArrayList<IMMenu.ChildMenu> menus = new ArrayList<>();
                IMMenu.ChildMenu firstChildMenu = new IMMenu.ChildMenu();
                int statusTips, menuTips;
                // 如果手机消息通知已开启则提示用户开启免打扰
                if (mPCOnLineMobileMessageNotice) {
                    statusTips = R.string.open_mute_notify;
                    menuTips = R.string.open_mute;
                } else {// 如果手机消息通知已关闭则提示用户关闭免打扰
                    statusTips = R.string.close_mute_notify;
                    menuTips = R.string.close_mute;
                }
                firstChildMenu.setText(getString(statusTips)).setTextColor(getResources().getColor(R.color.snim_three_level_text_color))
                        .setTextSize(R.dimen.snim_three_level_sp).setEnableClick(false);
                IMMenu.ChildMenu allNoticesMenu = new IMMenu.ChildMenu();
                allNoticesMenu.setText(getString(menuTips)).setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 显示不可取消的进度框，防止连续点击
                                showProgressDialog(R.string.handling);
                                // 发起手机全局消息免打扰请求
                                ThreadPoolManager.execute(new UpdateMessageNoticeRunnable(mHandler, !mPCOnLineMobileMessageNotice));
                            }
                        });
                // The action row is red when it would turn notices off, and in the normal colour
                // when it would turn them back on.
                allNoticesMenu.setTextColor(getResources().getColor(!mPCOnLineMobileMessageNotice ? R.color.snim_one_level_text_color :
                                R.color.snim_red_warning_color));
                IMMenu.ChildMenu thirdChildMenu = new IMMenu.ChildMenu();
                thirdChildMenu.setTextColor(getResources().getColor(R.color.snim_one_level_text_color));
                thirdChildMenu.setText(getResources().getString(R.string.cancel));
                menus.add(firstChildMenu);
                menus.add(allNoticesMenu);
                menus.add(thirdChildMenu);
                imMenu.addChildren(menus);
                imMenu.show();
                break;
            }
            case R.id.login_out_pc:
                // A confirm menu with a disabled prompt row, a red quit row that starts the forced
                // logout, and a cancel row with no listener.
                IMMenu imMenu = new IMMenu(PcOnlineSettingActivity.this);
                imMenu.addChild(IMMenu.ChildStyle.UP, getResources().getColor(R.color.snim_three_level_text_color),
                        R.dimen.snim_three_level_sp, getString(R.string.do_you_want_to_exit_douya_on_pc), null).setEnabled(false);
                imMenu.addChild(IMMenu.ChildStyle.DOWN, getResources().getColor(R.color.snim_red_warning_color), R.string.quit,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //确定退出
                                forcePcDeviceLogout();
                            }
                        });
                imMenu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_red_warning_color), R.string.cancel, null);
                imMenu.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pc_online_setting_layout);
        TextView titleText = (TextView) findViewById(R.id.title);
        titleText.setText(R.string.pc_side_douya_setting);
        findViewById(R.id.back).setOnClickListener(this);
        mFileTransfer = (IconText) findViewById(R.id.file_transfer);
        mPCOnLineMobileMuteIcon = (IconText) findViewById(R.id.pc_online_mobile_mute);
        mPCOnlineImage = (ImageView) findViewById(R.id.pc_online_image);
        mRecentLoginRecord = (IconText) findViewById(R.id.recent_login_record);
        mLogOut = (TextView) findViewById(R.id.login_out_pc);
        mFileTransfer.setOnClickListener(this);
        mRecentLoginRecord.setOnClickListener(this);
        mLogOut.setOnClickListener(this);
        mPCOnLineMobileMuteIcon.setOnClickListener(this);
        // 读取本地的手机消息通知设置，再向服务端查询
        mPCOnLineMobileMessageNotice = NotifySettings.isMessageNoticeOn();
        updatePCOnlineMobileMessageNoticeUI();
        showProgressDialog(R.string.please_wait);
        ThreadPoolManager.execute(new QueryMessageNoticeRunnable(mHandler));
    }

    @Override
    public void onDestroy() {
        // Only a logout that is still running is cancelled. The field is cleared in every case
        // before super.onDestroy runs.
        if (null != mForcePCDeviceLogoutRunnable && mForcePCDeviceLogoutRunnable.isExisting()) {
            ThreadPoolManager.cancel(mForcePCDeviceLogoutRunnable);
            LogX.d(TAG, "stop force device logout list");

        }
        mForcePCDeviceLogoutRunnable = null;
        super.onDestroy();
    }
}

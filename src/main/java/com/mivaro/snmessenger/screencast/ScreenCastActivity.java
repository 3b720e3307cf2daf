/*
 * Runs a screen mirroring session to a receiver identified by a screen code. onCreate reads the
 * code from the intent and connects through the app-wide LelinkHelper with a multi-service info
 * that carries the code as its pin. The UI update listener then reacts to the helper's numeric
 * events: it starts the mirror after a connect success and shows the casting controls once
 * playback begins. mScreenCastFlag, set by those events, decides whether back, stop and pause
 * close the screen, ask to stop, or minimise into the floating window. Stopping runs on a worker
 * thread and uses message 688 as both a completion signal and a timeout. An EventBus subscriber
 * ends the session when the data connection is lost.
 */
package com.mivaro.snmessenger.screencast;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.hpplay.sdk.source.browse.api.LelinkMultiServiceInfo;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.mivaro.imengine.events.ProtocolEvents;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.screencast.lelink.IUIUpdateListener;
import com.mivaro.snmessenger.screencast.lelink.LelinkHelper;
import com.mivaro.snmessenger.screencast.lelink.MessageDeatail;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScreenCastActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Package-private so MirrorPermissionAction logs under the same tag.
     */
    static final String TAG = ScreenCastActivity.class.getSimpleName();

    /**
     * Delay for the timeout copy of message 688 queued by stopCast; it only finishes the activity
     * if no other 688 or stop event got there first.
     */
    private static final int SCREEN_CAST_STOP_TIME_OUT_MILLS = 10000;

    /**
     * True while a cast is taken to be running. It is set by the play event (20) or by a reopen
     * from the float window, and cleared by stop (23), error (26), multi-mirror state (30),
     * message 688 and network loss.
     */
    private boolean mScreenCastFlag = false;

    public LelinkHelper mLelinkHelper;
    private String mScreenCode;

    private TextView mTitle;
    private IconText mBack;
    private IconText mOperation;

    private View mCastingLayout;
    private Button mStopButton;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so 688
     * messages sent from the pool thread are handled on the main thread.
     */
    private Handler mHandler = new InnerHandler();

    private boolean mIsFromCastFloatWindow = false;

    private EventBusHandler mEventBusHandler;

    private ProgressBarDialogFragment mProgressDialog;

    /**
     * Only chooses which toast a connect failure with code 212019 shows.
     */
    private boolean mInputScreenCode;

    /**
     * Starts as the pin-code LelinkMultiServiceInfo built in initLelinkHelper and is replaced by
     * the parsed service info on event 1.
     */
    LelinkServiceInfo mLelinkMultiServiceInfo;
    /**
     * When true, minimising also starts the package's launch intent after moving this task back.
     */
    private boolean mIsBackgroundStart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_cast);
        mScreenCode = getIntent().getStringExtra(EventUtils.EXTRA_SCREEN_CODE);
        mInputScreenCode = getIntent().getBooleanExtra(EventUtils.EXTRA_INPUT_SCREEN_CODE, false);
        mIsFromCastFloatWindow = getIntent().getBooleanExtra(EventUtils.EXTRA_START_FROM_CAST_FLOAT_WINDOW, false);
        mIsBackgroundStart = getIntent().getBooleanExtra(EventUtils.EXTRA_IS_BACKGROUND_START, false);
        mLelinkHelper = SnApp.getApplication().getLelinkHelper();

        initView();

        // A reopen from the float window means the cast is already running, so the controls are
        // shown and connecting and EventBus registration are skipped.
        if (mIsFromCastFloatWindow) {
            mScreenCastFlag = true;
            mCastingLayout.setVisibility(View.VISIBLE);
            mStopButton.setVisibility(View.VISIBLE);
            return;
        }

        // With no code there is nothing to connect to; toast() also posts a disconnect event and
        // finishes.
        if (TextUtils.isEmpty(mScreenCode)) {
            toast(R.string.no_screen_code);
            return;
        }

        showProgressDialog(R.string.screen_cast_starting);

        initLelinkHelper();

        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stays null when onCreate returned early, because the subscriber was then never
        // registered.
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        ScreenCastFloatWindowController.getInstance().hide();

        // Only the two flags are refreshed; the screen code from the first intent is kept and no
        // new connection is made.
        mIsFromCastFloatWindow = intent.getBooleanExtra(EventUtils.EXTRA_START_FROM_CAST_FLOAT_WINDOW, false);
        mIsBackgroundStart = intent.getBooleanExtra(EventUtils.EXTRA_IS_BACKGROUND_START, false);
        if (mIsFromCastFloatWindow) {
            mScreenCastFlag = true;
            mCastingLayout.setVisibility(View.VISIBLE);
            mStopButton.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        mBack = (IconText) findViewById(R.id.back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText(R.string.screen_projecting);
        mOperation = (IconText) findViewById(R.id.operation);
        mOperation.setText(R.string.ttf_minimize);
        mOperation.setOnClickListener(this);
        mCastingLayout = findViewById(R.id.casting_layout);
        mStopButton = (Button) findViewById(R.id.stop_button);
        mStopButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // Before a cast is running, back simply closes the screen; while casting, the user
                // must confirm the stop.
                if (!mScreenCastFlag) {
                    finish();
                } else {
                    showStopCastDialog(R.string.sure_to_stop_screen_projecting);
                }
                break;
            case R.id.operation:
                minisizeWindow();
                break;
            case R.id.stop_button:
                if (!mScreenCastFlag) {
                    return;
                }
                showStopCastDialog(R.string.sure_to_stop_screen_projecting);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (!mScreenCastFlag) {
            finish();
        } else {
            showStopCastDialog(R.string.sure_to_stop_screen_projecting);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen during a cast turns it into the floating window; minisizeWindow does
        // nothing when no cast is running or the window is already up.
        minisizeWindow();
    }

    @Override
    public void onResume() {
        super.onResume();

        ScreenCastFloatWindowController.getInstance().hide();

    }

    private void minisizeWindow() {
        // The isShowing check keeps a second pause from creating another overlay.
        if (mScreenCastFlag && !ScreenCastFloatWindowController.getInstance().isShowing()) {
            ScreenCastFloatWindowController.getInstance().show();
            EventBus.getDefault().post(new UiEvents.ScreenCastMiniEvent());
            moveTaskToBack(true);
            if (mIsBackgroundStart) {
                startActivity(getPackageManager().getLaunchIntentForPackage(EventUtils.PACKAGE_NAME));
            }
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Keeps at most one progress dialog: a call while one exists is ignored, and
     * dismissProgressDialog clears the reference so the next call can show again.
     */
    private void showProgressDialog(int resId) {
        if (mProgressDialog != null) {
            return;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setMessage(resId);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show(getFragmentManager(), null);
    }

    private void showScreenCastDisconnectedDialog(int resTitleId) {
        CustomDialogFragment dialogFragment = new CustomDialogFragment.SingleButtonBuilder(ScreenCastActivity.this)
                .setTitle(resTitleId)
                .setNegativeButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Not cancelable, so leaving the dialog always posts the disconnect event
                        // and finishes.
                        EventBus.getDefault().post(new UiEvents.ScreenCastDisconnectEvent());
                        finish();
                    }
                }).create();
        dialogFragment.setCancelable(false);
        dialogFragment.show(getFragmentManager(), null);
    }

    private void showStopCastDialog(int resTitleId) {
        CustomDialogFragment dialogFragment = new CustomDialogFragment.TwoButtonsBuilder(ScreenCastActivity.this)
                .setTitle(resTitleId)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel only closes the dialog; OK hands off to stopCast, which finishes
                        // the activity later.
                        stopCast();
                    }
                }).create();
        dialogFragment.setCancelable(false);
        dialogFragment.show(getFragmentManager(), null);
    }

    public void initLelinkHelper() {
        // The listener is set before connect so that the connect and parse events reach this
        // activity.
        mLelinkHelper.setUIUpdateListener(mUIUpdateListener);
        mLelinkHelper.refreshConferenceServer(ScreenCastUtil.SERVER_ADDRESS);
        mLelinkMultiServiceInfo = new LelinkMultiServiceInfo();
        mLelinkMultiServiceInfo.setPinCode(mScreenCode);
        mLelinkHelper.connect(mLelinkMultiServiceInfo);
    }

    private IUIUpdateListener mUIUpdateListener = new IUIUpdateListener() {
        @Override
        public void onUpdate(int event, MessageDeatail obj) {
            // Events that arrive after finish are dropped, and every other event first removes the
            // "starting" progress dialog.
            if (isFinishing()) {
                return;
            }
            dismissProgressDialog();

            LogX.d(TAG, "onUpdateText what:" + event + "text:" + obj.text + "\n\n");
            switch (event) {
                case 10:
                    LogX.d(TAG, "connect success:" + obj.text);
                    // Mirrors to whichever service info is stored now, which is the parsed one if
                    // event 1 came first.
                    startMirror();
                    break;
                case 11:
                    LogX.d(TAG, "disConnect success:" + obj.text);
                    showScreenCastDisconnectedDialog(R.string.screen_cast_disconnected);
                    break;
                case 26:
                    // Error teardown: with the float window up, the toast finishes the activity
                    // and the window is hidden; otherwise the user confirms through the disconnect
                    // dialog.
                    mScreenCastFlag = false;
                    LogX.d(TAG, "callback error:" + obj.text);
                    if (ScreenCastFloatWindowController.getInstance().isShowing()) {
                        toast(R.string.screen_cast_disconnected);
                        ScreenCastFloatWindowController.getInstance().hide();
                    } else {
                        showScreenCastDisconnectedDialog(R.string.screen_cast_disconnected);
                    }
                    break;
                case 2:
                    LogX.d(TAG, "PinCode parse error:" + obj.text);
                    break;
                case 1:
                    LogX.d(TAG, "PinCode parse success:" + obj.text);
                    // Replaces the pin-code info, so the startMirror call after connect success
                    // uses the parsed service.
                    mLelinkMultiServiceInfo = (LelinkServiceInfo) obj.obj;
                    break;
                case 12:
                    LogX.d(TAG, "connect failure:" + obj.text);
                    // Failure code 212019 gets a screen-code message chosen by mInputScreenCode;
                    // any other code reports a server connection failure. Every branch goes
                    // through toast(), so the activity finishes.
                    if (212019 == (Integer) obj.obj) {
                        if (mInputScreenCode) {
                            toast(R.string.screen_code_error_retry_input);
                        } else {
                            toast(R.string.get_screen_code_fail);
                        }
                    } else {
                        toast(R.string.screen_cast_server_connect_fail);
                    }
                    break;
                case 31:
                    LogX.d(TAG, "callback fuzzy search size:" + obj.text);
                    break;
                case 32:
                    LogX.d(TAG, "gust mode state\uff1a:" + obj.text);
                    break;
                case 30:
                    // Only clears the flag; the screen stays as it is.
                    mScreenCastFlag = false;
                    LogX.d(TAG, "callback conference multi-mirror state:" + obj.text);
                    break;
                case 23:
                    LogX.d(TAG, "callback stop");
                    mScreenCastFlag = false;
                    // a pending stop timeout means the stop was requested by the user
                    if (mHandler.hasMessages(688)) {
                        // Removing the queued 688 here means neither handler copy finishes the
                        // activity a second time.
                        mHandler.removeMessages(688);
                        EventBus.getDefault().post(new UiEvents.ScreenCastDisconnectEvent());
                        finish();
                    } else {
                        // With no 688 pending, the stop did not come from stopCast, so the user is
                        // told the cast disconnected.
                        if (ScreenCastFloatWindowController.getInstance().isShowing()) {
                            toast(R.string.screen_cast_disconnected);
                            ScreenCastFloatWindowController.getInstance().hide();
                        } else {
                            showScreenCastDisconnectedDialog(R.string.screen_cast_disconnected);
                        }
                    }
                    break;
                case 20:
                    LogX.d(TAG, "callback play");
                    // From now on, back and stop ask for confirmation and pause minimises.
                    mScreenCastFlag = true;
                    mCastingLayout.setVisibility(View.VISIBLE);
                    mStopButton.setVisibility(View.VISIBLE);
                    break;
            }

        }
    };

    private void startMirror() {
        // Each failed check toasts, which also posts a disconnect event and finishes the activity.
        if (mLelinkHelper == null) {
            LogX.d(TAG, "start mirror click error not_init");
            toast(R.string.screen_cast_init_fail);
            return;
        }
        if (mLelinkMultiServiceInfo == null) {
            toast(R.string.start_screen_cast_fail);
            return;
        }
        mLelinkHelper.startMirror(ScreenCastActivity.this, mLelinkMultiServiceInfo, 1, 4, false);
    }

    /**
     * Handles only 688; like the UI listener, it drops messages after finish and dismisses the
     * progress dialog.
     */
    public class InnerHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            dismissProgressDialog();

            switch (msg.what) {
                case 688:
                    // Removes the other copy still queued. For example, when stopMirror returns
                    // after 2 s, the immediate 688 runs and cancels the 10 s one.
                    removeMessages(688);
                    mScreenCastFlag = false;
                    EventBus.getDefault().post(new UiEvents.ScreenCastDisconnectEvent());
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Show toast and finish
     */
    private void toast(int toastResId) {
        Toast.makeText(ScreenCastActivity.this, toastResId, Toast.LENGTH_SHORT).show();
        // Every toast here also ends the session, so even a plain failure message closes the
        // screen.
        EventBus.getDefault().post(new UiEvents.ScreenCastDisconnectEvent());
        finish();
    }

    /**
     * On a pool thread this queues the 10 s timeout, calls stopMirror, then queues an immediate
     * 688. The first 688 handled removes the other; if stop event 23 is handled first, it removes
     * both and finishes itself.
     */
    private void stopCast() {
        showProgressDialog(R.string.please_wait);
        ThreadPoolManager.execute(new BusinessRunnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessageDelayed(688, SCREEN_CAST_STOP_TIME_OUT_MILLS);
                stopMirror();
                mHandler.sendEmptyMessage(688);
            }
        });
    }

    /**
     * Has no progress dialog or 688 messages, so the activity stays open until a stop event
     * arrives.
     */
    private void stopCastWithOutDialog() {
        ThreadPoolManager.execute(new BusinessRunnable() {
            @Override
            public void run() {
                stopMirror();
            }
        });
    }

    private void stopMirror() {
        // A missing helper just logs, so no stop request is sent.
        if (mLelinkHelper == null) {
            LogX.d(TAG, "start mirror click error not_init");
            return;
        }
        LogX.d(TAG, "stopMirror click");
        mLelinkHelper.stopMirror();
    }

    /**
     * The private constructor limits creation to the activity, and the subscriber methods run on
     * the main thread.
     */
    public class EventBusHandler {

        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onImConnectionStatusEvent(ProtocolEvents.ImConnectionStatusEvent event) {
            // Status 5 is ignored, as are events when no cast is running or a data connection is
            // still available. Only a lost connection during a cast ends it.
            if (event.getStatus() == 5) {
                return;
            }

            if (!mScreenCastFlag) {
                return;
            }

            if (NetworkUtil.isDataConnectionAvailable(ScreenCastActivity.this)) {
                return;
            }
            mScreenCastFlag = false;
            if (ScreenCastFloatWindowController.getInstance().isShowing()) {
                toast(R.string.screen_cast_disconnected);
                ScreenCastFloatWindowController.getInstance().hide();
            } else {
                showScreenCastDisconnectedDialog(R.string.screen_cast_disconnected);
            }
        }
    }
}

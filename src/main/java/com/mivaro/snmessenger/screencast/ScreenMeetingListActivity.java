/*
 * Lists the meeting rooms available for screen casting, or takes a typed cast code, and opens
 * ScreenCastActivity for the chosen target. Background runnables on ThreadPoolManager report back
 * through InnerHandler, whose message codes switch the screen between its loading, retry, list and
 * code-input layouts. A progress dialog covers each screen-code request and is dismissed when any
 * handler message arrives. mMeetingItemList is shared by reference with ScreenMeetingListAdapter,
 * so any change to it must be followed by notifyDataSetChanged. EventBus events either refresh the
 * list or close the screen.
 */
package com.mivaro.snmessenger.screencast;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.entity.http.ScreenMeetingEntity;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.PermissionResultAction;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.GetScreenCodeRunnable;
import com.mivaro.snmessenger.businessunit.GetScreenMeetingListRunnable;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScreenMeetingListActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private IconText mBack, mRefreshIcon;
    private TextView mTitle;
    private ProgressBarDialogFragment mProgressDialog;
    private InnerHandler mHandler;
    private EventBusHandler mEventBusHandler;
    private RadioGroup mRadioGroup;
    private RadioButton mSelectMeeting, mSelectCode;
    private View mScreenMeetingLayout;
    private ListView mMeetingListView;
    private Button mStartCastButton;
    private LinearLayout mLoadingAndErrorLayout, mErrorLayout, mLoadingLayout;
    private ImageView mErrorImage;
    private TextView mErrorText;
    private Button mRequestAgainButton;
    private TextView mBottomExplain;
    /**
     * Owned here and handed to the adapter as the same instance, so the adapter always renders
     * this list's current contents.
     */
    private ArrayList<ScreenMeetingItem> mMeetingItemList;
    private ScreenMeetingListAdapter mMeetingAdapter;
    /**
     * Points at the one item whose selected flag is set; startCast reads its device MAC when the
     * meeting tab is active.
     */
    private ScreenMeetingItem mCurrentSelectedMeetingItem;
    private EditText mInputCode;
    private static final String PROGRESS_DIALOG_TAG = "progress_dialog";
    /**
     * Set in onDestroy so InnerHandler can ignore results that were already queued.
     */
    private boolean mDestroyed;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * results the runnables post to mHandler are handled on that thread.
     */
    public ScreenMeetingListActivity() {
        mMeetingItemList = new ArrayList<ScreenMeetingItem>();
        mHandler = new InnerHandler();
    }

    private void initView() {
        mBack = (IconText) findViewById(R.id.back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText(R.string.screen_projecting);
        mRefreshIcon = (IconText) findViewById(R.id.operation);
        mRefreshIcon.setText(R.string.ttf_refresh_solid);
        mRefreshIcon.setOnClickListener(this);
        mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
        mRadioGroup.setOnCheckedChangeListener(this);
        mSelectMeeting = (RadioButton) findViewById(R.id.select_meeting);
        mSelectCode = (RadioButton) findViewById(R.id.select_cast_code);
        mInputCode = (EditText) findViewById(R.id.input_code);
        mInputCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is disabled only while the code tab is checked and the field is
                // empty. Any other state re-enables it, including a non-empty code or the meeting
                // tab.
                if (TextUtils.isEmpty(s.toString()) && mSelectCode.isChecked()) {
                    mStartCastButton.setEnabled(false);
                } else {
                    mStartCastButton.setEnabled(true);
                }
            }
        });

        mScreenMeetingLayout = findViewById(R.id.screen_meeting_layout);
        mMeetingListView = (ListView) findViewById(R.id.meeting_list_view);
        mStartCastButton = (Button) findViewById(R.id.start_cast_button);
        mStartCastButton.setOnClickListener(this);
        mLoadingAndErrorLayout = (LinearLayout) findViewById(R.id.loading_and_error_layout);
        mErrorLayout = (LinearLayout) findViewById(R.id.error_layout);
        mErrorImage = (ImageView) findViewById(R.id.error_image);
        mErrorText = (TextView) findViewById(R.id.error_text);
        mLoadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        mRequestAgainButton = (Button) findViewById(R.id.request_again_button);
        mRequestAgainButton.setOnClickListener(this);
        mBottomExplain = (TextView) findViewById(R.id.bottom_explain);
        mMeetingAdapter = new ScreenMeetingListAdapter(this, mMeetingItemList);
        mMeetingListView.setAdapter(mMeetingAdapter);
        // Clicks on a row or its icon arrive here. The list keeps exactly one selected item.
        mMeetingAdapter.setOnSelectedCallback(new ScreenMeetingListAdapter.OnSelectedCallback() {
            @Override
            public void onSelected(int position) {
                // Compares by reference, so tapping the already-selected row skips the loop and
                // the redraw.
                if (mCurrentSelectedMeetingItem == mMeetingItemList.get(position)) {
                    return;
                }
                for (int i = 0; i < mMeetingItemList.size(); i++) {
                    if (i == position) {
                        mCurrentSelectedMeetingItem = mMeetingItemList.get(i);
                        mCurrentSelectedMeetingItem.setSelected(true);
                    } else {
                        mMeetingItemList.get(i).setSelected(false);
                    }
                }
                mMeetingAdapter.notifyDataSetChanged();
            }
        });
        // Runs last because showLoadingView and the handler's results touch views and the adapter
        // that are only ready at this point.
        getScreenMeetingList();
    }

    private void dismissProgressDialog() {
        // Clearing the field lets showProgressDialog create a new dialog for the next request.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    private void showProgressDialog(int strId) {
        // Only one dialog at a time: repeated taps on Start while a request is pending do not
        // stack dialogs.
        if (mProgressDialog != null) {
            return;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setMessage(strId);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(), PROGRESS_DIALOG_TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A progress dialog restored by the FragmentManager after recreation has no reference in
        // the new mProgressDialog field, so it is dismissed here rather than left on screen with
        // nothing to close it.
        if (savedInstanceState != null) {
            Fragment restoredDialog = getFragmentManager().findFragmentByTag(PROGRESS_DIALOG_TAG);
            if (restoredDialog instanceof DialogFragment) {
                ((DialogFragment) restoredDialog).dismiss();
            }
        }
        setContentView(R.layout.activity_screen_meeting_list);
        initView();
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
        // Drops pending handler messages. mDestroyed covers any message posted after this point.
        mHandler.removeCallbacksAndMessages(null);
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.operation:
                getScreenMeetingList();
                break;
            case R.id.request_again_button:
                getScreenMeetingList();
                break;
            case R.id.start_cast_button:
                // From Android M onward, casting needs the draw-over-other-apps permission.
                // Without it the user is asked first, and startCast runs only if they grant it. A
                // denial does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(SnApp.getAppContext())) {
                    requestOverlayPermission(getString(R.string.overlay_permission_missing_in_screen_cast), new PermissionResultAction() {
                        @Override
                        public void onGranted() {
                            startCast();
                        }

                        @Override
                        public void onDenied() {

                        }
                    });
                } else {
                    startCast();
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.select_meeting:
                // Switching back to the meeting tab always refetches the list rather than reusing
                // the old one.
                getScreenMeetingList();
                break;
            case R.id.select_cast_code:
                showInputCodeView();
                break;
        }
    }

    private void showInputCodeView() {
        mLoadingAndErrorLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.GONE);
        mRefreshIcon.setVisibility(View.GONE);
        mScreenMeetingLayout.setVisibility(View.VISIBLE);
        mMeetingListView.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.GONE);
        mInputCode.setVisibility(View.VISIBLE);
        // Clearing the text fires afterTextChanged. The code tab is already checked at this point,
        // so the Start button ends up disabled until a code is typed.
        mInputCode.setText(null);
    }

    private void showLoadingView() {
        mLoadingAndErrorLayout.setVisibility(View.VISIBLE);
        mErrorLayout.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.VISIBLE);
        mScreenMeetingLayout.setVisibility(View.GONE);
        mInputCode.setVisibility(View.GONE);
        // Leaves the refresh icon's visibility unchanged, so it keeps whatever state the previous
        // view set.
        mBottomExplain.setText(R.string.throwing_screen_method_new);
    }

    private void showRetryView() {
        mLoadingAndErrorLayout.setVisibility(View.VISIBLE);
        mErrorLayout.setVisibility(View.VISIBLE);
        mRefreshIcon.setVisibility(View.VISIBLE);
        mLoadingLayout.setVisibility(View.GONE);
        mScreenMeetingLayout.setVisibility(View.GONE);
        mInputCode.setVisibility(View.GONE);
        mBottomExplain.setText(R.string.throwing_screen_matters_needing_attention_new);
    }

    private void showScreenMeetingView() {
        mLoadingAndErrorLayout.setVisibility(View.GONE);
        mScreenMeetingLayout.setVisibility(View.VISIBLE);
        mRefreshIcon.setVisibility(View.VISIBLE);
        mMeetingListView.setVisibility(View.VISIBLE);
        mInputCode.setVisibility(View.GONE);
        // Re-enables Start, because the code tab's text watcher may have disabled it.
        mStartCastButton.setEnabled(true);
    }

    private void startCast() {
        // With the meeting tab active but no item selected, nothing happens. The meeting path
        // first fetches a screen code for the item's device MAC, and the result arrives as a 696
        // or 697 message.
        if (mSelectMeeting.isChecked() && mCurrentSelectedMeetingItem != null) {
            showProgressDialog(R.string.please_wait);
            ThreadPoolManager.execute(new GetScreenCodeRunnable(mHandler, mCurrentSelectedMeetingItem.getScreenMeetingEntity().getDeviceMac()));
        } else if (mSelectCode.isChecked()) {
            String code = mInputCode.getText().toString();
            if (TextUtils.isEmpty(code)) {
                Toast.makeText(this, R.string.please_input_screen_code, Toast.LENGTH_SHORT).show();
            } else {
                // A typed code goes straight to ScreenCastActivity and is marked as user-entered.
                // The meeting path sends the fetched code without that flag.
                Intent intent = new Intent(this, ScreenCastActivity.class);
                intent.putExtra(EventUtils.EXTRA_SCREEN_CODE, code);
                intent.putExtra(EventUtils.EXTRA_INPUT_SCREEN_CODE, true);
                startActivity(intent);
            }
        }
    }

    /**
     * Called on creation, on the refresh and retry buttons, when the meeting tab is selected, and
     * after a cast disconnects. Each call shows the loading view and starts a new background
     * fetch.
     */
    public void getScreenMeetingList() {
        showLoadingView();
        ThreadPoolManager.execute(new GetScreenMeetingListRunnable(mHandler));
    }

    public class InnerHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Results that arrive after the activity is finishing or destroyed are dropped.
            if (isFinishing() || mDestroyed) {
                return;
            }
            // Any message dismisses the progress dialog before the code-tab check. So the dialog
            // also closes when a result is about to be ignored.
            dismissProgressDialog();
            // While the code tab is checked, results are discarded so a late list response cannot
            // replace the input view. A screen-code result that arrives after switching tabs is
            // dropped as well.
            if (mSelectCode.isChecked()) {
                return;
            }
            switch (msg.what) {
                case 679: // meeting list loaded
                    if (msg.obj == null) {
                        // A null result leaves the error image and text as they were last set.
                        showRetryView();
                    } else {
                        ArrayList<ScreenMeetingEntity> list = (ArrayList<ScreenMeetingEntity>) msg.obj;
                        // The list is rebuilt in place rather than replaced, because the adapter
                        // holds this same instance.
                        mMeetingItemList.clear();
                        for (ScreenMeetingEntity meetingEntity : list) {
                            ScreenMeetingItem meetingItem = new ScreenMeetingItem();
                            meetingItem.setScreenMeetingEntity(meetingEntity);
                            mMeetingItemList.add(meetingItem);
                        }
                        if (!mMeetingItemList.isEmpty()) {
                            showScreenMeetingView();
                            // The first meeting starts out selected, so Start works without a tap.
                            // For example, with three rooms returned, item 0 is marked and the
                            // other two are unselected new items.
                            mCurrentSelectedMeetingItem = mMeetingItemList.get(0);
                            mCurrentSelectedMeetingItem.setSelected(true);
                        } else {
                            showRetryView();
                        }
                        mMeetingAdapter.notifyDataSetChanged();
                    }
                    break;
                case 680: // no meeting rooms available
                    showRetryView();
                    // Set after showRetryView, which only toggles visibility and leaves the image
                    // and text alone.
                    mErrorImage.setBackgroundResource(R.drawable.no_data);
                    mErrorText.setText(R.string.no_screenable_rooms_confirm_to_retry);
                    break;
                case 100: // network failure
                    showRetryView();
                    mErrorImage.setBackgroundResource(R.drawable.load_fail);
                    mErrorText.setText(R.string.network_exception_check_network_connection);
                    break;
                case 696: // screen code received
                    Intent intent = new Intent(ScreenMeetingListActivity.this, ScreenCastActivity.class);
                    intent.putExtra(EventUtils.EXTRA_SCREEN_CODE, (String)msg.obj);
                    startActivity(intent);
                    break;
                case 697: // screen code request failed
                    Toast.makeText(ScreenMeetingListActivity.this, R.string.get_screen_code_fail, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Kept as a separate object so EventBus registers only these two subscribers. onCreate
     * registers it and onDestroy unregisters it.
     */
    public class EventBusHandler {
        /**
         * ThreadMode.MAIN delivers on the main thread, so the view changes in getScreenMeetingList
         * happen there.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onScreenCastDisconnectEvent(UiEvents.ScreenCastDisconnectEvent event) {
            // Only the meeting tab refreshes. With the code tab active, the input view stays as it
            // is.
            if (mSelectMeeting.isChecked()) {
                getScreenMeetingList();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onScreenCastMiniEvent(UiEvents.ScreenCastMiniEvent event) {
            finish();
        }
    }
}

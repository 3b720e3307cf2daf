/*
 * A screen that creates, edits, completes and deletes one reminder item. It is seeded from intent
 * extras that may carry message text, an origin session name and id, an item id, or a parcelable
 * entity. onCreate copies the extras and initView fills the views; when only an id or a
 * notification entity is present, getLaterInfor starts a fetch and its result returns through
 * mHandler, which calls updateEnabledStatus to store mLaterEntity and set what may be edited.
 * Clicks start create, update, remove or status-toggle runnables on ThreadPoolManager, each given
 * mHandler, and all of them share one progress dialog that handleMessage dismisses before acting
 * on msg.what.
 */
package com.mivaro.snmessenger.later;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.GetUserLaterInfoEntity;
import com.mivaro.imengine.entity.http.LaterEntity;
import com.mivaro.imengine.entity.tcp.RemindLaterNotifyEntity;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.GetUserLaterInfoRunnable;
import com.mivaro.snmessenger.businessunit.LaterCreateRunnable;
import com.mivaro.snmessenger.businessunit.LaterUpdateRunnable;
import com.mivaro.snmessenger.businessunit.RemoveLaterRunnable;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.WrapSpannableString;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.Calendar;

public class CreateLaterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Upper bound that checkContent applies on save, counted as String.length chars; longer text
     * is rejected with a toast and nothing is sent.
     */
    private static final int LATER_CONTENT_MAX_LENGTH = 2000;

    private String mMessageContent;
    private String mOrigin;
    private String mSessionId;
    private String mLaterId;
    /**
     * Optional parcelable extra: initView acts only on a RemindLaterNotifyEntity or a LaterEntity,
     * but onClick treats any non-null value as an existing item.
     */
    private Parcelable mRemindLayoutEntity;

    private IconText mBack;
    private TextView mTitle;
    private TextView mSave;
    private RelativeLayout mRemindLayout;
    private TextView mTvRemindTime;
    private TextView mTvOriginal;
    private Button mBtnDelete;
    private RelativeLayout mOriginalLayout;
    private LinearLayout mBottomLy;

    /**
     * Reminder time as epoch milliseconds in string form, or empty after clearing; it stays null
     * until the picker is used, so a save without picking passes null.
     */
    private String mRemindTime;
    private EditText mEditText;
    private ProgressBarDialogFragment mProgressDialog;
    private LaterReminderTimePopupWindow mPopupWindow;
    private Button mBtnDone;

    /**
     * Last loaded item, set only in updateEnabledStatus; the done button and the 764 branch act on
     * it only when it is non-null.
     */
    private LaterEntity mLaterEntity;

    private GetUserLaterInfoRunnable mGetLaterInfoRunnable;
    private LaterUpdateRunnable mLaterUpdateRunnable;
    private LaterCreateRunnable mLaterCreateRunnable;
    /**
     * Read from the intent with a default of true; when false the origin row stays visible but
     * ignores taps.
     */
    private boolean mIsOriginalClickable = true;
    /**
     * Built as a field during construction on the main thread, so results posted by the background
     * runnables are handled on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Results can arrive after the user leaves; returning early keeps a closing screen
            // from touching views or showing toasts.
            if (isFinishing()) {
                return;
            }
            // Every result, including unhandled codes, first closes the progress dialog, because
            // each request path opens it before starting.
            dismissProgressDialog();

            switch (msg.what) {
                case 760:
                case 762:
                    finish();
                    break;

                case 770:
                    // msg.obj is cast without a check, so this code must carry a
                    // GetUserLaterInfoEntity; its item resets the text, the time and the enabled
                    // states.
                    GetUserLaterInfoEntity getLaterInfoEntity = (GetUserLaterInfoEntity)msg.obj;
                    updateEnabledStatus(getLaterInfoEntity.getLater());
                    break;

                // Both groups of codes show the same network toast, once by resource id and once
                // through getString.
                case 763:
                case 771:
                    Toast.makeText(CreateLaterActivity.this, R.string.check_network_connection, Toast.LENGTH_SHORT).show();
                    break;

                case 761:
                case 765:
                    Toast.makeText(CreateLaterActivity.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
                    break;
                // 更新完成状态成功
                case 764:
                    // Applies the same toggle rule as the btn_done request to the local copy:
                    // status "1" becomes "0", any other value becomes "1", and the button label
                    // follows the new value.
                    if (mLaterEntity != null) {
                        String status = "1".equals(mLaterEntity.getStatus()) ? "0" : "1";
                        mLaterEntity.setStatus(status);
                        mBtnDone.setText(status.equals("1") ? "取消完成" : getString(R.string.done));
                    } else {
                        // With no loaded item there is no label to update, so the screen closes
                        // instead.
                        finish();
                    }
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_later);

        Intent intent = getIntent();
        if (intent != null) {
            mMessageContent = intent.getStringExtra(EventUtils.EXTRA_MESSAGE_CONTENT);
            mOrigin = intent.getStringExtra(EventUtils.EXTRA_SESSION_NAME);
            // Read under the literal key "sid", so senders must use exactly that key.
            mSessionId = intent.getStringExtra("sid");
            mLaterId = intent.getStringExtra(EventUtils.EXTRA_LATER_ID);
            mRemindLayoutEntity = intent.getParcelableExtra(EventUtils.EXTRA_INFO);
            mIsOriginalClickable = intent.getBooleanExtra(EventUtils.EXTRA_IS_LATER_ORIGINAL_CLICKABLE, true);
        }
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pending update and create requests are passed to ThreadPoolManager.cancel only while
        // isExisting reports them; both fields are nulled either way.
        if (mLaterUpdateRunnable != null && mLaterUpdateRunnable.isExisting()) {
            ThreadPoolManager.cancel(mLaterUpdateRunnable);
        }
        mLaterUpdateRunnable = null;

        if (mLaterCreateRunnable != null && mLaterCreateRunnable.isExisting()) {
            ThreadPoolManager.cancel(mLaterCreateRunnable);
        }
        mLaterCreateRunnable = null;
    }

    /**
     * Binds views and listeners, then fills content in order: the message text, then an entity
     * extra that overwrites it, otherwise a fetch by id; with none of these the bottom delete/done
     * bar is hidden, as for a new item.
     */
    private void initView() {
        mBack = (IconText)findViewById(R.id.back);
        mTitle = (TextView)findViewById(R.id.title_text);
        mSave = (TextView)findViewById(R.id.title_operate_text);
        mBack.setOnClickListener(this);
        mTitle.setText(getString(R.string.later));
        mSave.setOnClickListener(this);
        mBtnDelete = (Button)findViewById(R.id.btn_delete);
        mBtnDelete.setOnClickListener(this);
        mBottomLy = (LinearLayout)findViewById(R.id.bottom_layout);
        mBtnDone = (Button)findViewById(R.id.btn_done);
        mBtnDone.setOnClickListener(this);

        mEditText = (EditText)findViewById(R.id.edit_text);
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int l = s.length();
                // Save is clickable only while the field holds text; this changes clickability,
                // not the enabled state that updateEnabledStatus sets.
                if (s.length() == 0) {
                    mSave.setClickable(false);
                } else {
                    mSave.setClickable(true);
                }
            }
        });
        // Sets the starting state for an empty field; it must come after setOnClickListener, which
        // makes a view clickable.
        mSave.setClickable(mEditText.length() > 0);
        mRemindLayout = (RelativeLayout)findViewById(R.id.remind_layout);
        mTvRemindTime = (TextView)findViewById(R.id.remind_time);
        mRemindLayout.setOnClickListener(this);
        mTvOriginal = (TextView)findViewById(R.id.original_location);
        mOriginalLayout = (RelativeLayout)findViewById(R.id.original_layout);
        mOriginalLayout.setOnClickListener(this);

        if (!TextUtils.isEmpty(mMessageContent)) {
            mEditText.setText(getAtString(mMessageContent));
            Editable text = mEditText.getText();
            Selection.setSelection(text, text.length());
        }

        if (mRemindLayoutEntity != null) {
            // A notification entity is shown read-only at once, then the full item is fetched by
            // its id so updateEnabledStatus can apply the real rules when the result arrives.
            if (mRemindLayoutEntity instanceof RemindLaterNotifyEntity) {
                RemindLaterNotifyEntity entity = (RemindLaterNotifyEntity)mRemindLayoutEntity;
                mLaterId = entity.getLaterId();
                mEditText.setText(getAtString(entity.getContent()));
                Editable text = mEditText.getText();
                Selection.setSelection(text, text.length());
                mTvRemindTime.setText(SessionTool.formatDateString(entity.getTimestamp(), true));
                mEditText.setEnabled(false);
                mSave.setEnabled(false);
                mRemindLayout.setEnabled(false);
                getLaterInfor(mLaterId);
            } else if (mRemindLayoutEntity instanceof LaterEntity) {
                LaterEntity entity = (LaterEntity)mRemindLayoutEntity;
                mLaterId = entity.getId();
                mEditText.setText(getAtString(entity.getContent()));
                Editable text = mEditText.getText();
                Selection.setSelection(text, text.length());
                mTvRemindTime.setText(SessionTool.formatDateString(entity.getTimestamp(), true));
                mMessageContent = entity.getContent();
                mOrigin = entity.getOrigin();
                mSessionId = entity.getSessionId();
                updateEnabledStatus(entity);
            }
        } else if (!TextUtils.isEmpty(mLaterId)){
            getLaterInfor(mLaterId);
        } else {
            mBottomLy.setVisibility(View.GONE);
        }

        // Runs after the entity branches, so an origin taken from a LaterEntity decides whether
        // the row is shown.
        if (TextUtils.isEmpty(mOrigin)) {
            mOriginalLayout.setVisibility(View.GONE);
        } else {
            mTvOriginal.setText(mOrigin);
        }

        if (!mIsOriginalClickable) {
            mOriginalLayout.setClickable(false);
        }
    }

    /**
     * Does nothing when no dialog is open; nulling the field lets showProgressDialog create a new
     * dialog next time.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Skips an empty id, and skips while an earlier fetch still reports isExisting, so repeated
     * calls do not stack requests; otherwise it shows the dialog and starts the fetch, whose
     * result reaches handleMessage as code 770 or 771.
     */
    private void getLaterInfor(String laterId) {
        if (TextUtils.isEmpty(laterId)) {
            return;
        }

        if (mGetLaterInfoRunnable != null && mGetLaterInfoRunnable.isExisting()) {
            return;
        }

        showProgressDialog();
        mGetLaterInfoRunnable = new GetUserLaterInfoRunnable(mHandler, laterId);
        ThreadPoolManager.execute(mGetLaterInfoRunnable);
    }

    /**
     * Dismisses any earlier picker before building a new one and anchoring it to the tapped row.
     */
    private void showLaterReminderTimePopupWindow(View anchor) {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }

        mPopupWindow = new LaterReminderTimePopupWindow(this);
        mPopupWindow.setDeleterRemindTimeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing stores an empty string, not null, so the next save sends an empty time.
                mTvRemindTime.setText("");
                mRemindTime = "";
            }
        });
        mPopupWindow.setTimePickerCallback(new LaterReminderTimePopupWindow.TimePickerCallback() {
            @Override
            public void onPick(Calendar date) {
                long thisTime = System.currentTimeMillis();
                long pickTime = date.getTimeInMillis();
                // A past time counts as clearing: picking 09:00 at 10:00 leaves the label and
                // mRemindTime empty, while a future pick stores its millisecond value as a string.
                if (pickTime < thisTime) {
                    mTvRemindTime.setText("");
                    mRemindTime = "";
                } else {
                    String dateString = SessionTool.formatDateString(pickTime, true);
                    mTvRemindTime.setText(dateString);
                    mRemindTime = String.valueOf(pickTime);
                }
            }
        });
        mPopupWindow.showPopupWindow(anchor);
    }

    /**
     * Reuses an open dialog, so overlapping requests share it and the first result to arrive
     * dismisses it.
     */
    private void showProgressDialog() {
        if (mProgressDialog != null) {
            return;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        // Not cancelable, so the user waits until handleMessage dismisses it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(R.string.waiting);
        mProgressDialog.show(getFragmentManager(), null);
    }

    /**
     * Stores the item for the done toggle and resets the text and time from it, then sets what may
     * be edited: type "1" locks everything; type "0" lets only the owner edit text while the item
     * is not done, and locks save and time once it is done; any other type leaves the earlier
     * enabled states as they were.
     */
    private void updateEnabledStatus(LaterEntity laterEntity) {
        mLaterEntity = laterEntity;
        mBtnDone.setText("1".equals(laterEntity.getStatus()) ? "取消完成" : getString(R.string.done));

        boolean isDone = "1".equals(laterEntity.getStatus());
        // Compares the logged-in account uid with the item's owner id; TextUtils.equals also
        // treats two nulls as equal.
        boolean isOwner = TextUtils.equals(LoginAccountManager.getAccount().getUid(), laterEntity.getOwnerId());

        mEditText.setText(getAtString(laterEntity.getContent()));
        Editable text = mEditText.getText();
        Selection.setSelection(text, text.length());



        mTvRemindTime.setText(SessionTool.formatDateString(laterEntity.getTimestamp(), true));

        if (TextUtils.equals(laterEntity.getType(), "1")) {
            mEditText.setEnabled(false);
            mRemindLayout.setEnabled(false);
            mSave.setEnabled(false);
        } else if (TextUtils.equals(laterEntity.getType(), "0")) {
            // 只有本人且未完成时可编辑
            if (!isDone && isOwner) {
                mEditText.setEnabled(true);
            } else {
                mEditText.setEnabled(false);
            }
            // 完成不可以做保存, 设置时间操作
            if (isDone) {
                mSave.setEnabled(false);
                mRemindLayout.setEnabled(false);
            } else {
                mSave.setEnabled(true);
                mRemindLayout.setEnabled(true);
            }
        }
    }

    /**
     * Runs the text through WrapSpannableString and keeps only the plain string, so any spans it
     * adds are dropped before the EditText gets the text.
     */
    private String getAtString(String msg) {
        WrapSpannableString wrapSpannableString = new WrapSpannableString();
        wrapSpannableString.setActivity(this);
        wrapSpannableString.setContent(msg);
        return wrapSpannableString.getAtSpannableString().toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.title_operate_text:
                // Length is checked before anything is sent; checkContent also copies the current
                // text into mMessageContent.
                if (!checkContent()) {
                    Toast.makeText(this, getString(R.string.later_content_out_length), Toast.LENGTH_SHORT).show();
                    return;
                }
                // An entity extra or a later id means an existing item, which is updated by id.
                // Without an id nothing is sent.
                if (mRemindLayoutEntity != null || !TextUtils.isEmpty(mLaterId)) {
                    if (!TextUtils.isEmpty(mLaterId)) {
                        showProgressDialog();
                        mLaterUpdateRunnable = new LaterUpdateRunnable(mHandler,  mLaterId, mEditText.getText().toString(), mRemindTime, null);
                        ThreadPoolManager.execute(mLaterUpdateRunnable);
                    }
                } else {
                    // add later
                    showProgressDialog();
                    // A new item also sends the origin name and session id taken from the intent
                    // or entity.
                    mLaterCreateRunnable = new LaterCreateRunnable(mHandler, mEditText.getText().toString(), mRemindTime, null, mOrigin, mSessionId);
                    ThreadPoolManager.execute(mLaterCreateRunnable);
                }
                break;
            case R.id.remind_layout:
                showLaterReminderTimePopupWindow(v);
                break;
            case R.id.original_layout:
                // Group sessions are first looked up in RoomCache: with no cached room it toasts
                // and stops, while room types -1 and -2 only toast and the jump still happens.
                if (!TextUtils.isEmpty(mSessionId)) {
                    if (ProtocolUtils.isGroupChatJid(mSessionId)) {
                        final RoomBean roomBean = RoomCache.get(mSessionId);
                        if (roomBean == null) {
                            Toast.makeText(this, R.string.not_in_the_group, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int type = roomBean.getRoomType();
                        if (type == -1) {
                            Toast.makeText(this, R.string.been_dismissed, Toast.LENGTH_SHORT).show();
                        } else if (type == -2) {
                            Toast.makeText(this, R.string.not_in_the_group, Toast.LENGTH_SHORT).show();
                        }
                    }
                    Jumper.jump2SessionActivity(this, mSessionId, 0L);
                }
                break;
            case R.id.btn_delete:
                // Deletion asks first; only the positive button starts RemoveLaterRunnable for
                // mLaterId, and its result is handled in handleMessage.
                CustomDialogFragment.BaseBuilder<CustomDialogFragment.TwoButtonsBuilder> dialogBuilder = new CustomDialogFragment.TwoButtonsBuilder(this);
                dialogBuilder.setMessage("是否确认删除？").setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.ok, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showProgressDialog();
                        RemoveLaterRunnable removeLaterRunnable = new RemoveLaterRunnable(mHandler, mLaterId);
                        ThreadPoolManager.execute(removeLaterRunnable);
                    }
                });
                dialogBuilder.create().show(getFragmentManager(), null);
                break;
            case R.id.btn_done:
                // Toggles between status "1" and "0" from the loaded item; nothing happens until a
                // fetch or an entity extra has set mLaterEntity.
                if (mLaterEntity != null) {
                    showProgressDialog();
                    String status = "1".equals(mLaterEntity.getStatus()) ? "0" : "1";
                    LaterUpdateRunnable computeRunnable = new LaterUpdateRunnable(mHandler, status, mLaterEntity.getId());
                    ThreadPoolManager.execute(computeRunnable);
                }
                break;
        }
    }

    /**
     * Also stores the current text in mMessageContent; for example, 2000 characters pass and 2001
     * fail.
     */
    private boolean checkContent() {
        mMessageContent = mEditText.getText().toString();

        return mMessageContent.length() <= LATER_CONTENT_MAX_LENGTH;
    }
}

/*
 * Shows one reported message, with the sender's name plus employee code or jid, the time and the
 * content, and collects a report reason of up to 200 characters. The message arrives as a
 * SessionItemEntity parcelable in the launching intent; with no extras the activity finishes at
 * once. Submitting hides the keyboard, shows a modal progress dialog and runs a ReportMsgRunnable
 * on the thread pool with the session id, message sequence number and reason. The runnable answers
 * through mHandler, which dismisses the dialog and shows either the result panel or a toast for
 * the returned code.
 */
package com.mivaro.snmessenger.session;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.ReportMsgRunnable;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.WrapSpannableString;
import com.mivaro.snmessenger.login.AdjustPanLayout;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

public class ReportMsgDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ReportMsgDetailActivity.class.getSimpleName();

    /**
     * Enforced by a LengthFilter on the reason field; the counter shows the current length, from 0
     * up to this value.
     */
    private static final int EDIT_TEXT_MAX_LENGTH = 200;

    private TextView mName;
    private TextView mTime;
    private TextView mContent;
    private EditText mReportMsgReason;
    private TextView mInputNumber;
    private Button mSubmit;
    private Button mClose;
    private FrameLayout mResultView;

    private TextView mTitle;
    private IconText mBack;

    private AdjustPanLayout mAdjustPanLayout;

    private ReportMsgRunnable mReportMsgRunnable;

    private ProgressBarDialogFragment mProgressDialog;

    /* ** 上层页面传递过来的Session实体 ** */
    private SessionItemEntity mSessionItem;

    /**
     * Created while the activity is constructed on the UI thread, so the runnable's replies run
     * there. Replies that arrive after finish are dropped.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }

            // Every reply, success or failure, dismisses the progress dialog. Clearing the field
            // lets showProgressDialog create a new one for a retry.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            switch (msg.what) {
                // 689 shows the result panel, whose close button finishes the activity. 690 and
                // 691 give the same failure toast, and 693 shows the
                // recalling_message_is_not_supported string. Any other code only dismisses the
                // dialog.
                case 689:
                    mResultView.setVisibility(View.VISIBLE);
                    break;
                case 690:
                    Toast.makeText(ReportMsgDetailActivity.this, R.string.report_msg_submit_fail,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 691:
                    Toast.makeText(ReportMsgDetailActivity.this, R.string.report_msg_submit_fail,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 692: // 举报人不是群成员
                    Toast.makeText(ReportMsgDetailActivity.this,
                            R.string.no_permission_not_group_member, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 693:
                    Toast.makeText(ReportMsgDetailActivity.this,
                            R.string.recalling_message_is_not_supported, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 694: // 举报入口已关闭
                    Toast.makeText(ReportMsgDetailActivity.this, R.string.reporting_entrance_closed,
                            Toast.LENGTH_SHORT)
                            .show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_msg_detail);
        Bundle extras = getIntent().getExtras();
        // Without extras there is no message to show, so the activity closes before any views are
        // set up.
        if (extras == null) {
            finish();
            return;
        }
        mSessionItem = extras.getParcelable(EventUtils.EXTRA_REPORT_MSG);
        initViews();
    }

    private void initViews() {
        initTitle();
        mName = (TextView) findViewById(R.id.name);
        mTime = (TextView) findViewById(R.id.time);
        mContent = (TextView) findViewById(R.id.content);
        mReportMsgReason = (EditText) findViewById(R.id.report_msg_reason_edit);
        mInputNumber = (TextView) findViewById(R.id.report_msg_content_count);
        mSubmit = (Button) findViewById(R.id.report_msg_submit);
        mClose = (Button) findViewById(R.id.report_msg_finish);
        mResultView = (FrameLayout) findViewById(R.id.report_msg_result);
        // The result panel starts hidden and appears only on a success reply.
        mResultView.setVisibility(View.GONE);
        mAdjustPanLayout = (AdjustPanLayout) findViewById(R.id.root_layout);
        mAdjustPanLayout.setBenchmarkView(mSubmit);
        mReportMsgReason.addTextChangedListener(mTextWater);
        // The length filter truncates typed or pasted text beyond 200 characters, so the counter
        // never exceeds 200.
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(EDIT_TEXT_MAX_LENGTH);
        mReportMsgReason.setFilters(filters);
        mClose.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        // The counter starts at 0 because the watcher fires only on changes.
        mInputNumber.setText(String.format(getString(R.string.format_report_msg_input_count), 0));
        initMessageView();
    }

    private TextWatcher mTextWater = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // Each change reformats the counter with the new length; typing 12 characters fills
            // the format string with 12.
            mInputNumber.setText(String.format(
                    ReportMsgDetailActivity.this.getString(R.string.format_report_msg_input_count),
                    s.length()));
        }
    };

    /**
     * 初始被举报信息视图
     */
    private void initMessageView() {
        MessageBean message = mSessionItem.getMessage();
        String sessionId = mSessionItem.getSessionId(); // 会话ID
        String peerJid = message.getSenderJid(); // 被举报者jid
        String senderNick = message.getSenderNick(); // 被举报者姓名                                                     
        SmallStaffBean staffBean = SmallStaffCache.get(peerJid);
        // The sender number defaults to the jid. It is replaced by the employee code only when the
        // staff cache has the sender and the code is non-empty.
        String senderNo = peerJid;                                                                 
        if (staffBean != null 
                && !TextUtils.isEmpty(staffBean.getEmployeeCode())) {
            senderNo = staffBean.getEmployeeCode(); // 被举报者工号
        }            
        String name = String.format(getString(R.string.format_report_msg_content_name), senderNick, senderNo);

        // 消息内容
        String body = mSessionItem.getMessage().getMsgBody();

        CharSequence charSequence = body;
        // Only group-chat sessions get span processing, which uses the content view's highlight
        // color and the session id as the room jid. One-to-one messages keep the plain body.
        if (ProtocolUtils.isGroupChatSession(sessionId)) {
            int color = mContent.getHighlightColor();
            WrapSpannableString wrapSpannableString = new WrapSpannableString();
            wrapSpannableString.setActivity(this);
            wrapSpannableString.setContent(body);
            wrapSpannableString.setRoomJid(sessionId);
            wrapSpannableString.setSpannableColor(color);
            charSequence = wrapSpannableString.getAtSpannableString();
        }
        long timestamp = message.getTimestamp();

        mName.setText(name);
        mTime.setText(SessionTool.formatFullyDateString(timestamp));
        // Emoji replacement runs on the already-spanned text, so both apply to the shown content.
        mContent.setText(EmojiSwitcher.replaceTextWithGif(charSequence, mContent));
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        mTitle = (TextView) findViewById(R.id.title);
        mBack = (IconText) findViewById(R.id.back);
        mTitle.setText(R.string.report);
        mBack.setOnClickListener(this);
    }

    /**
     * 显示加载对话框
     */
    private void showProgressDialog() {
        // At most one dialog is shown, and a second call while one is up does nothing. The dialog
        // is not cancelable, so the user waits for the handler to dismiss it.
        if (mProgressDialog != null) {
            return;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setMessage(R.string.loading_wait_dialog);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(), null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.report_msg_finish:
                finish();
                break;
            case R.id.report_msg_submit:
                // An empty reason shows a toast and sends nothing.
                if (TextUtils.isEmpty(mReportMsgReason.getText())) {
                    Toast.makeText(ReportMsgDetailActivity.this, R.string.report_msg_reason_empty,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mReportMsgReason.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                // 发起举报请求
                String sessionId = mSessionItem.getSessionId();
                // The message's sequence number, converted to a string, identifies it in the
                // report.
                String messageId = String.valueOf(mSessionItem.getMessage().getSeq());
                String reason = mReportMsgReason.getText().toString();
                // A request still running blocks a second submission. This check comes before
                // showProgressDialog, so no extra dialog appears.
                if (mReportMsgRunnable != null && mReportMsgRunnable.isExisting()) {
                    return;
                }
                showProgressDialog();
                // Kept in a field so that later taps can ask isExisting() before starting another
                // request.
                mReportMsgRunnable = new ReportMsgRunnable(mHandler, sessionId, messageId, reason);
                ThreadPoolManager.execute(mReportMsgRunnable);
                break;
        }

    }
}

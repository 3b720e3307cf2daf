/*
 * Lets the user write, save as a draft, submit or delete a group weekly report for one chat
 * session, sending each action to a background runnable and handling its reply through mHandler on
 * the main thread. onCreate starts a fetch of the length limits, reads the session and any
 * existing draft from the Intent, then binds the views and fills them from that draft.
 * mOperateType records which action was sent, so the single success case can post an update event,
 * choose the toast and finish. The length limits, the selected members and the important flag are
 * shared state that every request and counter reads.
 */
package com.mivaro.snmessenger.session;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.mivaro.imengine.entity.http.GetRoomReportLengthEntity;
import com.mivaro.imengine.entity.http.GroupReportSaveDraftRspEntity;
import com.mivaro.imengine.entity.tcp.ext.CreateRoomReportMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.CreateRoomReportSubEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.events.RoomEvents;
import com.mivaro.logic.manager.EventManager;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.GetRoomReportLengthRunnable;
import com.mivaro.snmessenger.businessunit.GroupReportCreateRunnable;
import com.mivaro.snmessenger.tools.IconButton;
import com.mivaro.snmessenger.widget.CustomDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 编辑群周报
 */
public class RoomReportActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = RoomReportActivity.class.getSimpleName();

    private EditText mEtTitle;
    private EditText mEtSummary;

    private EditText mEtDescriptionValue;

    /**
     * Shows the session name from the Intent; initData hides it when no name was passed.
     */
    private TextView mTvSessionSame;

    /**
     * Visible only when ProtocolUtils reports the session as a group chat, so member selection is
     * offered only there.
     */
    private LinearLayout showMembersArea;

    /**
     * Delete button, shown only when a draft was passed in, because only an existing draft can be
     * deleted.
     */
    private IconButton mTvDelete;

    /**
     * Counters in the form "current/limit", kept up to date by the TextWatchers in initView and by
     * resetTextCount.
     */
    private TextView mTitleCount;
    private TextView mSummaryCount;
    private TextView mDescriptionCount;

    private LinearLayout mMemberView;
    private TextView mMemberText;

    private ToggleButton mToggle;
    private boolean mImportant = false;//是否为重要的周报
    private String mSessionId;
    private String mTitle;
    /**
     * Draft passed in through the Intent, or null for a new report; after a successful request it
     * is replaced by a snapshot of the current fields.
     */
    private CreateRoomReportMessageJex draftJex;

    /**
     * When true, onBackPressed treats the screen like a new report and asks to save whenever any
     * field has text, even if a draft is present.
     */
    private boolean mIsReEdit = false;

    /**
     * Either the literal "all" or a comma-joined list of member jids, e.g. "a,b,c"; it is sent
     * with every request.
     */
    private String mMembers = "all";

    private String mOperateType = "";//"0": 保存草稿, "1": 提交周报, "2": 删除草稿

    private String mSessionName = "";

    /**
     * Default limits, used until the server reply in case 1597 replaces them; a server value of
     * zero or less keeps the default.
     */
    private int titleLength = 20;

    private int summaryLength = 150;

    private int contentLength = 350;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so every case may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies can arrive after the user has left; once finishing, no toast, event or view
            // update is done.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                // Failure: the fields stay as they are and the current limits are applied again,
                // so the user can retry.
                case 1594:
                    Toast.makeText(RoomReportActivity.this, getString(R.string.operate_failed), Toast.LENGTH_SHORT).show();
                    resetTextCount();
                    break;
                case 1595: {
                    // Success of a save, submit or delete; the reply carries the report id in
                    // getData().
                    GroupReportSaveDraftRspEntity entity = (GroupReportSaveDraftRspEntity) msg.obj;

                    // The event carries the current field contents rather than the old draft, with
                    // the server's report id attached.
                    draftJex = generateEditJex();
                    draftJex.setReportId(entity.getData());
                    EventManager.postEvent(new RoomEvents.UpdateGroupReportCreateEvent(mSessionId, mOperateType, draftJex));

                    if (TextUtils.equals("1", mOperateType)) {
                        Toast.makeText(RoomReportActivity.this, getString(R.string.submit_success), Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (TextUtils.equals("0", mOperateType)) {
                        Toast.makeText(RoomReportActivity.this, getString(R.string.save_sucess), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(RoomReportActivity.this, getString(R.string.delete_successfully), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    break;
                }
                case 1597: {
                    GetRoomReportLengthEntity entity = (GetRoomReportLengthEntity) msg.obj;

                    // Example: a reply with title length 0 keeps 20, while a reply with 30 raises
                    // the title limit and its counter to 30.
                    titleLength = entity.getTitleLength() > 0 ? entity.getTitleLength() : 20;
                    summaryLength = entity.getSummaryLength() > 0 ? entity.getSummaryLength() : 150;
                    contentLength = entity.getContentLength() > 0 ? entity.getContentLength() : 350;
                    resetTextCount();
                    break;
                }
            }
        }
    };

    /**
     * Order matters: initIntent must run before initView and initData, because both read
     * mSessionId, mTitle and draftJex.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_report_create);

        // Started first, but the reply is handled only after onCreate returns, since mHandler runs
        // on this same thread, so the views from initView exist when case 1597 runs.
        getReportLength();

        initIntent();
        initView();
        initData();
    }

    private void getReportLength() {
        ThreadPoolManager.execute(new GetRoomReportLengthRunnable(mHandler));
    }

    private void initIntent() {
        Intent intent = getIntent();
        mSessionId = intent.getStringExtra("sid");
        mSessionName = intent.getStringExtra(EventUtils.EXTRA_SESSION_NAME);
        mTitle = intent.getStringExtra(EventUtils.EXTRA_TOPIC_NAME);
        draftJex = intent.getParcelableExtra(EventUtils.EXTRA_ROOM_REPORT_DRAFT);
        mIsReEdit = intent.getBooleanExtra("ROOM_REPORT_REEDIT", false);
    }

    private void initView() {
        mEtTitle = findViewById(R.id.et_topic);
        mEtSummary = findViewById(R.id.edit_summary);
        mTvSessionSame = findViewById(R.id.session_name);
        mEtDescriptionValue = findViewById(R.id.et_content);
        showMembersArea = findViewById(R.id.show_members_ly);
        // Group chat sessions show the member chooser; other sessions hide it and keep mMembers at
        // "all".
        if (ProtocolUtils.isGroupChatSession(mSessionId)) {
            showMembersArea.setVisibility(View.VISIBLE);
        } else {
            showMembersArea.setVisibility(View.GONE);
        }
        mTvDelete = findViewById(R.id.tv_delete);

        mEtSummary.setHint(getString(R.string.content_summary_hint));

        mMemberView = findViewById(R.id.member_view);
        mMemberView.setOnClickListener(this);
        mMemberText = findViewById(R.id.members_text);

        mToggle = findViewById(R.id.import_toggle);
        mToggle.setChecked(mImportant);
        // Keeps mImportant in step with the toggle, including the setChecked call in initData,
        // which fires this listener.
        mToggle.setOnCheckedChangeListener((buttonView, isChecked) -> mImportant = isChecked);

        mTitleCount = findViewById(R.id.topic_count);
        mSummaryCount = findViewById(R.id.summary_count);
        mDescriptionCount = findViewById(R.id.content_count);

        mEtTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts UTF-16 chars, the same unit that InputFilter.LengthFilter limits, so the
                // counter and the filter agree.
                int curCount = s.toString().length();
                mTitleCount.setText(curCount + "/" + titleLength);
            }
        });

        mEtSummary.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int curCount = s.toString().length();
                mSummaryCount.setText(curCount + "/" + summaryLength);
            }
        });

        mEtDescriptionValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int curCount = s.toString().length();
                mDescriptionCount.setText(curCount + "/" + contentLength);
            }
        });

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        mTvDelete.setOnClickListener(this);

        // Pre-fills the title with the topic passed in; initData may replace it with the draft's
        // own title.
        if (!TextUtils.isEmpty(mTitle)) {
            mEtTitle.setText(mTitle);
        }

        setDeleteShow();
    }

    private void setDeleteShow() {
        if (draftJex != null) {
            mTvDelete.setVisibility(View.VISIBLE);
        } else {
            mTvDelete.setVisibility(View.GONE);
        }
    }

    private void initData() {
        if (!TextUtils.isEmpty(mSessionName)) {
            mTvSessionSame.setText(mSessionName);
        } else {
            mTvSessionSame.setVisibility(View.GONE);
        }

        // A draft's own title wins; the topic from the Intent is only a fallback when the draft
        // title is empty.
        if (draftJex != null) {
            //topic
            if (!TextUtils.isEmpty(draftJex.getTitle())) {
                mEtTitle.setText(draftJex.getTitle());
            } else {
                if (!TextUtils.isEmpty(mTitle)) {
                    mEtTitle.setText(mTitle);
                }
            }
            // summary
            if (!TextUtils.isEmpty(draftJex.getSummary())) {
                mEtSummary.setText(draftJex.getSummary());
            }
            // description
            ArrayList<CreateRoomReportSubEntity> descriptionList = draftJex.getDescription();
            if (descriptionList != null && !descriptionList.isEmpty()) {
                mEtDescriptionValue.setText(descriptionList.get(0).getValue());
            }

            if (!TextUtils.isEmpty(draftJex.getContent())) {
                mEtDescriptionValue.setText(draftJex.getContent());
            }

            mToggle.setChecked(draftJex.isImportant());
            // The draft's members replace the default "all", and the label is rebuilt from the
            // member cache.
            mMembers = draftJex.getMembers();
            resetMembersText();
        } else {
            if (!TextUtils.isEmpty(mTitle)) {
                mEtTitle.setText(mTitle);
            }
        }

        // Puts the cursor at the end of the summary text so typing continues after any loaded
        // text.
        Editable editable = mEtSummary.getText();
        Selection.setSelection(editable, editable.length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                onBackPressed();
                break;
            }
            case R.id.member_view: {
                // 选择群成员
                Intent intent = new Intent(RoomReportActivity.this, WorkReportSelectMembers.class);

                // Passes the current selection so the chooser can start from it; request code 1224
                // is matched in onActivityResult.
                intent.putExtra(EventUtils.EXTRA_ROOM_ID, mSessionId);
                intent.putExtra("WORK_REPORT_MEMBER_SELECTS", mMembers);

                startActivityForResult(intent, 1224);
                break;
            }
            case R.id.tv_save: {
                toSave();
                break;
            }
            case R.id.tv_submit: {
                toSubmit();
                break;
            }
            case R.id.tv_delete: {
                showDeleteConfirmDialog();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser or a null result Intent leaves mMembers and the label unchanged.
        if (requestCode == 1224) {
            // 选择群成员返回
            if (resultCode == RESULT_OK && data != null) {
                boolean isAll = data.getBooleanExtra("WORK_REPORT_MEMBER_SELECTED_IS_ALL", false);
                if (isAll) {
                    mMemberText.setText(R.string.all_room_people);
                    mMembers = "all";
                } else {
                    ArrayList<SmallStaffBean> selectedMembers = data.getParcelableArrayListExtra(EventUtils.EXTRA_SELECTED_STAFF_BEANS);
                    StringBuilder tempBuilder = new StringBuilder();
                    if (selectedMembers != null && !selectedMembers.isEmpty()) {
                        // More than two picks show the first two names plus the total, e.g. three
                        // picks show "A,B" with 3 through receiver_name_format.
                        if (selectedMembers.size() > 2) {
                            tempBuilder.append(selectedMembers.get(0).getDisplayName())
                                    .append(",")
                                    .append(selectedMembers.get(1).getDisplayName());
                            mMemberText.setText(getString(R.string.receiver_name_format, tempBuilder, selectedMembers.size()));
                        } else {
                            if (selectedMembers.size() == 1) {
                                tempBuilder.append(selectedMembers.get(0).getDisplayName());
                            } else {
                                tempBuilder.append(selectedMembers.get(0).getDisplayName());
                                tempBuilder.append(",");
                                tempBuilder.append(selectedMembers.get(1).getDisplayName());
                            }
                            mMemberText.setText(tempBuilder);
                        }
                        // Stores jids, not display names, in selection order; for picks with jids
                        // a, b, c this yields "a,b,c".
                        String[] arrays = new String[selectedMembers.size()];
                        for (SmallStaffBean bean : selectedMembers) {
                            arrays[selectedMembers.indexOf(bean)] = bean.getJid();
                        }
                        mMembers = String.join(",", arrays);
                    } else {
                        mMembers = "all";
                    }
                }
            }
        }
    }

    /**
     * Both a new report and a re-edit leave at once when all three fields are empty; otherwise the
     * user must choose to save or discard.
     */
    @Override
    public void onBackPressed() {
        if (mIsReEdit) {
            if (isEditContentEmpty()) {
                super.onBackPressed();
            } else {
                showSaveConfirmDialog();
            }
            return;
        }

        if (draftJex == null) {
            if (isEditContentEmpty()) {
                super.onBackPressed();
            } else {
                showSaveConfirmDialog();
            }
        } else {
            // For a draft the question is whether it changed, so an emptied draft still triggers
            // the save prompt.
            boolean isDraftEdit = isDraftEdit();
            if (isDraftEdit) {
                showSaveConfirmDialog();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Compares only title, summary and content against the loaded draft, reading the draft's
     * content the same way initData does; members and the important flag are not compared.
     * Example: a draft with null content whose first description is "x", shown unchanged as "x",
     * counts as not edited.
     */
    private boolean isDraftEdit() {
        String preTitle = draftJex.getTitle();
        // Null draft fields become "" so they match an empty EditText.
        preTitle = preTitle == null ? "" : preTitle;
        String currentTitle = mEtTitle.getText().toString();

        String preSummary = draftJex.getSummary();
        preSummary = preSummary == null ? "" : preSummary;
        String currentSummary = mEtSummary.getText().toString();

        String preContent = draftJex.getContent() != null ? draftJex.getContent() : "";
        if (TextUtils.isEmpty(preContent) && draftJex.getDescription() != null && !draftJex.getDescription().isEmpty()) {
            preContent = draftJex.getDescription().get(0).getValue();
            preContent = preContent == null ? "" : preContent;
        }
        String currentContent = mEtDescriptionValue.getText().toString();

        return !TextUtils.equals(preTitle, currentTitle) || !TextUtils.equals(preSummary, currentSummary) || !TextUtils.equals(preContent, currentContent);

    }

    /**
     * Returns true when there is no draft, no description list, or every description value is
     * empty; any non-empty value makes it false.
     */
    private boolean isContentEmpty() {
        if (draftJex == null) {
            return true;
        }

        if (draftJex.getDescription() == null || draftJex.getDescription().size() == 0) {
            return true;
        }

        ArrayList<CreateRoomReportSubEntity> list = draftJex.getDescription();
        for (int i = 0; i < list.size(); i++) {
            String tempResult = list.get(i).getValue();
            if (!TextUtils.isEmpty(tempResult)) {
                return false;
            }
        }

        return true;
    }

    // 周报内容是否一个都没有填写
    private boolean isEditContentEmpty() {
        // True only when all three fields are empty; a single character in any field makes it
        // false.
        return TextUtils.isEmpty(mEtTitle.getText().toString())
                && TextUtils.isEmpty(mEtSummary.getText().toString())
                && TextUtils.isEmpty(mEtDescriptionValue.getText().toString());
    }

    /**
     * Cancel leaves without saving and OK saves. The dialog cannot be dismissed otherwise, so the
     * user must pick one.
     */
    private void showSaveConfirmDialog() {
        CustomDialogFragment customDialog = new CustomDialogFragment.TwoButtonsBuilder(RoomReportActivity.this)
                .setMessage(R.string.sure_to_save)
                .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If all fields are empty, toSave only shows a toast and the screen stays
                        // open.
                        toSave();
                    }
                })
                .create();
        customDialog.setCancelable(false);
        customDialog.show(getFragmentManager(), null);
    }

    private void toSave() {
        // A draft needs text in at least one of the three fields; it does not need all of them.
        if (isEditContentEmpty()) {
            Toast.makeText(RoomReportActivity.this, getString(R.string.please_input_report_content), Toast.LENGTH_SHORT).show();
        } else {
            mOperateType = "0";
            groupReportCreate();
        }
    }

    /**
     * Submitting needs a title and then a summary, checked in that order so only the first missing
     * one is reported; content may be empty.
     */
    private void toSubmit() {
        if (TextUtils.isEmpty(mEtTitle.getText().toString())) {
            Toast.makeText(RoomReportActivity.this, getString(R.string.topic_empty_unavailable), Toast.LENGTH_SHORT).show();
        } else {
            if (TextUtils.isEmpty(mEtSummary.getText().toString())) {
                Toast.makeText(RoomReportActivity.this, getString(R.string.summary_empty_unavailable), Toast.LENGTH_SHORT).show();
            } else {
                mOperateType = "1";
                groupReportCreate();
            }
        }
    }

    private void showDeleteConfirmDialog() {
        CustomDialogFragment customDialog = new CustomDialogFragment.TwoButtonsBuilder(RoomReportActivity.this)
                .setMessage(R.string.confirm_to_delete)
                .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toDelete();
                    }
                })
                .create();
        customDialog.setCancelable(false);
        customDialog.show(getFragmentManager(), null);
    }

    private void toDelete() {
        // A delete still sends the current field contents and members along with type "2".
        mOperateType = "2";
        groupReportCreate();
    }

    /**
     * Builds the label from jids through SmallStaffCache. When a needed cache lookup returns null,
     * more than two jids leave the label unchanged, and one or two jids set it to the names found
     * so far, which can be an empty text.
     */
    private void resetMembersText() {
        if (!mMembers.isEmpty() && !mMembers.contentEquals("all")) {
            ArrayList<String> temp = new ArrayList<>(Arrays.asList(mMembers.split(",")));
            if (!temp.isEmpty()) {
                StringBuilder result = new StringBuilder();
                // Example: "a,b,c" with a and b cached shows their names joined by "," formatted
                // with the count 3.
                if (temp.size() > 2) {
                    SmallStaffBean first = SmallStaffCache.get(temp.get(0));
                    SmallStaffBean second = SmallStaffCache.get(temp.get(1));
                    if (first != null && second != null) {
                        result.append(first.getDisplayName())
                                .append(",")
                                .append(second.getDisplayName());
                        mMemberText.setText(getString(R.string.receiver_name_format, result, temp.size()));
                    }
                } else {
                    if (temp.size() == 1) {
                        SmallStaffBean first = SmallStaffCache.get(temp.get(0));
                        if (first != null) {
                            result.append(first.getDisplayName());
                        }
                    } else {
                        SmallStaffBean first = SmallStaffCache.get(temp.get(0));
                        SmallStaffBean second = SmallStaffCache.get(temp.get(1));
                        if (first != null && second != null) {
                            result.append(first.getDisplayName());
                            result.append(",");
                            result.append(second.getDisplayName());
                        }
                    }
                    mMemberText.setText(result);
                }
            }
        } else {
            mMemberText.setText(R.string.all_room_people);
        }
    }

    /**
     * Reads every field at the moment of the call, so edits made after this are not sent; the
     * sixth argument is passed as null. mHandler is handed over so the outcome can reach cases
     * 1594 and 1595.
     */
    private void groupReportCreate() {
        ThreadPoolManager.execute(new GroupReportCreateRunnable(mHandler, mSessionId, mImportant, mEtTitle.getText().toString(), mEtSummary.getText().toString(), null, mEtDescriptionValue.getText().toString(), mOperateType, mMembers));
    }

    /**
     * Builds a new draft from the current fields for the update event; it sets no description, and
     * the report id is set by the caller.
     */
    private CreateRoomReportMessageJex generateEditJex() {
        CreateRoomReportMessageJex entity = new CreateRoomReportMessageJex();

        entity.setTitle(mEtTitle.getText().toString());
        entity.setSummary(mEtSummary.getText().toString());
        entity.setContent(mEtDescriptionValue.getText().toString());
        entity.setMembers(mMembers);
        entity.setImportant(mImportant);

        return entity;
    }

    /**
     * Replaces any earlier filters with the current limits, then trims text that is already longer
     * and refreshes each counter.
     */
    private void resetTextCount() {
        mEtTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(titleLength)});
        mEtSummary.setFilters(new InputFilter[]{new InputFilter.LengthFilter(summaryLength)});
        mEtDescriptionValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(contentLength)});

        String temp = mEtTitle.getText().toString();
        int curCount = temp.length();
        // Example: a 25-char title under a limit of 20 keeps its first 20 chars and shows "20/20".
        if (curCount > titleLength) {
            temp = temp.substring(0, titleLength);
            mEtTitle.setText(temp);
        }
        mTitleCount.setText(temp.length() + "/" + titleLength);

        String temp2 = mEtSummary.getText().toString();
        curCount = temp2.length();
        if (curCount > summaryLength) {
            temp2 = temp2.substring(0, summaryLength);
            mEtSummary.setText(temp2);
        }
        mSummaryCount.setText(temp2.length() + "/" + summaryLength);

        String temp3 = mEtDescriptionValue.getText().toString();
        curCount = temp3.length();
        if (curCount > contentLength) {
            temp3 = temp3.substring(0, contentLength);
            mEtDescriptionValue.setText(temp3);
        }
        mDescriptionCount.setText(temp3.length() + "/" + contentLength);
    }
}

/*
 * Screen for composing a vote: a title, option rows that start at two and can grow to fifty, each
 * optionally carrying an uploaded picture, plus choice count, end time, result visibility, sharing
 * and anonymity settings. Option rows are VoteCreateOptionLayout children of mOptionListView, and
 * each row's position is kept equal to its child index so removeOption and selectPicture can
 * address rows by number. Tapping the confirm icon copies every setting into a VoteEntity and
 * hands it, with mHandler, to a CreateVoteRunnable run on ThreadPoolManager. mHandler turns reply
 * codes into toasts and, on success, returns the entity to the caller and finishes. Pictures
 * arrive in onActivityResult, are rotated and compressed when needed, and uploaded; the object id
 * is stored on the row recorded by selectPicture.
 */
package com.mivaro.snmessenger.voting.create;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.VoteEntity;
import com.mivaro.imengine.entity.http.VoteOption;
import com.mivaro.imengine.http.task.BaseHttpTask;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.manager.transfer.uploader.UploadKey;
import com.mivaro.logic.manager.transfer.uploader.UploadManager;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.CreateVoteRunnable;
import com.mivaro.snmessenger.picture.browser.MediaTools;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.DisplayUtils;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.util.PicUtil;
import com.mivaro.snmessenger.widget.DateTimePickerDialogFragment;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 发起投票界面
 */
public class CreateVoteActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = CreateVoteActivity.class.getSimpleName();

    /** 一天的毫秒数 */
    private static final int MILLIS_PER_DAY = 24 * 60 * 60 * 1000;

    /** 最大标题长度 */
    private static final int VOTE_TITLE_MAX_LENGTH = 30;

    /** 选项ListView最大个数 */
    private static final int VOTE_OPTIONS_MAX_COUNT = 50;

    private EditText mVoteTitle;

    private LinearLayout mOptionListView;

    private IconText mOkIcon;

    private TextView mVoteTypeText;

    private TextView mVoteEndTimeText;

    private TextView mVoteResultText;

    private TextView mVoteShareModeText;

    private TextView mVoteAnonYmousText;

    /** 当前的投票类型，默认单选 */
    private int mVoteType;

    /** 结果可视类型：0-投票后可见；1-所有人可见。 */
    private int mVoteResultType = 0;

    /** 分享模式 */
    private boolean mVoteShareMode;

    /** 匿名模式 */
    private boolean mIsAnonYmous = true;

    /** 结束时间（投票截止） */
    private long mVoteEndTime;

    /**
     * Taken at the moment the confirm icon is tapped; it is sent as the create time and is the
     * reference the end time must not precede.
     */
    private long mVoteStartTime;

    /** 选择投票类型的popupWindow */
    private PopupWindow mVoteTypeSelectPopupWindow;

    /** 添加选项的布局 */
    private LinearLayout mAddOptionLayout;

    /**
     * Row waiting for a picture; set by selectPicture, cleared when the upload succeeds or fails
     * and in onDestroy.
     */
    private VoteCreateOptionLayout mCurrentVoteCreateOpion;

    /** 由于发起投票添加图片的时候，收起键盘 */
    private InputMethodManager mInputMethodManager;

    /**
     * Shared by vote creation and picture upload. Whoever dismisses it also sets it to null, and
     * both starters only create a new dialog when it is null, so at most one is shown.
     */
    private ProgressBarDialogFragment mProgressDialog;

    /**
     * Rebuilt from the option rows on each confirm tap, so a retried submit does not carry rows
     * twice.
     */
    private ArrayList<VoteOption> mOptionsList = new ArrayList<VoteOption>();

    /**
     * Scratch value for the date picker; it only reaches mVoteEndTime when the positive button is
     * pressed with a time that is not in the past.
     */
    private long mPickerTime;

    private RelativeLayout mVotingModeLayout;

    private RelativeLayout mVoteResultLayout;

    private RelativeLayout mVotingEndTimeLayout;

    private RelativeLayout mVotingShareModeLayout;

    private RelativeLayout mVoteAnonymousLayout;

    /**
     * Every message closes the progress dialog first, then the code picks the toast: 196 is
     * success and carries a VoteEntity in msg.obj, while 197, 674 and 198 only show their failure
     * strings. Any other code, such as the 0 sent by uploadPicAndRefreshUi, just closes the
     * dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies that arrive after the screen started finishing are dropped, so no toast or
            // setResult runs on a closing activity.
            if (isFinishing()) {
                return;
            }
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            switch (msg.what) {
                case 196:
                    Toast.makeText(CreateVoteActivity.this, R.string.initiate_a_vote_successfully, Toast.LENGTH_SHORT)
                            .show();
                    // 把结果返回给上一页
                    VoteEntity entity = (VoteEntity) msg.obj;
                    // Creator id and display name are filled in locally from the logged-in account
                    // and SmallStaffCache; the name stays null if the cache has no entry for that
                    // uid.
                    String creater = LoginAccountManager.getAccount().getUid();
                    SmallStaffBean smallBean = SmallStaffCache.get(creater);
                    String name = null;
                    if (smallBean != null) {
                        name = smallBean.getDisplayName();
                    }
                    entity.setCreaterUerId(creater);
                    entity.setUserName(name);
                    Intent in = new Intent();
                    in.putExtra(EventUtils.EXTRA_VOTE_ENTITY, entity);
                    // Replaces the RESULT_CANCELED set in onCreate, so only a successful creation
                    // hands an entity back to the caller.
                    setResult(RESULT_OK, in);
                    finish();

                    break;
                case 197:
                    Toast.makeText(CreateVoteActivity.this, R.string.fail_to_initiate_a_vote, Toast.LENGTH_SHORT).show();
                    break;
                case 674:
                    Toast.makeText(CreateVoteActivity.this, R.string.service_busy_temporarily_closed, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 198:
                    Toast.makeText(CreateVoteActivity.this, R.string.picture_upload_fail, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /** 创建投票请求线程 */
    private CreateVoteRunnable mCreateVoteRunnable;

    /**
     * One watcher is shared by the title field and every option row, so an edit to any of them
     * re-evaluates whether the confirm icon is enabled.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String title = s.toString();
            // An empty field disables at once without scanning the others; a non-empty one still
            // needs checkCanPublish because another field may be empty.
            if (TextUtils.isEmpty(title)) {
                mOkIcon.setEnabled(false);
            } else {
                // 当输入框内有内容，则对标题和选项进行判断！
                checkCanPublish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default result, so leaving through back or the back icon before success reports a
        // cancel.
        setResult(RESULT_CANCELED);

        setContentView(R.layout.activity_create_vote);
        // Must run before initOptionsList, because addEmptyOption uses mOptionListView,
        // mAddOptionLayout and mOkIcon, which are only looked up here.
        initView();
        initOptionsList();

        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 初始化选项ListView
     */
    private void initOptionsList() {
        // 默认有两个选项
        addEmptyOption();
        // Each addEmptyOption focuses the row it just added, so after the second call focus sits
        // on row 1 and is moved back to row 0 below.
        addEmptyOption();

        ((VoteCreateOptionLayout) mOptionListView.getChildAt(0)).focus();
    }

    /**
     * 添加一个新的option
     */
    private void addEmptyOption() {
        // The new row's position is the child count before it is added, so with two rows present
        // it gets position 2, equal to its index once added.
        VoteCreateOptionLayout newOption = new VoteCreateOptionLayout(this);
        newOption.setPosition(mOptionListView.getChildCount());
        newOption.addTitleChangedListener(mTextWatcher); // 为选项内容添加变化监听
        mOptionListView.addView(newOption);

        newOption.focus();

        // Hiding the add entry when the 50th row is added means no click can create a 51st;
        // removeOption shows it again once the count drops below the limit.
        if (mOptionListView.getChildCount() == VOTE_OPTIONS_MAX_COUNT) {
            mAddOptionLayout.setVisibility(View.GONE);
        }

        // 新选项还没有内容，所以无法发布！
        mOkIcon.setEnabled(false);
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(R.string.create_vote);
        mOkIcon = (IconText) findViewById(R.id.operation);
        mOkIcon.setText(R.string.ttf_yes_solid);
        mOkIcon.setOnClickListener(this);
        mVoteTitle = (EditText) findViewById(R.id.poll_title);
        mVoteTitle.setHint(getString(R.string.create_vote_title_hint, VOTE_TITLE_MAX_LENGTH));
        // Consumes Enter (both key down and up) so the title stays on one line.
        mVoteTitle.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER)
                    return true;
                return false;
            }
        });
        // Caps the title at VOTE_TITLE_MAX_LENGTH (30) characters, the same number shown in the
        // hint.
        InputFilter[] filters = { new InputFilter.LengthFilter(VOTE_TITLE_MAX_LENGTH) };
        mVoteTitle.setFilters(filters);
        mVoteTitle.addTextChangedListener(mTextWatcher);
        mOptionListView = (LinearLayout) findViewById(R.id.option_listView);
        mAddOptionLayout = (LinearLayout) findViewById(R.id.add_option_layout);
        mAddOptionLayout.setOnClickListener(this);
        mVotingModeLayout = (RelativeLayout) findViewById(R.id.vote_type_layout);
        mVotingModeLayout.setOnClickListener(this);
        mVoteTypeText = (TextView) findViewById(R.id.vote_type);
        // Starts as single selection, which is valid for any number of rows of at least one.
        setVoteType(1);
        mVotingEndTimeLayout = (RelativeLayout) findViewById(R.id.vote_end_time_layout);
        mVotingEndTimeLayout.setOnClickListener(this);
        mVoteEndTimeText = (TextView) findViewById(R.id.voting_end_time);
        // Seven days is 604,800,000 ms, still below Integer.MAX_VALUE, so the int product does not
        // overflow before it is widened to long; a span of 25 days or more would.
        long endTime = System.currentTimeMillis() + MILLIS_PER_DAY * 7;// 默认1周后
        setEndTime(endTime);
        mVoteResultLayout = (RelativeLayout) findViewById(R.id.vote_result_layout);
        mVoteResultLayout.setOnClickListener(this);
        mVoteResultText = (TextView) findViewById(R.id.vote_result);
        // This row's click listener is attached in initAnonymousLayout, and the share row's only
        // in initShareModeLayout when the intent allows changing it.
        mVoteAnonymousLayout = (RelativeLayout) findViewById(R.id.vote_anonymous_layout);

        mVoteAnonYmousText = (TextView) findViewById(R.id.anonymous_mode);
        mVotingShareModeLayout = (RelativeLayout) findViewById(R.id.vote_share_mode_layout);
        mVoteShareModeText = (TextView) findViewById(R.id.vote_share_mode);
        initShareModeLayout();
        initAnonymousLayout();
    }

    /**
     * 初始化匿名模式
     */
    private void initAnonymousLayout() {
        // 默认显示匿名！
        if (mIsAnonYmous) {
            mVoteAnonYmousText.setText(R.string.anonymous);
        } else {
            mVoteAnonYmousText.setText(R.string.onymous);
        }
        mVoteAnonymousLayout.setOnClickListener(this);
    }

    /**
     * 是否可以发布
     */
    private void checkCanPublish() {
        // The confirm icon is enabled only when the title and every option title are non-empty;
        // pictures are not required.
        String title = mVoteTitle.getText().toString();
        if (TextUtils.isEmpty(title)) {
            mOkIcon.setEnabled(false);
            return;
        }

        for (int i = 0; i < mOptionListView.getChildCount(); i++) {
            VoteCreateOptionLayout option = (VoteCreateOptionLayout) mOptionListView.getChildAt(i);
            if (TextUtils.isEmpty(option.getTitle())) {
                mOkIcon.setEnabled(false);
                return;
            }
        }

        mOkIcon.setEnabled(true);
    }

    /**
     * 设置结束时间
     */
    private void setEndTime(long endTime) {
        // 刷新时间
        mVoteEndTimeText.setText(SessionTool.formatDateString(endTime, true));
        // 保存时间
        mVoteEndTime = endTime;
    }

    /**
     * 显示投票类型选择POPWINDOW
     */
    private void showVoteTypeSelectPopWindow(int optionCount) {
        // The popup offers one entry per option row, so with three rows it lists single selection,
        // 2 and 3 choices; with no rows nothing is shown.
        if (optionCount <= 0) {
            return;
        }
        mVoteTypeSelectPopupWindow = new PopupWindow(this);
        mVoteTypeSelectPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mVoteTypeSelectPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mVoteTypeSelectPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.vote_mode_select_layout, null);

        layout.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVoteTypeSelectPopupWindow.dismiss();
            }
        });

        ((TextView) layout.findViewById(R.id.title)).setText(R.string.vote_type);

        LinearLayout optionListView = ((LinearLayout) layout.findViewById(R.id.list));
        optionListView.removeAllViews();

        for (int i = 0; i < optionCount; i++) {
            LinearLayout option = (LinearLayout) getLayoutInflater().inflate(R.layout.vote_mode_select_item, null);
            IconText selected = (IconText) option.findViewById(R.id.selected);
            // The check mark appears on the entry whose index plus one equals the current type,
            // e.g. index 1 when mVoteType is 2.
            if (i + 1 == mVoteType) {
                selected.setVisibility(View.VISIBLE);
            }
            TextView title = ((TextView) option.findViewById(R.id.title));
            if (i == 0) {
                title.setText(R.string.single_selection);
            } else {
                title.setText(getResources().getString(R.string.x_choice_format, i + 1));
            }

            optionListView.addView(option);
            // The tag holds the index, which the click listener turns back into a type by adding
            // one.
            option.setTag(i);
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int voteType = (int) v.getTag();
                    setVoteType(voteType + 1);
                    mVoteTypeSelectPopupWindow.dismiss();
                }
            });
        }
        mVoteTypeSelectPopupWindow.setContentView(layout);

        // Anchored at the top, offset by the status bar height so the popup's own title bar sits
        // below it.
        mVoteTypeSelectPopupWindow.showAtLocation(layout, Gravity.TOP, 0, DisplayUtils.getStatusBarHeight());
    }

    /**
     * 设置投票类型
     */
    private void setVoteType(int voteType) {
        // Values of zero or less are ignored, so removeOption deleting the last row leaves the
        // previous type rather than setting 0.
        if (voteType <= 0) {
            return;
        }
        mVoteType = voteType;
        if (mVoteType == 1) {
            mVoteTypeText.setText(R.string.single_selection);
        } else {
            mVoteTypeText.setText(getResources().getString(R.string.x_choice_format, mVoteType));
        }
    }

    @Override
    public void onClick(View v) {

        // Back and the date picker return directly; the other cases break, and none of them falls
        // through to another case.
        switch (v.getId()) {
            case R.id.back:
                finish();
                return; // 注意返回
            case R.id.operation:
                mVoteStartTime = System.currentTimeMillis();

                VoteEntity vote = new VoteEntity();
                // 保存投票的标题、类型、匿名模式、结果可视模式、投票开始时间、投票结束时间
                if (TextUtils.isEmpty(mVoteTitle.getText().toString())) {
                    Toast.makeText(this, R.string.title_can_not_be_empty, Toast.LENGTH_LONG).show();
                    return;
                }
                vote.setTitle(mVoteTitle.getText().toString());
                vote.setVoteType(mVoteType);
                vote.setCreateTime(mVoteStartTime);
                // The end time was chosen earlier and may have passed while the screen stayed
                // open; e.g. an end of 10:00 fails when confirm is tapped at 10:05.
                if (mVoteEndTime < mVoteStartTime) {
                    Toast.makeText(this, R.string.end_time_greater_than_current_time, Toast.LENGTH_LONG).show();
                    return;
                }
                vote.setEndTime(mVoteEndTime);
                vote.setVoteResType(mVoteResultType);
                vote.setSharingMode(mVoteShareMode);
                vote.setAnonYmous(mIsAnonYmous);

                // 独立创建选项
                int hasPic = 0;
                mOptionsList.clear();
                for (int i = 0; i < mOptionListView.getChildCount(); i++) {
                    VoteCreateOptionLayout view = (VoteCreateOptionLayout) mOptionListView.getChildAt(i);
                    if (TextUtils.isEmpty(view.getTitle())) {
                        Toast.makeText(CreateVoteActivity.this, R.string.option_can_not_be_empty, Toast.LENGTH_LONG)
                                .show();
                        return;
                    }
                    if (!TextUtils.isEmpty(view.getPicPath())) {
                        hasPic = 1; // 有图片
                    }
                    VoteOption voteOption = new VoteOption();
                    voteOption.setTitle(view.getTitle());
                    voteOption.setImageId(view.getObjectId());
                    mOptionsList.add(voteOption);
                }
                vote.setSublist(mOptionsList);
                // 是否有图片
                vote.setVoteSubType(hasPic);
                // 发送创建投票
                createVote(vote);

                break;
            case R.id.add_option_layout:
                addEmptyOption();
                break;
            case R.id.vote_type_layout:
                // Passing the row count limits the offered choice counts to the number of options.
                showVoteTypeSelectPopWindow(mOptionListView.getChildCount());
                break;
            case R.id.vote_end_time_layout:
                // The picker starts from the current end time; moving it only updates mPickerTime
                // until the positive button confirms.
                mPickerTime = mVoteEndTime;
                DateTimePickerDialogFragment dialog = DateTimePickerDialogFragment.getInstance(this, mPickerTime,
                        new DateTimePickerDialogFragment.OnPickerChangeListener() {
                            @Override
                            public void onChange(long time) {
                                mPickerTime = time;
                            }
                        });
                dialog.setPositiveButtonClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A past time is rejected with a toast and the previous end time stays in
                        // effect.
                        if (mPickerTime < System.currentTimeMillis()) {
                            Toast.makeText(CreateVoteActivity.this, R.string.end_time_greater_than_current_time,
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                        setEndTime(mPickerTime);
                    }
                });
                dialog.show(getFragmentManager(), DateTimePickerDialogFragment.class.getSimpleName());
                return;
            // Result visibility: the first item stores 0 (visible after voting), the second 1
            // (visible to everyone); the cancel item has no listener and changes nothing.
            case R.id.vote_result_layout: {
                IMMenu menu = new IMMenu(this);
                menu.addChild(IMMenu.ChildStyle.UP, R.string.visible_after_the_vote, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mVoteResultType = 0;
                        mVoteResultText.setText(R.string.visible_after_the_vote);
                    }
                });
                menu.addChild(IMMenu.ChildStyle.DOWN, R.string.everyone_can_see_it, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mVoteResultType = 1;
                        mVoteResultText.setText(R.string.everyone_can_see_it);
                    }
                });
                menu.addChild(IMMenu.ChildStyle.ALONE,
                        getResources().getColor(R.color.snim_red_warning_color), R.string.cancel, null);
                menu.show();
            }
                break;
            // Reachable only when initShareModeLayout attached this listener, which happens when
            // the intent carries no share-mode extra.
            case R.id.vote_share_mode_layout: {
                IMMenu shareMode = new IMMenu(this);
                shareMode.addChild(IMMenu.ChildStyle.UP, R.string.allow_to_share, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mVoteShareMode = true;
                        mVoteShareModeText.setText(R.string.allow_to_share);
                    }
                });
                shareMode.addChild(IMMenu.ChildStyle.DOWN, R.string.no_sharing, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mVoteShareMode = false;
                        mVoteShareModeText.setText(R.string.no_sharing);
                    }
                });
                shareMode.addChild(IMMenu.ChildStyle.ALONE,
                        getResources().getColor(R.color.snim_red_warning_color), R.string.cancel, null);
                shareMode.show();
            }
                break;
            // Stores true for anonymous and false for named voting; the flag is sent as is in the
            // VoteEntity.
            case R.id.vote_anonymous_layout: {
                IMMenu anonymousMode = new IMMenu(this);
                anonymousMode.addChild(IMMenu.ChildStyle.UP, R.string.anonymous, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mIsAnonYmous = true;
                        mVoteAnonYmousText.setText(R.string.anonymous);
                    }
                });
                anonymousMode.addChild(IMMenu.ChildStyle.DOWN, R.string.onymous, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mIsAnonYmous = false;
                        mVoteAnonYmousText.setText(R.string.onymous);
                    }
                });
                anonymousMode.addChild(IMMenu.ChildStyle.ALONE,
                        getResources().getColor(R.color.snim_red_warning_color), R.string.cancel, null);
                anonymousMode.show();
            }
                break;
        }
    }

    /**
     * 创建投票
     */
    private void createVote(VoteEntity vote) {
        // A running creation blocks a second one, so repeated taps on the confirm icon send only
        // one request.
        if (vote == null) {
            return;
        }
        // 已经在创建投票了，直接返回
        if (mCreateVoteRunnable != null && mCreateVoteRunnable.isExisting()) {
            return;
        }

        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setMessage(R.string.creating_vote);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }

        // A fresh runnable is built for each request and given mHandler, through which the reply
        // codes handled above come back.
        mCreateVoteRunnable = new CreateVoteRunnable(mHandler, vote);
        ThreadPoolManager.execute(mCreateVoteRunnable);
    }

    /**
     * 移除已经添加的选项
     */
    public void removeOption(int position) {
        // Rows after the removed one shift down, so their positions are rewritten from the removed
        // index on; removing position 1 of four rows makes the old positions 2 and 3 become 1 and
        // 2.
        mOptionListView.removeViewAt(position);

        for (int i = position; i < mOptionListView.getChildCount(); i++) {
            VoteCreateOptionLayout option = (VoteCreateOptionLayout) mOptionListView.getChildAt(i);
            option.setPosition(i);
        }
        // 是否显示添加选项
        if (mOptionListView.getChildCount() < VOTE_OPTIONS_MAX_COUNT) {
            mAddOptionLayout.setVisibility(View.VISIBLE);
        }
        // 是否修改投票类型
        if (mVoteType > mOptionListView.getChildCount()) {
            setVoteType(mOptionListView.getChildCount());
        }

        // 是否可以发布
        checkCanPublish();
    }

    @Override
    public void onDestroy() {
        mCurrentVoteCreateOpion = null;
        // A creation still in flight is cancelled so it does not report to a destroyed screen.
        if (mCreateVoteRunnable != null && mCreateVoteRunnable.isExisting()) {
            ThreadPoolManager.cancel(mCreateVoteRunnable);
            LogX.d(TAG, "stop create vote");
        }
        mCreateVoteRunnable = null;
        super.onDestroy();
    }

    public void selectPicture(int position) {
        // Hides the keyboard before the picture menu opens.
        mInputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

        // Looks the row up by child index, which relies on positions matching indices as
        // addEmptyOption and removeOption keep them.
        mCurrentVoteCreateOpion = (VoteCreateOptionLayout) mOptionListView.getChildAt(position);
        PicUtil.showMenu(this);
    }

    /**
     * 上传图片并刷新界面
     */
    private void uploadPicAndRefreshUi(Uri targetUri) {
        if (targetUri == null) {
            Toast.makeText(CreateVoteActivity.this, R.string.picture_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setMessage(R.string.uploading);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }

        Bitmap bm = null;
        try {
            // The decoded bitmap is only used to confirm the image can be read; any failure leaves
            // it null.
            bm = MediaStore.Images.Media.getBitmap(getContentResolver(), targetUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Code 198 makes mHandler close the dialog and show the upload failure toast.
        if (bm == null) {
            mHandler.sendEmptyMessage(198);
            return;
        }

        // 没有选项为空时，点击添加图片，不做处理
        if (mCurrentVoteCreateOpion == null) {
            // Code 0 has no case in mHandler, so it only closes the progress dialog.
            mHandler.sendEmptyMessage(0);
            return;
        }
        String path = FileUtil.getPathFromUri(targetUri);
        // Local non-GIF files are either re-saved rotated or copied as they are into a temporary
        // file, then compressed; GIFs and URIs without a file path are uploaded from the original
        // path.
        if (!TextUtils.isEmpty(path) && !path.endsWith("gif") && !path.endsWith("GIF")) {
            Bitmap bitmap = MediaTools.rotateBitmapIfNeeded(path);
            // 压缩文件
            File temporaryFile;
            if (bitmap != null) {
                // 如果存在旋转角度，则保存到文件
                temporaryFile = FileUtil.saveTemporaryBitmap(bitmap, String.valueOf(System.currentTimeMillis()));
            } else {
                // 如果不存在角度，则拷贝到指定文件夹
                temporaryFile = FileUtil.copyImageToTemporary(new File(path), null);
            }
            if (temporaryFile != null) {
                path = MediaTools.compressImageIfNeeded(temporaryFile).getAbsolutePath();
            }
        }

        final String picPath = path;
        // Captured into finals so the callbacks update the row chosen now, whatever
        // mCurrentVoteCreateOpion holds later.
        final VoteCreateOptionLayout option = mCurrentVoteCreateOpion;

        // The upload key is derived from the path being uploaded, and the uploader is the
        // logged-in account's uid.
        UploadManager.start(UploadKey.generate(picPath), picPath,
                "permanent", LoginAccountManager.getAccount().getUid(), null,
                new BaseHttpTask.UploadCallBack() {
                    @Override
                    public void onSuccess(String objectId, Object obj) {
                        // Storing the path on the row is what later makes the confirm handler mark
                        // the vote as having pictures; the object id is sent as the option's image
                        // id.
                        option.setObjectId(objectId);
                        option.setPicPath(picPath);
                        mCurrentVoteCreateOpion = null;
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                    }

                    @Override
                    public void onFailure(String obj) {
                        mCurrentVoteCreateOpion = null;
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                        Toast.makeText(CreateVoteActivity.this, R.string.picture_upload_fail, Toast.LENGTH_SHORT)
                                .show();
                    }
                }, null, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1015 reads the camera file held in PicUtil.sCameraFileSource; request 1014 reads
        // the picked image's URI from the result intent. Both go through uploadPicAndRefreshUi.
        Uri targetUri = null;
        switch (requestCode) {
            case 1015:
                File cameraFile = PicUtil.sCameraFileSource;
                if (cameraFile == null || !cameraFile.exists()) {
                    break;
                }
                targetUri = Uri.fromFile(cameraFile);
                uploadPicAndRefreshUi(targetUri);
                cameraFile.deleteOnExit();
                // Registers the camera file with the media scanner so it shows up in the gallery.
                MediaScannerConnection.scanFile(this, new String[] { cameraFile.getAbsolutePath() },
                        null, null);
                break;
            case 1014:
                if (data != null) {
                    try {
                        targetUri = data.getData();
                        uploadPicAndRefreshUi(targetUri);
                    } catch (Exception e) {
                        LogX.e(TAG, e);
                    }
                } else {
                    // No intent data means nothing was picked, so the user is told and no upload
                    // starts.
                    Toast.makeText(CreateVoteActivity.this, R.string.no_photos, Toast.LENGTH_LONG)
                            .show();
                }

            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back closes the vote type popup first; only when it is not showing does back leave the
        // screen.
        if (mVoteTypeSelectPopupWindow != null && mVoteTypeSelectPopupWindow.isShowing()) {
            mVoteTypeSelectPopupWindow.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 初始化分享模式
     */
    private void initShareModeLayout() {
        // The extra fixes the share mode: absent (-1) means sharing is allowed and the row stays
        // editable, 0 fixes it to allowed and 1 to not allowed, both with the arrow hidden and no
        // click listener. Any other value matches no case, so the flag keeps its false default and
        // the text is left unset.
        int formwardMode = getIntent().getIntExtra(EventUtils.EXTRA_VOTE_SHARE_MODE_OPTIONAL, -1);
        IconText arrowIcon = (IconText) mVotingShareModeLayout.findViewById(R.id.share_mode_arrow_icon);

        switch (formwardMode) {
            case -1:
                mVoteShareMode = true;
                mVoteShareModeText.setText(R.string.allow_to_share);
                arrowIcon.setVisibility(View.VISIBLE);
                mVotingShareModeLayout.setOnClickListener(this);
                break;
            case 0:
                mVoteShareMode = true;
                mVoteShareModeText.setText(R.string.allow_to_share);
                arrowIcon.setVisibility(View.INVISIBLE);
                mVotingShareModeLayout.setOnClickListener(null);
                break;
            case 1:
                mVoteShareMode = false;
                mVoteShareModeText.setText(R.string.no_sharing);
                arrowIcon.setVisibility(View.INVISIBLE);
                mVotingShareModeLayout.setOnClickListener(null);
                break;
        }
    }
}

/*
 * Runs one work-task screen that creates a task, lets its creator edit it, or shows it to an
 * owner, follower or other viewer, with mModel deciding which controls setViewStatus shows.
 * onCreate stores the login uid in mJid and then calls initIntentData, initView and setViewStatus
 * in that order; a task id in the intent starts a detail fetch. Every server call runs as a
 * runnable on ThreadPoolManager and replies through mHandler, which clears the progress UI and
 * hands a fetched task to refreshView, which recomputes the mode from the user's role. Member
 * picks return over EventBus, attachments through onActivityResult and UploadManager, and
 * deadlines through picker popups that share the mTmp fields.
 */
package com.mivaro.snmessenger.workcard.actitivy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selterel.coreviews.lzpickerview.TimePickerView;
import com.selterel.coreviews.lzpickerview.view.BasePickerView;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.GetWorkTaskRspEntity;
import com.mivaro.imengine.entity.http.TodoFileEntity;
import com.mivaro.imengine.entity.tcp.ext.WorkCardMessageJex;
import com.mivaro.imengine.http.task.BaseHttpTask;
import com.mivaro.imengine.model.FileDownloadBean;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.WorkTaskBean;
import com.mivaro.imengine.model.WorkTaskFileBean;
import com.mivaro.imengine.model.WorkTaskUserBean;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.storage.FileDownloadStorage;
import com.mivaro.logic.events.MemberSelectEvents;
import com.mivaro.logic.manager.MemberSelectEventManager;
import com.mivaro.logic.manager.transfer.uploader.UploadKey;
import com.mivaro.logic.manager.transfer.uploader.UploadManager;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.AddWorkTaskCommentRunnable;
import com.mivaro.snmessenger.businessunit.ClaimWorkTaskRunnable;
import com.mivaro.snmessenger.businessunit.CompleteWorkTaskRunnable;
import com.mivaro.snmessenger.businessunit.CreateWorkTaskRunnable;
import com.mivaro.snmessenger.businessunit.DeleteWorkTaskRunnable;
import com.mivaro.snmessenger.businessunit.FollowWorkTaskRunnable;
import com.mivaro.snmessenger.businessunit.GetWorkTaskRunnable;
import com.mivaro.snmessenger.emoji.EmojiCallback;
import com.mivaro.snmessenger.emoji.EmojiView;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.filemanager.FileManagerSelectionActivity;
import com.mivaro.snmessenger.filemanager.LocalFileInfo;
import com.mivaro.snmessenger.filemanager.SNFileViewActivity;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.WrapSpannableString;
import com.mivaro.snmessenger.memberselect.MemberSelectIntentFactory;
import com.mivaro.snmessenger.memberselect.SelectParamsEntity;
import com.mivaro.snmessenger.session.listener.ListenerFactory.ForwardListener;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.CustomItemDecoration;
import com.mivaro.snmessenger.widget.CommonMenuPopupWindow;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.PopMenuItem;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;
import com.mivaro.snmessenger.workcard.adapter.WorkTaskAttachmentAdapter;
import com.mivaro.snmessenger.workcard.adapter.WorkTaskCommentAdapter;
import com.mivaro.snmessenger.workcard.adapter.WorkTaskOperationHistoryAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class WorkTaskActivity extends BaseActivity {
    private static final String TAG = WorkTaskActivity.class.getSimpleName();

    /**
     * The four display modes that setViewStatus switches on. CREATE is the starting value.
     * initIntentData moves to DETAIL when a task id arrives, and refreshView then sets EDIT for
     * the creator, DETAIL for an owner or follower, and BROWSER for anyone else.
     */
    public static final int MODEL_DETAIL = 0;
    public static final int MODEL_EDIT = 1;
    public static final int MODEL_CREATE = 2;
    public static final int MODEL_BROWSER = 3;

    /**
     * Tags given to MemberSelectEventManager just before the member picker opens.
     * onMemberSelectEvent compares the event's tag with these to decide whether the picked staff
     * replace the owners or the followers.
     */
    private static final String SELECT_MEMBER_TYPE_RESPONSIBLE = "work_task_responsible";
    private static final String SELECT_MEMBER_TYPE_FOLLOW = "work_task_follow";

    /**
     * Limit on the total attachment count, files already on the task included, enforced in
     * onActivityResult.
     */
    private static final int SELECT_FILE_MAX_COUNT = 10;
    /**
     * Cap on task text, applied both by the input filter on the content box and when prefilling
     * text from the intent.
     */
    private static final int CONTENT_MAX_LENGTH = 200;

    private View mTopView;
    private TextView mTitle;
    private TextView mSubmit;
    private TextView mSubmitTwoBtn;
    private IconText mCloseBtn;//关闭按钮 新建的时候显示；
    private IconText mMoreBtn;// 更多按钮
    private IconText mShareBtn;// 分享按钮

    private RelativeLayout mNavOne;
    private LinearLayout mNavTwo;
    private IconText mSaveBtn;

    private EmojiView mEmojiView;
    private IconText mExpression;
    private EditText mInputMessage;
    private IconText mBtnSendMessage;
    private TextView mUnReadCountText;
    private TextView mTaskFeedBackTab;
    private TextView mOperationTab;
    private RecyclerView mCommentOperationRv;
    private LinearLayout mInputLy;
    private LinearLayout mCommentOperationLy;
    private LinearLayout mBrowserOperationLy;
    private RelativeLayout mDoneOperationLy;
    private IconText mDoneOperationIcon;
    private TextView mDoneOperationText;
    private TextView mFollowTaskBtn;
    private TextView mClaimTaskBtn;

    private TextView mContentRequiredTV;
    private TextView mPersonRequiredTV;
    private TextView mTimeRequiredTV;

    private LinearLayout mFolderLy;
    private TextView mFolderText;
    private IconText mFolderArrow;
    private LinearLayout mFolderContently;
    private RelativeLayout mAttachmentLy;
    private TextView mSelectAttachmentText;
    private LinearLayout mSelectAttachmentLy;
    private RecyclerView mAttachmentRv;
    private WorkTaskAttachmentAdapter mAttachmentAdapter;


    private NestedScrollView mScrollView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout mFollowPersonLy;
    private TextView mFollowPersonText;
    private IconText mFollowPersonArrow;
    private LinearLayout mLeverLy;
    private TextView mLeverText;
    private IconText mLeverArrow;

    private LinearLayout mSourceLy;
    private TextView mSourceText;

    private ProgressBarDialogFragment mProgressDialog;
    private EventBusHandler mEventBusHandler;
    private InputMethodManager mInputMethodManager;


    /**
     * Read by the edit-only click handlers at tap time, so a mode change made later by refreshView
     * takes effect without rewiring any listener.
     */
    private int mModel = MODEL_CREATE;
    /**
     * 任务id，有这个参数是查看已有的任务，没有就是新建
     */
    private String mTaskId;
    /**
     * 是否全屏显示
     */
    private boolean mIsFullScreen = true;

    private String mSessionId;//来源session，是群创建，还是单聊创建
    private String mSessionName;//来源session的名字，是群名字，还是单聊的名字

    /**
     * Supplied by the caller and read only in onShare, where it goes into the shared card message.
     */
    private String mUserType;//用户在任务中的角色类型
    /**
     * Login uid, set first in onCreate. It is compared with owner, follower and creator ids to
     * work out the user's role, and confirm leaves it out of the follower list.
     */
    private String mJid;
    /**
     * Replaced whole by a member-picker event or rebuilt from the fetched task in refreshView. The
     * picker opens with it preselected, and confirm turns it into the comma-joined owner id list.
     */
    private final ArrayList<SmallStaffBean> mResponsiblePersonList = new ArrayList<>();//负责人，select staffs
    /**
     * Deadline in epoch milliseconds. Zero means none has been chosen, and confirm rejects that.
     * Only the deadline popup's confirm and refreshView write it.
     */
    private long mEndTime;//截止时间
    /**
     * Reminder setting as one comma-joined string, from the reminder popup or from the fetched
     * task's warn times. confirm passes it to the save runnable as it is.
     */
    private String mReminderTime;
    /**
     * Chosen followers, filled and replaced in the same ways as the owners list. confirm drops the
     * current user and anyone who is also an owner before sending it.
     */
    private final ArrayList<SmallStaffBean> mFollowPersonList = new ArrayList<>();
    /**
     * Given to WorkTaskAttachmentAdapter in initView. The code here changes it in place and then
     * tells the adapter to redraw.
     */
    private final ArrayList<WorkTaskFileBean> mAttachmentList = new ArrayList<>();
    /**
     * Maps a local file path to its attachment, so picking the same file twice adds it only once.
     * Entries are removed together with list removals, so a removed file can be picked again.
     */
    private HashMap<String, WorkTaskFileBean> mFilePathMap = new HashMap<>();
    /**
     * Priority from 0 to 3, as labelled by getLeverText. It stays 0 until the priority popup or a
     * fetched task sets it.
     */
    private int mLever; // 默认值为0
    private TextView mDoneText;
    private TextView mTimeText;
    private EditText mContentEdit;
    private TextView mContentCount;
    private TextView mPersonText;
    private IconText mPersonArrow;
    private IconText mDoneArrow;
    private IconText mTimeArrow;

    private LinearLayout mDoneLy;
    private TextView mCreatorText;
    private LinearLayout mPersonLy;
    private LinearLayout mTimeLy;

    private WorkTaskOperationHistoryAdapter mOperationHistoryAdapter;
    private WorkTaskCommentAdapter mCommentAdapter;


    /**
     * Last task returned by the server, null until the first detail reply arrives. The handlers
     * that read it directly return early while it is null.
     */
    private WorkTaskBean mWorkTaskBean;

    /**
     * 选择截止时间弹窗
     */
    private WorkTaskSelectTimePopupWindow mTimePopupWindow;
    /**
     * 选择提醒时间弹窗
     */
    private WorkTaskSelectReminderTimePopupWindow mReminderTimePopupWindow;


    /**
     * Returns true as soon as one attachment reports isUploading, and false for an empty list or
     * when nothing is uploading. confirm treats true as a reason to refuse saving.
     */
    private boolean checkIsAllFileUploaded () {
        if (mAttachmentList.isEmpty()) {
            return false;
        }

        for (WorkTaskFileBean file : mAttachmentList) {
            if (file.isUploading()) {
                return true;
            }
        }

        return false;
    }

    /**
     * 创建工作任务
     */
    private void confirm() {
        // Checks run in a fixed order and stop at the first failure, so only one toast shows:
        // content, then owner, then deadline, then pending uploads. Text made only of spaces
        // passes, because TextUtils.isEmpty tests only the length.
        if (TextUtils.isEmpty(mContentEdit.getText().toString())) {
            Toast.makeText(this, "请输入任务内容", Toast.LENGTH_SHORT).show();
            return;
        }

        if (mResponsiblePersonList.isEmpty()) {
            Toast.makeText(this, "请选择责任人", Toast.LENGTH_SHORT).show();
            return;
        }

        if (mEndTime <= 0) {
            Toast.makeText(this, "请选择截止时间", Toast.LENGTH_SHORT).show();
            return;
        }


        if (checkIsAllFileUploaded()) {
            Toast.makeText(this, "文件正在上传中，请稍后", Toast.LENGTH_SHORT).show();
            return;
        }

        // The progress dialog appears only after every check passes, so a rejected save shows no
        // spinner. mHandler dismisses it when the runnable replies.
        showDialog();

        ArrayList<String> ownerList = new ArrayList<>();
        for (SmallStaffBean smallStaffBean : mResponsiblePersonList) {
            ownerList.add(smallStaffBean.getJid());
        }


        // Followers leave out the current user and anyone who is already an owner. For example,
        // with owners [a, b] and followers [b, me, c], only c is sent.
        ArrayList<String> followerList = new ArrayList<>();
        for (SmallStaffBean smallStaffBean : mFollowPersonList) {
            if (smallStaffBean.getJid().contentEquals(mJid)) {
                continue; // 自己不能是被关注人
            }

            if (!ownerList.contains(smallStaffBean.getJid())) {
                followerList.add(smallStaffBean.getJid());
            }
        }

        // One runnable serves both create and edit. mTaskId is null for a new task and the
        // existing id otherwise, and the save-success branch in mHandler tells the two apart by
        // mModel. Attachments go as the JSON built by getFilesParams.
        ThreadPoolManager.execute(new CreateWorkTaskRunnable(mHandler,
                mTaskId,
                mContentEdit.getText().toString(),
                mLever,
                mJid,
                TextUtils.join(",", ownerList),
                TextUtils.join(",", followerList),
                mEndTime,
                mReminderTime,
                getFilesParams(),
                mSessionId));
    }


    /**
     * 负责人完成任务
     */
    private void doneOnlyMine() {
        // The four confirm dialogs that follow differ only in their text and the two string flags
        // passed to CompleteWorkTaskRunnable. The first flag is "1" in the own-share versions and
        // "0" in the whole-task ones; the second is "1" to complete and "0" to restart.
        CustomDialogFragment.TwoButtonsBuilder builder = new CustomDialogFragment.TwoButtonsBuilder(this);
        builder.setMessage("是否确认完成？")
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog();
                        ThreadPoolManager.execute(new CompleteWorkTaskRunnable(mHandler, mWorkTaskBean.getTaskId(), "1", "1"));
                    }
                });
        builder.create().show(getFragmentManager(), null);
    }

    /**
     * 负责人重启任务
     */
    private void reDoneOnlyMine() {
        CustomDialogFragment.TwoButtonsBuilder builder = new CustomDialogFragment.TwoButtonsBuilder(this);
        builder.setMessage("是否确认重启？")
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog();
                        ThreadPoolManager.execute(new CompleteWorkTaskRunnable(mHandler, mWorkTaskBean.getTaskId(), "1", "0"));
                    }
                });
        builder.create().show(getFragmentManager(), null);
    }

    /**
     * 创建人完成整个任务
     */
    private void doneAll() {
        CustomDialogFragment.TwoButtonsBuilder builder = new CustomDialogFragment.TwoButtonsBuilder(this);
        builder.setTitle("完成任务")
                .setMessage("还有责任人未完成任务，是否确认完成整个任务？")
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog();
                        ThreadPoolManager.execute(new CompleteWorkTaskRunnable(mHandler, mWorkTaskBean.getTaskId(), "0", "1"));
                    }
                });
        builder.create().show(getFragmentManager(), null);
    }

    /**
     * 创建人重启整个任务
     */
    private void reDoneAll() {
        CustomDialogFragment.TwoButtonsBuilder builder = new CustomDialogFragment.TwoButtonsBuilder(this);
        builder.setTitle("重启任务")
                .setMessage("所有责任人的任务将回到未完成状态，是否确认重启？")
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog();
                        ThreadPoolManager.execute(new CompleteWorkTaskRunnable(mHandler, mWorkTaskBean.getTaskId(), "0", "0"));
                    }
                });
        builder.create().show(getFragmentManager(), null);
    }

    /**
     * 处理完成
     */
    private void doneTask() {
        // Opens either a confirm dialog or a two-choice menu, based on the user's role and the
        // owners' statuses. Status 0 counts as undone and 1 as done; any other status counts as
        // neither.
        if (mWorkTaskBean == null) {
            return;
        }

        int undonePersonCount = 0; //未完成数量
        int donePersonCount = 0; // 已完成数量
        boolean isOwner = false;// 是否是负责人
        WorkTaskUserBean ownerUserBean = null;

        for (WorkTaskUserBean bean : mWorkTaskBean.getTaskOwner()) {
            if (bean.getStatus() == 0) {
                undonePersonCount++;
            } else if (bean.getStatus() == 1) {
                donePersonCount++;
            }
            if (bean.getUserId().contentEquals(mJid)) {
                isOwner = true;
                ownerUserBean = bean;
            }
        }

        // True only when every owner has status 1. With an empty owner list both sides are 0, so
        // it is also true.
        boolean creatorContainsOwner = donePersonCount == mWorkTaskBean.getTaskOwner().size(); // 所有责任人是否已完成

        // A task with no creator entry is treated as not created by the current user.
        boolean isCreator = mWorkTaskBean.getCreator() != null && mWorkTaskBean.getCreator().getUserId().contentEquals(mJid);// 当前人是否是创建人

        // A creator who is also an owner gets choices between their own share and the whole task.
        // A creator who is not an owner acts only on the whole task.
        if (isCreator) {
            if (isOwner) {
                IMMenu imMenu = new IMMenu(this);

                if (ownerUserBean.getStatus() == 0 && undonePersonCount == 1) { //负责人 在未做没启时 只有我一个人未完成
                    doneOnlyMine();
                } else if (ownerUserBean.getStatus() == 0 && undonePersonCount > 1) { //负责人 在未做没启时 除了我意外还有其他未完成
                    imMenu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_black_121a2c), "仅我完成", v -> {
                        doneOnlyMine();
                    });

                    imMenu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_black_121a2c), "全部完成", v -> {
                        doneAll();
                    });
                    imMenu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_one_level_text_color), R.string.cancel, null);
                    imMenu.show();
                }
                else if (ownerUserBean.getStatus() == 1 && undonePersonCount > 0) {// 负责人 在处理完成是 其他人未完成
                    imMenu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_black_121a2c), "仅我重启", v -> {
                        reDoneOnlyMine();
                    });
                    imMenu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_black_121a2c), "全部完成", v -> {
                        doneAll();
                    });

                    imMenu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_one_level_text_color), R.string.cancel, null);
                    imMenu.show();
                }
                else if (creatorContainsOwner) {
                    if (mWorkTaskBean.getTaskOwner().size() == 1) {
                        reDoneOnlyMine();
                    } else {
                        imMenu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_black_121a2c), "仅我重启", v -> {
                            reDoneOnlyMine();
                        });

                        imMenu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_black_121a2c), "全部重启", v -> {
                            reDoneAll();
                        });
                        imMenu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_one_level_text_color), R.string.cancel, null);
                        imMenu.show();
                    }
                }
            } else {
                // A creator who is not an owner restarts the whole task when every owner is done,
                // and otherwise completes it.
                if (creatorContainsOwner) {
                    reDoneAll();
                } else {
                    doneAll();
                }
            }
        } else { //非创建人
            // Neither creator nor owner, for example a follower, so there is no completion action.
            if (ownerUserBean == null) {
                return;
            }

            // An owner whose status is anything other than 0 is offered a restart instead of
            // completion.
            if (ownerUserBean.getStatus() == 0) {
                doneOnlyMine();
            } else {
                reDoneOnlyMine();
            }
        }
    }


    /**
     * Writes each attachment's request id, name and size into a JSON array. With no attachments it
     * returns an empty string, not "[]". If building one entry throws, only that entry is left
     * out, because it is added to the array after all its puts.
     */
    private String getFilesParams() {
        if (mAttachmentList.isEmpty()) return "";

        JSONArray jsonArray = new JSONArray();
        for (WorkTaskFileBean bean : mAttachmentList) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("requestId", bean.getRequestId());
                jsonObject.put("fileName", bean.getFileName());
                jsonObject.put("fileSize", bean.getFileSize());
                jsonArray.put(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return jsonArray.toString();
    }

    /**
     * Builds the names line for owners or followers. One to three names are joined with commas.
     * More than three show the first three names and the total count through receiver_name_format;
     * five people, for example, fill that format with "A,B,C" and 5. Null or empty input gives an
     * empty string.
     */
    private String getPersonsDesc(List<WorkTaskUserBean> staffs) {
        if (staffs == null || staffs.isEmpty()) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        if (staffs.size() > 3) {
            stringBuilder = new StringBuilder(getString(R.string.receiver_name_format,
                    new StringBuilder().append(staffs.get(0).getUserName()).append(",")
                            .append(staffs.get(1).getUserName()).append(",")
                            .append(staffs.get(2).getUserName()).toString(),
                    staffs.size()));

        } else if (staffs.size() == 1) {
            stringBuilder.append(staffs.get(0).getUserName());
        } else if (staffs.size() == 2) {
            stringBuilder.append(staffs.get(0).getUserName());
            stringBuilder.append(",");
            stringBuilder.append(staffs.get(1).getUserName());
        } else if (staffs.size() == 3) {
            stringBuilder.append(staffs.get(0).getUserName());
            stringBuilder.append(",");
            stringBuilder.append(staffs.get(1).getUserName());
            stringBuilder.append(",");
            stringBuilder.append(staffs.get(2).getUserName());
        }
        return stringBuilder.toString();
    }

    /**
     * Same rules as getPersonsDesc, but for picker results, so names come from getDisplayName on
     * SmallStaffBean instead of the server user name.
     */
    private String getPersonsDescription(List<SmallStaffBean> staffs) {
        if (staffs == null || staffs.isEmpty()) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        if (staffs.size() > 3) {
            stringBuilder = new StringBuilder(getString(R.string.receiver_name_format,
                    new StringBuilder().append(staffs.get(0).getDisplayName()).append(",")
                            .append(staffs.get(1).getDisplayName()).append(",")
                            .append(staffs.get(2).getDisplayName()).toString(),
                    staffs.size()));

        } else if (staffs.size() == 1) {
            stringBuilder.append(staffs.get(0).getDisplayName());
        } else if (staffs.size() == 2) {
            stringBuilder.append(staffs.get(0).getDisplayName());
            stringBuilder.append(",");
            stringBuilder.append(staffs.get(1).getDisplayName());
        } else if (staffs.size() == 3) {
            stringBuilder.append(staffs.get(0).getDisplayName());
            stringBuilder.append(",");
            stringBuilder.append(staffs.get(1).getDisplayName());
            stringBuilder.append(",");
            stringBuilder.append(staffs.get(2).getDisplayName());
        }
        return stringBuilder.toString();
    }

    /**
     * Hides the panel, puts the emoji glyph back on the toggle and asks for the keyboard, so the
     * panel and the keyboard swap places.
     */
    private void hideEmojiView () {
        mEmojiView.setVisibility(View.GONE);
        mExpression.setText(R.string.ttf_live_emoji);
        keyBoardOpenOrClose(true);
    }

    /**
     * A non-empty task id means an existing task, so the mode becomes DETAIL and a fetch starts at
     * once. This runs before initView, so the mode is already set when initView checks it.
     * mHandler was built on the main thread, so the reply cannot be handled until onCreate has
     * returned and every view is bound.
     */
    private void initIntentData() {
        mTaskId = getIntent().getStringExtra("EXTRA_WORK_TASK_ID");
        mUserType = getIntent().getStringExtra("EXTRA_WORK_TASK_USER_TYPE");
        mSessionId = getIntent().getStringExtra("sid");
        mSessionName = getIntent().getStringExtra(EventUtils.EXTRA_SESSION_NAME);
        // Defaults to true. setViewStatus uses it to choose between the two title bars and to hide
        // the bottom bar.
        mIsFullScreen = getIntent().getBooleanExtra("EXTRA_WORK_TASK_IS_FULL_SCREEN", true);

        if (!TextUtils.isEmpty(mTaskId)) {
            mModel = MODEL_DETAIL;
            queryTaskDetail();
        }
    }

    /**
     * Binds the views and wires their listeners but leaves visibility to the setViewStatus call
     * that follows in onCreate. Rows that only make sense while editing stay wired and instead
     * check mModel when tapped.
     */
    private void initView() {
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        mTopView = findViewById(R.id.top_ly);
        mNavOne = findViewById(R.id.title_layout_one);
        mNavTwo = findViewById(R.id.title_layout_two);

        mSaveBtn = findViewById(R.id.save_btn);
        // The save button, the submit button and the second submit button all call confirm.
        // setViewStatus shows only the ones that suit the current mode.
        mSaveBtn.setOnClickListener(view -> {
            confirm();
        });

        findViewById(R.id.back).setOnClickListener(view -> {
            finish();
        });

        // Cancel finishes with a fade transition, while back and close use the default transition.
        findViewById(R.id.cancel_btn).setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        });
        mSubmit = findViewById(R.id.submit_btn);
        mSubmit.setOnClickListener(view -> {
            confirm();
        });
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_blue_light,
                android.R.color.holo_blue_light, android.R.color.holo_blue_light);
        // Pull-to-refresh fetches the task again. mHandler stops the spinner on any reply.
        mSwipeRefreshLayout.setOnRefreshListener(() -> queryTaskDetail());

        mScrollView = findViewById(R.id.scroll_view);

        mTitle = findViewById(R.id.title_text);
        mCloseBtn = findViewById(R.id.close_btn);
        mMoreBtn = findViewById(R.id.more_btn);
        mShareBtn = findViewById(R.id.share_btn);

        // The overflow menu is built fresh on each tap with delete and share. The click handler
        // compares the item id with the label resources, so it expects each item's id to be the
        // label it was built with.
        mMoreBtn.setOnClickListener(v -> {
            List<PopMenuItem> popMenuItems = new ArrayList<>();
            popMenuItems.add(new PopMenuItem(R.string.ttf_delete, R.string.delete));
            popMenuItems.add(new PopMenuItem(R.string.ttf_forward, R.string.share));

            CommonMenuPopupWindow popupWindow = new CommonMenuPopupWindow(this, popMenuItems);
            popupWindow.setBackground(R.drawable.pop_menu_right_bg);
            popupWindow.setOnItemClickListener((parent, view1, position, id) -> {
                if (id == R.string.delete) {
                    CustomDialogFragment.TwoButtonsBuilder builder = new CustomDialogFragment.TwoButtonsBuilder(this);
                    builder.setMessage("是否确认删除？")
                            .setNegativeButton(R.string.cancel, null)
                            .setPositiveButton(R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showDialog();
                                    // Deletion sends mTaskId, which is set only when the activity
                                    // was opened for an existing task. The reply closes the screen
                                    // through mHandler.
                                    ThreadPoolManager.execute(new DeleteWorkTaskRunnable(mHandler, mTaskId));
                                }
                            });
                    builder.create().show(getFragmentManager(), null);
                } else if (id == R.string.share) {
                    onShare();
                }
            });

            popupWindow.show(mMoreBtn, CommonMenuPopupWindow.Location.RIGHT);
        });

        mShareBtn.setOnClickListener(v -> onShare());

        mCloseBtn.setOnClickListener(view -> {
            finish();
        });

        mDoneOperationLy = findViewById(R.id.done_operation_ly);
        mDoneOperationIcon = findViewById(R.id.done_operation_icon);
        mDoneOperationText = findViewById(R.id.done_operation_text);
        // The complete/restart control. doneTask works out which dialog or menu the current user
        // gets.
        mDoneOperationLy.setOnClickListener(v -> {
            doneTask();
        });

        mContentEdit = findViewById(R.id.et_content);
        mContentCount = findViewById(R.id.tv_content_count);
        mContentRequiredTV = findViewById(R.id.content_required_tv);
        // The length filter stops typing at CONTENT_MAX_LENGTH, and the watcher keeps the counter
        // in step after each change; 37 characters, for example, show "37/200".
        mContentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CONTENT_MAX_LENGTH)});
        mContentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int count = s.toString().length();
                mContentCount.setText(count + "/" + CONTENT_MAX_LENGTH);
            }
        });

        // Optional prefill text goes through WrapSpannableString, and the plain text of its result
        // is used. Text longer than the cap is cut to the first 200 characters, and the cursor is
        // placed at the end either way.
        String content = getIntent().getStringExtra("EXTRA_WORK_TASK_CONTENT");
        if (content != null) {
            WrapSpannableString spannableString = new WrapSpannableString();
            spannableString.setActivity(this);
            spannableString.setContent(content);
            String text = spannableString.getAtSpannableString().toString();
            if (text.length() > CONTENT_MAX_LENGTH) {
                mContentEdit.setText(text.substring(0, CONTENT_MAX_LENGTH));
                mContentEdit.setSelection(CONTENT_MAX_LENGTH);
            } else {
                mContentEdit.setText(text);
                mContentEdit.setSelection(text.length());
            }
        }

        mPersonLy = findViewById(R.id.person_ly);
        mPersonText = findViewById(R.id.person_text);
        mPersonRequiredTV = findViewById(R.id.person_required_tv);
        mPersonArrow = findViewById(R.id.person_arrow);
        // Opens the member picker with the current owners preselected. The tag is set first, and
        // that tag is what routes the picker's EventBus result back to the owners list. Ignored in
        // DETAIL mode.
        mPersonLy.setOnClickListener(view -> {
            if (mModel == MODEL_DETAIL) {
                return;
            }

            Intent intent = MemberSelectIntentFactory.create(WorkTaskActivity.this, new SelectParamsEntity.Builder()
                    .setMemberSelectType(0)
                    .setSelectedStaffs(mResponsiblePersonList)
                    .create());
            MemberSelectEventManager.getInstance().setSelectFrom(SELECT_MEMBER_TYPE_RESPONSIBLE);
            startActivity(intent);
        });

        mTimeLy = findViewById(R.id.time_ly);
        mTimeText = findViewById(R.id.time_text);
        mTimeRequiredTV = findViewById(R.id.time_required_tv);
        mTimeArrow = findViewById(R.id.time_arrow);
        mTimeLy.setOnClickListener(view -> {
            if (mModel == MODEL_DETAIL) {
                return;
            }

            // Copies the saved deadline and reminder into the temporary fields before the picker
            // chain starts. Cancelling anywhere in the chain then leaves mEndTime and
            // mReminderTime as they were.
            mTmpEndTime = mEndTime;
            mTmpReminderTime = mReminderTime;
            mTmpCustomTime = 0;
            showTimePickerView();
        });

        mDoneLy = findViewById(R.id.done_ly);
        mDoneText = findViewById(R.id.done_count);
        mDoneArrow = findViewById(R.id.done_arrow);

        // Opens the per-owner completion screen with the whole fetched task. Ignored until a task
        // has loaded.
        mDoneLy.setOnClickListener(v -> {
            if (mWorkTaskBean == null) {
                return;
            }

            Intent intent = new Intent(this, WorkTaskCompletionDetailActivity.class);
            intent.putExtra("EXTRA_WORK_TASK_ENTITY", mWorkTaskBean);
            startActivity(intent);
        });

        mFolderLy = findViewById(R.id.folder_ly);
        mFolderText = findViewById(R.id.folder_tv);
        mFolderArrow = findViewById(R.id.folder_arrow);
        mFolderContently = findViewById(R.id.folder_content_ly);
        // Shows or hides the optional fields. setViewStatus makes this toggle visible only in
        // CREATE mode; the other modes show the fields expanded.
        mFolderLy.setOnClickListener(view -> {
            if (mFolderContently.getVisibility() == View.VISIBLE) {
                mFolderContently.setVisibility(View.GONE);
                mFolderText.setText(getString(R.string.more));
                mFolderArrow.setText(getString(R.string.ttf_arrows3_down));
            } else {
                mFolderContently.setVisibility(View.VISIBLE);
                mFolderText.setText(getString(R.string.fold));
                mFolderArrow.setText(getString(R.string.ttf_arrows3_up));
            }
        });

        mAttachmentLy = findViewById(R.id.attachment_ly);
        mSelectAttachmentLy = findViewById(R.id.select_attachment_ly);
        mSelectAttachmentText = findViewById(R.id.select_attachment_tv);
        mAttachmentRv = findViewById(R.id.attachment_rv);
        // Request code 1003 is the one onActivityResult accepts. Adding files is refused in DETAIL
        // mode, where setViewStatus also hides this row.
        mSelectAttachmentLy.setOnClickListener(v -> {
            if (mModel == MODEL_DETAIL) {
                return;
            }

            Intent intent = new Intent(this, FileManagerSelectionActivity.class);
            intent.putExtra(EventUtils.EXTRA_MODE, 1);
            startActivityForResult(intent, 1003);
        });
        mAttachmentAdapter = new WorkTaskAttachmentAdapter(this, mAttachmentList);
        mAttachmentRv.setLayoutManager(new LinearLayoutManager(this));

        mAttachmentRv.addItemDecoration(new CustomItemDecoration(ContextCompat.getDrawable(this, R.drawable.workcard_horizontal_divider)));
        mAttachmentRv.setAdapter(mAttachmentAdapter);
        mAttachmentAdapter.setListener(new WorkTaskAttachmentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(WorkTaskFileBean file) {
                // Whether a local download record exists for the request id decides which of the
                // two file-view modes opens. uploadFile stores such a record on success, so files
                // uploaded from this screen have one.
                FileDownloadBean bean = FileDownloadStorage.getDownloadFile(file.getRequestId());
                Intent intent = new Intent();
                intent.setClass(WorkTaskActivity.this, SNFileViewActivity.class);
                intent.putExtra(EventUtils.EXTRA_FILE_MODE, bean == null ? 3 : 2);
                TodoFileEntity taskFileBean = new TodoFileEntity();
                taskFileBean.setFileName(file.getFileName());
                taskFileBean.setFileSize(file.getFileSize());
                taskFileBean.setRequestId(file.getRequestId());
                taskFileBean.setDocId(file.getDocId());
                intent.putExtra(EventUtils.EXTRA_ROOM_TODO_ENTITY, taskFileBean);
                startActivity(intent);
            }

            // Removing the file from both the list and the path map lets the same file be picked
            // again.
            @Override
            public void onCancelUpload(WorkTaskFileBean file) {
                mAttachmentList.remove(file);
                mFilePathMap.remove(file.getLocalPath());
                mAttachmentAdapter.notifyDataSetChanged();
            }

            @Override
            public void onRetryUpload(WorkTaskFileBean file) {
                uploadFile(file);
            }

            @Override
            public void onDeleteAction(WorkTaskFileBean bean) {
                mAttachmentList.remove(bean);
                mFilePathMap.remove(bean.getLocalPath());
                mAttachmentAdapter.notifyDataSetChanged();
            }
        });

        mFollowPersonLy = findViewById(R.id.follow_person_ly);
        // Opens the member picker for followers, tagged so the result replaces mFollowPersonList.
        // Ignored in DETAIL mode.
        mFollowPersonLy.setOnClickListener(view -> {
            if (mModel == MODEL_DETAIL) {
                return;
            }

            Intent intent = MemberSelectIntentFactory.create(WorkTaskActivity.this, new SelectParamsEntity.Builder()
                    .setMemberSelectType(0)
                    .setSelectedStaffs(mFollowPersonList)
                    .create());
            MemberSelectEventManager.getInstance().setSelectFrom(SELECT_MEMBER_TYPE_FOLLOW);
            startActivity(intent);
        });
        mFollowPersonText = findViewById(R.id.follow_person_tv);
        mFollowPersonArrow = findViewById(R.id.follow_person_arrow);

        mLeverLy = findViewById(R.id.lever_ly);
        // showLeverSelectPopWindow itself refuses to open in DETAIL and BROWSER modes.
        mLeverLy.setOnClickListener(view -> {
            showLeverSelectPopWindow();
        });
        mLeverText = findViewById(R.id.lever_tv);
        mLeverArrow = findViewById(R.id.lever_arrow);

        mCreatorText = findViewById(R.id.creator_tv);
        // Relies on initIntentData having already run. Only a new task shows the current user as
        // creator, taken from the staff cache and blank if not cached; existing tasks get the
        // creator name from refreshView.
        if (mModel == MODEL_CREATE) { // 新建时创建人默认自己
            SmallStaffBean smallStaffBean = SmallStaffCache.get(mJid);
            mCreatorText.setText(smallStaffBean == null ? "" : smallStaffBean.getDisplayName());
        }

        mSourceLy = findViewById(R.id.source_ly);
        mSourceText = findViewById(R.id.source_tv);
        // The source row appears only when the screen was opened from a session, and shows the
        // session name passed in the intent.
        if (!TextUtils.isEmpty(mSessionId)) {
            mSourceLy.setVisibility(View.VISIBLE);
            mSourceText.setText(mSessionName);
        } else {
            mSourceLy.setVisibility(View.GONE);
        }

        mCommentOperationLy = findViewById(R.id.comment_operation_ly);
        mTaskFeedBackTab = findViewById(R.id.task_feedback_tab);
        mUnReadCountText = findViewById(R.id.tv_not_deal_num);
        mOperationTab = findViewById(R.id.task_operation_tab);
        mCommentOperationRv = findViewById(R.id.comment_operation_rv);
        mBottomLy = findViewById(R.id.bottom_ly);
        mSubmitTwoBtn = findViewById(R.id.submit_two_btn);
        mSubmitTwoBtn.setOnClickListener(v -> {
            confirm();
        });
        mBrowserOperationLy = findViewById(R.id.browser_ly);
        mFollowTaskBtn = findViewById(R.id.follow_task);
        mClaimTaskBtn = findViewById(R.id.claim_task);

        // Follow and claim are the actions setViewStatus shows in BROWSER mode. Both need a task
        // id, and their replies come back through mHandler.
        mFollowTaskBtn.setOnClickListener(v -> {
            if (TextUtils.isEmpty(mTaskId)) {
                return;
            }

            showDialog();
            ThreadPoolManager.execute(new FollowWorkTaskRunnable(mHandler, mTaskId));
        });

        mClaimTaskBtn.setOnClickListener(v -> {
            if (TextUtils.isEmpty(mTaskId)) {
                return;
            }

            showDialog();
            ThreadPoolManager.execute(new ClaimWorkTaskRunnable(mHandler, mTaskId));
        });
        mInputLy = findViewById(R.id.input_ly);
        mEmojiView = findViewById(R.id.emoji);
        mExpression = findViewById(R.id.comment_insert_face);
        // Switches between the emoji panel and the keyboard; the toggle's glyph shows which one
        // the next tap brings up.
        mExpression.setOnClickListener(view -> {
            showOrHideEmojiView();
        });
        mInputMessage = findViewById(R.id.comment_input_message);
        mEmojiView.setCallback(new EmojiCallback(mInputMessage));
        // Tapping the input closes the emoji panel and resets the toggle glyph so the keyboard can
        // take its place.
        mInputMessage.setOnClickListener(v -> {
            mEmojiView.setVisibility(View.GONE);
            mExpression.setText(R.string.ttf_live_emoji);
        });

        mBtnSendMessage = findViewById(R.id.comment_send_message);
        // Sends the comment, then closes the panel and the keyboard.
        mBtnSendMessage.setOnClickListener(v -> {
            mEmojiView.setVisibility(View.GONE);
            sendCommit();
            keyBoardOpenOrClose(false);
        });
    }

    /**
     * Wraps the task's card id and the caller's user type in a card message and hands it to the
     * forward flow by calling the listener's onClick directly. Sender fields stay unset when the
     * current user is not in SmallStaffCache. The id and seq are fixed at -1, and a new UUID
     * becomes the message id.
     */
    private void onShare () {
        if (mWorkTaskBean == null) {
            return;
        }

        MessageBean msgBean = new MessageBean();
        SmallStaffBean senderUser = SmallStaffCache.get(LoginAccountManager.getAccount().getUid());
        if (senderUser != null) {
            msgBean.setSenderJid(senderUser.getJid());
            msgBean.setSenderNick(senderUser.getNick());
        }
        WorkCardMessageJex messageJex = new WorkCardMessageJex();
        messageJex.setCardId(mWorkTaskBean.getCardId());
        messageJex.setUserType(mUserType);
        msgBean.setMsgBody(messageJex.toJsonBody());
        msgBean.setMsgType(99);
        msgBean.setId(-1);
        msgBean.setMsgId(CommonUtils.getUUID());
        msgBean.setSeq(-1);
        msgBean.setMsgLevel(0);
        msgBean.setMessage(getString(R.string.card));
        SessionItemEntity entity = new SessionItemEntity(mWorkTaskBean.getCardId(), msgBean, null);
        ForwardListener forwardListener = new ForwardListener(this, entity, 0);
        forwardListener.onClick(null);
    }

    /**
     * Every refresh goes through here. It shows the progress dialog (skipped if one is already
     * showing) and queues the fetch; the reply arrives in mHandler.
     */
    private void queryTaskDetail() {
        showDialog();
        ThreadPoolManager.execute(new GetWorkTaskRunnable(mHandler, mTaskId));
    }

    /**
     * Rebuilds the screen from mWorkTaskBean. It first works out the user's role, sets the mode
     * and applies setViewStatus, then fills the fields, so visibility choices made later in this
     * method override the mode's defaults.
     */
    private void refreshView () {

        if (mWorkTaskBean == null) {
            return;
        }

        int doneCount = 0;
        WorkTaskUserBean ownerBean = null;

        // One pass counts owners with status 1 and finds the current user's owner entry, if there
        // is one.
        for (WorkTaskUserBean bean : mWorkTaskBean.getTaskOwner()) {
            if (bean.getStatus() == 1) {
                doneCount++;
            }

            if (bean.getUserId().contentEquals(mJid)) {
                ownerBean = bean;
            }
        }
        boolean isAllDone = doneCount == mWorkTaskBean.getTaskOwner().size(); //所有责任人是否已完成

        boolean isCreator = mWorkTaskBean.getCreator() != null && mWorkTaskBean.getCreator().getUserId().contentEquals(mJid); //判断当前人是否是创建人

        // The creator always gets EDIT. The done icon has three states for the creator: checked
        // when every owner is done, unchecked when the creator is not an owner or has not
        // finished, and a middle state when the creator's own share is done but others' are not.
        if (isCreator) {
            mModel = MODEL_EDIT;
            setViewStatus();

            if (isAllDone) {
                mDoneOperationIcon.setText(getString(R.string.ttf_rectangle_checkbox_on_solid));
                mDoneOperationText.setText(R.string.completed);
            } else {
                if (ownerBean == null) {
                    mDoneOperationIcon.setText(getString(R.string.ttf_rectangle_checkbox_off_solid));
                    mDoneOperationText.setText(R.string.done);
                } else {
                    if (ownerBean.getStatus() == 0) {
                        mDoneOperationIcon.setText(getString(R.string.ttf_rectangle_checkbox_off_solid));
                        mDoneOperationText.setText(R.string.done);
                    } else {
                        mDoneOperationIcon.setText(getString(R.string.ttf_rectangle_checkbox_middle_solid));
                        mDoneOperationText.setText(R.string.done);
                    }
                }
            }
        } else {
            // Not an owner: a follower sees DETAIL and anyone else BROWSER. The done control is
            // hidden here, overriding DETAIL's default of showing it.
            if (ownerBean == null) {
                boolean isFollower = false;
                for (WorkTaskUserBean bean : mWorkTaskBean.getTaskFollower()) {
                    if (bean.getUserId().contentEquals(mJid)) {
                        isFollower = true;
                        break;
                    }
                }

                if (isFollower) {
                    mModel = MODEL_DETAIL;
                } else {
                    mModel = MODEL_BROWSER;
                }

                setViewStatus();

                mDoneOperationLy.setVisibility(View.GONE);
                mDoneOperationIcon.setText(getString(R.string.ttf_rectangle_checkbox_off_solid));
                mDoneOperationText.setText(R.string.done);
            } else {
                // An owner who is not the creator sees DETAIL with the done control showing their
                // own status.
                mModel = MODEL_DETAIL;
                setViewStatus();

                if (ownerBean.getStatus() == 0) {
                    mDoneOperationIcon.setText(getString(R.string.ttf_rectangle_checkbox_off_solid));
                    mDoneOperationText.setText(R.string.done);
                } else {
                    mDoneOperationIcon.setText(getString(R.string.ttf_rectangle_checkbox_on_solid));
                    mDoneOperationText.setText(R.string.completed);
                }
            }
        }

        // mSessionId is taken from the task here, but the session-name check at the end of this
        // method decides the source row's final visibility and text.
        mSessionId = mWorkTaskBean.getSessionId();
        if (!TextUtils.isEmpty(mSessionId)) {
            mSourceLy.setVisibility(View.VISIBLE);
            mSourceText.setText(mSessionName);
        } else {
            mSourceLy.setVisibility(View.GONE);
        }

        // The badge is hidden at 0 and capped at "99+" above 99, so 120 unread shows "99+".
        mUnReadCountText.setVisibility(mWorkTaskBean.getUnReadCount() > 0 ? View.VISIBLE : View.GONE);
        mUnReadCountText.setText(mWorkTaskBean.getUnReadCount() > 99 ? "99+" : String.valueOf(mWorkTaskBean.getUnReadCount()));
        // Owners and followers are rebuilt as SmallStaffBean copies. The pickers then open with
        // them preselected, and a save without new picks sends the server's lists back.
        mResponsiblePersonList.clear();
        for (WorkTaskUserBean bean : mWorkTaskBean.getTaskOwner()) {
            SmallStaffBean smallStaffBean = new SmallStaffBean();
            smallStaffBean.setJid(bean.getUserId());
            smallStaffBean.setNick(bean.getUserName());
            smallStaffBean.setPortraitId(bean.getPhotoName());
            mResponsiblePersonList.add(smallStaffBean);
        }

        mFollowPersonList.clear();
        for (WorkTaskUserBean bean : mWorkTaskBean.getTaskFollower()) {
            SmallStaffBean smallStaffBean = new SmallStaffBean();
            smallStaffBean.setJid(bean.getUserId());
            smallStaffBean.setNick(bean.getUserName());
            smallStaffBean.setPortraitId(bean.getPhotoName());
            mFollowPersonList.add(smallStaffBean);
        }

        mLever = mWorkTaskBean.getPriority();
        mLeverText.setText(getLeverText(mLever));

        mEndTime = mWorkTaskBean.getEndTime();
        // The warn times are joined with commas, the same single-string form that confirm sends
        // back.
        mReminderTime = String.join(",", mWorkTaskBean.getWarnTime());

        // Both adapters are rebuilt on every refresh, and the comment list is shown first. The tab
        // listeners read the adapter fields when tapped, so they always switch to the newest
        // adapters.
        mCommentAdapter = new WorkTaskCommentAdapter(this, mWorkTaskBean.getCommentList());
        mOperationHistoryAdapter = new WorkTaskOperationHistoryAdapter(this, mWorkTaskBean.getOpLogList());

        mCommentOperationRv.setAdapter(mCommentAdapter);
        mCommentOperationRv.setLayoutManager(new LinearLayoutManager(this));
        // 每次刷新都会走到这里，分割线只添加一次
        if (mCommentOperationRv.getItemDecorationCount() == 0) {
            mCommentOperationRv.addItemDecoration(new CustomItemDecoration(ContextCompat.getDrawable(this, R.drawable.workcard_horizontal_divider)));
        }

        mTaskFeedBackTab.setOnClickListener(v -> {
            mCommentOperationRv.setAdapter(mCommentAdapter);
            mTaskFeedBackTab.setTextColor(Color.parseColor("#2FC19F"));
            mTaskFeedBackTab.setTypeface(Typeface.DEFAULT_BOLD);
            mOperationTab.setTextColor(Color.parseColor("#37393E"));
            mOperationTab.setTypeface(Typeface.DEFAULT);
        });

        mOperationTab.setOnClickListener(v -> {
            mCommentOperationRv.setAdapter(mOperationHistoryAdapter);
            mTaskFeedBackTab.setTextColor(Color.parseColor("#37393E"));
            mTaskFeedBackTab.setTypeface(Typeface.DEFAULT);
            mOperationTab.setTextColor(Color.parseColor("#2FC19F"));
            mOperationTab.setTypeface(Typeface.DEFAULT_BOLD);
        });

        mContentEdit.setText(mWorkTaskBean.getContent());
        mPersonText.setText(getPersonsDesc(mWorkTaskBean.getTaskOwner()));
        // The deadline is shown as "yyyy-MM-dd HH:mm" in the device's default time zone.
        Date date = new Date(mWorkTaskBean.getEndTime());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateStr = sdf.format(date);
        mTimeText.setText(dateStr);
        // Shows done owners over total owners, for example "2/3" when two of three owners have
        // status 1.
        mDoneText.setText(doneCount + "/" + mWorkTaskBean.getTaskOwner().size());
        // With no files, the attachment row stays visible only in EDIT, so the creator can still
        // add some. With files, the list is replaced by the server's, and the adapter's edit mode
        // is on only for the creator.
        if (mWorkTaskBean.getFiles() == null || mWorkTaskBean.getFiles().isEmpty()) {
            if (mModel != MODEL_EDIT) {
                mAttachmentLy.setVisibility(View.GONE);
            }
        } else {
            mAttachmentLy.setVisibility(View.VISIBLE);
            mAttachmentList.clear();
            mAttachmentList.addAll(mWorkTaskBean.getFiles());
            if (mWorkTaskBean.getCreator() != null && mWorkTaskBean.getCreator().getUserId().contentEquals(mJid)) {
                mAttachmentAdapter.setEditMode(true);
            } else {
                mAttachmentAdapter.setEditMode(false);
            }
            mAttachmentAdapter.notifyDataSetChanged();
        }
        // With no followers, the row stays visible only in EDIT so the creator can add some;
        // otherwise it shows the followers' names.
        if (mWorkTaskBean.getTaskFollower() == null || mWorkTaskBean.getTaskFollower().isEmpty()) {
            if (mModel != MODEL_EDIT) {
                mFollowPersonLy.setVisibility(View.GONE);
            }
        } else {
            mFollowPersonLy.setVisibility(View.VISIBLE);
            mFollowPersonText.setText(getPersonsDesc(mWorkTaskBean.getTaskFollower()));
        }

        if (mWorkTaskBean.getCreator() != null) {
            mCreatorText.setText(mWorkTaskBean.getCreator().getUserName());
        }

        // This check decides the source row's final state: it shows only when the task has a
        // session id and a non-empty session name, and it uses the task's own name rather than the
        // one passed in the intent.
        if (mWorkTaskBean.getSessionId() == null || TextUtils.isEmpty(mWorkTaskBean.getSessionName())) {
            mSourceLy.setVisibility(View.GONE);
        } else {
            mSourceLy.setVisibility(View.VISIBLE);
            mSourceText.setText(mWorkTaskBean.getSessionName());
        }
    }

    /**
     * Maps priority 0 to 3 to the labels normal, urgent, important, and important-and-urgent. Any
     * other value gives an empty label.
     */
    private String getLeverText (int lever) {
        if (lever == 0) {
            return "普通";
        } else if (lever == 1) {
            return "紧急";
        } else if (lever == 2) {
            return "重要";
        } else if (lever == 3) {
            return "重要紧急";
        }

        return "";
    }

    /**
     * Empty input is ignored. A comment is posted with no attachments and only the task id and the
     * text.
     */
    private void sendCommit () {
        String text = mInputMessage.getText().toString();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The box is cleared as soon as the post is queued, before the server has replied.
        mInputMessage.setText("");
        ThreadPoolManager.execute(new AddWorkTaskCommentRunnable(mHandler, mTaskId, text, null, null, 0));
    }

    /**
     * Applies one fixed set of visibilities for each mode, so any mode change must call this
     * again, as refreshView does. DETAIL and BROWSER lock the content box and hide the picker
     * arrows and required marks; EDIT and CREATE unlock them. CREATE adds the fold toggle, the
     * close button and the second submit button, and hides the comments.
     */
    private void setViewStatus() {

        switch (mModel) {
            case MODEL_DETAIL: {
                mTitle.setText("任务详情");
                mSaveBtn.setVisibility(View.GONE);
                mSubmit.setVisibility(View.GONE);
                mCloseBtn.setVisibility(View.GONE);
                mMoreBtn.setVisibility(View.GONE);
                mShareBtn.setVisibility(View.VISIBLE);
                mContentEdit.setEnabled(false);
                mDoneOperationLy.setVisibility(View.VISIBLE);
                mContentRequiredTV.setVisibility(View.GONE);
                mContentCount.setVisibility(View.GONE);
                mPersonRequiredTV.setVisibility(View.GONE);
                mPersonArrow.setVisibility(View.GONE);
                mTimeRequiredTV.setVisibility(View.GONE);
                mTimeArrow.setVisibility(View.GONE);
                mDoneLy.setVisibility(View.VISIBLE);
                mFolderLy.setVisibility(View.GONE);
                mFolderContently.setVisibility(View.VISIBLE);
                mSelectAttachmentText.setText("附件");
                mSelectAttachmentLy.setVisibility(View.GONE);
                mAttachmentRv.setVisibility(View.VISIBLE);
                mFollowPersonLy.setVisibility(View.VISIBLE);
                mFollowPersonArrow.setVisibility(View.GONE);
                mLeverArrow.setVisibility(View.GONE);
                mBottomLy.setVisibility(View.VISIBLE);
                mSubmitTwoBtn.setVisibility(View.GONE);
                mBrowserOperationLy.setVisibility(View.GONE);
                mInputLy.setVisibility(View.VISIBLE);
                mCommentOperationLy.setVisibility(View.VISIBLE);
            }
            break;
            case MODEL_EDIT: {
                mTitle.setText("工作任务");
                mSaveBtn.setVisibility(View.VISIBLE);
                mSubmit.setVisibility(View.GONE);
                mCloseBtn.setVisibility(View.GONE);
                mMoreBtn.setVisibility(View.VISIBLE);
                mShareBtn.setVisibility(View.GONE);
                mContentEdit.setEnabled(true);
                mDoneOperationLy.setVisibility(View.VISIBLE);
                mContentRequiredTV.setVisibility(View.VISIBLE);
                mContentCount.setVisibility(View.VISIBLE);
                mPersonRequiredTV.setVisibility(View.VISIBLE);
                mPersonArrow.setVisibility(View.VISIBLE);
                mTimeRequiredTV.setVisibility(View.VISIBLE);
                mTimeArrow.setVisibility(View.VISIBLE);
                mDoneLy.setVisibility(View.VISIBLE);
                mFolderLy.setVisibility(View.GONE);
                mFolderContently.setVisibility(View.VISIBLE);
                mSelectAttachmentText.setText("添加附件");
                mSelectAttachmentLy.setVisibility(View.VISIBLE);
                mAttachmentRv.setVisibility(View.VISIBLE);
                mFollowPersonLy.setVisibility(View.VISIBLE);
                mFollowPersonArrow.setVisibility(View.VISIBLE);
                mLeverArrow.setVisibility(View.VISIBLE);
                mBottomLy.setVisibility(View.VISIBLE);
                mSubmitTwoBtn.setVisibility(View.GONE);
                mBrowserOperationLy.setVisibility(View.GONE);
                mInputLy.setVisibility(View.VISIBLE);
                mCommentOperationLy.setVisibility(View.VISIBLE);
            }
            break;
            case MODEL_CREATE: {
                mTitle.setText("新建工作任务");
                mSaveBtn.setVisibility(View.GONE);
                mSubmit.setVisibility(View.VISIBLE);
                mCloseBtn.setVisibility(View.VISIBLE);
                mMoreBtn.setVisibility(View.GONE);
                mShareBtn.setVisibility(View.GONE);
                mContentEdit.setEnabled(true);
                mDoneOperationLy.setVisibility(View.GONE);
                mContentRequiredTV.setVisibility(View.VISIBLE);
                mContentCount.setVisibility(View.VISIBLE);
                mPersonRequiredTV.setVisibility(View.VISIBLE);
                mPersonArrow.setVisibility(View.VISIBLE);
                mTimeRequiredTV.setVisibility(View.VISIBLE);
                mTimeArrow.setVisibility(View.VISIBLE);
                mDoneLy.setVisibility(View.GONE);
                mFolderLy.setVisibility(View.VISIBLE);
                mFolderContently.setVisibility(View.GONE);
                mSelectAttachmentText.setText("添加附件");
                mSelectAttachmentLy.setVisibility(View.VISIBLE);
                mAttachmentRv.setVisibility(View.VISIBLE);
                mFollowPersonLy.setVisibility(View.VISIBLE);
                mFollowPersonArrow.setVisibility(View.VISIBLE);
                mLeverArrow.setVisibility(View.VISIBLE);
                mBottomLy.setVisibility(View.VISIBLE);
                mSubmitTwoBtn.setVisibility(View.VISIBLE);

                mBrowserOperationLy.setVisibility(View.GONE);
                mInputLy.setVisibility(View.GONE);
                mCommentOperationLy.setVisibility(View.GONE);
            }
            break;
            case MODEL_BROWSER: {
                mTitle.setText("工作任务详情");
                mSaveBtn.setVisibility(View.GONE);
                mSubmit.setVisibility(View.GONE);
                mCloseBtn.setVisibility(View.GONE);
                mMoreBtn.setVisibility(View.GONE);
                mShareBtn.setVisibility(View.VISIBLE);
                mContentEdit.setEnabled(false);
                mDoneOperationLy.setVisibility(View.GONE);
                mContentRequiredTV.setVisibility(View.GONE);
                mContentCount.setVisibility(View.GONE);
                mPersonRequiredTV.setVisibility(View.GONE);
                mPersonArrow.setVisibility(View.GONE);
                mTimeRequiredTV.setVisibility(View.GONE);
                mTimeArrow.setVisibility(View.GONE);
                mDoneLy.setVisibility(View.VISIBLE);
                mFolderLy.setVisibility(View.GONE);
                mFolderContently.setVisibility(View.VISIBLE);
                mSelectAttachmentText.setText("附件");
                mSelectAttachmentLy.setVisibility(View.GONE);
                mAttachmentRv.setVisibility(View.VISIBLE);
                mFollowPersonLy.setVisibility(View.VISIBLE);
                mFollowPersonArrow.setVisibility(View.GONE);
                mLeverArrow.setVisibility(View.GONE);
                mBottomLy.setVisibility(View.VISIBLE);
                mSubmitTwoBtn.setVisibility(View.GONE);
                mBrowserOperationLy.setVisibility(View.VISIBLE);
                mInputLy.setVisibility(View.GONE);
                mCommentOperationLy.setVisibility(View.GONE);
            }
            break;
        }
        //全屏显示
        if (mIsFullScreen) {
            mNavOne.setVisibility(View.VISIBLE);
            mNavTwo.setVisibility(View.GONE);
            mTopView.setVisibility(View.GONE);
        } else {
            // This runs after the switch, so outside full screen the bottom bar is hidden whatever
            // the mode chose.
            mNavOne.setVisibility(View.GONE);
            mNavTwo.setVisibility(View.VISIBLE);
            mTopView.setVisibility(View.VISIBLE);
            mBottomLy.setVisibility(View.GONE); //非全屏时隐藏底部栏
        }
    }

    private long mTmpEndTime;//临时存储时间，如果点击取消，就不更新mEndTime
    private long mTmpCustomTime;//临时存储自定义提醒时间
    private String mTmpReminderTime;//提醒时间
    private RelativeLayout mBottomLy;

    /**
     * The wheel starts at the saved deadline, or at the current time if none is set. Seconds are
     * not shown.
     */
    private void showTimePickerView() {
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTimeInMillis(mEndTime > 0 ? mEndTime : System.currentTimeMillis());

        BasePickerView pvTime = new TimePickerView.Builder(this, (date, v) -> { //选中事件回调
            // A time earlier than now is refused with a toast and changes nothing. Otherwise it
            // becomes the temporary deadline and the deadline popup opens.
            if (date.getTime() < System.currentTimeMillis()) {
                Toast.makeText(WorkTaskActivity.this, "截止时间不能早于当前时间", Toast.LENGTH_SHORT).show();
                return;
            }
            mTmpEndTime = date.getTime();
            showTimeSelectPopWindow();
        }).setDate(selectedDate)
                .setLabel("", "", "", "", "", "")
                .setType(new boolean[]{true, true, true, true, true, false})// 显示年月日时分，不显示秒
                .isCenterLabel(false)
                .setSubmitColor(getResources().getColor(R.color.worm_blue))
                .setCancelColor(getResources().getColor(R.color.worm_blue))
                .setLineSpacingMultiplier(1.5f)
                .build();
        pvTime.show();
    }

    /**
     * Picks a custom reminder time, starting from the given time or from now when it is 0 or less.
     */
    private void showCustomTimePickerView(long time) {
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTimeInMillis(time <= 0 ? System.currentTimeMillis() : time);

        BasePickerView pvTime = new TimePickerView.Builder(this, (date, v) -> { //选中事件回调
            // A custom reminder later than the temporary deadline is refused, and mTmpCustomTime
            // keeps its old value.
            if (date.getTime() > mTmpEndTime) {
                Toast.makeText(WorkTaskActivity.this, "所选时间不能晚于截止时间", Toast.LENGTH_SHORT).show();
                return;
            }

            mTmpCustomTime = date.getTime();
        }).setDate(selectedDate)
                .setLabel("", "", "", "", "", "")
                .setType(new boolean[]{true, true, true, true, true, false})// 显示年月日时分，不显示秒
                .isCenterLabel(false)
                .setSubmitColor(getResources().getColor(R.color.worm_blue))
                .setCancelColor(getResources().getColor(R.color.worm_blue))
                .setLineSpacingMultiplier(1.5f)
                .build();

        // Closing the picker always reopens the reminder popup, whether or not a time was
        // accepted. That popup still exists at this point, so resetCustomTime passes it the new
        // custom time.
        pvTime.setOnDismissListener(o -> {
            showReminderTimeSelectPopWindow();
        });

        pvTime.show();
    }

    /**
     * The deadline popup is built once and reused through resetTime, so its listener keeps working
     * on this activity's fields.
     */
    private void showTimeSelectPopWindow() {
        if (mTimePopupWindow == null) {
            mTimePopupWindow = new WorkTaskSelectTimePopupWindow(WorkTaskActivity.this, mTmpEndTime, mTmpReminderTime, new WorkTaskSelectTimePopupWindow.OnTimeSelectActionListener() {
                @Override
                public void needShowDatePicker () {
                    showTimePickerView();
                }

                @Override
                public void needShowReminderPicker () {
                    showReminderTimeSelectPopWindow();
                }

                // Cancel clears the temporary state only; the saved deadline and reminder stay as
                // they were.
                @Override
                public void onCancel () {
                    mTmpEndTime = 0;
                    mTmpCustomTime = 0;
                    mTmpReminderTime = "";
                }

                // Confirm copies the temporary deadline and reminder into the saved fields. The
                // deadline text is redrawn only when a deadline is set.
                @Override
                public void onConfirm () {
                    mEndTime = mTmpEndTime;
                    mReminderTime = mTmpReminderTime;
                    mTmpCustomTime = 0;
                    if (mEndTime > 0) {
                        Date date = new Date(mEndTime);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String dateStr = sdf.format(date);
                        mTimeText.setText(dateStr);
                    }
                }
            });
        } else {
            mTimePopupWindow.resetTime(mTmpEndTime, mTmpReminderTime);
        }
        mTimePopupWindow.showPopupWindow(mTimeLy);
    }

    /**
     * 弹出选择提醒时间弹出框
     */
    private void showReminderTimeSelectPopWindow() {
        // Unlike the deadline popup, this one is discarded after confirm or cancel, so each new
        // opening is built from the current temporary deadline and reminder. It is kept only
        // across a trip to the custom-time picker. Both exits go back to the deadline popup.
        if (mReminderTimePopupWindow == null) {
            mReminderTimePopupWindow = new WorkTaskSelectReminderTimePopupWindow(WorkTaskActivity.this, mTmpEndTime, mTmpReminderTime, mTmpCustomTime, new WorkTaskSelectReminderTimePopupWindow.OnReminderTimeSelectActionListener() {
                @Override
                public void onConfirm (String reminderTime) {
                    mTmpReminderTime = reminderTime;
                    mTmpCustomTime = 0;
                    showTimeSelectPopWindow();
                    mReminderTimePopupWindow = null;
                }

                @Override
                public void onCancel () {
                    mTmpCustomTime = 0;
                    showTimeSelectPopWindow();
                    mReminderTimePopupWindow = null;
                }

                @Override
                public void needShowDatePicker (long customTime) {
                    showCustomTimePickerView(customTime);
                }
            });
        } else {
            mReminderTimePopupWindow.resetCustomTime(mTmpCustomTime);
        }

        mReminderTimePopupWindow.showPopupWindow(mTimeLy);
    }

    /**
     * 展示工作事项重要紧急选择弹窗
     */
    private void showLeverSelectPopWindow() {
        // Priority is read-only in DETAIL and BROWSER. The popup starts at the current value, and
        // confirming updates both the field and its label.
        if (mModel == MODEL_DETAIL || mModel == MODEL_BROWSER) {
            return;
        }

        WorkTaskSelectLeverPopupWindow leverPopupWindow = new WorkTaskSelectLeverPopupWindow(this, mLever, new WorkTaskSelectLeverPopupWindow.OnTaskLeverSelectActionListener() {
            @Override
            public void onConfirm (int level) {
                mLever = level;
                mLeverText.setText(getLeverText(mLever));
            }

            @Override
            public void onCancel () {

            }
        });

        leverPopupWindow.showPopupWindow(mLeverLy);
    }

    /**
     * Shows at most one progress dialog, because further calls do nothing while mProgressDialog is
     * set. mHandler dismisses and clears it on every reply so the next request can show it again.
     * The user cannot dismiss it.
     */
    private void showDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setMessage(R.string.loading_ellipsis);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }
    }

    /**
     * Receives every runnable reply on the main thread. Replies that arrive while the activity is
     * finishing are ignored. Otherwise it always clears the progress dialog and the refresh
     * spinner before looking at msg.what, so a request that never posts a message leaves the
     * dialog showing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }

            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            // These reply codes all get the same generic server-error toast.
            switch (msg.what) {
                case 1632:
                case 1634:
                case 1636:
                case 1638:
                case 1640:
                case 1642:
                case 1644: {
                    Toast.makeText(WorkTaskActivity.this, getString(R.string.internal_server_error), Toast.LENGTH_SHORT).show();
                }
                break;
                // Save reply: after a create the screen closes, and after an edit the task is
                // fetched again to show the server's copy.
                case 1633: {
                    if (mModel == MODEL_CREATE) {
                        Toast.makeText(WorkTaskActivity.this, "创建成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (mModel == MODEL_EDIT) {
                        Toast.makeText(WorkTaskActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        queryTaskDetail();
                    }
                }
                break;
                case 1635: {
                    // Detail reply, carrying a GetWorkTaskRspEntity in msg.obj. Code 0 fills the
                    // screen. Any other code is treated as the task having been cancelled or
                    // deleted, and the screen closes.
                    GetWorkTaskRspEntity entity = (GetWorkTaskRspEntity) msg.obj;
                    if (entity.getCode() == 0) {
                        mWorkTaskBean = entity.getData();
                        refreshView();
                        // The scroll runs once, 300 ms later, and the flag is cleared so later
                        // refreshes keep the reader's position.
                        if (needScrollBottom) {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mScrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
                                }
                            }, 300);
                            needScrollBottom = false;
                        }
                    } else {
                        Toast.makeText(WorkTaskActivity.this, "任务已取消或删除", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
                break;
                // A deleted task has nothing left to show, so the screen closes after the toast.
                case 1637:
                    Toast.makeText(WorkTaskActivity.this, getString(R.string.delete_successfully), Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                // These replies only fetch the task again so the screen shows the new state.
                case 1639:
                case 1643:
                case 1645: {
                    queryTaskDetail();
                }
                break;
                // This reply also asks the next detail load to scroll to the bottom.
                case 1641: {
                    needScrollBottom = true;
                    queryTaskDetail();
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * The panel's visibility is the only state used to decide which way to switch.
     */
    private void showOrHideEmojiView () {
        if (mEmojiView.getVisibility() != View.VISIBLE) {
            showEmojiView();
        } else {
            hideEmojiView();
        }
    }

    /**
     * Focuses the input but hides the keyboard while the panel is showing. The toggle's glyph
     * changes to a keyboard so the next tap reverses the switch.
     */
    private void showEmojiView() {
        mEmojiView.setVisibility(View.VISIBLE);
        mEmojiView.setEmojiView(EmojiView.EmojiTypes.WECHAT);
        mInputMessage.setVisibility(View.VISIBLE);
        mInputMessage.requestFocus();
        mExpression.setText(R.string.ttf_keyboard);
        keyBoardOpenOrClose(false);
    }

    /**
     * Uploads the bean's local file, with a key built from its path, and reports progress to the
     * adapter. A null bean does nothing.
     */
    private void uploadFile(WorkTaskFileBean file) {
        if (file == null) {
            return;
        }
        UploadManager.start(UploadKey.generate(file.getLocalPath()), file.getLocalPath(), "temporary", mJid, null, new BaseHttpTask.UploadCallBack() {
            @Override
            public void onFailure(String message) {
                mAttachmentAdapter.updateUploadProgress(file, 0, false, true);
            }

            @Override
            public void onLoading(long total, long current) {
                // Whole percent, rounded down and capped at 100; 3 MB of 8 MB, for example, gives
                // 37.
                long progress = (current * 100) / total;
                if (progress > 100) {
                    progress = 100;
                }
                mAttachmentAdapter.updateUploadProgress(file, (int) progress, true, false);
            }

            @Override
            public void onSuccess(String response, Object object) {
                // The response becomes the request id that getFilesParams sends. A download record
                // is also stored for the local path, so tapping the file later finds it as a local
                // file.
                FileDownloadBean bean = new FileDownloadBean();
                bean.setFileId(response);
                bean.setFileName(file.getFileName());
                bean.setFileSize(file.getFileSize());
                bean.setLocalPath(file.getLocalPath());
                FileDownloadStorage.addOrUpdateFileDownloadBean(bean);
                file.setRequestId(response);
                file.setUploaded(true);

                mAttachmentAdapter.updateUploadProgress(file, 100, false, false);
            }
        }, null
        );
    }


    /**
     * Acts after 300 ms on a one-shot Timer and cancels the timer after its single run, so the
     * timer's thread ends.
     */
    public void keyBoardOpenOrClose(final boolean open) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (open) {
                    mInputMethodManager.showSoftInput(mInputMessage, InputMethodManager.SHOW_FORCED);
                } else {
                    mInputMethodManager.hideSoftInputFromWindow(
                            mInputMessage.getWindowToken(), 0);
                }
                timer.cancel();
            }
        }, 300);
    }

    /**
     * Only the attachment picker's request, 1003, with result code 1209 and non-null data is
     * handled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 1003) {
            return;
        }

        if (data == null) {
            return;
        }

        if (resultCode != 1209) {
            return;
        }

        // Example: with 8 attachments and 4 new files picked, the 9th and 10th are added, then the
        // limit toast shows and the loop stops, so the rest are ignored. Paths already attached
        // are skipped without counting.
        ArrayList<LocalFileInfo> arrayList = data.getParcelableArrayListExtra(EventUtils.EXTRA_FILE_SELECTION);
        for (LocalFileInfo localFileInfo : arrayList) {
            if (mFilePathMap.containsKey(localFileInfo.path)) {
                continue;
            }

            if (mAttachmentList.size() < SELECT_FILE_MAX_COUNT) {
                WorkTaskFileBean fileBean = new WorkTaskFileBean();
                File file = new File(localFileInfo.path);
                // A selected path that no longer exists is skipped and takes no slot.
                if (!file.exists()) {
                    continue;
                }
                fileBean.setFileName(file.getName());
                fileBean.setLocalPath(localFileInfo.path);
                fileBean.setFileSize(file.length());
                mAttachmentList.add(fileBean);
                mFilePathMap.put(localFileInfo.path, fileBean);
                uploadFile(fileBean);
            }
            // Checked after every accepted or refused file, so a list that is already full shows
            // the toast at the first new file and stops.
            if (mAttachmentList.size() >= SELECT_FILE_MAX_COUNT) {
                Toast.makeText(this, R.string.select_max_3_files, Toast.LENGTH_SHORT).show();
                break;
            }
        }
        // One redraw after the loop covers every file that was added.
        mAttachmentAdapter.notifyDataSetChanged();
    }

    /**
     * mJid must be set before initIntentData and initView, because both the fetch and the creator
     * label depend on it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_task);
        mJid = LoginAccountManager.getAccount().getUid();
        initIntentData();
        initView();
        setViewStatus();

        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }

    /**
     * Unregisters the subscriber registered in onCreate, so later selection events no longer reach
     * this activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    /**
     * A separate subscriber object; its registration is tied to the mEventBusHandler field, which
     * onCreate registers and onDestroy unregisters.
     */
    public class EventBusHandler {
        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMemberSelectEvent(MemberSelectEvents.SelectEvent event) {
            String type = event.getSelectFrom();

            java.util.List<SmallStaffBean> subscriberList = event.getList();
            if (subscriberList != null && !subscriberList.isEmpty()) {
                String memberNameString = getPersonsDescription(subscriberList);
                if (type.contentEquals(SELECT_MEMBER_TYPE_RESPONSIBLE)) {
                    mResponsiblePersonList.clear();
                    mResponsiblePersonList.addAll(subscriberList);
                    mPersonText.setText(memberNameString);
                } else if (type.contentEquals(SELECT_MEMBER_TYPE_FOLLOW)) {
                    mFollowPersonList.clear();
                    mFollowPersonList.addAll(subscriberList);
                    mFollowPersonText.setText(memberNameString);
                }
            }
        }
    }

    /**
     * 是否需要滚动到底部，当刷新任务详情的时候用到，有从服务器拿的新的回复，所以需要滚动到最底部
     */
    private boolean needScrollBottom = false;
}

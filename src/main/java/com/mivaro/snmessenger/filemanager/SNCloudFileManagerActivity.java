/*
 * Runs a screen for browsing, searching, filtering by type and selecting files in the user's cloud
 * storage, then sending, forwarding or deleting the selection. Network work runs on
 * ThreadPoolManager runnables that receive mHandler, and mHandler applies each result on the main
 * thread by its message code. mCurrentFileInfoList is the one list the adapter renders.
 * mSelectionList holds the user's picks and drives the title bar and bottom bar through
 * addSelectedFile and removeSelectedFile. mFolderIdAndPathlist works as a stack of entered folders
 * that onBackPressed pops, and mFlag (from the starting intent) decides whether taps select files
 * and which bottom actions appear.
 */
package com.mivaro.snmessenger.filemanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.entity.http.CloudFileInfo;
import com.mivaro.imengine.http.util.PanAccountConfig;
import com.mivaro.imengine.model.FileDownloadBean;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.logic.db.manager.storage.FileDownloadStorage;
import com.mivaro.logic.sender.MessageFactory;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.DeleteSnCloudFileRunnable;
import com.mivaro.snmessenger.businessunit.GetCloudAccountRunnable;
import com.mivaro.snmessenger.businessunit.GetFileListRunnable;
import com.mivaro.snmessenger.businessunit.SearchSnCloudFileRunnable;
import com.mivaro.snmessenger.contacts.transmit.ForwardMessageIntentFactory;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.widget.CommonMenuPopupWindow;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.PopMenuItem;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implements TextWatcher for the search box, OnClickListener for the title, bottom-bar and prompt
 * views, and OnCheckedChangeListener for per-row check boxes. All three feed the same selection
 * and loading methods.
 */
public class SNCloudFileManagerActivity extends BaseActivity implements View.OnClickListener,
        TextWatcher, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = SNCloudFileManagerActivity.class.getSimpleName();

    /**
     * Passing this to titleVisibilityController shows the cancel button, the "n selected" text and
     * select-all. Any other mode value gets the classify layout.
     */
    public static final int TITLE_VISIBILITY_SELECT_MODE = 1;    // field for title bar in select mode.
    public static final int TITLE_VISIBILITY_CLASSIFY_MODE = 2;    // field for title bar in classify mode.
    /**
     * Shared with the adapter, which receives this list in its constructor. A copy-on-write list
     * lets the delete handler remove entries while iterating it.
     */
    private final List<CloudFileInfo> mCurrentFileInfoList = new CopyOnWriteArrayList<>();
    /**
     * Files picked by the user, without duplicates. It is passed as is to
     * putParcelableArrayListExtra when sending.
     */
    private final ArrayList<CloudFileInfo> mSelectionList = new ArrayList<>();
    /**
     * Stack of entered folders. The first entry is the root or IM folder with an empty path, and
     * each folder tap pushes one more entry. After choosing a file type other than all files, the
     * stack stays empty, so back finishes the screen.
     */
    private ArrayList<FolderIdAndPath> mFolderIdAndPathlist = new ArrayList<>();
    private IconText mTitleQuit;
    private Button mCancel;
    private ListView mFileListView;
    private View mSendLayout;
    private View mDeleteLayout;
    private View mTransmitLayout;
    private TextView mTitleText;
    private View mClassifyLayout;
    private TextView mClassifyText;
    private IconText mTitleSearch;
    private Button mSelectAll;
    private View mBottomBar;
    private TextView mNoFile;
    /**
     * Icons, colours and texts are parallel arrays read by the same index in initPopupWindow. The
     * loop runs over mMenuIcons.length, so the other two arrays must be at least that long and in
     * the same order.
     */
    private int[] mMenuIcons = new int[]{R.string.ttf_open_folder_solid, R.string.ttf_file_solid,
            R.string.ttf_picture_solid, R.string.ttf_audio_file_solid,
            R.string.ttf_video_file_solid, R.string.ttf_app_solid, R.string.ttf_unknown_file_solid};
    private int[] mMenuIconsColor = new int[]{R.color.snim_indicate_icon_azure_color, R.color.snim_indicate_icon_azure_color,
            R.color.snim_indicate_icon_sky_blue_color, R.color.snim_indicate_icon_grass_green_color,
            R.color.snim_indicate_icon_grass_green_color, R.color.snim_indicate_icon_red_color, R.color.snim_indicate_icon_azure_color};

    private int[] mMenuTexts = new int[]{R.string.all_files, R.string.file_document,
            R.string.file_picture, R.string.file_music, R.string.file_video, R.string.file_application, R.string.file_other};
    private ArrayList<PopMenuItem> mMenuList = new ArrayList<>();
    /**
     * Folder id handed to GetFileListRunnable and SearchSnCloudFileRunnable. Searches therefore
     * run inside whatever folder is open.
     */
    private String mSelectedFolderId;
    /**
     * Category code sent with each list request: 0 all, 1 picture, 2 music, 3 video, 4 document, 5
     * application, 6 other, as set by the popup menu.
     */
    private int mType;
    /**
     * Label shown in the classify text when at the top of the stack. It starts as the all-files
     * text in onCreate.
     */
    private String mTypeName;
    private CommonMenuPopupWindow mCommonMenuPopupWindow;
    private EditText searchEdit;
    private SNCloudFileListViewAdapter mFileListAdapter;
    /**
     * Non-null only while a loading dialog is on screen. That lets showProgressDialog skip a
     * second dialog and dismissProgressDialog skip when none is shown.
     */
    private ProgressBarDialogFragment mProgressDialog;
    // mode passed in through EventUtils.EXTRA_MODE
    private int mFlag;
    /**
     * Created as a field with the no-argument constructor, so it is bound to the looper of the
     * thread that builds the activity. Messages posted from pool threads are therefore handled on
     * that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Results can arrive after the user leaves. Touching views of a finishing activity is
            // skipped.
            if (isFinishing()) {
                return;
            }
            // Any result makes the list visible again, undoing the GONE set by setFailedView on an
            // earlier failure.
            mFileListView.setVisibility(View.VISIBLE);
            switch (msg.what) {
                // Carries a boolean success flag. On success with the all-files type, the folder
                // stack is reset to a single root entry. loadDataImpl is used rather than loadData
                // because the callers that start this request already show the progress dialog.
                case 128:
                    boolean isSuccess = (boolean) msg.obj;
                    if (isSuccess) {
                        mTitleSearch.setEnabled(true);
                        mClassifyLayout.setEnabled(true);
                        if (mType == 0){
                            mFolderIdAndPathlist.clear();
                            mSelectedFolderId = PanAccountConfig.getRootId();
                            FolderIdAndPath folderIdAndPath = new FolderIdAndPath(mSelectedFolderId,"");
                            mFolderIdAndPathlist.add(folderIdAndPath);
                        }
                        loadDataImpl();
                    } else {
                        // Search and filtering are disabled until a later retry succeeds. The
                        // prompt view set by setFailedView becomes the retry button.
                        mTitleSearch.setEnabled(false);
                        mClassifyLayout.setEnabled(false);
                        dismissProgressDialog();
                        setFailedView();
                    }
                    break;
                // A null list means the load failed. A non-null list, even an empty one, replaces
                // the current contents, and updateEmptyListPrompt then shows the empty prompt if
                // needed.
                case 129:
                    List<CloudFileInfo> dataList = (List<CloudFileInfo>) msg.obj;
                    if (dataList == null) {
                        setFailedView();
                    } else {
                        mCurrentFileInfoList.clear();
                        mCurrentFileInfoList.addAll(dataList);
                        // When opened straight into the IM folder, the title shows the folder path
                        // taken from the first returned entry, since no folder name was pushed on
                        // the stack.
                        if (!TextUtils.isEmpty(getIntent().getStringExtra(EventUtils.EXTRA_GOTO_IM_FOLDER)) && !mCurrentFileInfoList.isEmpty() && mType == 0) {
                            mClassifyText.setText(mCurrentFileInfoList.get(0).getPathName());
                        }
                        updateEmptyListPrompt();
                        mFileListAdapter.notifyDataSetChanged();
                    }
                    // Dismissed on both branches, so a failed load does not leave the blocking
                    // dialog on screen.
                    dismissProgressDialog();
                    break;
                // Search results. An empty or null result only shows a toast and keeps the
                // previous list on screen. This branch never dismisses a dialog, because
                // afterTextChanged starts searches without showing one.
                case 127:
                    ArrayList<CloudFileInfo> fileList = (ArrayList<CloudFileInfo>) msg.obj;
                    if (fileList == null || fileList.isEmpty()) {
                        Toast.makeText(SNCloudFileManagerActivity.this, R.string.file_not_found, Toast.LENGTH_SHORT).show();
                    } else{
                        for (CloudFileInfo info : fileList){
                            // The file type is set on search results before display. List results
                            // from message 129 are shown as delivered.
                            info.setFileType(IconGetter.switchIcon(info));
                        }
                        mCurrentFileInfoList.clear();
                        mCurrentFileInfoList.addAll(fileList);
                        updateEmptyListPrompt();
                        mFileListAdapter.notifyDataSetChanged();
                    }
                    break;
                // Carries the deleted ids. Removing inside the for-each is allowed because the
                // copy-on-write iterator walks a snapshot. After that the selection is cleared and
                // the title and bottom bar return to browse state.
                case 125:
                    List<String> array = (List<String>) msg.obj;
                    for (CloudFileInfo info : mCurrentFileInfoList) {
                        if (array != null && array.contains(info.getId())) {
                            mCurrentFileInfoList.remove(info);
                        }
                    }
                    mFileListAdapter.notifyDataSetChanged();
                    Toast.makeText(SNCloudFileManagerActivity.this, R.string.delete_successfully, Toast.LENGTH_SHORT).show();
                    mSelectionList.clear();
                    if (mFlag == 1) {
                        mFileListAdapter.setDisplayMode(2);
                    } else {
                        mFileListAdapter.setDisplayMode(1);
                    }
                    titleVisibilityController(TITLE_VISIBILITY_CLASSIFY_MODE, 0);
                    bottomVisibilityController(false);
                    break;
                // Delete failure leaves the selection and select-mode UI in place, so the user can
                // retry.
                case 126:
                    Toast.makeText(SNCloudFileManagerActivity.this, R.string.fail_to_delete, Toast.LENGTH_SHORT).show();
                    break;
                // Service-busy result. It only needs to drop the loading dialog and tell the user.
                case 674:
                    Toast.makeText(SNCloudFileManagerActivity.this, R.string.service_busy_temporarily_closed, Toast.LENGTH_SHORT).show();
                    dismissProgressDialog();
                    break;
            }
        }
    };
    private final AdapterView.OnItemClickListener mFileViewClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            itemClicked(i);
        }
    };

    /**
     * delete sncloud file.
     */
    private void deleteSnCloudFile() {
        // Without a cloud user id no request is made, and nothing is shown to the user.
        String userId = PanAccountConfig.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // Only ids are sent. The handler matches them back against mCurrentFileInfoList when the
        // result arrives.
        ArrayList<String> array = new ArrayList<>();
        for (CloudFileInfo info : mSelectionList) {
            array.add(info.getId());
        }
        if (array.isEmpty()) {
            return;
        }
        ThreadPoolManager.execute(new DeleteSnCloudFileRunnable(mHandler, array));
    }

    /**
     * Nulling the field after dismissing lets the next showProgressDialog create a fresh dialog.
     */
    private void dismissProgressDialog() {

        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * The dialog is dismissed first so it does not outlive the finishing activity.
     */
    private void finishMe() {
        dismissProgressDialog();
        finish();
    }

    /**
     * forward selected files contition.
     */
    private void forwardSelectedFile() {
        // Builds one cloud-file message per selected file and forwards them as a batch. Each file
        // is checked against 200M (209715200 bytes) as it is added, and the first oversized file
        // stops the whole forward.
        ArrayList<MessageBean> list = new ArrayList<>();
        long total = 0;
        for (CloudFileInfo info : mSelectionList) {
            list.add(MessageFactory.createCloudFileMessage(info));
            long size = safeParseLong(info.getSize());
            total += size;
            // not support file size bigger than 200M
            if (size > 209715200L) {
                // Returning here abandons the already built messages, so nothing is forwarded when
                // any one file is too large.
                Toast.makeText(SNCloudFileManagerActivity.this, getString(R.string.file_exceeds_not_supported_format,
                        200), Toast.LENGTH_LONG).show();
                return;
            }
        }

        Intent intent = ForwardMessageIntentFactory.createBatch(SNCloudFileManagerActivity.this, list, null);

        // greater than 5M with no wifi needs alert butter
        boolean limit = total > 5242880L;
        // The check uses the total, not each file. For example, three 2M files total 6291456
        // bytes, which is over 5242880, so without Wi-Fi the user is asked first.
        if (limit && !NetworkUtil.isWifiConnected(SnApp.getAppContext())) {
            showConfirmSelectionDialog(intent);
        } else {
            startActivity(intent);
            finishMe();
        }
    }


    /**
     * Toggles one file for the select-mode tap path. A refused add (size over the limit) leaves
     * the row unselected, but the row is still refreshed.
     */
    private void handleFileSelected(CloudFileInfo fileInfo) {
        if (fileInfo == null) {
            return;
        }
        if (fileInfo.isSelected()) {
            removeSelectedFile(fileInfo);
        } else {
            addSelectedFile(fileInfo, true);
        }
        mFileListAdapter.notifyDataSetChanged();
    }

    /**
     * Two ways in. With the IM folder extra, the account request is skipped and that folder's list
     * is loaded directly. Otherwise, when logged in, the account request runs first and the
     * handler's message 128 then loads the root.
     */
    private void initData() {
        Intent intent = getIntent();
        if (!TextUtils.isEmpty(intent.getStringExtra(EventUtils.EXTRA_GOTO_IM_FOLDER))) {
            // Concatenating with an empty string turns whatever getImFolderId returns into the
            // String id the stack and runnables expect.
            mSelectedFolderId = PanAccountConfig.getImFolderId() + "";
            FolderIdAndPath folderIdAndPath = new FolderIdAndPath(mSelectedFolderId,"");
            mFolderIdAndPathlist.add(folderIdAndPath);
            loadData();
        } else {
            if (SnApp.getApplication().isLoginOK()) {
                showProgressDialog();
                ThreadPoolManager.execute(new GetCloudAccountRunnable(mHandler));
            } else {
                // When not logged in, nothing is loaded and the list stays empty, with only this
                // toast shown.
                Toast toast = Toast.makeText(SnApp.getAppContext(), R.string.cloud_file_login_error, Toast.LENGTH_SHORT);
                //toast居中
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    /**
     * init popupWindow.
     */
    private void initPopupWindow() {

        // Builds the file-type menu from the three parallel arrays.
        for (int i = 0; i < mMenuIcons.length; i++) {
            PopMenuItem popMenuItem = new PopMenuItem(mMenuIcons[i], mMenuTexts[i]);
            popMenuItem.setIconColor(mMenuIconsColor[i]);
            mMenuList.add(popMenuItem);
        }
        mCommonMenuPopupWindow = new CommonMenuPopupWindow(this, mMenuList);
        mCommonMenuPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Switching on the text id rather than the position keeps each type code tied to
                // its label if the array order changes.
                switch (mMenuList.get(position).getTextId()) {
                    case R.string.all_files:
                        mType = 0;
                        break;
                    case R.string.file_document:
                        mType = 4;
                        break;
                    case R.string.file_picture:
                        mType = 1;
                        break;
                    case R.string.file_music:
                        mType = 2;
                        break;
                    case R.string.file_video:
                        mType = 3;
                        break;
                    case R.string.file_application:
                        mType = 5;
                        break;
                    case R.string.file_other:
                        mType = 6;
                        break;
                    default:
                        mType = 0;
                        break;
                }
                mTypeName = getString(mMenuTexts[position]);
                // Changing type always discards folder navigation. Only the all-files type puts
                // the root back on the stack, because the other types list files across folders by
                // category.
                mFolderIdAndPathlist.clear();
                if (mType == 0) {
                    mSelectedFolderId = PanAccountConfig.getRootId();
                    FolderIdAndPath folderIdAndPath = new FolderIdAndPath(mSelectedFolderId, "");
                    mFolderIdAndPathlist.add(folderIdAndPath);
                }
                // Goes through loadData, which shows the dialog, because here no account request
                // is already showing one.
                loadData();
                mClassifyText.setText(mTypeName);
            }
        });
    }

    /**
     * Looks up and wires all views, then puts the title and bottom bar in browse state. It must
     * run before initData, since loads write to these views in the handler.
     */
    private void initWidgets() {
        final View titleView = findViewById(R.id.file_manage_title);
        final View searchView = findViewById(R.id.file_manager_search);
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Read here, before the adapter's display mode and the bottom bar are set, because both
        // depend on it.
        mFlag = getIntent().getIntExtra(EventUtils.EXTRA_MODE, 1);

        mTitleQuit = (IconText) titleView.findViewById(R.id.title_icon);
        mTitleQuit.setOnClickListener(this);

        mCancel = (Button) titleView.findViewById(R.id.title_cancel);
        mCancel.setOnClickListener(this);

        mTitleText = (TextView) titleView.findViewById(R.id.title_text);

        mClassifyLayout = titleView.findViewById(R.id.classify_layout);
        mClassifyLayout.setOnClickListener(this);

        mClassifyText = (TextView) titleView.findViewById(R.id.classify_text);

        mTitleSearch = (IconText) titleView.findViewById(R.id.title_search);
        // Swaps the title bar for the search bar and brings up the keyboard. The back icon in the
        // search bar reverses this and hides the keyboard.
        mTitleSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleView.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
                searchView.requestFocus();
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        mSelectAll = (Button) titleView.findViewById(R.id.select_all);
        mSelectAll.setOnClickListener(this);

        IconText searchBack = (IconText) searchView.findViewById(R.id.title_back);
        searchBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleView.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.GONE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            }
        });

        searchEdit = (EditText) searchView.findViewById(R.id.title_text);
        searchEdit.addTextChangedListener(this);

        IconText titleDelete = (IconText) searchView.findViewById(R.id.title_delete);
        titleDelete.setVisibility(View.VISIBLE);
        titleDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which reloads the full list. The empty
                // check avoids a needless reload.
                if (!TextUtils.isEmpty(searchEdit.getText())) {
                    searchEdit.setText("");
                }
            }
        });

        mBottomBar = findViewById(R.id.file_bottom_tool_bar);

        mSendLayout = findViewById(R.id.send_layout);
        mDeleteLayout = findViewById(R.id.delete_layout);
        mTransmitLayout = findViewById(R.id.transmit_layout);
        mSendLayout.setOnClickListener(this);
        mDeleteLayout.setOnClickListener(this);
        mTransmitLayout.setOnClickListener(this);

        mNoFile = (TextView) findViewById(R.id.file_manager_no_file);
        // The no-file prompt doubles as the retry button. setFailedView enables it, and
        // updateEmptyListPrompt disables it.
        mNoFile.setOnClickListener(this);

        mFileListView = (ListView) findViewById(R.id.filelist);
        mFileListAdapter = new SNCloudFileListViewAdapter(this, mCurrentFileInfoList);
        // Mode 2 is set only for mFlag 1 here. For other flags the adapter keeps its own default
        // until a reset elsewhere sets mode 1.
        if (mFlag == 1) {
            mFileListAdapter.setDisplayMode(2);
        }
        mFileListView.setAdapter(mFileListAdapter);
        mFileListView.setOnItemClickListener(mFileViewClickListener);

        titleVisibilityController(TITLE_VISIBILITY_CLASSIFY_MODE, 0);
        bottomVisibilityController(false);
    }

    /**
     * file list item clicked.
     *
     * @param position position
     */
    private void itemClicked(int position) {
        // Folders push a stack entry and load their contents. Files are either toggled (mFlag 1),
        // opened from a local download, or shown in SNFileViewActivity, whose result comes back in
        // onActivityResult.
        CloudFileInfo info = mCurrentFileInfoList.get(position);
        String fileId = info.getId();
        if (info.isFolder()) {
            // Clears any selection before entering the folder, so picks from the old folder do not
            // stay selected out of view.
            onClick(mCancel);
            FolderIdAndPath folderIdAndPath = new FolderIdAndPath(fileId, info.getName());
            mFolderIdAndPathlist.add(folderIdAndPath);
            mSelectedFolderId = fileId;
            loadData();
            mClassifyText.setText(info.getName());
        } else if (!TextUtils.isEmpty(fileId)) {
            if (mFlag == 1) {
                handleFileSelected(info);
                return;
            }

            // first try to find local file
            FileDownloadBean fileInfo = FileDownloadStorage.getDownloadFile(fileId);
            // A stored download record whose file no longer exists is removed, and the file is
            // then viewed from the cloud. An existing file with an empty path also falls through
            // to the cloud view.
            if (fileInfo != null) {
                File file = new File(fileInfo.getLocalPath());
                if (file.exists()) {
                    String localPath = fileInfo.getLocalPath();
                    if (!TextUtils.isEmpty(localPath)) {
                        Jumper.openDownloadFile(this, localPath, fileInfo.getFileId(), fileInfo.getFileName(), fileInfo.getFileSize(), "permanent");
                        return;
                    }
                } else {
                    FileDownloadStorage.removeDownloadFile(fileId);
                }
            }

            // then try to go to the file view activity
            Intent intent = new Intent();
            // Request code 1084 links this launch to onActivityResult, where results 1221 and 1220
            // delete or forward the viewed file.
            intent.setClass(this, SNFileViewActivity.class);
            intent.putExtra(EventUtils.EXTRA_FILE_SOURCE, "sncloud_file");
            intent.putExtra(EventUtils.EXTRA_CLOUD_FILE_INFO, info);
            intent.putExtra(EventUtils.EXTRA_FILE_MODE, 5);
            intent.putExtra("from_activity", getClass().getSimpleName());
            startActivityForResult(intent, 1084);
        }
    }

    /**
     * Use for user-started loads that need the blocking dialog. loadDataImpl alone is for flows
     * that already show it.
     */
    private void loadData() {
        showProgressDialog();
        loadDataImpl();
    }

    /**
     * The result comes back to mHandler as message 129.
     */
    private void loadDataImpl() {
        ThreadPoolManager.execute(new GetFileListRunnable(mHandler, mSelectedFolderId, mType));
    }

    /**
     * Unlike addSelectedFile, this returns 0 instead of throwing for null, empty or non-digit text
     * such as "-1" or "1.5". A digit string beyond Long.MAX_VALUE, such as twenty nines, passes
     * isDigitsOnly, throws in parseLong, and is caught to give 0.
     */
    private static long safeParseLong(String value) {
        try {
            return (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) ? Long.parseLong(value) : 0;
        } catch (NumberFormatException e) {
            LogX.e(TAG, e);
            return 0;
        }
    }

    /**
     * Hides the list and turns the prompt into a tappable retry message. Tapping it reaches the
     * file_manager_no_file case in onClick.
     */
    private void setFailedView() {
        mFileListView.setVisibility(View.GONE);
        mNoFile.setVisibility(View.VISIBLE);
        mNoFile.setEnabled(true);
        String queryFailedString = getResources().getString(R.string.get_cloud_file_failed);
        String tryAgainString = getResources().getString(R.string.tap_to_retry);
        // The first span colours the last occurrence of the retry phrase in the failure message.
        // The second colours as many trailing characters as the phrase has, which is the same
        // range when the message ends with the phrase.
        int start = queryFailedString.lastIndexOf(tryAgainString);
        int end = start + tryAgainString.length();
        int length = queryFailedString.length();
        SpannableString spannableString = new SpannableString(queryFailedString);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.snim_one_level_text_color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.snim_theme_text_color)), length - tryAgainString.length(), length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNoFile.setText(spannableString);
        mNoFile.setMovementMethod(LinkMovementMethod.getInstance());
        mNoFile.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.expression_please_2x), null, null);
    }

    /**
     * showDeleteDialog.
     */
    private void showConfirmDeleteDialog() {
        // The OK button runs deleteSnCloudFile on the current selection, and cancel only closes
        // the dialog.
        CustomDialogFragment.TwoButtonsBuilder ft = new CustomDialogFragment.TwoButtonsBuilder(SNCloudFileManagerActivity.this);
        ft.setTitle(R.string.confirm_delete_file).setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSnCloudFile();
            }
        }).setNegativeButton(R.string.cancel, null).create().show(getFragmentManager(), null);
    }

    /**
     * show confirm dialog.
     *
     * @param intent intent
     */
    private void showConfirmSelectionDialog(final Intent intent) {
        // Shown only for large selections without Wi-Fi. Cancel keeps the user on this screen with
        // the selection intact.
        CustomDialogFragment.TwoButtonsBuilder ft = new CustomDialogFragment.TwoButtonsBuilder(SNCloudFileManagerActivity.this);
        ft.setTitle(R.string.file_manager_big_file_tip)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Mode 0 starts the forward screen. Any other mode returns the selection
                        // to the caller with result 1210, as send without this dialog does.
                        if (mFlag == 0) {
                            startActivity(intent);
                        } else {
                            setResult(1210, intent);
                        }
                        finishMe();
                    }
                })
                .setNegativeButton(R.string.cancel, null).create().show(getFragmentManager(), null);
    }

    /**
     * Non-cancelable, so the user waits for the load. Every path that finishes a load, or
     * finishMe, must dismiss it.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setMessage(R.string.loading_wait_dialog);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }
    }

    /**
     * Two empty states depend on login. The prompt is disabled in both, so an empty folder is not
     * mistaken for a retry button.
     */
    private void updateEmptyListPrompt() {
        if (mCurrentFileInfoList.isEmpty()) {
            mNoFile.setVisibility(View.VISIBLE);
            mNoFile.setEnabled(false);
            if (SnApp.getApplication().isLoginOK()) {
                mNoFile.setText(R.string.file_manager_no_sncloud_file);
                mNoFile.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.bg_file_illustrate_lion_01_2x), null, null);
            } else {
                mNoFile.setText(R.string.network_offline);
                mNoFile.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.bg_file_illustrate_lion_02_2x), null, null);
            }
        } else {
            mNoFile.setVisibility(View.GONE);
        }
    }

    /**
     * boolean
     *
     * @param cloudInfo       cloud info
     * @param compareFileSize check file size if needed
     * @return whether the file can be added for operation.
     */
    public boolean addSelectedFile(CloudFileInfo cloudInfo, boolean compareFileSize) {
        long size;
        try {
            // A null, empty or non-numeric size lands here. Like safeParseLong, it counts as 0,
            // so the file is still selected.
            size = Long.parseLong(cloudInfo.getSize());
        } catch (NumberFormatException e) {
            LogX.e(TAG, e);
            size = 0;
        }

        // file which size bigger than 200M is not support SN transfer
        if (compareFileSize && size > 209715200L) {
            // Callers use the false result: onCheckedChanged unchecks its box, and select-all
            // stops toasting for later files.
            Toast.makeText(this, getString(R.string.file_exceeds_not_supported_format, 200),
                    Toast.LENGTH_LONG).show();
            return false;
        }
        cloudInfo.setSelected(true);
        // contains uses CloudFileInfo.equals, so the same file reached from several views is
        // listed once.
        if (!mSelectionList.contains(cloudInfo)) {
            mSelectionList.add(cloudInfo);
        }

        if (!mSelectionList.isEmpty()) {
            bottomVisibilityController(true);
            titleVisibilityController(TITLE_VISIBILITY_SELECT_MODE, mSelectionList.size());
        } else {
            bottomVisibilityController(false);
            titleVisibilityController(TITLE_VISIBILITY_CLASSIFY_MODE, mSelectionList.size());
        }
        LogX.d("FileManagerActivity", "selection list is: " + mSelectionList.size());
        return true;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String searchStr = searchEdit.getText().toString();
        for (CloudFileInfo info : mCurrentFileInfoList){
            removeSelectedFile(info);
        }

        if (mFlag == 1) {
            mFileListAdapter.setDisplayMode(2);
        } else {
            mFileListAdapter.setDisplayMode(1);
        }
        mFileListAdapter.notifyDataSetChanged();

        if (!searchStr.isEmpty()) {
            ThreadPoolManager.execute(new SearchSnCloudFileRunnable(mHandler, searchStr, mSelectedFolderId));
        } else {
            loadData();
        }
        searchEdit.requestFocus();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Only the bar's own visibility follows the argument. Which actions it holds depends on mFlag
     * alone: delete and forward for 0, send for any other value.
     */
    public void bottomVisibilityController(boolean visibility) {
        if (visibility) {
            mBottomBar.setVisibility(View.VISIBLE);
        } else {
            mBottomBar.setVisibility(View.GONE);
        }
        if (mFlag == 0) {
            mSendLayout.setVisibility(View.GONE);
            mDeleteLayout.setVisibility(View.VISIBLE);
            mTransmitLayout.setVisibility(View.VISIBLE);
        } else {
            mSendLayout.setVisibility(View.VISIBLE);
            mDeleteLayout.setVisibility(View.GONE);
            mTransmitLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (1084 == requestCode && data != null) {
            String fileId = data.getStringExtra(EventUtils.EXTRA_SN_CLOUD_FILE_ID);
            mSelectionList.clear();
            for (CloudFileInfo info : mCurrentFileInfoList) {
                // load local fileList to selectedLists
                if (TextUtils.equals(fileId, info.getId())) {
                    mSelectionList.add(info);
                    break;
                }
            }
            mFileListAdapter.notifyDataSetChanged();

            // If the id is not in the current list, the selection is empty. Delete then sends
            // nothing, and forward builds an empty batch.
            if (1221 == resultCode) {
                deleteSnCloudFile();
            } else if (1220 == resultCode) {
                forwardSelectedFile();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onBackPressed() {
        int currentsize = mFolderIdAndPathlist.size();
        if (currentsize > 1){
            // Clears selection before leaving the folder, as itemClicked does when entering one.
            onClick(mCancel);
            mFolderIdAndPathlist.remove(currentsize - 1);
            int size = mFolderIdAndPathlist.size();
            mSelectedFolderId = mFolderIdAndPathlist.get(size - 1).getFloderId();
            loadData();
            if (size == 1){
                mClassifyText.setText(mTypeName);
            }else {
                mClassifyText.setText(mFolderIdAndPathlist.get(size - 1).getPath());
            }
        }else {
            finishMe();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        CloudFileInfo cloudFileInfo = (CloudFileInfo) buttonView.getTag();
        if (isChecked) {
            if (!addSelectedFile(cloudFileInfo, true)) {
                buttonView.setChecked(false);
            }
        } else {
            removeSelectedFile(cloudFileInfo);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_icon:
                finishMe();
                break;
            case R.id.title_cancel:
                // Cancel deselects every file shown. The last removal resets the title, bottom bar
                // and display mode, and the extra reset below covers an already empty selection.
                for (CloudFileInfo info : mCurrentFileInfoList) {
                    removeSelectedFile(info);
                }

                if (mFlag == 1) {
                    mFileListAdapter.setDisplayMode(2);
                } else {
                    mFileListAdapter.setDisplayMode(1);
                }
                mFileListAdapter.notifyDataSetChanged();
                break;
            case R.id.select_all:
                boolean allSelected = true;
                for (CloudFileInfo info : mCurrentFileInfoList) {
                    // allSelected is passed as compareFileSize, so the toast is shown at most
                    // once. Once one file is refused for size, later files over 200M are skipped
                    // without a toast. Folders are never selected.
                    if (!info.isFolder() && (allSelected || safeParseLong(info.getSize()) <= 209715200L)
                            && !addSelectedFile(info, allSelected)) {
                        allSelected = false;
                    }
                }
                mFileListAdapter.notifyDataSetChanged();
                break;
            case R.id.delete_layout:
                showConfirmDeleteDialog();
                break;
            case R.id.send_layout:
                boolean needTip = false;
                // Files over 200M block the whole send. Otherwise the selection returns to the
                // caller with result 1210, after a confirmation when some file is over 5M and
                // Wi-Fi is off.
                for (CloudFileInfo info : mSelectionList) {
                    long size = safeParseLong(info.getSize());
                    if (size > 209715200L) {
                        Toast.makeText(this, getString(R.string.file_exceeds_not_supported_format,
                                200), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Unlike forwarding, this checks each file on its own, not the total. One file
                    // over 5M is enough to ask. The loop goes on, so every file is checked against
                    // the 200M limit.
                    if (size > 5242880L) {
                        needTip = true;
                    }
                }

                final Intent intent = new Intent();
                intent.putParcelableArrayListExtra(EventUtils.EXTRA_FILE_SELECTION, mSelectionList);
                if (needTip && !NetworkUtil.isWifiConnected(SnApp.getAppContext())) {
                    showConfirmSelectionDialog(intent);
                } else {
                    setResult(1210, intent);
                    finishMe();
                }
                break;
            case R.id.transmit_layout:
                forwardSelectedFile();
                break;
            case R.id.file_manager_no_file:
                // Retry starts from the account request again, as initData does, with the dialog
                // that message 128 relies on being shown.
                showProgressDialog();
                ThreadPoolManager.execute(new GetCloudAccountRunnable(mHandler));
                break;
            case R.id.file_select_pointer:
                // The selection pointer adds without toggling. Display mode 2 is switched on once
                // anything is selected, so the rest of the rows can be ticked.
                CloudFileInfo fileInfo = (CloudFileInfo) v.getTag();
                addSelectedFile(fileInfo, true);
                if (!mSelectionList.isEmpty()){
                    mFileListAdapter.setDisplayMode(2);
                    mFileListAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.classify_layout:
                // The popup menu toggles. A second tap on the classify area closes it.
                if (mCommonMenuPopupWindow.isShowing()) {
                    mCommonMenuPopupWindow.dismiss();
                } else {
                    mCommonMenuPopupWindow.show(v, CommonMenuPopupWindow.Location.LEFT);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mType and mTypeName are set before initWidgets and initData because the first load and
        // the title read them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manager);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mType = 0;
        mTypeName = getString(R.string.all_files);
        initWidgets();
        initPopupWindow();
        initData();
    }

    /**
     * @param cloudInfo remove infos which are selected. because of files cross different views
     */
    public void removeSelectedFile(CloudFileInfo cloudInfo) {
        cloudInfo.setSelected(false);
        if (mSelectionList.contains(cloudInfo)) {
            mSelectionList.remove(cloudInfo);
        }
        if (!mSelectionList.isEmpty()) {
            bottomVisibilityController(true);
            titleVisibilityController(TITLE_VISIBILITY_SELECT_MODE, mSelectionList.size());
        } else {
            bottomVisibilityController(false);
            titleVisibilityController(TITLE_VISIBILITY_CLASSIFY_MODE, mSelectionList.size());
            if (mFlag == 1) {
                mFileListAdapter.setDisplayMode(2);
            } else {
                mFileListAdapter.setDisplayMode(1);
            }
            mFileListAdapter.notifyDataSetChanged();
        }
        LogX.d("FileManagerActivity", "selection list is: " + mSelectionList.size());
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * selectedSize is only read in select mode, where it fills the "n selected" text.
     */
    public void titleVisibilityController(int mode, int selectedSize) {
        if (mode == TITLE_VISIBILITY_SELECT_MODE) {
            mTitleQuit.setVisibility(View.GONE);
            mCancel.setVisibility(View.VISIBLE);
            mClassifyLayout.setVisibility(View.GONE);
            mTitleText.setVisibility(View.VISIBLE);
            mTitleText.setText(getString(R.string.has_been_selected, selectedSize));
            mSelectAll.setVisibility(View.VISIBLE);
        } else {
            mTitleQuit.setVisibility(View.VISIBLE);
            mCancel.setVisibility(View.GONE);
            mClassifyLayout.setVisibility(View.VISIBLE);
            mTitleText.setVisibility(View.GONE);
            mSelectAll.setVisibility(View.GONE);
        }
    }

    /**
     * One stack entry. Root and IM-folder entries are created with an empty path, and folder
     * entries carry the tapped folder's name, which onBackPressed shows when returning to that
     * level.
     */
    public class FolderIdAndPath {
        private String mFloderId;
        private String mPath;

        public FolderIdAndPath(String id, String path) {
            mFloderId = id;
            mPath = path;
        }

        public String getFloderId() {
            return mFloderId;
        }
        public String getPath() {
            return mPath;
        }
        public void setPath(String path) {
            mPath = path;
        }
    }
}

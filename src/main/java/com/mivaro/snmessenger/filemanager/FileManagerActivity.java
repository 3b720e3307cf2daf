/*
 * Lets the user browse local directories and pick files, then either returns them to the caller as
 * a result or deletes or forwards them, depending on a mode read from the launching intent.
 * Start-up picks a root directory, and loadData lists it into mAllList for the adapter. Directory
 * taps push paths onto mPathList, which back pops. Selection lives both in each entry's selected
 * flag and in mSelectionList; addSelectedFile and removeSelectedFile keep the two, and the title
 * and bottom bars, in step. Sending or forwarding refuses files over 200 MB and asks first above 5
 * MB off Wi-Fi, and a search box filters the current directory by name.
 */
package com.mivaro.snmessenger.filemanager;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.mivaro.imengine.entity.http.ServerFileInfo;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.logic.sender.MessageFactory;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.contacts.transmit.ForwardMessageIntentFactory;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.widget.CommonMenuPopupWindow;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.PopMenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class FileManagerActivity extends BaseActivity implements View.OnClickListener, TextWatcher,
        CompoundButton.OnCheckedChangeListener {
    private static final String TAG = FileManagerActivity.class.getSimpleName();
    /**
     * Files currently selected, in the order they were picked; passed as the result extra and
     * walked for delete and forward.
     */
    private final ArrayList<LocalFileInfo> mSelectionList = new ArrayList<>();
    /**
     * Entries of the directory being shown; the adapter is handed this same list object, so it is
     * cleared and refilled in place rather than replaced.
     */
    private final ArrayList<LocalFileInfo> mAllList = new ArrayList<>();
    /**
     * Subset of mAllList matching the search text; deleted files are removed from it too so a
     * filtered view drops them.
     */
    private final ArrayList<LocalFileInfo> mSearchList = new ArrayList<>();
    /**
     * Stack of visited directory paths with the shown one on top; back pops it, and once one entry
     * is left the next back closes the screen. Accessed under its own lock.
     */
    private final List<String> mPathList = new ArrayList<>();
    /**
     * 0 means browse mode with delete and forward, any other value means pick mode with a send
     * button; overwritten from the intent in initWidigets, where the default is 1.
     */
    private int mMode = 0;
    /**
     * 2 while picking (mMode 1) or while any file is selected, 1 otherwise; pushed to the adapter
     * whenever it changes.
     */
    private int mDisPlayMode = 1;
    /**
     * Upper limit on the size of mSelectionList; 0, the value when the extra is absent, means no
     * limit.
     */
    private int mMaxNumberChoices;
    private String mClassifySelected;
    private String mCurrentPath;

    /**
     * The three menu arrays are parallel: index i of icons, colors and texts makes up popup item
     * i, and mMenuTexts is also indexed by the clicked popup position, so all three must keep the
     * same length and order.
     */
    private final int[] mMenuIcons = {
            R.string.ttf_open_folder_solid,
            R.string.ttf_open_folder_solid,
            R.string.ttf_open_folder_solid
    };

    private final int[] mMenuIconsColor = {
            R.color.snim_indicate_icon_azure_color,
            R.color.snim_indicate_icon_sky_blue_color,
            R.color.snim_indicate_icon_grass_green_color
    };

    private final int[] mMenuTexts = {
            R.string.file_manager_downloaded_file,
            R.string.file_manager_ram_file,
            R.string.file_manager_sd_card_file
    };

    private ArrayList<PopMenuItem> mMenuList = new ArrayList<>();

    private FileListViewAdapter mFileListAdapter;
    private ListView mFileListView;
    private TextView mNoFile;
    private IconText mTitleSearch;
    private IconText mTitleQuit;
    private Button mCancel;
    private Button mSelectAll;
    private View mTransmitLayout;
    private View mClassifyLayout;
    private View mBottomBar;
    private View mDeleteLayout;
    private View mSendLayout;
    private EditText mSearchEdit;
    private TextView mClassifyText;
    private TextView mTitleText;
    private CommonMenuPopupWindow mCommonMenuPopupWindow;

    /**
     * Walks one directory up the stack. The selection is cleared through onClick(mCancel) before
     * the path is popped, so it is the entries of the directory being left that get deselected.
     * Example: with the stack [download, download/a], back pops to download, and since one entry
     * remains the label shows the first menu text instead of a path. With fewer than two entries
     * the screen closes.
     */
    @Override
    public void onBackPressed() {
        synchronized (mPathList) {
            int pathSize = mPathList.size();
            if (pathSize >= 2) {
                onClick(mCancel);
                mPathList.remove(pathSize - 1);
                pathSize = mPathList.size();
                String temPath = mPathList.get(pathSize - 1);
                refreshFileListView(temPath);
                if (pathSize == 1) {
                    mClassifyText.setText(mMenuTexts[0]);
                } else {
                    mClassifyText.setText(temPath);
                }
            } else {
                finishMe();
            }
        }
    }

    /**
     * Keeps a checkbox in step with the selection: a refused add, over 200 MB or at the choice
     * limit, unticks the box again. That setChecked(false) fires this listener once more with
     * false, which runs removeSelectedFile on an entry that was never added, only clearing its
     * flag and refreshing the bars.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        LocalFileInfo fileInfo = (LocalFileInfo) buttonView.getTag();
        if (isChecked) {
            if (!addSelectedFile(fileInfo, true)) {
                buttonView.setChecked(false);
            }
        } else {
            removeSelectedFile(fileInfo);
        }
    }

    /**
     * Click handler for the title, row pointer and bottom-bar views; also called directly with
     * mCancel to clear the selection before navigating.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_icon:
                finishMe();
                break;
            case R.id.title_cancel:
                // Deselects the entries of the current listing one by one through
                // removeSelectedFile, so the bars and display mode fall back as the list empties.
                for (LocalFileInfo fileInfo : mAllList) {
                    removeSelectedFile(fileInfo);
                }
                // Pick mode keeps display mode 2 even with nothing selected.
                mDisPlayMode = (mMode == 1 ? 2 : 1);
                mFileListAdapter.setDisplayMode(mDisPlayMode);
                mFileListAdapter.notifyDataSetChanged();
                break;
            case R.id.file_select_pointer:
                // The pointer view carries its LocalFileInfo as a tag; a successful add switches
                // the adapter to display mode 2.
                LocalFileInfo fileInfo = (LocalFileInfo) v.getTag();
                addSelectedFile(fileInfo, true);
                if (hasFileSelected()) {
                    mDisPlayMode = 2;
                    mFileListAdapter.setDisplayMode(mDisPlayMode);
                    LogX.d(TAG, "pointer click");
                    mFileListAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.select_all:
                // only the first failure shows a tip
                boolean isSomethingWrong = false;
                // addSelectedFile skips its size check when tip is false, so once a failure has
                // happened this loop itself must drop files over 209715200 bytes (200 × 1048576).
                // Example: if the first oversized file fails with a toast, later oversized files
                // are skipped here and the rest are added silently until mMaxNumberChoices is
                // reached. Directories are never selected.
                for (LocalFileInfo info : mAllList) {
                    if (info.directory || (isSomethingWrong && info.length > 209715200L)) {
                        continue;
                    }
                    if (!addSelectedFile(info, !isSomethingWrong)) {
                        isSomethingWrong = true;
                    }
                }
                mFileListAdapter.notifyDataSetChanged();
                break;
            case R.id.classify_layout:
                if (mCommonMenuPopupWindow.isShowing()) {
                    mCommonMenuPopupWindow.dismiss();
                } else {
                    mCommonMenuPopupWindow.show(v, CommonMenuPopupWindow.Location.LEFT);
                }
                break;
            case R.id.send_layout:
                // Sums the selected sizes while checking each against the 200 MB cap; one
                // oversized file aborts the whole send with a toast, and nothing is returned.
                long length = 0;
                for (LocalFileInfo localFileInfo : mSelectionList) {
                    length += localFileInfo.length;
                    if (localFileInfo.length > 209715200L) {
                        Toast.makeText(
                                this,
                                getString(R.string.file_exceeds_not_supported_format, 200),
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra(EventUtils.EXTRA_FILE_SELECTION, mSelectionList);
                // Above 5242880 bytes (5 × 1048576) without Wi-Fi, the result waits behind a
                // confirmation dialog; otherwise it is returned with code 1209 at once. Example:
                // two 3 MB files on mobile data total 6291456 bytes and ask first.
                if (length > 5242880L
                        && !NetworkUtil.isWifiConnected(SnApp.getAppContext())) {
                    showConfirmSelectionDialog(intent);
                } else {
                    setResult(1209, intent);
                    finishMe();
                }
                break;
            case R.id.delete_layout:
                showConfirmDeleteDialog();
                break;
            case R.id.transmit_layout:
                forwardSelectedFile();
                break;
            default:
                break;
        }
    }

    /**
     * parseIntent has to run after initWidigets because it writes to mClassifyText, and before
     * loadData because it sets the mCurrentPath that loadData lists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manager);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mMaxNumberChoices = getIntent().getIntExtra(EventUtils.EXTRA_MAX_NUMBER_CHOICES, 0);
        initWidigets();
        // Because this runs before parseIntent, the label shows the first menu entry only until
        // parseIntent labels the directory requested by the extra.
        mClassifyText.setText(mMenuTexts[0]);
        parseIntent();
        initPopupWindow();
        loadData();
    }

    /**
     * Deletes each selected file from disk. Files whose delete returns false stay in
     * mSelectionList, so after a partial failure the selection header and bottom bar remain.
     * Example: 3 selected and 2 deleted gives a toast with 2 and 1, and the title then counts one
     * selected. When nothing is deleted, only a failure toast appears and the lists are left
     * untouched.
     */
    private void deleteSelectedFile() {
        int fileCount = mSelectionList.size();
        // The iterator allows removing from mSelectionList while walking it.
        Iterator<LocalFileInfo> itor = mSelectionList.iterator();
        List<LocalFileInfo> deletedList = new ArrayList<>();
        LocalFileInfo fileInfo;
        String path;
        while (itor.hasNext()) {
            fileInfo = itor.next();
            path = fileInfo.path();
            if (new File(path).delete()) {
                deletedList.add(fileInfo);
                itor.remove();
            }
        }
        int deletedSize = deletedList.size();
        if (deletedSize != 0) {
            mAllList.removeAll(deletedList);
            mSearchList.removeAll(deletedList);
            Toast.makeText(this,
                    getString(R.string.delete_success_count_fail_count, deletedSize, fileCount
                            - deletedSize), Toast.LENGTH_SHORT).show();
            boolean remaining = hasFileSelected();
            titleVisibilityController(remaining ? 1 : 2, mSelectionList.size());
            bottomVisibilityController(remaining);
            // Display mode stays 2 in pick mode or while failed deletions are still selected.
            mDisPlayMode = (mMode == 1 || remaining ? 2 : 1);
            mFileListAdapter.setDisplayMode(mDisPlayMode);
            mFileListAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(this, R.string.fail_to_delete, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Exits from the screen go through here so that stopUpdate is called on the adapter before the
     * activity finishes.
     */
    private void finishMe() {
        mFileListAdapter.stopUpdate();
        finish();
    }

    /**
     * Turns each selected file into an offline-file message with no request id and opens the batch
     * forward screen. A file over 200 MB aborts with a toast before anything starts. Above 5 MB in
     * total without Wi-Fi the forward waits for confirmation; the forward button is only shown in
     * browse mode, where mMode is 0, so the dialog then starts the intent.
     */
    private void forwardSelectedFile() {
        ArrayList<MessageBean> messages = new ArrayList<>();
        long length = 0;
        for (LocalFileInfo info : mSelectionList) {
            String path = info.path;
            String name = info.name;
            long size = info.length;
            ServerFileInfo fileInfo = new ServerFileInfo();
            fileInfo.setName(name);
            fileInfo.setSize(size);
            fileInfo.setRequestId(null);
            fileInfo.setPath(path);
            messages.add(MessageFactory.createOfflineFileMessage(fileInfo, true));
            length += info.length;
            if (info.length > 209715200L) {
                Toast.makeText(
                        this,
                        getString(R.string.file_exceeds_not_supported_format, 200),
                        Toast.LENGTH_LONG).show();
                return;
            }
        }
        final Intent intent = ForwardMessageIntentFactory.createBatch(this, null, messages);
        if (length > 5242880L
                && !NetworkUtil.isWifiConnected(SnApp.getAppContext())) {
            showConfirmSelectionDialog(intent);
        } else {
            startActivity(intent);
            finishMe();
        }
    }

    /**
     * Toggles one file's selection after a row tap in pick mode and redraws the list; a null entry
     * is ignored, and a refused add leaves the file unselected.
     */
    private void handleFileSelected(LocalFileInfo fileInfo) {
        if (fileInfo == null) {
            return;
        }
        if (fileInfo.selected) {
            removeSelectedFile(fileInfo);
        } else {
            addSelectedFile(fileInfo, true);
        }
        mFileListAdapter.notifyDataSetChanged();
    }

    /**
     * Builds one popup item per menu entry and wires the popup that switches the root directory.
     */
    private void initPopupWindow() {
        PopMenuItem popMenuItem;
        for (int i = 0; i < mMenuIcons.length; i++) {
            popMenuItem = new PopMenuItem(mMenuIcons[i], mMenuTexts[i]);
            popMenuItem.setIconColor(mMenuIconsColor[i]);
            mMenuList.add(popMenuItem);
        }
        mCommonMenuPopupWindow = new CommonMenuPopupWindow(this, mMenuList);
        mCommonMenuPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The target directory comes from comparing the clicked item's id against fixed
                // values, while the label comes from the click position. An id that matches none
                // leaves mCurrentPath as it is, and that directory is reloaded. Each choice runs
                // loadData, which pushes the new root onto mPathList rather than resetting it.
                if (id == 2131822455L) {
                    mCurrentPath = DownloaderConstant.FILE_DOWNLOAD_PATH;
                } else if (id == 2131822458L) {
                    mCurrentPath = "/";
                } else if (id == 2131822459L) {
                    mCurrentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                }
                loadData();
                mClassifySelected = getString(mMenuTexts[position]);
                mClassifyText.setText(mClassifySelected);
            }
        });
    }

    /**
     * Finds and wires the title, search and bottom views. mMode is read first because
     * bottomVisibilityController depends on it, and both bars start in their no-selection state
     * before the adapter is bound to mAllList.
     */
    private void initWidigets() {
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mMode = getIntent().getIntExtra(EventUtils.EXTRA_MODE, 1);
        final View titleView = findViewById(R.id.file_manage_title);
        final View searchView = findViewById(R.id.file_manager_search);
        mTitleQuit = (IconText) titleView.findViewById(R.id.title_icon);
        mTitleQuit.setOnClickListener(this);
        mCancel = (Button) titleView.findViewById(R.id.title_cancel);
        mCancel.setOnClickListener(this);
        mTitleText = (TextView) titleView.findViewById(R.id.title_text);
        mClassifyLayout = titleView.findViewById(R.id.classify_layout);
        mClassifyLayout.setOnClickListener(this);
        mClassifyText = (TextView) titleView.findViewById(R.id.classify_text);
        mTitleSearch = (IconText) titleView.findViewById(R.id.title_search);
        // Switching to the search bar hides the normal title and brings up the keyboard on the
        // search field.
        mTitleSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleView.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
                mSearchEdit.requestFocus();
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        mSelectAll = (Button) titleView.findViewById(R.id.select_all);
        mSelectAll.setOnClickListener(this);

        IconText backBtn = (IconText) searchView.findViewById(R.id.title_back);
        // Leaving search restores the title bar and hides the keyboard; the typed text and its
        // filter stay in place.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleView.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.GONE);

                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            }
        });
        mSearchEdit = (EditText) searchView.findViewById(R.id.title_text);
        mSearchEdit.addTextChangedListener(this);
        IconText deleteBtn = (IconText) searchView.findViewById(R.id.title_delete);
        deleteBtn.setVisibility(View.VISIBLE);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text triggers afterTextChanged with an empty string, which restores
                // the full listing.
                mSearchEdit.setText("");
            }
        });

        mBottomBar = findViewById(R.id.file_bottom_tool_bar);
        mSendLayout = findViewById(R.id.send_layout);
        mDeleteLayout = findViewById(R.id.delete_layout);
        mTransmitLayout = findViewById(R.id.transmit_layout);
        mSendLayout.setOnClickListener(this);
        mDeleteLayout.setOnClickListener(this);
        mTransmitLayout.setOnClickListener(this);
        bottomVisibilityController(false);
        mNoFile = (TextView) findViewById(R.id.file_manager_no_file);
        mFileListView = (ListView) findViewById(R.id.filelist);
        mFileListView.setOnItemClickListener(mFileViewClickListener);
        titleVisibilityController(2, 0);
        mFileListAdapter = new FileListViewAdapter(this, mAllList);
        mFileListView.setAdapter(mFileListAdapter);
    }

    /**
     * Handles a row tap by position in whatever list the adapter holds, which can be the search
     * results. A directory that no longer exists is ignored; otherwise the selection is cleared,
     * the path is pushed and the list is refilled. A file is toggled in pick mode, and in browse
     * mode it is opened if its path is not empty.
     */
    private void itemClicked(int pos) {
        List<LocalFileInfo> fileList = mFileListAdapter.getFileList();
        if (pos < 0 || pos >= fileList.size()) {
            return;
        }
        LocalFileInfo fileInfo = fileList.get(pos);
        String path = fileInfo.path();
        if (fileInfo.directory) {
            if (!new File(path).exists()) {
                return;
            }
            onClick(mCancel);
            synchronized (mPathList) {
                mPathList.add(path);
            }
            refreshFileListView(path);
            mClassifyText.setText(path);
        } else {
            if (mMode == 1) {
                handleFileSelected(fileInfo);
            } else {
                if (!TextUtils.isEmpty(path)) {
                    Jumper.openDownloadFile(this, path);
                }
            }
        }
    }

    /**
     * Lists mCurrentPath as a new root. The path is pushed onto mPathList and mAllList is
     * refilled; the empty-state text and picture show when nothing is visible. The display mode is
     * reset from mMode alone. Called at start-up and from the popup.
     */
    private void loadData() {
        synchronized (mPathList) {
            mPathList.add(mCurrentPath);
        }
        List<LocalFileInfo> fileList = findFileInfo(mCurrentPath);
        mAllList.clear();
        mAllList.addAll(fileList);
        if (mAllList.isEmpty()) {
            mNoFile.setVisibility(View.VISIBLE);
            mNoFile.setText(R.string.file_manager_no_file);
            Drawable drawable = getResources().getDrawable(R.drawable.bg_file_illustrate_lion_01_2x);
            mNoFile.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        } else {
            mNoFile.setVisibility(View.GONE);
        }
        mDisPlayMode = (mMode == 1 ? 2 : 1);
        mFileListAdapter.setDisplayMode(mDisPlayMode);
        mFileListAdapter.setFileList(mAllList);
    }

    /**
     * Maps the directory extra to a start path and label. Example: "intent.extra.selectRam" lists
     * "/" under file_manager_ram_file. The cloud value lists external storage under
     * cloud_disk_file, and an absent or unknown value falls back to the download directory.
     */
    private void parseIntent() {
        Bundle bundle = getIntent().getExtras();
        String path = bundle.getString(EventUtils.EXTRA_DIR_SELECTION);
        if ("intent.extra.selectDownloaded".equals(path)) {
            mCurrentPath = DownloaderConstant.FILE_DOWNLOAD_PATH;
            mClassifyText.setText(R.string.file_manager_downloaded_file);
        } else if ("intent.extra.selectRam".equals(path)) {
            mCurrentPath = "/";
            mClassifyText.setText(R.string.file_manager_ram_file);
        } else if ("intent.extra.selectSNCloud".equals(path)) {
            mCurrentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            mClassifyText.setText(R.string.cloud_disk_file);
        } else {
            mCurrentPath = DownloaderConstant.FILE_DOWNLOAD_PATH;
            mClassifyText.setText(R.string.file_manager_downloaded_file);
        }
    }

    /**
     * Shows another directory without touching mPathList or the display mode; callers push or pop
     * the path themselves. The empty state depends on the fresh listing.
     */
    private void refreshFileListView(String path) {
        mCurrentPath = path;
        List<LocalFileInfo> fileList = findFileInfo(mCurrentPath);
        mAllList.clear();
        mAllList.addAll(fileList);
        mFileListAdapter.setFileList(mAllList);
        if (fileList.isEmpty()) {
            mNoFile.setVisibility(View.VISIBLE);
            mNoFile.setText(R.string.file_manager_no_file);
            Drawable drawable = getResources().getDrawable(R.drawable.bg_file_illustrate_lion_01_2x);
            mNoFile.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        } else {
            mNoFile.setVisibility(View.GONE);
        }
    }

    /**
     * Lists mCurrentPath again rather than reading mAllList, and keeps the child paths whose names
     * contain the text, ignoring case. Example: "Rep" matches both "report.pdf" and
     * "ANNUAL_REPORT.doc". A missing or unreadable directory yields no matches, and no matches
     * shows a toast.
     */
    private List<String> searchFile(String s) {
        List<String> results = new ArrayList<>();
        String path = mCurrentPath;
        File file = new File(path);
        File[] files = file.listFiles();
        String fileName;
        String filePath;
        if (files != null) {
            for (File tmpFile : files) {
                fileName = tmpFile.getName();
                if (fileName.toLowerCase().indexOf(s.toLowerCase()) >= 0
                        && !(filePath = tmpFile.getPath()).equals("")) {
                    results.add(filePath);
                }
            }
        }
        if (results.size() == 0) {
            Toast.makeText(this, R.string.file_not_found, Toast.LENGTH_SHORT).show();
        }
        return results;
    }

    /**
     * Asks before deleting; only the positive button runs deleteSelectedFile, and cancel just
     * closes the dialog.
     */
    private void showConfirmDeleteDialog() {
        CustomDialogFragment.TwoButtonsBuilder dialogBuilder = new CustomDialogFragment.TwoButtonsBuilder(
                FileManagerActivity.this);
        CustomDialogFragment dialog = dialogBuilder.setTitle(R.string.confirm_delete_file)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteSelectedFile();
                    }
                }).setNegativeButton(R.string.cancel, null).create();
        dialog.show(getFragmentManager(), null);
    }

    /**
     * Confirms a large transfer off Wi-Fi. On OK, browse mode starts the forward intent and pick
     * mode returns the intent as the result with code 1209, and either way the screen then closes.
     * Cancel keeps the selection.
     */
    private void showConfirmSelectionDialog(final Intent intent) {
        CustomDialogFragment.TwoButtonsBuilder dialogBuilder = new CustomDialogFragment.TwoButtonsBuilder(
                FileManagerActivity.this);
        CustomDialogFragment dialog = dialogBuilder.setTitle(R.string.file_manager_big_file_tip)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mMode == 0) {
                            startActivity(intent);
                        } else {
                            setResult(1209, intent);
                        }
                        finishMe();
                    }
                }).setNegativeButton(R.string.cancel, null).create();
        dialog.show(getFragmentManager(), null);
    }

    /**
     * Adds one file to the selection and returns whether it was accepted. With tip true, a file
     * over 209715200 bytes is refused with a toast; with tip false that size check is skipped. The
     * count limit applies either way when mMaxNumberChoices is above 0, with a toast only when tip
     * is true. Example: a limit of 9 with 9 selected refuses the tenth. Duplicates, judged by
     * equals, are not added twice.
     */
    public boolean addSelectedFile(LocalFileInfo fileInfo, boolean tip) {
        if (tip && fileInfo.length > 209715200L) {
            Toast.makeText(
                    this,
                    getString(R.string.file_exceeds_not_supported_format, 200),
                    Toast.LENGTH_LONG).show();
            return false;
        }
        if (mMaxNumberChoices > 0 && mSelectionList.size() >= mMaxNumberChoices) {
            if (tip) {
                Toast.makeText(this,
                        getString(R.string.select_max_files_format, mMaxNumberChoices),
                        Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        fileInfo.setSelected(true);
        if (!mSelectionList.contains(fileInfo)) {
            mSelectionList.add(fileInfo);
        }
        if (!mSelectionList.isEmpty()) {
            bottomVisibilityController(true);
            titleVisibilityController(1, mSelectionList.size());
        } else {
            bottomVisibilityController(false);
            titleVisibilityController(2, mSelectionList.size());
        }
        LogX.d(TAG, "addSelectedFile selection list size: " + mSelectionList.size());
        return true;
    }

    /**
     * Reacts to the search text. Empty text shows mAllList again. Otherwise the name matches from
     * searchFile are mapped back to mAllList entries by path, so hidden files, which findFileInfo
     * never lists, drop out; the rest are sorted and shown. With no matches the adapter gets an
     * empty list and the display mode is left as it was.
     */
    @Override
    public void afterTextChanged(Editable s) {
        int displayMode;
        String text = mSearchEdit.getText().toString();
        if (text.isEmpty()) {
            displayMode = (mMode != 1 && !hasFileSelected()) ? 1 : 2;
            mDisPlayMode = displayMode;
            mFileListAdapter.setDisplayMode(displayMode);
            mFileListAdapter.setFileList(mAllList);
        } else {
            List<String> filteredList = searchFile(text);
            mSearchList.clear();
            HashMap<String, LocalFileInfo> infoMap = getFileInfoMap(mAllList);
            if (filteredList.size() != 0) {
                for (String fname : filteredList) {
                    if (infoMap.containsKey(fname)) {
                        mSearchList.add(infoMap.get(fname));
                    }
                }
                Collections.sort(mSearchList);
            }
            if (!mSearchList.isEmpty()) {
                displayMode = (mMode != 1 && !hasFileSelected()) ? 1 : 2;
                mDisPlayMode = displayMode;
                mFileListAdapter.setDisplayMode(displayMode);
                mSearchEdit.requestFocus();
            }
            mFileListAdapter.setFileList(mSearchList);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Shows or hides the bottom bar and picks its buttons by mode: browse mode (0) offers delete
     * and forward, and any other mode offers send only.
     */
    public void bottomVisibilityController(boolean show) {
        if (show) {
            mBottomBar.setVisibility(View.VISIBLE);
        } else {
            mBottomBar.setVisibility(View.GONE);
        }
        if (mMode == 0) {
            mSendLayout.setVisibility(View.GONE);
            mDeleteLayout.setVisibility(View.VISIBLE);
            mTransmitLayout.setVisibility(View.VISIBLE);
        } else {
            mSendLayout.setVisibility(View.VISIBLE);
            mDeleteLayout.setVisibility(View.GONE);
            mTransmitLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Lists a directory's non-hidden children as LocalFileInfo, sorted by their natural order.
     * listFiles returns null when the path is not a directory or cannot be read, and that case,
     * like an empty directory, yields an empty list.
     */
    private List<LocalFileInfo> findFileInfo(String path) {
        ArrayList<LocalFileInfo> fileInfoList = new ArrayList<>();
        File file = new File(path);
        File[] files = file.listFiles();
        if (files == null || files.length == 0) {
            return fileInfoList;
        }
        for (File tmpFile : files) {
            if (!tmpFile.isHidden()) {
                fileInfoList.add(new LocalFileInfo(tmpFile.getAbsolutePath()));
            }
        }
        Collections.sort(fileInfoList);
        return fileInfoList;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Deselects one file; a file not in the list only has its flag cleared. When the last file
     * goes, the bars return to their normal state and the display mode is reset from mMode and
     * pushed to the adapter.
     */
    public void removeSelectedFile(LocalFileInfo fileInfo) {
        fileInfo.setSelected(false);
        if (mSelectionList.contains(fileInfo)) {
            mSelectionList.remove(fileInfo);
        }
        if (!mSelectionList.isEmpty()) {
            bottomVisibilityController(true);
            titleVisibilityController(1, mSelectionList.size());
        } else {
            bottomVisibilityController(false);
            titleVisibilityController(2, mSelectionList.size());
            mDisPlayMode = (mMode == 1 ? 2 : 1);
            mFileListAdapter.setDisplayMode(mDisPlayMode);
            mFileListAdapter.notifyDataSetChanged();
        }
        LogX.d(TAG, "removeSelectedFile selection list size: " + mSelectionList.size());
    }

    /**
     * Mode 1 is the selection header, with cancel and select-all buttons and a count such as three
     * selected; any other mode shows the quit icon and the directory chooser.
     */
    public void titleVisibilityController(int mode, int selectionCount) {
        if (mode == 1) {
            mTitleQuit.setVisibility(View.GONE);
            mCancel.setVisibility(View.VISIBLE);
            mClassifyLayout.setVisibility(View.GONE);
            mTitleText.setVisibility(View.VISIBLE);
            mTitleText.setText(getString(R.string.has_been_selected, selectionCount));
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
     * Indexes entries by path for the search lookup; if two entries share a path, the later one
     * wins.
     */
    private HashMap<String, LocalFileInfo> getFileInfoMap(ArrayList<LocalFileInfo> list) {
        HashMap<String, LocalFileInfo> infoMap = new HashMap<String, LocalFileInfo>();
        for (LocalFileInfo fileInfo : list) {
            infoMap.put(fileInfo.path, fileInfo);
        }
        return infoMap;
    }

    private boolean hasFileSelected() {
        return !mSelectionList.isEmpty();
    }

    /**
     * Holder for a list of files, selected ids and a path; empty Vectors and the external storage
     * directory are used in place of null arguments, and clear empties both lists but keeps the
     * path.
     */
    public class FileData {
        public boolean mSearchingTag = false;
        public List<LocalFileInfo> mFileInfos;
        public List<Integer> mSelectedId;
        public String mPath;

        public FileData(List<LocalFileInfo> fileInfos, List<Integer> selectedId, String path) {
            if (fileInfos == null) {
                mFileInfos = new Vector<LocalFileInfo>();
            } else {
                mFileInfos = fileInfos;
            }
            if (selectedId == null) {
                mSelectedId = new Vector<Integer>();
            } else {
                mSelectedId = selectedId;
            }
            if (path == null) {
                mPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            } else {
                mPath = path;
            }
        }

        public void clear() {
            mFileInfos.clear();
            mSelectedId.clear();
        }

    }

    /**
     * Adds up sizes parsed from the entries' size strings, counting only names that contain a dot
     * and skipping zero sizes. Example: "a.txt" at "100" and "docs" at "50" give 100. A size
     * string that is not a number makes Long.parseLong throw NumberFormatException.
     */
    private static long getFilesTotolLength(List<CloudFileInfo> data) {
        long length = 0;
        for (CloudFileInfo fileInfo : data) {
            String fname = fileInfo.getName();
            String strLength = fileInfo.getSize();
            long len = Long.parseLong(strLength);
            if (0 == len) {
                continue;
            }
            if (fname.contains(".")) {
                length += len;
            }
        }
        return length;
    }

    /**
     * Passes row taps to itemClicked by position; the row view and id are not used.
     */
    private final AdapterView.OnItemClickListener mFileViewClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            itemClicked(position);
        }
    };
}

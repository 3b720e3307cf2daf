/*
 * Shows a menu for picking where files come from: local storage or, when allowed, the cloud drive.
 * The cloud entry is made visible only when the caller is SessionInputBar or
 * CreateAndSendDuuMessageActivity and the "PAN" function is enabled. Each choice logs a click
 * event and then starts the matching file manager activity for a result, passing on the mode (and,
 * for local files, the maximum number of choices) from this activity's own intent. Result code
 * 1208 only closes the menu, while 1209 and 1210 are passed back to the caller along with their
 * data before closing.
 */
package com.mivaro.snmessenger.filemanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logreporting.LogReportingManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.duu.CreateAndSendDuuMessageActivity;
import com.mivaro.snmessenger.session.SessionInputBar;
import com.mivaro.snmessenger.tools.IconText;

/**
 * 描述：文件选择入口类
 */
public final class FileManagerSelectionActivity extends BaseActivity {

    /**
     * The mode forwarded to the child activities when the caller's intent has no EXTRA_MODE.
     */
    public static final int MODE_SELECT_SEND = 0x01;

    public static final int MODE_DELETE_TRANSFER = 0;
    /**
     * Values for the directory-selection extra. Only SELECT_DOWNLOADED_FILE is sent from this
     * class.
     */
    public static final String SELECT_RAM_FILE = "intent.extra.selectRam";
    public static final String SELECT_SDCARD_FILE = "intent.extra.selectSDCard";
    public static final String SELECT_DOWNLOADED_FILE = "intent.extra.selectDownloaded";
    public static final String SELECT_SN_CLOUD_FILE = "intent.extra.selectSNCloud";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manager_selection);
        ClickListener clickListener = new ClickListener();
        View cloudSendFileView = findViewById(R.id.file_manager_cloud_file);
        // The listener is attached in all cases; whether the entry can be tapped depends only on
        // its visibility.
        cloudSendFileView.setOnClickListener(clickListener);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String fromActiviytValues = bundle.getString(EventUtils.EXTRA_FROM_ACTIVITY);
            // TextUtils.equals accepts null, so a missing extra simply leaves the cloud entry at
            // its layout visibility.
            if (TextUtils.equals(fromActiviytValues, SessionInputBar.class.getSimpleName())
                    || TextUtils.equals(fromActiviytValues, CreateAndSendDuuMessageActivity.class.getSimpleName())) {
                boolean isSendCloudFileSupport = FunctionManager.isFunctionEnabled("PAN");
                if (isSendCloudFileSupport) {
                    cloudSendFileView.setVisibility(View.VISIBLE);
                }
            }
        }
        //本地文件
        findViewById(R.id.file_manager_local_file).setOnClickListener(clickListener);
        //返回
        findViewById(R.id.back).setOnClickListener(clickListener);
        //标题栏
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.file_manager_select_file);
        IconText cancel = (IconText) findViewById(R.id.operation);
        // The title bar's operation view is reused as a cancel button; its text is an icon-font
        // glyph resource.
        cancel.setText(R.string.ttf_no);
        cancel.setOnClickListener(clickListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches only on result code. Any other code, such as a plain cancel from the child,
        // keeps this menu open.
        if (resultCode == 1208) {
            finish();

        } else if (resultCode == 1209) {
            // Passes the child's result and data on to whoever started this menu.
            setResult(resultCode, data);
            finish();

        } else if (resultCode == 1210) {
            setResult(resultCode, data);
            finish();

        }
    }

    public class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.file_manager_cloud_file:// 我的云盘
                    LogReportingManager.getInstance().setCustomClickEvent("5_2_16");
                    toSNCloudFileManagerActivity();
                    break;
                case R.id.file_manager_local_file:// 发送本地文件
                    LogReportingManager.getInstance().setCustomClickEvent("5_2_15");
                    toFileManagerActivity(SELECT_DOWNLOADED_FILE);
                    break;
                // Back and the title-bar cancel both just close the menu without setting a result.
                case R.id.back:
                case R.id.operation:
                    finish();
                    break;
                default:
                    break;
            }
        }

        private void toFileManagerActivity(String mode) {
            Intent intent3 = new Intent(FileManagerSelectionActivity.this, FileManagerActivity.class);
            intent3.putExtra(EventUtils.EXTRA_DIR_SELECTION, mode);
            // Forwards the caller's limits; for example, if the caller set no max-choices extra, 0
            // is passed on.
            intent3.putExtra(EventUtils.EXTRA_MODE, getIntent().getIntExtra(EventUtils.EXTRA_MODE, MODE_SELECT_SEND));
            intent3.putExtra(EventUtils.EXTRA_MAX_NUMBER_CHOICES,
                    getIntent().getIntExtra(EventUtils.EXTRA_MAX_NUMBER_CHOICES, 0));
            // Both children use request code 1062, which causes no conflict because
            // onActivityResult ignores requestCode.
            startActivityForResult(intent3, 1062);
        }

        private void toSNCloudFileManagerActivity() {
            // The cloud picker opens only after a successful login; otherwise a centered short
            // toast explains why nothing opened.
            if (SnApp.getApplication().isLoginOK()) {
                Intent intent4 = new Intent(FileManagerSelectionActivity.this, SNCloudFileManagerActivity.class);
                intent4.putExtra(EventUtils.EXTRA_MODE, getIntent().getIntExtra(EventUtils.EXTRA_MODE, MODE_SELECT_SEND));
                startActivityForResult(intent4, 1062);
            } else {
                Toast nextToast = Toast.makeText(SnApp.getAppContext(), R.string.cloud_file_login_error, Toast.LENGTH_SHORT);
                nextToast.setGravity(Gravity.CENTER, 0, 0);
                nextToast.show();
            }
        }
    }
}

/*
 * Shows one meeting announcement passed in through intent extras and, when the caller marks it
 * editable, offers a popup menu to edit or delete it. Editing hands the same id, title, content
 * and room id to MeetingPublishEdit and closes this screen. Deleting shows a progress dialog and
 * runs DeletePbSRunnable on the shared thread pool. That runnable reports back through mHandler
 * with a Boolean in msg.obj, which decides between closing the screen and showing a failure toast.
 */
package com.mivaro.snmessenger.meetingInfo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SNBaseActivity;
import com.mivaro.snmessenger.businessunit.DeletePbSRunnable;
import com.mivaro.snmessenger.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.widget.VerticalPopupWindowBuilder;

public class MeetingPublishDetail extends SNBaseActivity implements View.OnClickListener {
    private static final String TAG = "MeetingPublishDetail";
    private TextView titleTV;
    private TextView timeTV;
    private TextView contentTV;

    private Intent intent;
    private Button back;
    private Button menu;

    // 消息的编号
    private String nid = null;
    private String content = null;
    private String title = null;
    private String roomId = null;
    private long time;
    /**
     * Set from the EDITABLE extra, which defaults to false; it alone decides whether the menu
     * button is visible.
     */
    private boolean editable;
    // 弹出窗口
    private PopupWindow mPopupWindow;
    /**
     * Created on the first delete and kept, so later deletes reuse the same dialog through show().
     */
    private ProgressDialog mDialog;

    /**
     * Created with the no-argument constructor while the activity is constructed on the main
     * thread, so handleMessage runs on the UI thread even though the delete runs on a pool thread.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            // Skips all UI work if the activity is already finishing, for example when the user
            // left while the delete was in flight.
            if (!isFinishing()) {
                // 取消进度框
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // msg.obj must be a Boolean; a null or any other type would throw when unboxed or
                // cast here.
                boolean success = (Boolean) msg.obj;

                if (success) {
                    finish();
                } else {
                    Toast.makeText(MeetingPublishDetail.this,
                            MeetingPublishDetail.this.getResources().getString(R.string.deletefai),
                            Toast.LENGTH_SHORT).show();
                }

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_detail);
        init();
    }

    private void init() {
        titleTV = (TextView) findViewById(R.id.publish_title);
        timeTV = (TextView) findViewById(R.id.publish_time);
        contentTV = (TextView) findViewById(R.id.publish_content_detail);

        back = (Button) findViewById(R.id.back);
        menu = (Button) findViewById(R.id.menu);

        back.setOnClickListener(this);
        menu.setOnClickListener(this);

        // Every extra is optional: missing strings stay null, and a missing time becomes 0, which
        // millsToDate formats as the epoch instant.
        intent = getIntent();
        if (intent != null) {
            nid = intent.getStringExtra("com.mivaro.snmessenger.intent.extra.NID");
            time = intent.getLongExtra("com.mivaro.snmessenger.intent.extra.CONTENT.TIME", 0);
            title = intent.getStringExtra("com.mivaro.snmessenger.intent.extra.PB_TITLE");
            content = intent.getStringExtra("com.mivaro.snmessenger.intent.extra.CONTENT");
            roomId = intent.getStringExtra("com.mivaro.IM.extra.ROOM_ID");
            editable = intent.getBooleanExtra("com.mivaro.snmessenger.intent.extra.CONTENT.EDITABLE", false);
            // Wraps the text setting so that any runtime exception from the views is logged
            // instead of escaping onCreate.
            try {
                titleTV.setText(title);
                timeTV.setText(MeetingPublishAdapter.millsToDate(time));
                contentTV.setText(content);
                if (editable) {
                    menu.setVisibility(View.VISIBLE);
                } else {
                    menu.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                LogX.d(TAG, e.toString());
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.menu: {
                // Clearing the field first means the if below always builds a fresh popup on each
                // menu tap.
                mPopupWindow = null;
                VerticalPopupWindowBuilder popupWindowBuilder = null;
                if (mPopupWindow == null) {
                    popupWindowBuilder = new VerticalPopupWindowBuilder(v.getContext());
                    mPopupWindow = popupWindowBuilder
                            .addMenu(R.drawable.g_ic_pop_send_normal, R.string.edit_publish,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v1) {
                                            // Passes only the id, title, content and room id under
                                            // the same keys the editor reads; a non-null id puts
                                            // the editor into edit mode.
                                            Intent intent = new Intent(v1.getContext(), MeetingPublishEdit.class);
                                            intent.putExtra("com.mivaro.snmessenger.intent.extra.NID", nid);
                                            intent.putExtra("com.mivaro.snmessenger.intent.extra.PB_TITLE", title);
                                            intent.putExtra("com.mivaro.snmessenger.intent.extra.CONTENT", content);
                                            intent.putExtra("com.mivaro.IM.extra.ROOM_ID", roomId);
                                            startActivity(intent);
                                            mPopupWindow.dismiss();
                                            mPopupWindow = null;
                                            MeetingPublishDetail.this.finish();
                                        }
                                    })

                            .addMenu(R.drawable.ic_delete, R.string.delete_publish, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Dismisses the menu before starting the delete, so it is not
                                    // left over the progress dialog.
                                    mPopupWindow.dismiss();
                                    mPopupWindow = null;
                                    if (mDialog == null) {
                                        // The dialog is indeterminate and centered, drawn at 0.8
                                        // alpha, and dims the content behind it by 0.2.
                                        mDialog = ProgressDialog.show(MeetingPublishDetail.this, null, "正在删除", true);
                                        WindowManager.LayoutParams lparams = mDialog.getWindow()
                                                .getAttributes();
                                        mDialog.getWindow().setGravity(Gravity.CENTER);
                                        lparams.alpha = 0.8f;
                                        lparams.dimAmount = 0.2f;
                                        mDialog.getWindow().setAttributes(lparams);
                                    } else {
                                        mDialog.show();
                                    }

                                    // Runs on a pool thread; mHandler receives the outcome, so
                                    // nothing here waits for the network.
                                    DeletePbSRunnable deletePbSRunnable = new DeletePbSRunnable(
                                            mHandler, roomId, nid);
                                    ThreadPoolManager.execute(deletePbSRunnable);
                                }
                            }).create();
                }
                boolean visible = mPopupWindow.isShowing();
                if (visible) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                } else if (popupWindowBuilder != null) {
                    // Anchors the popup to the tapped button, shifted left by a fifth of its
                    // width; for a 100-pixel button the x offset is -20.
                    popupWindowBuilder.show(v, -1 * v.getWidth() / 5, 0);
                }
            }
            break;
            default:
                break;
        }

    }

}

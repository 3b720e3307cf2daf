/*
 * Lets the user rename a room that is looked up in RoomCache by the JID passed in the intent.
 * onCreate fills the edit box with the cached name, or the unnamed placeholder, caps it at 50
 * characters and wires the back, clear and save controls. Save shows a blocking progress dialog
 * and hands the new subject to UpdateRoomSubjectRunnable on the thread pool. That runnable reports
 * back through mHandler, which dismisses the dialog and closes the screen. mCurrentRoom gates both
 * the dialog and the request, so a JID missing from the cache leaves save doing nothing but hiding
 * the keyboard.
 */
package com.mivaro.snmessenger.meeting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.LogicUtils;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.UpdateRoomSubjectRunnable;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

/**
 * 修改名称
 *
 */
public class ChangeNameOfMeetingRoom extends BaseActivity {
    private EditText mName;
    private IconText mDelete;
    private Button save;
    /**
     * Starting text for the edit box: the cached room name, or the unnamed string when the room is
     * not cached.
     */
    private String name;
    private InputMethodManager mInputManager;
    private String mRoomJid;
    private RoomBean mCurrentRoom;
    private ProgressBarDialogFragment mDialog;
    /**
     * Applied through a LengthFilter, so typed or pasted text, and the initial name set with
     * setText, are cut to 50 characters.
     */
    private static final int MAX_MEETING_ROOM_NAME_LENGTH = 50;
    /** 弹框文本 */
    private String mDialogText;

    @Override
    public void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setContentView(R.layout.change_name_meetingroom);
        Intent intent = getIntent();
        if (intent != null) {
            mRoomJid = intent.getStringExtra(EventUtils.EXTRA_ROOM_ID);
        }
        mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //设置title
        findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.title_operate_text).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created once per request; mHandler sets mDialog back to null after
                // dismissing it, so a later tap can show it again.
                if (null == mDialog && null != mCurrentRoom) {
                    mDialog = ProgressBarDialogFragment.getInstance(ChangeNameOfMeetingRoom.this);
                    mDialog.setMessage(mDialogText);
                    mDialog.setCancelable(false);
                    mDialog.show(getFragmentManager(), null);
                }
                mInputManager.hideSoftInputFromWindow(mName.getWindowToken(), 0);

                String newName = mName.getText().toString();
                // An empty box is not sent as is: the subject becomes the whose_group string
                // formatted with the user's display name. There is no trim, so a box holding only
                // spaces counts as non-empty and is sent unchanged.
                if (TextUtils.isEmpty(newName)) {
                    String fullNickname = LogicUtils.getMyDisplayName();
                    String whoseGroup = getString(R.string.whose_group, fullNickname);
                    newName = whoseGroup;
                }
                if (null != mCurrentRoom) {
                    ThreadPoolManager.execute(new UpdateRoomSubjectRunnable(
                            mRoomJid, newName, mHandler));
                }
            }
        });
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(getString(R.string.change_room_name));

        // A null result does not close the screen: the placeholder name is shown, but the save
        // listener will then send nothing.
        mCurrentRoom = RoomCache.get(mRoomJid);
        if (null != mCurrentRoom) {
            name = mCurrentRoom.getRoomName();
        } else {
            name = getResources().getString(R.string.unnamed);
        }
        mName = (EditText) findViewById(R.id.change_name);
        mName.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(MAX_MEETING_ROOM_NAME_LENGTH)
        });
        mName.setText(name);
        mDelete = (IconText) findViewById(R.id.delete);
        mDelete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                mName.setText("");
            }
        });
        // Moves the cursor after the last character, so typing appends to the current name.
        Editable ea = mName.getText();
        Selection.setSelection(ea, ea.length());

        // Read at tap time by the save listener, which can only run after onCreate has finished,
        // so the text is set by then.
        mDialogText = SnApp.getAppContext().getString(R.string.loading_wait_dialog);
    }

    // 当修改名称时的回调
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Replies can arrive after the user has already left with back; they are dropped so
            // the dialog is not touched and finish is not called again.
            if (isFinishing()) {
                return;
            }
            if (null != mDialog) {
                mDialog.dismiss();
                mDialog = null;
            }
            // 170 closes the screen; 171 shows the failure toast and then also closes it, so the
            // user returns either way. Any other code only dismisses the dialog.
            switch (msg.what) {
                case 170:
                    finish();
                    break;
                case 171:
                    Toast.makeText(ChangeNameOfMeetingRoom.this, R.string.change_group_name_fail,
                            Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
        }
    };

}

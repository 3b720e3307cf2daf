/*
 * Edits the notes of a room taken from RoomCache by the JID in the intent, and closes at once when
 * the room is not cached. The box is prefilled with the current notes and limited to 60
 * characters, and the keyboard is forced open shortly after creation. Save shows a non-cancelable
 * progress dialog, trims the text and runs ChangeRoomNotesRunnable on the thread pool. Its reply
 * arrives in mHandler, which dismisses the dialog and finishes, adding a toast on failure. A text
 * watcher keeps the clear button visible only while the box holds text.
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
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.ChangeRoomNotesRunnable;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

public class ChangeRoomNotesActivity extends BaseActivity {

    /** 输入框软键盘弹出 */
    private static final int SHOW_INPUT_METHOD_DELAY = 250;

    private EditText mNotesEdit;
    private IconText mDelete;
    private InputMethodManager mInputManager;
    private String mRoomJid;
    private RoomBean mCurrentRoom;
    private ProgressBarDialogFragment mDialog;

    @Override
    public void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setContentView(R.layout.change_room_notes_activity);
        Intent intent = getIntent();
        if (intent != null) {
            mRoomJid = intent.getStringExtra(EventUtils.EXTRA_ROOM_ID);
        }
        mCurrentRoom = RoomCache.get(mRoomJid);
        // Returning right after finish skips the setup below, which reads mCurrentRoom when it
        // loads the notes into the box.
        if ((null == mCurrentRoom)) {
            finish();
            return;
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
                // Only one dialog is shown at a time; mHandler clears mDialog when a reply comes
                // in.
                if (null == mDialog) {
                    mDialog = ProgressBarDialogFragment.getInstance(ChangeRoomNotesActivity.this);
                    mDialog.setMessage(getString(R.string.loading_wait_dialog));
                    mDialog.setCancelable(false);
                    mDialog.show(getFragmentManager(), null);
                }
                mInputManager.hideSoftInputFromWindow(mNotesEdit.getWindowToken(), 0);

                // Leading and trailing spaces are removed, so a box of only spaces sends an empty
                // string; no fallback text is used here.
                String newNotes = mNotesEdit.getText().toString().trim();
                ThreadPoolManager.execute(new ChangeRoomNotesRunnable(mHandler, mRoomJid, newNotes));
            }
        });
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(getString(R.string.room_notes));

        mDelete = (IconText) findViewById(R.id.delete);
        mNotesEdit = (EditText) findViewById(R.id.change_notes);
        mNotesEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(60)
        });
        // Registered before the notes are set below, so that setText fires afterTextChanged and
        // the clear button starts out hidden or shown to match the loaded notes.
        mNotesEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String name = s.toString();
                if (TextUtils.isEmpty(name)) {
                    mDelete.setVisibility(View.GONE);
                } else {
                    mDelete.setVisibility(View.VISIBLE);
                }
            }
        });
        mNotesEdit.setText(mCurrentRoom.getRoomNotes());

        mDelete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Clearing the box triggers the watcher, which then hides this button.
                mNotesEdit.setText("");
            }
        });
        // Puts the cursor after the last character of the loaded notes.
        Editable ea = mNotesEdit.getText();
        Selection.setSelection(ea, ea.length());
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which the save listener
        // does with hideSoftInputFromWindow.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mInputManager.showSoftInput(mNotesEdit, InputMethodManager.SHOW_FORCED);
            }

        }, SHOW_INPUT_METHOD_DELAY);
    }

    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Replies that arrive after the screen has started finishing are dropped.
            if (isFinishing()) {
                return;
            }
            if (null != mDialog) {
                mDialog.dismiss();
                mDialog = null;
            }
            // 1319 simply closes; 1320 shows the failure toast before closing. Any other code only
            // dismisses the dialog.
            switch (msg.what) {
                case 1319:
                    finish();
                    break;
                case 1320:
                    Toast.makeText(ChangeRoomNotesActivity.this, R.string.change_room_notes_fail, Toast.LENGTH_SHORT).show();
                    finish();
                    break;

                default:
                    break;
            }
        }
    };

}

/*
 * Edits the user's own nickname inside a room passed as a parcelable RoomBean, with the current
 * name passed as a separate string extra; without a room the screen closes at once. Tapping save
 * picks a path by ProtocolUtils.isLargeRoomLevel: large rooms go through modifyGroupVcardName and
 * ModifyGroupVcardNameRunnable, others through updateRoomNickname and ModifyRoomNicknameRunnable.
 * Both paths share one progress dialog and keep their last runnable so a new one is not started
 * while the old one reports isExisting. Both report to mHandler, which closes the screen or shows
 * a toast and re-enables save.
 */
package com.mivaro.snmessenger.meeting;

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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.ModifyGroupVcardNameRunnable;
import com.mivaro.snmessenger.businessunit.ModifyRoomNicknameRunnable;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

/**
 * 修改会议室昵称的Activity
 *
 */
public class RoomNicknameEditActivity extends BaseActivity {

    private TextView mSave;
    private EditText mName;
    private IconText mDelete;
    private RoomBean mRoom;
    /**
     * Taken from mRoom once it is known to be non-null; both runnables receive it.
     */
    private String mRoomJid = null;
    /**
     * Initial text for the box; a null or empty value leaves the box blank.
     */
    private String mGroupVcardName;
    private ProgressBarDialogFragment mProgressDialog;
    /**
     * Last runnable started on each path, kept so a repeated tap can check isExisting before
     * starting another.
     */
    private  ModifyGroupVcardNameRunnable mModifyGroupVcardNameRunnable ;
    private ModifyRoomNicknameRunnable mUpdateRoomNicknameRunnable;

    @Override
    public void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setContentView(R.layout.room_nickname_edit_layout);
        Intent intent = getIntent();
        if (intent != null) {
            mRoom = intent.getParcelableExtra(EventUtils.EXTRA_ROOM_INFO);
            mGroupVcardName = intent.getStringExtra(EventUtils.EXTRA_NAME);
        }
        // Returning here matters because everything below reads mRoom, starting with getRoomJid.
        if (mRoom == null) {
            finish();
            return;
        }
        mRoomJid = mRoom.getRoomJid();
        //设置title
        findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSave = (TextView) findViewById(R.id.title_operate_text);
        mSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save is disabled on tap. The failure codes 213 and 863 and an empty vcard name
                // re-enable it; on success the screen closes.
                mSave.setClickable(false);
                if (ProtocolUtils.isLargeRoomLevel(mRoom)) {
                    // 来自大群, 群内昵称
                    modifyGroupVcardName(mName.getText().toString());
                } else {
                    // 来自小会议及会议室
                    updateRoomNickname(mName.getText().toString());
                }
            }
        });
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(R.string.modify_group_vcard);

        mName = (EditText) findViewById(R.id.change_name);
        // Limits the nickname to 60 characters, and this applies to the prefilled text as well.
        mName.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(60)
        });
        if (!TextUtils.isEmpty(mGroupVcardName)) {
            mName.setText(mGroupVcardName);
        }
        Editable ea = mName.getText();
        Selection.setSelection(ea, ea.length());

        mDelete = (IconText) findViewById(R.id.delete);

        mDelete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                mName.setText("");
            }
        });
    }

    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            if (null != mProgressDialog) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // 212 and 862 close the screen; 213 and 863 keep it open with a toast so the user can
            // edit and retry. Any other code only dismisses the dialog.
            switch (msg.what) {
                case 212:
                    finish();
                    break;
                case 862:
                    finish();
                    break;
                case 213:
                    Toast.makeText(RoomNicknameEditActivity.this, R.string.room_name_card_modify_fail,
                            Toast.LENGTH_SHORT).show();
                    mSave.setClickable(true);
                    break;
                case 863:
                    Toast.makeText(RoomNicknameEditActivity.this, R.string.room_name_card_modify_fail,
                            Toast.LENGTH_SHORT).show();
                    mSave.setClickable(true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 修改大群内昵称
     */
    private void modifyGroupVcardName(String newGroupVcardName) {
        // An empty vcard name is never sent; save is made clickable again so the user can type
        // one. Only this path checks for empty text.
        if (TextUtils.isEmpty(newGroupVcardName)) {
            mSave.setClickable(true);
            return;
        }
        // While the earlier runnable reports isExisting, the tap is ignored and save stays
        // disabled until that request's reply re-enables it or closes the screen.
        if (mModifyGroupVcardNameRunnable != null && mModifyGroupVcardNameRunnable.isExisting()) {
            return;
        }
        if (null == mProgressDialog) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            // Unlike the other edit screens, this dialog can be cancelled with back; the request
            // keeps running and its reply still reaches mHandler.
            mProgressDialog.setCancelable(true);
            mProgressDialog.setMessage(R.string.modifying);
            mProgressDialog.show(getFragmentManager(), null);
        }
        mModifyGroupVcardNameRunnable = new ModifyGroupVcardNameRunnable(mHandler, mRoomJid, newGroupVcardName);
        ThreadPoolManager.execute(mModifyGroupVcardNameRunnable);
    }

    /**
     * Same flow as modifyGroupVcardName but without the empty check, so an empty box is passed to
     * ModifyRoomNicknameRunnable as it is.
     */
    private void updateRoomNickname(String newRoomNickname) {
        if (mUpdateRoomNicknameRunnable != null && mUpdateRoomNicknameRunnable.isExisting()) {
            return;
        }
        if (null == mProgressDialog) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setMessage(R.string.modifying);
            mProgressDialog.show(getFragmentManager(), null);
        }

        // Replaces the stored runnable, so the next isExisting check looks at this request.
        mUpdateRoomNicknameRunnable = new ModifyRoomNicknameRunnable(mHandler, mRoomJid, newRoomNickname);
        ThreadPoolManager.execute(mUpdateRoomNicknameRunnable);
    }

}

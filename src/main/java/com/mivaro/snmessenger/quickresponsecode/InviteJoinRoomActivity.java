/*
 * Shows a room reached through a QR code invitation and lets the user join or decline. The
 * RoomBean and uuid arrive as intent extras and fill the portrait and name line; joining runs
 * JoinRoomRunnable on the thread pool, which reports back through the inner handler. That handler
 * opens the group session, or asks for a validation message and sends it with
 * ValidateAddRoomMembersRunnable back to the same handler, or opens RoomQrCodeFailActivity with an
 * error text. The progress dialog field is shared: the popup's confirm action creates it and the
 * result cases dismiss it.
 */
package com.mivaro.snmessenger.quickresponsecode;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccount;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.tcp.RoomJoinMessageEntity;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.JoinRoomRunnable;
import com.mivaro.snmessenger.businessunit.ValidateAddRoomMembersRunnable;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.widget.InputConfirmPopUpWindow;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;

/**
 * 通过二维码邀请加入群的页面
 */
public class InviteJoinRoomActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Room read from the launching intent; every later method dereferences it, so the launcher
     * must supply EXTRA_ROOM_INFO.
     */
    private RoomBean mRoom;

    /**
     * Invitation uuid from the intent, passed unchanged to both join runnables.
     */
    private String mUuid;

    /**
     * Non-null only while a validation request is in flight; created in the popup confirm listener
     * and cleared by results 280 and 281.
     */
    private ProgressBarDialogFragment mDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_join_room);
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(R.string.invitation_details);

        Intent intent = getIntent();
        mRoom = (RoomBean) intent.getParcelableExtra(EventUtils.EXTRA_ROOM_INFO);
        mUuid = intent.getStringExtra(EventUtils.EXTRA_UUID);
        // Must run after mRoom is read, since it takes the portrait id, name and member count from
        // it.
        setRoomInfo();
        ((Button) findViewById(R.id.join_room)).setOnClickListener(this);
        ((Button) findViewById(R.id.reject_join_room)).setOnClickListener(this);
    }

    private void setRoomInfo() {

        ImageView portrait = (ImageView) findViewById(R.id.portrait);
        String portraitURL = mRoom.getPortraitId();
        // A null or empty portrait id skips the download and shows the default picture; the same
        // default drawable also serves as the loading and failure image.
        if (!TextUtils.isEmpty(portraitURL)) {
            Drawable loading = getResources().getDrawable(R.drawable.portrait_default);
            Drawable failure = getResources().getDrawable(R.drawable.portrait_default);
            PictureDisplayer.displayPortrait(portrait, portraitURL, "permanent", DownloaderConstant.PictureSize.THUM120X120,
                                             loading, failure, null);
        } else {
            portrait.setImageResource(R.drawable.portrait_default);
        }
        
        TextView roomName = (TextView) findViewById(R.id.roomName);
        // The member count is appended through a format string, so name and count show as one
        // text.
        roomName.setText(mRoom.getRoomName() + getString(R.string.format_total_member_count, mRoom.getMembersNum()));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
        case R.id.back:
            finish();
            break;
        // Declining only closes the screen; no request is sent.
        case R.id.reject_join_room:
            finish();
            break;
        case R.id.join_room:
            LoginAccount account = LoginAccountManager.getAccount();
            // An internal room can be joined only by an account with the same company code;
            // otherwise a toast shows and no request starts.
            if (mRoom.isInnerGroup() && !TextUtils.equals(mRoom.getCompanyCode(), account.getCompanyCode())) {
                Toast.makeText(this, R.string.internal_group_no_right_to_join, Toast.LENGTH_SHORT).show();
                break;
            }
            // The handler is created here on the UI thread, so join results are delivered on that
            // thread's looper.
            JoinRoomRunnable runnable = new JoinRoomRunnable(new RoomQRCodeJoinHandler(), mUuid, mRoom.getRoomJid());
            ThreadPoolManager.execute(runnable);
            break;
        default:
            break;
        }
    }

    /**
     * Inside this activity this name shadows the top-level RoomQRCodeJoinHandler of the same
     * package; this version adds the validation cases 280, 281 and 536 and an isFinishing guard.
     */
    public class RoomQRCodeJoinHandler extends Handler {
        private RoomQRCodeJoinHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Results arriving after the page began finishing are dropped, so no toast or new
            // screen starts from a closing page.
            if (isFinishing()) {
                return;
            }

            // Built up front for the error cases, which only add a message extra and start it; the
            // invitation page stays open behind it.
            Intent intent = new Intent(InviteJoinRoomActivity.this, RoomQrCodeFailActivity.class);
            switch (msg.what) {
            case 280:
                // Dismissing and clearing lets a later validation attempt create a fresh dialog.
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                Toast.makeText(InviteJoinRoomActivity.this, R.string.validate_info_is_sent, Toast.LENGTH_SHORT).show();
                finish();
                break;
            case 536:
                // 需要填写验证信息才能加入
                InputConfirmPopUpWindow popWindow = new InputConfirmPopUpWindow(InviteJoinRoomActivity.this);
                popWindow.setTitle(getString(R.string.join_room_input_apply_info)).setConfirmButtonText(R.string.send)
                        .setOnConfirmButtonClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                // A second tap reuses the dialog already shown but still starts
                                // another request.
                                if (mDialog == null) {
                                    mDialog = ProgressBarDialogFragment.getInstance(InviteJoinRoomActivity.this);
                                    mDialog.setMessage(R.string.loading_wait_dialog);
                                    mDialog.setCancelable(false);
                                    mDialog.show(getFragmentManager(), null);
                                }
                                ArrayList<String> uids = new ArrayList<>();
                                // Only the signed-in user is listed, and the typed text goes along
                                // as the validation message with the room jid and uuid.
                                uids.add(LoginAccountManager.getAccount().getUid());
                                ValidateAddRoomMembersRunnable runnable = new ValidateAddRoomMembersRunnable(
                                        RoomQRCodeJoinHandler.this, mRoom.getRoomJid(), uids, popWindow.getInput(),
                                        1, mUuid);
                                ThreadPoolManager.execute(runnable);
                            }
                        });
                popWindow.showMenu();
                break;
            case 281:
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                // A null payload falls back to the generic send-failure text; otherwise the
                // payload must be a String and is shown as is.
                Object obj = msg.obj;
                if (obj == null) {
                    Toast.makeText(InviteJoinRoomActivity.this, R.string.validate_info_send_fail, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    String errorMsg = (String) obj;
                    Toast.makeText(InviteJoinRoomActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                }
                break;
            case 255:
                // Payload must be a RoomJoinMessageEntity; its session id opens the group chat and
                // this page closes.
                RoomJoinMessageEntity entity = (RoomJoinMessageEntity) msg.obj;
                String sessionId = entity.getSessionId();
                Jumper.jump2GroupSessionActivity(InviteJoinRoomActivity.this, sessionId);
                finish();
                break;
            case 258:
                intent.putExtra(EventUtils.EXTRA_CONTENT, getString(R.string.reach_max_room_users));
                startActivity(intent);
                break;
            case 259:
                // Here the payload is the group id as a String, used directly as the session to
                // open.
                String gid = (String) msg.obj;
                Toast.makeText(InviteJoinRoomActivity.this, R.string.already_in_room, Toast.LENGTH_LONG).show();
                Jumper.jump2GroupSessionActivity(InviteJoinRoomActivity.this, gid);
                finish();
                break;
            case 256:
                intent.putExtra(EventUtils.EXTRA_CONTENT,
                        getString(R.string.network_exception_check_network_connection));
                startActivity(intent);
                break;
            case 257:
                intent.putExtra(EventUtils.EXTRA_CONTENT, getString(R.string.internal_server_error));
                startActivity(intent);
                break;
            case 262:
                intent.putExtra(EventUtils.EXTRA_CONTENT, getString(R.string.qr_code_share_peaple_quit_room));
                startActivity(intent);
                break;
            case 260:
                intent.putExtra(EventUtils.EXTRA_CONTENT, getString(R.string.room_qr_code_has_expired));
                startActivity(intent);
                break;
            case 261:
                intent.putExtra(EventUtils.EXTRA_CONTENT, getString(R.string.room_qr_code_disabled));
                startActivity(intent);
                break;
            case 263:
                intent.putExtra(EventUtils.EXTRA_CONTENT, getString(R.string.groupchat_forbidden));
                startActivity(intent);
                break;
            case 264:
                intent.putExtra(EventUtils.EXTRA_CONTENT, getString(R.string.join_inner_room_not_allowed));
                startActivity(intent);
                break;
            default:
                break;
            }
        }
    }
}

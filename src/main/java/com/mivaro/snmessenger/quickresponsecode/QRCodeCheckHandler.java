/*
 * Receives the results of checking a scanned QR code and routes the host activity, for both rooms
 * and virtual teams. For rooms, a success message carries a RoomCheckRspEntity and uuid in its
 * data Bundle and leads either to InviteJoinRoomActivity or straight into the group session; each
 * room error opens RoomQrCodeFailActivity with a matching text. For virtual teams, the check
 * result in msg.obj leads to VirtualTeamActivity or to a dialog that collects a validation message
 * and starts VtInviteReqRunnable with this same handler as callback, whose outcomes 520 to 522
 * also arrive here. Virtual team errors show a toast and finish the host.
 */
package com.mivaro.snmessenger.quickresponsecode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mivaro.imengine.entity.tcp.RoomCheckRspEntity;
import com.mivaro.imengine.entity.tcp.VtCheckRspEntity;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.VtInviteReqRunnable;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.virtualteam.activity.VirtualTeamActivity;
import com.mivaro.snmessenger.widget.CustomDialogFragment;

/**
 * 检查二维码后的handler
 */
public class QRCodeCheckHandler extends Handler {

    /**
     * Host that activities start from, that gets finished and that supplies strings; a null or
     * finishing host turns every message into a no-op.
     */
    private Activity mActivity;

    public QRCodeCheckHandler(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        // Default target for the room error cases; the success branches replace it with their own
        // intents.
        Intent intent = new Intent(mActivity, RoomQrCodeFailActivity.class);
        Bundle bundle = null;
        switch (msg.what) {
        case 247:
            // Unlike the other cases, this payload travels in the message's data Bundle rather
            // than msg.obj, and both the entity and its RoomBean must be present.
            bundle = msg.getData();
            RoomCheckRspEntity roomCheckRspEntity = (RoomCheckRspEntity) bundle
                    .getParcelable(EventUtils.EXTRA_ROOM_CHECK_RSP_ENTITY);
            String uuid = bundle.getString(EventUtils.EXTRA_UUID);
            RoomBean room = roomCheckRspEntity.getRoomBean();
            if (room.getRoomType() == -2) {
                //需要邀请才能加入的群
                intent = new Intent(mActivity, InviteJoinRoomActivity.class);
                intent.putExtra(EventUtils.EXTRA_ROOM_INFO, room);
                intent.putExtra(EventUtils.EXTRA_UUID, uuid);
                mActivity.startActivity(intent);
                mActivity.finish();
                return;
            }
            // Any other room type is treated as already joined: the chat for the room jid opens
            // and the scan page closes.
            Toast.makeText(mActivity, R.string.already_in_room, Toast.LENGTH_LONG).show();
            Jumper.jump2GroupSessionActivity(mActivity, room.getRoomJid());
            mActivity.finish();
            break;
        // Room errors leave the host open, so returning from the failure page comes back to it.
        case 253:
            intent.putExtra(EventUtils.EXTRA_CONTENT, mActivity.getString(R.string.qr_code_share_peaple_quit_room));
            mActivity.startActivity(intent);
            break;
        case 251:
            intent.putExtra(EventUtils.EXTRA_CONTENT, mActivity.getString(R.string.room_qr_code_has_expired));
            mActivity.startActivity(intent);
            break;
        case 252:
            intent.putExtra(EventUtils.EXTRA_CONTENT, mActivity.getString(R.string.qrcode_disabled));
            mActivity.startActivity(intent);
            break;
        case 254:
            intent.putExtra(EventUtils.EXTRA_CONTENT, mActivity.getString(R.string.groupchat_forbidden));
            mActivity.startActivity(intent);
            break;
        case 249:
            intent.putExtra(EventUtils.EXTRA_CONTENT, mActivity.getString(R.string.internal_server_error));
            mActivity.startActivity(intent);
            break;
        case 248:
            intent.putExtra(EventUtils.EXTRA_CONTENT, mActivity.getString(R.string.network_exception_check_network_connection));
            mActivity.startActivity(intent);
            break;
        case 250:
            intent.putExtra(EventUtils.EXTRA_CONTENT, mActivity.getString(R.string.reach_max_room_users));
            mActivity.startActivity(intent);
            break;
        //=============================虚拟团队二维码=========================================================
        case 514:
            // A null entity is ignored and, unlike the other virtual team cases, leaves the host
            // running.
            VtCheckRspEntity entity = (VtCheckRspEntity) msg.obj;
            if (entity == null) {
                break;
            }
            // Members and teams that need no validation both go to the team screen; only the
            // remaining case shows the dialog.
            if (entity.isMember()) {
                //已经加入虚拟团队
                intent = new Intent(mActivity, VirtualTeamActivity.class);
                mActivity.startActivity(intent);
                mActivity.finish();
                break;
            }
            if (!entity.getValidate()) {
                intent = new Intent(mActivity, VirtualTeamActivity.class);
                mActivity.startActivity(intent);
                mActivity.finish();
                break;
            }

            //需要验证加入虚拟团队
            View dialogView = LayoutInflater.from(mActivity).inflate(R.layout.vt_confirm_edittext, null);
            // Declared final because the positive listener reads it after the dialog shows.
            final EditText edt = (EditText) dialogView.findViewById(R.id.input);
            new CustomDialogFragment.TwoButtonsBuilder(mActivity)
                    .setTitle(R.string.input_vt_validate_info)
                    .setCustomContentView(dialogView)
                    .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancelling closes the host without sending any request.
                            mActivity.finish();
                        }
                    }).setPositiveButton(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String editStr = edt.getText().toString();
                            // Empty input is replaced by a default application text from resources
                            // before the request is built.
                            if (TextUtils.isEmpty(editStr)) {
                                editStr = mActivity.getString(R.string.apply_enter_virtual_team);
                            }
                            //申请加入虚拟团队
                            Runnable runnable = new VtInviteReqRunnable(QRCodeCheckHandler.this, entity.getVtId(),
                                    editStr, entity.getUuid());
                            ThreadPoolManager.execute(runnable);
                            // The host closes right after the request starts, without waiting for
                            // its result.
                            mActivity.finish();
                        }
                    }).create().show(mActivity.getFragmentManager(), null);
            break;
        case 532:
            Toast.makeText(mActivity, R.string.enter_virtual_team_fail_qr_is_expire, Toast.LENGTH_SHORT).show();
            mActivity.finish();
            break;
        case 533:
            Toast.makeText(mActivity, R.string.enter_virtual_team_fail_qr_is_close, Toast.LENGTH_SHORT).show();
            mActivity.finish();
            break;
        case 531:
            Toast.makeText(mActivity, R.string.enter_virtual_team_fail_not_found, Toast.LENGTH_SHORT).show();
            mActivity.finish();
            break;
        case 515:
            Toast.makeText(mActivity, R.string.enter_virtual_team_fail, Toast.LENGTH_SHORT).show();
            mActivity.finish();
            break;
        case 516:
            Toast.makeText(mActivity, R.string.enter_virtual_team_network_error, Toast.LENGTH_SHORT).show();
            mActivity.finish();
            break;
        // This outcome finishes the host without any toast.
        case 520:
            mActivity.finish();
            break;
        case 521:
            Toast.makeText(mActivity, R.string.apply_enter_virtual_team_fail, Toast.LENGTH_SHORT).show();
            mActivity.finish();
            break;
        case 522:
            Toast.makeText(mActivity, R.string.apply_enter_virtual_team_network_fail, Toast.LENGTH_SHORT).show();
            mActivity.finish();
            break;
        default:
            break;
        }
    }
}

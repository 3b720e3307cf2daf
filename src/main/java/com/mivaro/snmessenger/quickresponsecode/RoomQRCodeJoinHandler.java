/*
 * Context-bound handler for room join results when joining by QR code. A successful join or an
 * existing membership opens the group session and finishes the host, while each error code opens
 * RoomQrCodeFailActivity with a matching message. It reacts to the same join codes as the inner
 * handler of InviteJoinRoomActivity but has no validation cases and no isFinishing check.
 */
package com.mivaro.snmessenger.quickresponsecode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mivaro.imengine.entity.tcp.RoomJoinMessageEntity;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ui.Jumper;

/**
 * 通过二维码加入群的回调
 */
public class RoomQRCodeJoinHandler extends Handler {

    /**
     * Used to start activities and load strings; cases 255 and 259 cast it to Activity, so it must
     * be one whenever those results can arrive.
     */
    private Context mContext;

    public RoomQRCodeJoinHandler(Context context) {
        this.mContext = context;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (mContext == null) {
            return;
        }
        String gId = null;
        String sessionId = null;
        // Built before the switch for the error cases; the success branches ignore it.
        Intent intent = new Intent(mContext, RoomQrCodeFailActivity.class);
        switch (msg.what) {
        case 255:
            // Payload must be a RoomJoinMessageEntity; its session id is the chat to open.
            RoomJoinMessageEntity entity = (RoomJoinMessageEntity) msg.obj;
            sessionId = entity.getSessionId();
            Jumper.jump2GroupSessionActivity(mContext, sessionId);
            ((Activity) mContext).finish();
            break;
        case 258:
            intent.putExtra(EventUtils.EXTRA_CONTENT, mContext.getString(R.string.reach_max_room_users));
            mContext.startActivity(intent);
            break;
        case 259:
            // Here the payload is the group id String, used directly as the session id after an
            // already-joined toast.
            gId = (String) msg.obj;
            Toast.makeText(mContext, R.string.already_in_room, Toast.LENGTH_LONG).show();
            Jumper.jump2GroupSessionActivity(mContext, gId);
            ((Activity) mContext).finish();
            break;
        // Error cases only start the failure page and leave the host open.
        case 256:
            intent.putExtra(EventUtils.EXTRA_CONTENT,
                    mContext.getString(R.string.network_exception_check_network_connection));
            mContext.startActivity(intent);
            break;
        case 257:
            intent.putExtra(EventUtils.EXTRA_CONTENT, mContext.getString(R.string.internal_server_error));
            mContext.startActivity(intent);
            break;
        case 262:
            intent.putExtra(EventUtils.EXTRA_CONTENT, mContext.getString(R.string.qr_code_share_peaple_quit_room));
            mContext.startActivity(intent);
            break;
        case 260:
            intent.putExtra(EventUtils.EXTRA_CONTENT, mContext.getString(R.string.room_qr_code_has_expired));
            mContext.startActivity(intent);
            break;
        case 261:
            intent.putExtra(EventUtils.EXTRA_CONTENT, mContext.getString(R.string.room_qr_code_disabled));
            mContext.startActivity(intent);
            break;
        case 263:
            intent.putExtra(EventUtils.EXTRA_CONTENT, mContext.getString(R.string.groupchat_forbidden));
            mContext.startActivity(intent);
            break;
        case 264:
            intent.putExtra(EventUtils.EXTRA_CONTENT, mContext.getString(R.string.join_inner_room_not_allowed));
            mContext.startActivity(intent);
            break;
        default:
            break;
        }
    }
}

/*
 * Opens RoomToDoDetailsActivity prefilled from a message when its to-do item is clicked. onClick
 * rejects burn messages and messages whose seq is not positive. It then takes either the text
 * (type 0) or the file name, size and object id (types 5 and 10), and puts them into the Intent
 * extras together with the session id. Any other type opens nothing.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mivaro.imengine.entity.http.TodoFileEntity;
import com.mivaro.imengine.entity.tcp.ext.ITransferFile;
import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.entity.tcp.ext.TextMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.WrapSpannableString;
import com.mivaro.snmessenger.session.roomtodo.RoomToDoDetailsActivity;

public class CreateRoomToDoListener implements View.OnClickListener
{

    private Context mContext;

    private SessionItemEntity mEntity;

    private String mSessionName;

    public CreateRoomToDoListener(Context context, SessionItemEntity entity, String name)
    {
        mContext = context;
        mEntity = entity;
        mSessionName = name;
    }

    @Override
    public void onClick(View v)
    {
        String sessionId = mEntity.getSessionId();
        //跳转到创建room_todo页面
        MessageBean mb = mEntity.getMessage();
        MessageJex mj = mEntity.getMessageJex();
        int msgType = mb.getMsgType();
        // Any burn message, or a seq of 0 or less, ends the click before any cast is made.
        if (mb.isBurnMsg() || mb.getSeq() <= 0)
        {
            return;
        }

        StringBuilder roomToDoContent = new StringBuilder();
        TodoFileEntity todoFileEntity = null;
        switch (msgType)
        {
            case 0:
                TextMessageJex textJex = (TextMessageJex) mj;
                String text = textJex.getText();
                roomToDoContent.append(text);
                break;
            case 5:
            case 10:
                todoFileEntity = new TodoFileEntity();
                // File types add no text, so the content extra below is built from an empty
                // string.
                ITransferFile iTransferFile = (ITransferFile) mj;
                todoFileEntity.setFileName(iTransferFile.getFileName());
                todoFileEntity.setFileSize(iTransferFile.getFileSize());
                // The transfer object id becomes the request id of the to-do file.
                todoFileEntity.setRequestId(iTransferFile.getObjectId());
                break;
            default:
                return;
        }

        // The content is passed through WrapSpannableString along with the session's jid, and the
        // activity receives the string form of its at-span result.
        WrapSpannableString wrapSpannableString = new WrapSpannableString();
        wrapSpannableString.setActivity(mContext);
        wrapSpannableString.setContent(roomToDoContent.toString());
        wrapSpannableString.setRoomJid(ProtocolUtils.getJidBySessionId(mEntity.getSessionId()));
        Intent toCreateRoomToDoContent = new Intent(mContext, RoomToDoDetailsActivity.class);
        toCreateRoomToDoContent.putExtra(EventUtils.EXTRA_CREATE_ROOM_TODO_CONTENT, wrapSpannableString
                .getAtSpannableString().toString());
        // The file extra is added only for types 5 and 10.
        if (todoFileEntity != null)
        {
            toCreateRoomToDoContent.putExtra(EventUtils.EXTRA_CREATE_ROOM_TODO_FILE, todoFileEntity);
        }
        toCreateRoomToDoContent.putExtra("sid", sessionId);
        mContext.startActivity(toCreateRoomToDoContent);
    }

}

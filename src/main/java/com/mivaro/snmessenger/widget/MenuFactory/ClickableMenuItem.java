/*
 * Base for every long-click menu entry. Subclasses set the text and icon resource ids in their
 * constructors and override onClick. They usually do their action and then call super.onClick to
 * dismiss the shared popup. Calling super is what closes the popup, so a subclass that returns
 * early leaves it open. getUriParams gives subclasses the local file URI of an attachment message.
 */
package com.mivaro.snmessenger.widget.MenuFactory;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;

import java.io.File;

public abstract class ClickableMenuItem implements View.OnClickListener {
    protected int mTextId; // UI文本ID
    protected int mIconId; // 图标UI文本ID
    protected MessageData mData; // 点击菜单项目所对应的消息实例
    protected Context mContext; // 上下文信息
    private LongClickPopUpMenu mPopupMenu;
    private View.OnClickListener mListener; // 菜单点击监听器

    /**
     * ClickableMenuItem的构造函数
     * 
     * @param context
     *            Context
     * @param data
     *            MessageData
     * @param popupMenu
     *            LongClickPopUpMenu
     */
    public ClickableMenuItem(Context context, MessageData data, LongClickPopUpMenu popupMenu) {
        mContext = context;
        mData = data;
        mPopupMenu = popupMenu;
    }
    @Override
    public void onClick(View v) {
        mPopupMenu.dismissMenu();
    }

    public final int getTextId() {
        return mTextId;
    }

    public final int getIconId() {
        return mIconId;
    }
    /**
     * Returns null for non-attachments. For attachments it prefers the cached URI, then the
     * thumbnail URI, else an empty string. The result is kept only for incoming messages whose
     * file exists at the URI's path, so outgoing attachments always yield an empty string.
     */
    public final String getUriParams() {
        String userUri = null;
        if (mData.isAttachment()) {
            if (null != mData.getAttachmentCachedUri()) {
                userUri = mData.getAttachmentCachedUri().toString();
            } else if (null != mData.getImageThumbnailUri()) {
                userUri = mData.getImageThumbnailUri().toString();
            } else {
                userUri = "";
            }
            if (!mData.isOutgoingMessage()) {
                Uri u = Uri.parse(userUri);
                String path = u.getPath();
                File f = new File(path);
                if (!f.exists()) {
                    userUri = "";
                }
            } else {
                userUri = "";
            }
        }
        return userUri;
    }
}

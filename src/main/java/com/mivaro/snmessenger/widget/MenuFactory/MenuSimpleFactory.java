/*
 * Maps an integer menu type to the matching ClickableMenuItem subclass, so callers build a
 * long-click menu entry from a type code plus the message, popup and optional service-number bean.
 */
package com.mivaro.snmessenger.widget.MenuFactory;

import android.content.Context;

import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.servicenumber.SrvMsgBean;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;

public class MenuSimpleFactory {
    /**
     * Type codes only need to be distinct; getMenu compares them by equality.
     */
    public static final int TYPE_COPY = 101; // 复制文本
    public static final int TYPE_DELETE = 201; // 删除
    public static final int TYPE_FORWARD = 301; // 转发
    public static final int TYPE_SAVE_PIC = 401; // 保存图片
    public static final int TYPE_SAVE_TO_CLOUD = 501; // 保存到云盘
    public static final int TYPE_SEND_TO_EMAIL = 601; // 转给邮箱
    public static final int TYPE_FAVORITE = 701; // 收藏消息
    public static final int TYPE_CANCEL = 801; // 取消
    public static final int TYPE_RECALL = 901; // 消息撤回

    /**
     * 获取ClickableMenuItem的实例，外界调用的时候，直接调用本方法即可，本方法对于不同的menuType，获得不同的实例
     * 
     * @param context
     *            Context
     * @param menuType
     *            由MenuSimpleFactory提供的各自类型
     * @param data
     *            MessageData
     * @param popupMenu
     *            LongClickPopUpMenu
     * @param bean
     *            服务号的消息实体
     * @return ClickbleMenuItem
     */
    public static ClickableMenuItem getMenu(Context context, int menuType, MessageData data, LongClickPopUpMenu popupMenu, SrvMsgBean bean) {
        // Any code not listed falls to default and the method returns null, so callers must check
        // before using the item. The context argument is used only by Delete, Forward, Favorite
        // and Recall; the other items take the application context themselves. The bean matters
        // only for Forward and Favorite.
        ClickableMenuItem item = null;
        switch (menuType) {
            case TYPE_COPY:
                // Example: TYPE_COPY (101) yields a CopyMenu built with the app context, while an
                // unlisted value such as 102 yields null.
                item = new CopyMenu(data, popupMenu);
                break;
            case TYPE_DELETE:
                item = new DeleteMenu(context, data, popupMenu);
                break;
            case TYPE_FORWARD:
                item = new ForwardMenu(context, data, popupMenu, bean);
                break;
            case TYPE_SAVE_PIC:
                item = new SavePicMenu(data, popupMenu);
                break;
            case TYPE_SEND_TO_EMAIL:
                item = new SendToEmailMenu(data, popupMenu);
                break;
            case TYPE_SAVE_TO_CLOUD:
                item = new SaveToCloudMenu(data, popupMenu);
                break;
            case TYPE_FAVORITE:
                item = new FavoriteMenu(context, data, popupMenu, bean);
                break;
            case TYPE_CANCEL:
                item = new CancelMenu(data, popupMenu);
                break;
            case TYPE_RECALL:
                item = new RecallMenu(context, data, popupMenu);
                break;
            default:
                break;
        }
        return item;
    }
}

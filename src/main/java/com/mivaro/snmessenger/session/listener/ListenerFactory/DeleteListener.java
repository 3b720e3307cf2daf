/*
 * Offers deletion of a chat message through an IMMenu. onClick reports a click event by session
 * kind, then builds the menu with a disabled warning line, two delete options and a cancel entry.
 * It shows the menu and hides the soft keyboard. Both delete options run a DeleteMessageRunnable
 * on the thread pool for the entity's session and message, and they differ only in the final
 * boolean. The red option, labelled clear_roaming_local_message, also needs a logged-in state and
 * a confirmation dialog before it runs.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logreporting.LogReportingManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.DeleteMessageRunnable;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.setting.DeleteHistoryMessageDialogFragment;
import com.mivaro.snmessenger.widget.IMMenu;

public class DeleteListener implements View.OnClickListener {

    private static final String TAG = DeleteListener.class.getSimpleName();

    private Context mContext;
    private SessionItemEntity mEntity;

    public DeleteListener(Context context, SessionItemEntity entity) {
        this.mContext = context;
        this.mEntity = entity;
    }

    /**
     * The dialog needs an Activity's FragmentManager, so with any other context this option does
     * nothing. The deletion runs only when the positive button is pressed.
     */
    private void showClearHistoryDialog() {
        if (mContext instanceof Activity) {
            DeleteHistoryMessageDialogFragment dialog = DeleteHistoryMessageDialogFragment.newInstance();
            dialog.setButtonClickListener(DialogInterface.BUTTON_POSITIVE, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // true is passed as the last argument here, unlike the local option. mEntity
                    // is read when the button is pressed, not when the menu was built.
                    DeleteMessageRunnable deleteMessageRunnable = new DeleteMessageRunnable(null, mEntity.getSessionId(), mEntity.getMessage(), true);
                    ThreadPoolManager.execute(deleteMessageRunnable);
                }
            });
            dialog.show(((Activity) mContext).getFragmentManager(), null);

        }
    }

    @Override
    public void onClick(View view) {
        if (ProtocolUtils.isGroupChatSession(mEntity.getSessionId())) {
            LogReportingManager.getInstance().setCustomClickEvent("6_9_10");
        } else {
            LogReportingManager.getInstance().setCustomClickEvent("5_3_8");
        }
        IMMenu imMenu = new IMMenu(mContext);
        // The warning child has no click listener and is disabled, so it works as a header rather
        // than an action. It is the only child given an explicit text dimension.
        imMenu.addChild(IMMenu.ChildStyle.UP,
                mContext.getResources().getColor(R.color.snim_three_level_text_color),
                R.dimen.snim_three_level_sp, mContext.getString(R.string.delete_all_messages_warning), null).setEnabled(false);
        imMenu.addChild(IMMenu.ChildStyle.MID, mContext.getResources().getColor(R.color.snim_red_warning_color), R.string.clear_roaming_local_message,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Login is checked before the dialog, so no confirmation appears while
                        // logged out. The toast uses the clicked view's context.
                        if (!SnApp.getApplication().isLoginOK()) {
                            Toast.makeText(view.getContext(), R.string.you_need_login, Toast.LENGTH_LONG).show();
                            return;
                        }
                        showClearHistoryDialog();
                    }
                });
        imMenu.addChild(IMMenu.ChildStyle.DOWN, R.string.clear_local_message,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The clear_local_message option starts at once with false as the last
                        // argument. It needs neither login nor confirmation.
                        DeleteMessageRunnable deleteMessageRunnable = new DeleteMessageRunnable(null, mEntity.getSessionId(), mEntity.getMessage(), false);
                        ThreadPoolManager.execute(deleteMessageRunnable);
                    }
                });
        // The cancel entry is given no listener of its own.
        imMenu.addChild(IMMenu.ChildStyle.ALONE,
                mContext.getResources().getColor(R.color.snim_one_level_text_color),
                R.string.cancel, null);
        imMenu.show();
        //隐藏键盘
        Context context = view.getContext();
        // The keyboard is hidden through the clicked view's context rather than mContext, and only
        // when that context is an Activity. The decor view's window token targets the whole
        // window.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            View view2 = activity.getWindow().getDecorView();
            inputMethodManager.hideSoftInputFromWindow(view2.getWindowToken(), 0);
        }
    }
}

/*
 * A click listener that shows a vertical popup menu anchored at the clicked view, or closes it if
 * it is showing. The menu offers starting a chat through `ContactsListActivity`, posting to
 * moments when the `WEIBO_MOMENT` function is enabled, and scanning a QR code. Each action starts
 * its activity from the clicked view's context, then dismisses the popup and clears the field, so
 * the next click builds a new menu.
 */
package com.mivaro.snmessenger.session;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.contacts.ContactsListActivity;
import com.mivaro.snmessenger.friendcircle.ui.sendstate.DynamicStateSendActivity;
import com.mivaro.snmessenger.functionmanager.FunctionManager;
import com.mivaro.snmessenger.quickresponsecode.CaptureActivity;
import com.mivaro.snmessenger.widget.VerticalPopupWindowBuilder;

import java.lang.ref.WeakReference;

public final class SessionMoreListener implements OnClickListener {
    private final WeakReference<SessionListActivity> mActivity;

    SessionMoreListener(SessionListActivity activity) {
        mActivity = new WeakReference<SessionListActivity>(activity);
    }

    @Override
    public void onClick(View v) {
        mPopupWindow = null;
        VerticalPopupWindowBuilder builder = null;
        if (mPopupWindow == null) {
            // The builder uses the anchor view's context. Items appear in the order they are
            // added.
            builder = new VerticalPopupWindowBuilder(v.getContext());
            builder.addMenu(R.string.ttf_chat_add, R.string.init_chat, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(view.getContext(), ContactsListActivity.class);
                    // Passes mode 2 and `SessionListActivity`'s TAG as the launch origin.
                    intent.putExtra("com.mivaro.snmessenger.intent.extra.MODE", 2);
                    intent.putExtra("com.mivaro.snmessenger.intent.extra.FROM", SessionListActivity.TAG);
                    view.getContext().startActivity(intent);
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                }
            });

            // This item is added only while the function is enabled, so the menu has two or three
            // entries.
            if (FunctionManager.isFunctionEnabled("WEIBO_MOMENT")) {
                builder.addMenu(R.string.ttf_edit_publish, R.string.send_dynamicstate, new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(view.getContext(), DynamicStateSendActivity.class);
                        view.getContext().startActivity(intent);
                        mPopupWindow.dismiss();
                        mPopupWindow = null;
                    }
                });
            }

            builder.addMenu(R.string.ttf_scan_qrcode, R.string.scan, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(view.getContext(), CaptureActivity.class);
                    view.getContext().startActivity(intent);
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                }
            });

            mPopupWindow = builder.create();
        }

        // A popup that is already showing is dismissed and dropped. Otherwise the newly built one
        // is shown.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        } else if (builder != null) {
            // Passes -250 as the x offset and 0 as the y offset relative to the clicked view.
            builder.show(v, -X_OFFSET, 0);
        }
    }

    /**
     * Offset size, negated where it is passed to `show`.
     */
    private static final int X_OFFSET = 250;
    /**
     * The current popup. It is set to null after each dismissal so it is never reused.
     */
    private PopupWindow mPopupWindow;
}

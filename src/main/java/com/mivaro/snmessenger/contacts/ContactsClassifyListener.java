/*
 * Holds the contacts activity weakly and, on each click, builds a vertical popup with two items.
 * The first passes 1 to titleToggleButton, the second passes 2, and each then closes the popup.
 */
package com.mivaro.snmessenger.contacts;

import android.view.View;
import android.widget.PopupWindow;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.widget.VerticalPopupWindowBuilder;

import java.lang.ref.WeakReference;

/**
 * Shows a popup menu to switch the contacts list between all contacts and grouped contacts.
 *
 */
public final class ContactsClassifyListener implements View.OnClickListener {
    private PopupWindow mPopupWindow;
    /**
     * Weak, so an open popup or a pending click does not keep the activity alive.
     */
    private final WeakReference<ContactsListActivity> mActivity;

    ContactsClassifyListener(ContactsListActivity activity) {
        mActivity = new WeakReference<ContactsListActivity>(activity);
    }

    @Override
    public void onClick(View v) {
        VerticalPopupWindowBuilder b = null;
        // The field is cleared first, so a new builder and popup are made on every click.
        mPopupWindow = null;
        if (mPopupWindow == null) {
            b = new VerticalPopupWindowBuilder(v.getContext());
            b.addMenu(R.string.ttf_contacts, R.string.all_contacts, new MyOnClickListener(1))
            .addMenu(R.string.ttf_group, R.string.grouping_contacts, new MyOnClickListener(2));
            mPopupWindow=b.create();
        }

        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        } else {
            if (b != null) {
                // The popup is shifted left by a fifth of the view's width; for a 100px wide view
                // that is -20.
                b.show(v, -v.getWidth() / 5, 0);
            }
        }
    }

    private class MyOnClickListener implements View.OnClickListener{
        int toggle;
        MyOnClickListener(int toggle){
            this.toggle=toggle;
        }
        @Override
        public void onClick(View v) {
            ContactsListActivity contactsListActivity = mActivity.get();
            if(contactsListActivity != null){
                // Nothing is toggled if the activity has been collected, but the popup is still
                // dismissed.
                contactsListActivity.titleToggleButton(toggle);
            }
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
                mPopupWindow = null;
            }
        }
       
    }
}

/*
 * Orders staff entries so that the one whose jid equals the given jid comes first, and the rest
 * follow in their own compareTo order.
 */
package com.mivaro.calendar;

import android.text.TextUtils;

import com.mivaro.imengine.model.SmallStaffBean;

import java.util.Comparator;

public class CalendarComparator implements Comparator<SmallStaffBean> {
    private String mMyJid;

    public CalendarComparator(String myJid) {
        mMyJid = myJid;
    }

    @Override
    public int compare(SmallStaffBean bean0, SmallStaffBean bean1) {
        // The same reference is equal; otherwise the matching jid goes first, whichever side it is
        // on.
        if (bean0 == bean1) {
            return 0;
        } else if (TextUtils.equals(mMyJid, bean0.getJid())) {
            return -1;
        } else if (TextUtils.equals(mMyJid, bean1.getJid())) {
            return 1;
        } else {
            return bean0.compareTo(bean1);
        }
    }
}

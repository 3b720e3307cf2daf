package com.mivaro.snmessenger.contacts;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;

/**
 * Holds fixed values for one built-in contact.
 */
public class SpecialContacts {
    public static String BEAN_JID_NODE = "sn6005626532";
    /**
     * Resolved once when the class loads; a later locale change is not reflected.
     */
    public static String BEAN_ACCOUNT_NAME = SnApp.getAppContext().getString(R.string.douya_team);
    public static String BEAN_PORTRAIT = "bean_portrait.PNG";
    /** The contact's full JID: its node on the IM domain. */
    public static String BEAN_JID = BEAN_JID_NODE + "@im";

    private SpecialContacts() {
    }
}

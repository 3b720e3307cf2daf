/*
 * Holds a jid, a name and a display nick, and turns them into two texts built from string
 * resources. toShowString formats the nick, and toString formats the jid and the name. Both read
 * resources through SnApp.getAppContext(), so that context must be available when they are called.
 */
package com.mivaro.snmessenger.entity;

import android.text.TextUtils;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;

/**
 * At 实体
 */
public class AtEntity {
    private String mJid;
    private String mName;
    private String mNick;

    public AtEntity(String jid, String name) {
        mJid = jid;
        mName = name;
        // With this constructor the nick is simply the name.
        mNick = name;
    }

    public AtEntity(String jid, String name, String nick) {
        mJid = jid;
        mName = name;
        // A null or empty nick falls back to the name; for example, nick "" with name "A" gives
        // nick "A".
        if (TextUtils.isEmpty(nick)) {
            mNick = name;
        } else {
            mNick = nick;
        }
    }

    public String getJid() {
        return mJid;
    }

    public String getName() {
        return mName;
    }

    public String getNick() {
        return mNick;
    }

    public void setJid(String jid) {
        mJid = jid;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setNick(String nick) {
        // Unlike the constructor, this setter has no fallback, so a null or empty nick is stored
        // as given.
        mNick = nick;
    }

    public String toShowString() {
        return SnApp.getAppContext().getString(R.string.at_show_format, mNick);
    }

    @Override
    public String toString() {
        // The output is the formatted send text from jid and name, not a debug dump. String
        // concatenation with an AtEntity therefore yields this text.
        return SnApp.getAppContext().getString(R.string.at_send_format, mJid, mName);
    }
}

/*
 * Carries one new-friend row for NewFrdsAdapter: the icon, name, greeting and JID, a subStatus
 * that picks the row's button, and a flag that picks the view type.
 */
package com.mivaro.snmessenger.contactsnewfriends;

import android.graphics.drawable.BitmapDrawable;

public class NewFrdsEntity {
    private BitmapDrawable headIcon;
    private String hello;
    private String name;
    private String jid;
    /**
     * NewFrdsAdapter acts on the values 1, 2 and 3. The no-argument constructor leaves this at 0,
     * which matches none of them.
     */
    private int subStatus;

    private boolean unBottom = true;

    public NewFrdsEntity() {
    }

    public NewFrdsEntity(BitmapDrawable headIcon, String name, String hello, String jid, int subStatus) {
        this.headIcon = headIcon;
        this.hello = hello;
        this.name = name;
        this.jid = jid;
        this.subStatus = subStatus;
    }

    public BitmapDrawable getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(BitmapDrawable headIcon) {
        this.headIcon = headIcon;
    }

    public String getHello() {
        return hello;
    }

    public void setHello(String hello) {
        this.hello = hello;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public boolean unBottom() {
        return unBottom;
    }

    /**
     * Stores its argument directly as unBottom, so setBottom(true) keeps view type 0 and
     * setBottom(false) switches the row to type 1.
     */
    public void setBottom(boolean unBottom) {
        this.unBottom = unBottom;
    }

    public int getSubStatus() {
        return subStatus;
    }

    public void setSubStatus(int subStatus) {
        this.subStatus = subStatus;
    }

}

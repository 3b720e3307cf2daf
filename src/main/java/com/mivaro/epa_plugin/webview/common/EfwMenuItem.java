/*
 * Plain data holder for one menu entry: an id, a title, a Drawable icon, an icon string and an
 * Intent, each a public field with a matching getter and setter, with no validation and no
 * defaults beyond Java's null and zero.
 */
package com.mivaro.epa_plugin.webview.common;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class EfwMenuItem {
    public Drawable icon;
    public Intent intent;
    public int itemId;
    public String title;

    public String getIconStr() {
        return iconStr;
    }

    public void setIconStr(String iconStr) {
        this.iconStr = iconStr;
    }

    /**
     * Kept separately from the Drawable icon; no accessor converts between the two forms.
     */
    public String iconStr;

    public Drawable getIcon() {
        return icon;
    }

    public Intent getIntent() {
        return intent;
    }
    
    public int getItemId() {
        return itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
    
    public void setIntent(Intent intent) {
        this.intent = intent;
    }
    
    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

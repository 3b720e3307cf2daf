/*
 * Collects BankCardInfo entries built one per element of a JSON array.
 */
package com.mivaro.epa_plugin.assets.info;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class InfoList {
    public ArrayList<BankCardInfo> items;

    public InfoList() {
        this.items = new ArrayList<BankCardInfo>();
    }

    /**
     * A null array is ignored; each call appends, so parsing twice duplicates entries, and a
     * non-object element throws JSONException after earlier items were already added.
     */
    public void parseItems(JSONArray array) throws JSONException {
        if(array == null) return;
        BankCardInfo item;
        for(int i = 0, size = array.length(); i < size; i++) {
            item = new BankCardInfo();
            item.parse(array.getJSONObject(i));
            this.items.add(item);
        }
    }

    public ArrayList<BankCardInfo> getItems() {
        return items;
    }
}

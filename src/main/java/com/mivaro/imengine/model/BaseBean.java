package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the engine's data beans, which travel between screens in Intents and Bundles. The base
 * holds no data; subclasses write their fields after super.writeToParcel and read them back
 * after super(in), in the same order.
 */
public abstract class BaseBean implements Parcelable, Cloneable {

    /** Separator of the ids that listToString joins into one value. */
    public static final String LIST_SEPARATOR = ",";

    public BaseBean() {
    }

    public BaseBean(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /** Joins a list of ids into one stored value, separated by LIST_SEPARATOR; null gives null. */
    public static String listToString(List<String> list) {
        if (list == null) {
            return null;
        }
        return TextUtils.join(LIST_SEPARATOR, list);
    }

    /** Splits a value made by listToString back into its ids; null or "" gives an empty list. */
    public static ArrayList<String> stringToList(String value) {
        ArrayList<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(value)) {
            return list;
        }
        for (String item : value.split(LIST_SEPARATOR)) {
            if (!item.isEmpty()) {
                list.add(item);
            }
        }
        return list;
    }
}

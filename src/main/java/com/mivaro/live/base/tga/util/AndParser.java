/*
 * Reads one typed value from an Intent's extras, or from a Bundle nested in those extras under a
 * data key, and picks the Bundle getter from a type-name string. The two Intent overloads only
 * choose the Bundle and hand it to the Bundle overload. That overload switches on primitive or
 * boxed type names and tries Serializable, then Parcelable, for any other name. It returns null
 * when nothing matches or an exception is caught.
 */
package com.mivaro.live.base.tga.util;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.live.base.tga.core.Debug;

public class AndParser {
    public static <T> T parse(String type, Intent intent, String key, String dataKey) {
        // A null or empty dataKey means the value sits directly in the extras. Otherwise it is
        // read from the Bundle stored under dataKey.
        if (TextUtils.isEmpty(dataKey)) {
            return parse(type, intent, key);
        } else {
            Bundle bundle = intent.getBundleExtra(dataKey);
            return parse(type, bundle, key);
        }
    }

    public static <T> T parse(String type, Intent intent, String key) {
        // A missing Bundle here or above is not checked, so the first getter throws inside the
        // Bundle overload's outer try and null is returned.
        Bundle bundle = intent.getExtras();
        return parse(type, bundle, key);
    }

    /**
     * type must be a primitive name or a full boxed class name, such as "int" or
     * "java.lang.Integer". The cast to T is unchecked, so a mismatched T fails only at the
     * caller's assignment.
     */
    public static <T> T parse(String type, Bundle bundle, String key) {
        try {
            switch (type) {
                case "int":
                case "java.lang.Integer":
                    // A missing key gives 0 rather than null, so the caller cannot tell absent
                    // from zero; the same holds for the other numeric cases.
                    return (T) new Integer(bundle.getInt(key, 0));

                case "long":
                case "java.lang.Long":
                    return (T) new Long(bundle.getLong(key, 0));

                case "float":
                case "java.lang.Float":
                    return (T) new Float(bundle.getFloat(key, 0));

                case "double":
                case "java.lang.Double":
                    return (T) new Double(bundle.getDouble(key, 0));

                case "java.lang.String":
                    return (T) bundle.getString(key);

                case "char":
                case "java.lang.Character":
                    // The default is the digit character '0', not the zero char.
                    return (T) new Character(bundle.getChar(key, '0'));

                case "byte":
                case "java.lang.Byte":
                    return (T) new Byte(bundle.getByte(key, (byte) 0x0));

                case "short":
                case "java.lang.Short":
                    return (T) new Short(bundle.getShort(key, (short) 0x0));

                // Every unlisted type name lands here. Each lookup has its own try, so an
                // exception from the Serializable read is only logged in debug mode and the
                // Parcelable read is still tried.
                default:
                    Object object = null;
                    try {
                        object = bundle.getSerializable(key);
                        object = object == null ? null : object;
                        if (object != null) {
                            return (T) object;
                        }
                    } catch (Exception ex) {
                        if (Debug.isDebug()) ex.printStackTrace();
                    }

                    try {
                        Parcelable other = bundle.getParcelable(key);
                        object = other != null ? other : object;
                        if (object != null) {
                            return (T) object;
                        }
                    } catch (Exception ex) {
                        if (Debug.isDebug()) ex.printStackTrace();
                    }

                    // Neither lookup found a value, so execution falls through to the null return.
                    break;
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }

        return null;
    }

}

/*
 * Wraps a named SharedPreferences file, opened through the Tracker singleton's context. It offers
 * typed getters and writers that fall back to defaults when the file is missing. SPBase handles
 * reads, removal and writes chosen by value type, and every write goes through applyEditor. Track
 * is a lazily built singleton over the "sp_track" file that stores one JSON object as a string.
 */
package com.mivaro.mobile.epa.device.util

import android.content.SharedPreferences
import android.os.Build
import android.text.TextUtils
import com.mivaro.mobile.epa.device.Tracker
import org.json.JSONObject

class MSPUtil {

    open class SPBase(name: String) {
        var prefs: SharedPreferences?

        init {
            // Mode 0 is Context.MODE_PRIVATE. Tracker.inst() must already hold a context when the
            // first instance is built.
            prefs = Tracker.inst().context.getSharedPreferences(name, 0)
        }

        fun applyEditor(editor: SharedPreferences.Editor) {
            // apply writes to disk asynchronously; commit, used only below API 9, blocks until the
            // write finishes.
            if (Build.VERSION.SDK_INT >= 9) {
                editor.apply()
            } else {
                editor.commit()
            }
        }

        fun putValue(sp: SharedPreferences?, key: String, value: Any) {
            val editor = sp?.edit() ?: return
            // Values of any other type are ignored, but the empty edit is still applied.
            when (value) {
                is String -> editor.putString(key, value.toString())
                is Boolean -> editor.putBoolean(key, value.toString().toBoolean())
                is Long -> editor.putLong(key, value.toString().toLong())
                is Int -> editor.putInt(key, value.toString().toInt())
                is Float -> editor.putFloat(key, value.toString().toFloat())
            }
            applyEditor(editor)
        }

        fun clear() {
            prefs?.let {
                val editor = prefs!!.edit().clear()
                applyEditor(editor)
            }
        }

        fun getBoolean(key: String): Boolean {
            return getBoolean(key, false)
        }

        fun getBoolean(key: String, defValue: Boolean): Boolean {
            return prefs?.getBoolean(key, defValue) ?: defValue
        }

        fun getDataString(key: String): String? {
            return getDataString(key, "")
        }

        fun getDataString(key: String, defValue: String): String? {
            var value = defValue
            prefs?.let {
                // A stored null string maps back to the default.
                value = it.getString(key, defValue) ?: defValue
            }
            return value
        }

        fun getFloat(key: String): Float {
            return getFloat(key, 0.0f)
        }

        fun getFloat(key: String, defValue: Float): Float {
            return prefs?.getFloat(key, defValue) ?: defValue
        }

        fun getInt(key: String): Int {
            return getInt(key, 0)
        }

        fun getInt(key: String, defValue: Int): Int {
            return prefs?.getInt(key, defValue) ?: defValue
        }

        fun getLong(key: String): Long {
            return getLong(key, 0L)
        }

        fun getLong(key: String, defValue: Long): Long {
            return prefs?.getLong(key, defValue) ?: defValue
        }

        fun remove(vararg keys: String): Boolean {
            prefs?.let {
                // Returns false and applies nothing when no keys are given or the file is missing.
                // True means the removals were queued, not that any key existed.
                if (keys.isEmpty()) return false
                val editor = prefs!!.edit()
                keys.forEach {
                    editor.remove(it)
                }
                applyEditor(editor)
                return true
            }
            return false
        }

        fun setData(key: String, value: Any) {
            putValue(prefs, key, value)
        }
    }

    /**
     *  Track埋点数据存储
     */
    class Track(sp: String) : SPBase(sp) {

        /**
         * Reads and writes go through inst(), so every Track instance shares the singleton's
         * "sp_track_info" entry. An unset or empty entry yields a new empty JSONObject.
         */
        var collectedInfo: JSONObject
            get() {
                val string = inst().getDataString("sp_track_info", "")
                return if (TextUtils.isEmpty(string)) JSONObject() else JSONObject(string)
            }
            set(json) {
                inst().setData("sp_track_info", json.toString())
            }

        companion object {

            fun inst(): Track {
                return TrackHolder.instance
            }
        }

        /**
         * The holder object delays building the instance until inst() is first called.
         */
        object TrackHolder {
            val instance = Track("sp_track")
        }

    }
}

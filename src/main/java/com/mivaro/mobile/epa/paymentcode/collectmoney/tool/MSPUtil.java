/*
 * Stores small app settings in named private SharedPreferences files through SpWrapper, which
 * wraps one file and falls back to defaults when the file could not be opened. CollectMoney and
 * QuerySmsTime are lazily created singletons over the "sp_user_collect_money" and "querySmsTime"
 * files. CollectMoney keys the QR code URL by the current user's account number, and QuerySmsTime
 * keys a time string by merchant number. All writes go through putValue or commitEditor.
 */
package com.mivaro.mobile.epa.paymentcode.collectmoney.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;

import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;
import com.mivaro.mobile.epa.kits.EpaKitsApplication;

public class MSPUtil {
    public static class SpWrapper {

        /**
         * Stays null if opening the file threw; every getter then returns its default, setData
         * does nothing, and remove returns false.
         */
        public SharedPreferences prefs = null;

        public SpWrapper(String shareName) {
            try {
                // Any exception from the application instance or the lookup is swallowed, which
                // leaves prefs null.
                prefs = EpaKitsApplication.getInstance().getSharedPreferences(
                        shareName, Context.MODE_PRIVATE);
            } catch (Exception e) {
            }
        }

        @SuppressLint("NewApi")
        public final void putValue(SharedPreferences pres, String key, Object value) {
            if (pres != null) {
                Editor editor = pres.edit();
                if (value instanceof String)
                    editor.putString(key, String.valueOf(value));
                else if (value instanceof Boolean)
                    editor.putBoolean(key,
                            Boolean.valueOf(String.valueOf(value)));
                else if (value instanceof Long)
                    editor.putLong(key, Long.valueOf(String.valueOf(value)));
                else if (value instanceof Integer)
                    editor.putInt(key, Integer.valueOf(String.valueOf(value)));
                else if (value instanceof Float)
                    editor.putFloat(key, Float.valueOf(String.valueOf(value)));
                commitEditor(editor);
            }
        }

        /**
         * 通过setData(key,value), 支持String, Long, Boolean, Integer, Float类型
         */
        public void setData(String key, Object value) {
            putValue(prefs, key, value);
        }

        public long getLong(String key) {
            return getLong(key, 0);
        }

        public long getLong(String key, long d) {
            return prefs != null ? prefs.getLong(key, d) : d;
        }

        public String getDataString(String key) {
            return getDataString(key, "");
        }

        public String getDataString(String key, String d) {
            return prefs != null ? prefs.getString(key, d) : d;
        }

        public int getInt(String key) {
            return getInt(key, 0);
        }

        public int getInt(String key, int d) {
            return prefs != null ? prefs.getInt(key, d) : d;
        }

        public boolean getBoolean(String key) {
            return getBoolean(key, false);
        }

        public boolean getBoolean(String key, boolean d) {
            return prefs != null ? prefs.getBoolean(key, d) : d;
        }

        public float getFloat(String key) {
            return getFloat(key, (float) 0);
        }

        public float getFloat(String key, float d) {
            return prefs != null ? prefs.getFloat(key, d) : d;

        }

        /**
         * Returns true whenever prefs exists and at least one key is given, even if none of the
         * keys was present; null or empty keys return false.
         */
        public boolean remove(String... keys) {
            if (prefs == null)
                return false;
            else if (keys != null && keys.length > 0) {
                Editor editor = prefs.edit();
                for (String key : keys) {
                    editor.remove(key);
                }
                commitEditor(editor);

                return true;
            }
            return false;
        }

        public void clear() {
            if (prefs != null) {
                commitEditor(prefs.edit().clear());
            }
        }

        public final void commitEditor(Editor editor) {
            // apply writes asynchronously and exists from API level 9; older platforms fall back
            // to the blocking commit.
            if (Build.VERSION.SDK_INT >= 9)
                editor.apply();
            else
                editor.commit();
        }

    }

    public static final String SP_AGGREGATION_IS_REMIND = "aggregation_is_remind";
    public static final String SP_COLLECT_MONEY_IS_REMIND = "collect_money_is_remind";
    public static final String SP_COLLECT_MONEY_VOLUME = "collect_money_volume";
    public static final String SP_COLLECT_MONEY_IS_FIRST = "collect_money_is_first";
    public static final String SP_COLLECT_MONEY_QRCODE_URL = "collect_money_qrCode_url";
    public static final String SP_AGGREGATION_QRCODE_URL = "aggregation_orcode_url_";
    public static final String SP_AGGREGATION_MERCHANT_NAME = "aggregation_merchant_name_";


    public static class CollectMoney extends SpWrapper {
        public static CollectMoney instance;

        /**
         * Double-checked lazy creation: the synchronized block stops two threads that both saw
         * null from each creating an instance.
         */
        public static CollectMoney Inst() {
            if (instance == null) {
                synchronized (CollectMoney.class) {
                    if (instance == null) {
                        instance = new CollectMoney();
                    }
                }
            }
            return instance;
        }

        public CollectMoney() {
            super("sp_user_collect_money");
        }

        public String getCollectMoneyQrCodeUrl() {
            // Reads through the singleton rather than this object, under
            // "collect_money_qrCode_url_" plus the account number, so each account sees its own
            // URL; "" comes back if none was stored.
            return CollectMoney.Inst().getDataString(SP_COLLECT_MONEY_QRCODE_URL + "_" + ExchangeRmdNumUtil.getUser().getAccountNo());
        }

        public void setCollectMoneyQrCodeUrl(String url) {
            CollectMoney.Inst().setData(SP_COLLECT_MONEY_QRCODE_URL + "_" + ExchangeRmdNumUtil.getUser().getAccountNo(), url);
        }
    }

    public static class QuerySmsTime extends SpWrapper {
        public static QuerySmsTime instance;

        public static QuerySmsTime Inst() {
            if (instance == null) {
                // Locks on CollectMoney.class, the same monitor CollectMoney.Inst() uses, so the
                // two lazy creations are serialized against each other.
                synchronized (CollectMoney.class) {
                    if (instance == null) {
                        instance = new QuerySmsTime();
                    }
                }
            }
            return instance;
        }

        public QuerySmsTime() {
            super("querySmsTime");
        }

        public String getQuerySmsTime(String merNo) {
            // The merchant number itself is the key, and "" comes back when no time was saved for
            // it.
            return QuerySmsTime.Inst().getDataString(merNo);
        }

        public void setQuerySmsTime(String merNo, String smsTime) {
            QuerySmsTime.Inst().setData(merNo, smsTime);
        }

    }

}

/*
 * Reads the device address book and SIM phonebook into a shared static list, then packages it as a
 * JSON object with a response code. getPhoneContacts stores the caller's option strings and
 * listener in static fields and starts GetContactsTask on a background thread. That task first
 * loads local contacts: names are keyed by contact id, then one entry is made per phone number. If
 * a SIM is detected, it then adds SIM entries whose number is not already present. Delivery
 * happens through deliverResult, from the task's onPostExecute or from the TimeoutHandler message,
 * and onPostExecute delivers only if the timeout has not already set isFinished. Because all state
 * is static, each new call overwrites the previous options and cancels the previous task.
 */
package com.mivaro.mobile.epa.kits.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Base64;

import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil;
import com.mivaro.mobile.epa.kits.EpaKitsApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class PhoneContactsUtil {

    /**
     * What the timeout message is sent as. startLoading and onPostExecute remove pending messages
     * with this id, so a restarted or finished load does not also report a timeout.
     */
    public static final int ASYNC_TASK_MSG = 1001;
    /**
     * Last result code, one of the RETURN_ values. It is written by getLocalContacts when a query
     * throws and by buildContactJson for every result it builds.
     */
    public static String responseCode = "0";

    public static final String RETURN_SUCCESS = "0";
    public static final String RETURN_NO_PERMISSION = "1";
    public static final String RETURN_EXCEPTION = "2";
    public static final String RETURN_TIMEOUT = "3";

    public static final String NAME_ENCODE_MODE_NO_BASE64 = "0";
    public static final String NAME_ENCODE_MODE_BASE64 = "1";

    public static final String NUM_MODE_NO_FILTER = "0";
    public static final String NUM_MODE_ONLY_MOBILE = "1";

    public static final String NUM_ENCODE_MODE_NO_ENCODE = "0";
    public static final String NUM_ENCODE_MODE_BASE64 = "1";

    public static final String LIST_MODE_NO_BASE64 = "0";
    public static final String LIST_MODE_BASE64 = "1";

    /**
     * Options are compared with TextUtils.equals against the constants above. Any value other than
     * "1", including empty or null, therefore means the plain behaviour: no Base64 and no
     * filtering.
     */
    public static String nameEncodeMode = "";
    public static String numMode = ""; // 号码过滤模式，为空时是不过滤， 过滤手机号码为1
    public static String numEncodeMode = ""; // number字段加密模式，为空时是不加密， 加密为1
    public static String listEncodeMode = ""; // contactList 加密模式，为空时是不加密，加密为1

    /**
     * Set only when a local contacts query throws. It lets buildContactJson report
     * RETURN_EXCEPTION instead of an empty success when the list is empty.
     */
    public static boolean hasException = false;
    public static boolean isFinished = false; // 用来处理超时情况下，两个回调都调用到的情况。
    /**
     * Last error text, prefixed with the step that failed. deliverResult passes it to the listener
     * whole when it is at most 100 characters, otherwise cut to its first 99.
     */
    public static String ERROR_MSG = "";

    /**
     * Filled by the first query in getLocalContacts and read by the second, which attaches the
     * stored name and pinyin to each phone number row.
     */
    public static Map<String, Object> contactsById = new HashMap<>();

    /**
     * Shared between the background task and main-thread delivery. The adds in the loaders, the
     * clear in startLoading and the copy in deliverResult all synchronize on this list.
     */
    public static ArrayList<ContactItem> contacts = new ArrayList<ContactItem>();

    public static GetContactListener listener = null;
    public static GetContactsTask getContactsTask = null;

    /**
     * Runs when the delayed ASYNC_TASK_MSG fires before the task finishes. It passes 0 as the cost
     * time, which deliverResult treats as a timeout, so contacts already loaded are still
     * delivered and an empty list reports RETURN_TIMEOUT.
     */
    public static class TimeoutHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.d("PhoneContactsUtil", "timeout");
            notifyResult(0l);
            // Marks the load finished so the task's onPostExecute does not call the listener a
            // second time.
            setFinished(true);
            EpaKitsApplication.MsgCallback msgCallback = EpaKitsApplication.getMsgCallback();
            if (msgCallback != null) {
                msgCallback.onUpdate("JS调用通讯录", "timeout");
            }
        }
    }

    public static TimeoutHandler handler = new TimeoutHandler();

    public static class ContactItem {
        public String name;
        public String number;
        public String pinyin;
    }

    public interface GetContactListener {
        public void onUpdate(JSONObject obj, int totalNum, String errMsg);
    }

    public static Activity activity = null;

    /**
     * Loads local contacts synchronously on the calling thread with plain names and the
     * mobile-only filter, and returns the JSON as a string. numEncodeMode and listEncodeMode are
     * not reset here, so values left by an earlier getPhoneContacts call still apply.
     */
    @Deprecated
    public static String getMobileContacts(Activity act) {
        LogUtils.d("PhoneContactsUtil", "getMobileContacts");
        contacts.clear();
        activity = act;
        hasException = false;
        nameEncodeMode = NAME_ENCODE_MODE_NO_BASE64;
        numMode = NUM_MODE_ONLY_MOBILE;
        getLocalContacts();
        JSONObject obj = buildContactJson(contacts, false);
        if (obj != null) {
            return obj.toString();
        } else {
            Map map = new HashMap();
            map.put("responseCode", "2");
            JSONObject json = new JSONObject(map);
            return json.toString();
        }
    }

    /**
     * Runs two queries. The first lists contacts sorted by SORT_KEY_PRIMARY ascending and records
     * each id's name and pinyin. The second lists every phone row and joins it to that record by
     * CONTACT_ID, so a contact with three numbers yields three items sharing one name. If either
     * query throws, it records the error and returns early, leaving contacts as they were.
     */
    private static void getLocalContacts() {
        EpaKitsApplication.MsgCallback msgCallback = EpaKitsApplication.getMsgCallback();
        String contactId = "";
        String contactName = "";
        ContentResolver resolver = activity.getContentResolver();

        // Get contacts names
        Cursor phoneCursor = null;
        try {
            String sortOrder = ContactsContract.Contacts.SORT_KEY_PRIMARY + " ASC";
            phoneCursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, sortOrder);
        } catch (Exception e) {
            hasException = true;
            ERROR_MSG = "CONTENT_URI-" + e.toString();
            LogUtils.logException(e);
            responseCode = RETURN_EXCEPTION;
            return;
        }
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                contactId = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.Contacts._ID));
                contactName = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

                ContactItem item = new ContactItem();
                // In Base64 mode a non-empty name is encoded from its default-charset bytes, and
                // an empty or null name is kept as is. Otherwise special symbols are filtered out.
                // Pinyin is always taken from the raw name.
                if (TextUtils.equals(nameEncodeMode, NAME_ENCODE_MODE_BASE64)) {
                    if (!TextUtils.isEmpty(contactName)) {
                        item.name = Base64.encodeToString(contactName.getBytes(), Base64.NO_WRAP);
                    } else {
                        item.name = contactName;
                    }
                } else {
                    item.name = FunctionUtil.filterSpecialSymbol(contactName);
                }
                item.pinyin = getPinyinInitial(contactName);

                contactsById.put(contactId, item);
            }
            phoneCursor.close();
        }
        if (msgCallback != null && contacts != null) {
            msgCallback.onUpdate("JS调用通讯录", "LocalContacts get name over");
        }


        // Get contacts Numbers
        Cursor phone = null;
        try {
            phone = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        } catch (Exception e) {
            hasException = true;
            ERROR_MSG = "CommonDataKinds-" + e.toString();
            LogUtils.logException(e);
            responseCode = RETURN_EXCEPTION;
            return;
        }
        if (phone != null) {
            while (phone.moveToNext()) {
                String contactid = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                String phoneNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // Phone rows whose contact id was not seen by the first query are skipped.
                if (contactsById.containsKey(contactid)) {
                    ContactItem item = new ContactItem();
                    item.number = phoneNumber;
                    Object objItem = contactsById.get(contactid);
                    if ((contactsById.get(contactid) != null) && objItem != null) {
                        item.name = ((ContactItem) objItem).name;
                        item.pinyin = ((ContactItem) objItem).pinyin;
                    }
                    // Adding under the lock and only while the thread is not interrupted keeps a
                    // task cancelled by startLoading from adding to a list a newer load has just
                    // cleared.
                    synchronized (contacts) {
                        if (!isLoadCancelled()) {
                            contacts.add(item);
                        }
                    }
                }
            }
            phone.close();
        }
        if (msgCallback != null && contacts != null) {
            msgCallback.onUpdate("JS调用通讯录", "LocalContacts over: " + contacts.size());
        }
    }


    /**
     * 封装成 json 格式
     *
     * @param ctList     通讯录列表
     * @param hasTimeOut 是否超时
     * @return JSONObject
     */
    public static JSONObject buildContactJson(ArrayList<ContactItem> ctList, boolean hasTimeOut) {
        Map retMap = new HashMap();
        List contactList = new ArrayList<>();
        boolean emptyData = false;
        try {
            if (ctList != null && ctList.size() > 0) {
                Map map;
                String number = null;
                for (ContactItem item : ctList) {
                    map = new HashMap();
                    if (TextUtils.equals(numEncodeMode, NUM_ENCODE_MODE_BASE64)) {
                        number = FunctionUtil.filterSpecialSymbol(item.number);
                        if (TextUtils.equals(numMode, NUM_MODE_ONLY_MOBILE)) {
                            number = getNumber(number);
                            if (isMobileNumber(number)) {
                                if (!TextUtils.isEmpty(number)) {
                                    map.put("number", Base64.encodeToString(number.getBytes(), Base64.NO_WRAP));
                                } else {
                                    map.put("number", number);
                                }
                            } else {
                                continue;
                            }
                        } else {
                            if (!TextUtils.isEmpty(number)) {
                                map.put("number", Base64.encodeToString(number.getBytes(), Base64.NO_WRAP));
                            } else {
                                map.put("number", number);
                            }
                        }
                    } else {
                        number = FunctionUtil.filterOnlyDigit(item.number);
                        if (TextUtils.equals(numMode, NUM_MODE_ONLY_MOBILE)) {
                            number = getNumber(number);
                            if (isMobileNumber(number)) {
                                map.put("number", number);
                            } else {
                                continue;
                            }
                        } else {
                            map.put("number", number);
                        }
                    }

                    map.put("name", item.name);
                    map.put("pinyin", item.pinyin);
                    contactList.add(map);
                }
                // Success is reported even when every item was filtered out, so a non-empty source
                // can give code "0" with an empty list.
                responseCode = RETURN_SUCCESS;
            } else if (!hasException) {
                emptyData = true;
                if (hasTimeOut) {
                    responseCode = RETURN_TIMEOUT;
                } else {
                    responseCode = RETURN_SUCCESS; // 为空时，是请求成功
                }
            } else {
                responseCode = RETURN_EXCEPTION;
            }
            retMap.put("responseCode", responseCode);

            // An empty source gives contactList as the empty string rather than an empty array.
            if (emptyData) {
                retMap.put("contactList", "");
            } else {
                // With list mode "1", the list is serialized to a JSON array string and
                // Base64-encoded. The serialized string is empty only when nothing survived
                // filtering, and then "" is stored instead.
                if (TextUtils.equals("1", listEncodeMode)) {
                    if (!TextUtils.isEmpty(contactListToString(contactList))) {
                        retMap.put("contactList", Base64.encodeToString(contactListToString(contactList).getBytes(), Base64.NO_WRAP));
                    } else {
                        retMap.put("contactList", contactListToString(contactList));
                    }
                } else {
                    retMap.put("contactList", contactList);
                }
            }
            return new JSONObject(retMap);
        } catch (Exception e) {
            // Any failure while building still returns a well-formed object, with code "2" and an
            // empty list string.
            ERROR_MSG = "buildJson-" + e.toString();
            retMap.put("responseCode", RETURN_EXCEPTION);
            retMap.put("contactList", "");
            return new JSONObject(retMap);
        }

    }

    /**
     * 剔除掉手机号码内的分隔符和+86及86前缀等
     */
    public static String getNumber(String number) {
        if (!TextUtils.isEmpty(number)) {
            number = number.replaceAll("-", "");
            number = number.replace(" ", "");
            String tempNum;
            if (number.startsWith("+86")) {
                tempNum = number.substring(3);
            } else if (number.startsWith("86")) {
                tempNum = number.substring(2);
            } else if (number.startsWith("+")) {
                tempNum = number.substring(1);
            } else if (TextUtils.isDigitsOnly(number)) {
                tempNum = number;
            } else {
                tempNum = "";
            }
            return tempNum;
        }
        return "";
    }

    /**
     * @param nameMode     姓名加密标识字段, 为空时是不加密， 加密为1
     * @param numMode      号码过滤模式，为空时是不过滤， 过滤手机号码为1
     * @param numEncodeMode number字段加密模式，为空时是不加密， 加密为1
     * @param listMode     contactList 加密模式，为空时是不加密，加密为1
     * @param timeout      超时时间  秒
     */
    public static void getPhoneContacts(Activity act, String nameMode, String numMode,
                                							String numEncodeMode, String listMode, int timeout, GetContactListener listener) {
        LogUtils.d("PhoneContactsUtil", "getPhoneContacts: nameMode: " + nameMode + ", numMode: " + numMode
                + ", numEncodeMode: " + numEncodeMode + ", contactMode: " + listMode + ", timeout: " + timeout);
        // A null activity returns without ever calling the listener.
        if (act == null) {
            return;
        }
        activity = act;
        hasException = false;
        ERROR_MSG = "";
        isFinished = false; // 防止第二次用时，为ture，且第二次处理结果时ture，不与回调。
        PhoneContactsUtil.listener = listener;
        nameEncodeMode = nameMode;
        PhoneContactsUtil.numMode = numMode;
        PhoneContactsUtil.numEncodeMode = numEncodeMode;
        listEncodeMode = listMode;

        // timeout is in seconds; zero or a negative value schedules no timeout at all.
        startLoading(timeout);
    }

    /**
     * 重新启动读取通讯录的异步任务，并按超时时间发送超时消息
     */
    public static void startLoading(int timeoutSeconds) {
        handler.removeMessages(ASYNC_TASK_MSG);
        if (getContactsTask != null) {
            getContactsTask.cancel(true);
            getContactsTask = null;
        }
        synchronized (contacts) {
            contacts.clear();
        }
        getContactsTask = new GetContactsTask();
        getContactsTask.execute();

        // 根据传入超时时间，延时发消息
        if (timeoutSeconds > 0) {
            handler.sendEmptyMessageDelayed(ASYNC_TASK_MSG, timeoutSeconds * 1000);
        }
    }

    public static void loadLocalContacts() {
        getLocalContacts();
    }

    public static void loadSimContacts(String iccName) {
        loadSimContactsFromUri(iccName);
    }

    /**
     * Queries the given URI for rows with "name" and "number" columns. It skips rows with an empty
     * number or a number already in contacts, and encodes names the same way as local contacts. A
     * query failure only sets ERROR_MSG, not hasException or responseCode, so it leaves the result
     * code unchanged.
     */
    public static void loadSimContactsFromUri(String iccName) {
        if (activity == null) {
            return;
        }
        ContentResolver resolver = null;
        // 获取sims卡的解析对象
        resolver = activity.getContentResolver();

        Intent in = new Intent();
        in.setData(Uri.parse(iccName)); // 系统没有提供系统的常量
        Uri uri = in.getData();

        Cursor cursorIcc = null;
        try {
            cursorIcc = resolver.query(uri, null, null, null, null);
        } catch (Exception e) {
            ERROR_MSG = iccName + "-" + e.toString();
            LogUtils.logException(e);
            return;
        }

        if (cursorIcc != null) {
            while (cursorIcc.moveToNext()) {
                ContactItem item = new ContactItem();
                String simName = cursorIcc.getString(cursorIcc.getColumnIndex("name")); // 联系人姓名
                String simNumber = cursorIcc.getString(cursorIcc.getColumnIndex("number")); // 联系人号码

                // Duplicates are matched by exact string, so the same number written with
                // different spacing is added twice.
                if (!TextUtils.isEmpty(simNumber) && !containsNumber(contacts, simNumber)) {
                    item.number = simNumber; // 避免重复添加已存在的联系人

                    if (TextUtils.equals(nameEncodeMode, NAME_ENCODE_MODE_BASE64)) {
                        if (!TextUtils.isEmpty(simName)) {
                            item.name = Base64.encodeToString(simName.getBytes(), Base64.NO_WRAP);
                        } else {
                            item.name = simName;
                        }
                    } else {
                        item.name = FunctionUtil.filterSpecialSymbol(simName);
                    }
                    item.pinyin = getPinyinInitial(simName);

                    synchronized (contacts) {
                        if (!isLoadCancelled()) {
                            contacts.add(item);
                        }
                    }
                }
            }
            cursorIcc.close();
        }

        EpaKitsApplication.MsgCallback msgCallback = EpaKitsApplication.getMsgCallback();
        if (msgCallback != null && contacts != null) {
            msgCallback.onUpdate("JS调用通讯录", iccName + " SimContacts over: " + contacts.size());
        }
    }

    /**
     * Linear scan by exact string equality. number must be non-null because equals is called on
     * it, and the caller guarantees this by checking for an empty string first.
     */
    public static boolean containsNumber(ArrayList<ContactItem> contacts, String number) {
        if (contacts == null) {
            return false;
        }
        int size = contacts.size();
        ContactItem item;
        for (int i = 0; i < size; i++) {
            item = contacts.get(i);
            if (number.equals(item.number)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the string is 11 characters long after removing spaces and starts with "1". For
     * example, "13800138000" is true, and "0101234567" is false because it has 10 characters.
     */
    public static boolean isMobileNumber(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        if (str.replaceAll(" ", "").length() == 11) {
            return str.startsWith("1");
        } else {
            return false;
        }
    }

    /**
     * A cost time of 0 is how a timeout is signalled. The list is copied under the lock so the
     * JSON can be built while the task may still be adding. The size passed to the listener is the
     * count before number filtering.
     */
    public static void deliverResult(long costTime) {
        boolean timeOut = costTime == 0l;
        List<ContactItem> sourceList = new ArrayList<>();
        synchronized (contacts) {
            sourceList.addAll(contacts);
        }
        JSONObject result = buildContactJson((ArrayList) sourceList, timeOut);
        if (result != null) {
            LogUtils.d("PhoneContactsUtil", "getContacts size: " + sourceList.size());
            if (listener != null) {
                String eMsg;
                if (ERROR_MSG.length() <= 100) {
                    eMsg = ERROR_MSG;
                } else {
                    eMsg = ERROR_MSG.substring(0, 99);
                }
                listener.onUpdate(result, sourceList.size(), eMsg);
                LogUtils.d("PhoneContactsUtil", "mErrorMsg: " + ERROR_MSG);
            }
        } else {
            Map map = new HashMap();
            map.put("responseCode", RETURN_SUCCESS); // 为空时，是请求成功
            map.put("contactList", "");
            if (listener != null) {
                LogUtils.d("PhoneContactsUtil", "contactList is null");
                listener.onUpdate(new JSONObject(map), sourceList.size(), "contactList is null");
            }
        }
    }

    public static void notifyResult(long costTime) {
        deliverResult(costTime);
    }

    public static boolean isFinished() {
        return isFinished;
    }

    public static boolean setFinished(boolean finished) {
        isFinished = finished;
        return finished;
    }

    /**
     * doInBackground returns the load time in milliseconds. onPostExecute then runs on the thread
     * the task was started from.
     */
    public static class GetContactsTask extends AsyncTask<Void, Void, Long> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Long doInBackground(Void... voids) {
            long startTime = System.currentTimeMillis();
            loadLocalContacts();
            if (DeviceInfoUtil.hasSimCard(getActivity())) {
                LogUtils.d("PhoneContactsUtil", "phoneType: " + DeviceInfoUtil.getPhoneType());
                // Both common SIM phonebook URIs are tried. Entries found by both are added once
                // because containsNumber skips numbers already present.
                loadSimContacts("content://icc/adn");
                loadSimContacts("content://sim/adn");
            }
            return System.currentTimeMillis() - startTime;
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        @Override
        public void onPostExecute(Long costTime) {
            super.onPostExecute(costTime);
            LogUtils.d("PhoneContactsUtil", "onPostExecute");
            // Cancels the pending timeout first so it cannot fire after this delivery.
            handler.removeMessages(ASYNC_TASK_MSG);
            if (!isFinished()) {
                notifyResult(costTime);
                setFinished(true);
            }
            EpaKitsApplication.MsgCallback msgCallback = EpaKitsApplication.getMsgCallback();
            if (msgCallback != null) {
                msgCallback.onUpdate("JS调用通讯录", "cost time: " + costTime);
            }
        }
    }

    public static Activity getActivity() {
        return activity;
    }

    /**
     * Becomes true once cancel(true) in startLoading has interrupted the background thread running
     * the task.
     */
    private static boolean isLoadCancelled() {
        return Thread.currentThread().isInterrupted();
    }

    /**
     * Returns a lowercase grouping key for the first character after trimming. A character in
     * U+4E00–U+9FA5 gives the full toneless pinyin of its first reading, with ü written as v (张
     * gives "zhang"). An ASCII letter gives itself lowercased, and anything else gives "#". Null,
     * empty or blank input gives "". On a library error it records ERROR_MSG and returns "".
     */
    public static String getPinyinInitial(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }

        try {
            HanyuPinyinOutputFormat hanyuPinyinOutputFormat = new HanyuPinyinOutputFormat();
            hanyuPinyinOutputFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
            hanyuPinyinOutputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            hanyuPinyinOutputFormat.setVCharType(HanyuPinyinVCharType.WITH_V);

            char[] srcCharacter = input.trim().toCharArray();
            if (srcCharacter.length == 0) {
                return "";
            }

            String firstStr = Character.toString(srcCharacter[0]);
            boolean isCh = firstStr.matches("[\\u4E00-\\u9FA5]+");
            boolean isEn = firstStr.matches("[a-zA-Z]");//判断是否为字母

            if (isCh) {
                return PinyinHelper.toHanyuPinyinStringArray(srcCharacter[0], hanyuPinyinOutputFormat)[0].toLowerCase();
            } else if (isEn){
                return (srcCharacter[0] + "").toLowerCase();
            } else {
                return "#";
            }
        } catch (Exception e) {
            ERROR_MSG = "getPinYin-" + e.toString();
        }
        return "";
    }

    /**
     * Turns each map into a JSONObject inside a JSON array string. A null or empty list gives "",
     * which buildContactJson uses to detect that nothing was kept.
     */
    public static String contactListToString(List<Map<String, String>> listInfos) {
        JSONArray contractsArray = new JSONArray();
        if (listInfos != null && (!listInfos.isEmpty())) {
            int size = listInfos.size();
            for (int i = 0; i < size; i++) {
                JSONObject my_JSONObject = new JSONObject(listInfos.get(i));
                contractsArray.put(my_JSONObject);
            }
            LogUtils.d("PhoneContactsUtil", "contactListString: " + contractsArray.toString());
            return contractsArray.toString();
        } else {
            return "";
        }
    }
}

/*
 * Helpers for the user-profile screens: reading a JSON string array from a raw resource, wrapping
 * strings into one-key maps, restoring a backed-up avatar file, folding full-width characters to
 * half-width, and measuring text with ASCII counted as half. getRawResourceList chains the two
 * private readers: getRawResourceString joins the resource's lines into one string, and getList
 * pulls the named array out of it. No state is kept between calls.
 */
package com.mivaro.snmessenger.selfInfor;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.snim.xutils.util.IOUtils;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.sync.LoginUtils;
import com.mivaro.snmessenger.util.BasicSecurity;
import com.mivaro.snmessenger.util.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户模块一些工具方法
 *
 */
public final class Utils {

    private static final String TAG = Utils.class.getName();

    /**
     * Wraps each string in its own one-entry map under key and keeps the order, e.g. key "name"
     * with ["a","b"] gives [{name=a},{name=b}]; an empty list gives an empty list.
     */
    public static List<Map<String, String>> format(String key, List<String> datas) {
        List<Map<String, String>> listString = new ArrayList<Map<String, String>>();
        for (int j = 0; j < datas.size(); j++) {
            Map<String, String> itemMap = new HashMap<String, String>();
            itemMap.put(key, datas.get(j));
            listString.add(itemMap);
        }
        return listString;
    }

    /**
     * Returns the items of the array stored under group. If the JSON cannot be parsed, the key is
     * missing or an item fails, the error is logged and the items read so far are returned, so
     * callers get an empty or partial list rather than an exception.
     */
    private static List<String> getList(String json, String group){
        List<String> list = new ArrayList<String>();
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray array = obj.getJSONArray(group);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return list;
    }
    public static List<String> getRawResourceList(Context context,
                                                  String group, int id) {
        String json = getRawResourceString(context, id);
        return getList(json, group);
    }

    private static String getRawResourceString(Context context, int id) {
        StringBuffer stringBuffer = new StringBuffer();
        InputStream inputStream = context.getResources().openRawResource(id);
        InputStreamReader reader = new InputStreamReader(inputStream, Charset.forName("UTF-8"));
        BufferedReader bufferedReader = new BufferedReader(reader);
        String line;
        try {
            // Lines are appended with no separator, which JSON parsing tolerates between tokens;
            // on a read error the text read so far is returned.
            while ((line = bufferedReader.readLine()) != null) {
                stringBuffer.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        IOUtils.closeQuietly(inputStream);
        IOUtils.closeQuietly(reader);
        IOUtils.closeQuietly(bufferedReader);
        return stringBuffer.toString();
    }

    /**
     * 将保存头像的失败时的备份图片换回来
     */
    public static boolean restoreCurrentUserPhotoFile() {
        String userId = LoginAccountManager.getAccount().getUid();
        // The avatar file sits in the app's external files directory, named from the user's jid
        // plus ".jpg". The backup sits beside it with ".jpe" appended, and copying the backup back
        // overwrites the current file; the result is whatever copyFile reports.
        File file = new File(FileUtil.getExternalFilesDir(SnApp.getAppContext()), BasicSecurity.convertUniqueString(LoginUtils.rightJid(userId)) + ".jpg");
        String s = file.getAbsolutePath();
        return FileUtil.copyFile(s + ".jpe", s);
    }

    public static String toDBC(String input) {
        // Null or empty input gives null, not an empty string.
        if (TextUtils.isEmpty(input)) {
            return null;
        }
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * Length in characters as a reader counts them: a full-width character counts 1, an ASCII
     * character half, rounded.
     */
    public static int calculateLength(String input) {
        double len = 0;
        for (int i = 0; input != null && i < input.length(); i++) {
            len += input.charAt(i) < 128 ? 0.5 : 1;
        }
        // Half counts round up, e.g. "ab中" gives 0.5+0.5+1 = 2, "a" gives Math.round(0.5) = 1, and
        // null gives 0.
        return (int) Math.round(len);
    }

}

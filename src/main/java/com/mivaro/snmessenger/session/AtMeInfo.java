/*
 * Keeps, in the account's shared preferences, which sessions hold a mention of the user and, for
 * each session, the mention texts with their message ids. The session list is one JSON object
 * under "session_sessionIDs_at" whose "sid" array is kept newest first. Each session's mentions
 * live under that key plus "_" and the session id, as two index-aligned arrays, "content" and
 * "msgId". Every writer reads the stored JSON, builds a new object and writes it back with
 * apply(). Readers turn a parse failure into an empty or partial result.
 */
package com.mivaro.snmessenger.session;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtMeInfo {
    private static final String TAG = AtMeInfo.class.getSimpleName();

    /**
     * Prepends the id. The loop walks from the end, copying each element one slot to the right,
     * then index 0 gets the new id: ["a","b"] becomes ["a","b","b"], then ["a","a","b"], then
     * ["c","a","b"] after adding "c". Nothing checks whether the id is already present, so it can
     * be stored twice.
     */
    public static void addAtMeSession(String sessionId) {
        JSONObject result = new JSONObject();
        try {
            JSONArray json = getAtMeSessionsJson();
            int size = 0;
            if (json != null){
                size = json.length();
            }else {
                json = new JSONArray();
            }
            for (int i = size; i > 0; i--){
                json.put(i, json.getString(i - 1));
            }
            json.put(0, sessionId);
            result.put("sid", json);
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        // If reading or building failed, result is still the empty object and "{}" is what gets
        // written.
        SharedPreferences settings = SharedPreferencesManager.getAccountSharedPreferences(SnApp.getAppContext());
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("session_sessionIDs_at", result.toString());
        editor.apply();
    }

    /**
     * Rebuilds the array without every entry equal to sessionId, so repeated copies from
     * addAtMeSession go too; TextUtils.equals makes null match null.
     */
    public static void removeAtMeSession(String sessionId){
        JSONObject result = new JSONObject();
        try {
            JSONArray json = getAtMeSessionsJson();
            int size = 0;
            if (json != null) {
                size = json.length();
            }
            JSONArray tmp = new JSONArray();
            for (int i = 0; i < size; i++){
                String sid = json.getString(i);
                if (!TextUtils.equals(sid, sessionId)){
                    tmp.put(sid);
                }
            }
            result.put("sid", tmp);
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        SharedPreferences settings = SharedPreferencesManager.getAccountSharedPreferences(SnApp.getAppContext());
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("session_sessionIDs_at", result.toString());
        editor.apply();
    }

    /**
     * Reads storage on each call; a parse failure yields an empty list and so false.
     */
    public static boolean isAtMeSession(String sessionId){
        boolean result = false;
        List<String> list = getAtMeSessionIds();
        if (list.contains(sessionId)){
            result = true;
        }
        return result;
    }


    private static JSONArray getAtMeSessionsJson() throws JSONException{
        // The default value makes a missing key read as an empty "sid" array; a stored object
        // without "sid" makes getJSONArray throw.
        String responseData = SharedPreferencesManager.getAccountSharedPreferences(SnApp.getAppContext()).getString("session_sessionIDs_at", "{\"sid\":[]}");
        JSONObject json = new JSONObject(responseData);
        return json.getJSONArray("sid");
    }

    /**
     * Returns ids newest first, as stored; on a JSON error the ids read so far are returned and
     * the error is logged.
     */
    public static List<String> getAtMeSessionIds(){
        List<String> result = new Vector<String>();
        try {
            JSONArray json = getAtMeSessionsJson();
            int size = 0;
            if (json != null) {
                size = json.length();
            }
            for (int i = 0; i < size; i++){
                result.add(json.getString(i));
            }
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return result;
    }


    /**
     * One stored mention: its text and the id of the message it came from, paired by index across
     * the two arrays.
     */
    public static class MsgIdContent{
        String content;
        int msgId;
    }

    /**
     * Prepends text and id with the same right shift as addAtMeSession, so index i of "content"
     * and of "msgId" always describe one message. Both arrays come from the same preference value,
     * each with its own default when the key is missing.
     */
    public static void addAtMeContent(String sessionId, int msgId, String atContent){
        JSONObject result = new JSONObject();
        try {
            JSONArray jContents = getAtMeContents(sessionId);
            JSONArray jIds = getAtMeMsgIds(sessionId);
            if (jContents == null){
                jContents = new JSONArray();
                jIds = new JSONArray();
            }
            int size = jContents.length();
            for (int i = size; i > 0; i--){
                jContents.put(i, jContents.getString(i - 1));
                jIds.put(i, jIds.getInt(i - 1));
            }
            jContents.put(0, atContent);
            jIds.put(0, msgId);
            result.put("content", jContents);
            result.put("msgId", jIds);
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        SharedPreferences settings = SharedPreferencesManager.getAccountSharedPreferences(SnApp.getAppContext());
        SharedPreferences.Editor editor = settings.edit();
        // The key joins the fixed prefix and the session id, so session "s1" gives
        // "session_sessionIDs_at_s1"; all four per-session methods build it the same way and must
        // keep doing so.
        String key = String.format("session_sessionIDs_at_%s", sessionId);
        editor.putString(key, result.toString());
        editor.apply();
    }

    private static JSONArray getAtMeContents(String sessionId) throws JSONException {
        SharedPreferences settings = SharedPreferencesManager.getAccountSharedPreferences(SnApp.getAppContext());
        String key = String.format("session_sessionIDs_at_%s", sessionId);
        String responseData = settings.getString(key, "{\"content\":[]}");
        JSONObject json = new JSONObject(responseData);
        return json.getJSONArray("content");
    }


    private static JSONArray getAtMeMsgIds(String sessionId) throws JSONException {
        SharedPreferences settings = SharedPreferencesManager.getAccountSharedPreferences(SnApp.getAppContext());
        String key = String.format("session_sessionIDs_at_%s", sessionId);
        String responseData = settings.getString(key, "{\"msgId\":[]}");
        JSONObject json = new JSONObject(responseData);
        return json.getJSONArray("msgId");
    }


    /**
     * Keeps, in order, every pair whose id differs from msgId, so all pairs with that id go; ids
     * are read by the content index, so both arrays must be the same length.
     */
    public static void removeAt(String sessionId, int msgId){
        JSONObject result = new JSONObject();
        try {
            JSONArray jContents = getAtMeContents(sessionId);
            int size = 0;
            if (jContents != null){
                size = jContents.length();
            }
            JSONArray jIds = getAtMeMsgIds(sessionId);
            JSONArray newContent = new JSONArray();
            JSONArray newIds = new JSONArray();
            for (int i = 0; i < size; i++){
                String content = jContents.getString(i);
                int id = jIds.getInt(i);
                if (msgId != id){
                    newContent.put(content);
                    newIds.put(id);
                }
            }
            result.put("content", newContent);
            result.put("msgId", newIds);
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        SharedPreferences settings = SharedPreferencesManager.getAccountSharedPreferences(SnApp.getAppContext());
        SharedPreferences.Editor editor = settings.edit();
        String key = String.format("session_sessionIDs_at_%s", sessionId);
        editor.putString(key, result.toString());
        editor.apply();
    }

    /**
     * Pairs the two arrays by index into MsgIdContent objects, newest first; a JSON error is
     * logged at debug level and the pairs built so far are returned.
     */
    public static List<MsgIdContent> getSessionAtContentList(String  sessionId){
        List<MsgIdContent> result = new ArrayList<MsgIdContent>();
        try {
            int size = 0;
            JSONArray jContents = getAtMeContents(sessionId);
            JSONArray jIds = getAtMeMsgIds(sessionId);
            if (jContents != null) {
                size = jContents.length();
            }
            for (int i = 0; i < size; i++){
                MsgIdContent msg = new MsgIdContent();
                msg.content = jContents.getString(i);
                msg.msgId = jIds.getInt(i);
                result.add(msg);
            }
        } catch (JSONException e) {
            LogX.d(TAG, e.toString());
        }
        return result;
    }
}

/*
 * Holds a seed, a token and a time difference, plus a flag telling whether the time difference has
 * been set. All of it is persisted as one JSON string under the "cloud_info" key of
 * SharedPreferences. The time difference is written only while the flag is set, and load() sets
 * the flag from whether that key is present, so validity survives a save-and-load round trip.
 */
package com.mivaro.snmessenger.setting;

import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Title: CloudKeyInfo<br>
 * Description: 子云keyInfo类<br>
 */
public class CloudKeyInfo {

    public static final String SHARED_PREFERENCE_KEY_SEED = "seed";
    public static final String SHARED_PREFERENCE_KEY_TOKEN = "token";
    public static final String SHARED_PREFERENCE_KEY_TIME_DIFFERENCE = "time_difference";

    /**
     * Becomes true through the seed-and-difference constructor or setTimeDifference; the
     * seed-and-token constructor leaves it false.
     */
    private boolean mTimeDiffValid;
    private String mSeed;
    private String mToken;
    private long mTimeDifference;
    
    CloudKeyInfo(){
        this("","",0);
    }
    
    public CloudKeyInfo(String seed, long timeDefference){
        this(seed, "", timeDefference);
        mTimeDiffValid = true;
    }

    public CloudKeyInfo(String seed,String token){
        this(seed, token, 0);
    }
    
    private CloudKeyInfo(String seed, String token, long timeDefference){
        mSeed = seed;
        mToken = token;
        mTimeDifference = timeDefference;
    }

    public void setSeed(String seed) {
        this.mSeed = seed;
    }

    public String getSeed() {
        return mSeed;
    }

    public void setToken(String token) {
        this.mToken = token;
    }

    public String getToken() {
        return mToken;
    }

    public void setTimeDifference(long timeDifference) {
        this.mTimeDifference = timeDifference;
        mTimeDiffValid = true;
    }

    private void setTimeDiffValid(boolean timeDiffValid) {
        this.mTimeDiffValid = timeDiffValid;
    }

    public boolean isTimeDiffValid() {
        return mTimeDiffValid;
    }

    public long getTimeDifference() {
        return mTimeDifference;
    }

    /**
     * A JSONException here is only printed, and the keys already put are still returned.
     */
    private String toJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(SHARED_PREFERENCE_KEY_SEED, mSeed);
            jsonObject.put(SHARED_PREFERENCE_KEY_TOKEN, mToken);
            if(isTimeDiffValid()){
                jsonObject.put(SHARED_PREFERENCE_KEY_TIME_DIFFERENCE, mTimeDifference);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
    
    public void save(SharedPreferences sharedPreferences){
        // apply() commits the edit in the background, so the call returns before the write reaches
        // disk.
        sharedPreferences.edit().putString("cloud_info", toJson()).apply();
    }
    
    /**
     * Returns an instance with empty seed and token, zero difference and no valid difference when
     * the preferences are null, the stored string is empty or absent, or the JSON cannot be read.
     * A stored value lacking seed or token makes getString throw and also gives that empty
     * instance, because the new instance is only assigned after every read succeeds.
     */
    public static CloudKeyInfo load(SharedPreferences sharedPreferences){
        CloudKeyInfo cloudKeyInfo = new CloudKeyInfo();
        if(sharedPreferences != null){
            String json = sharedPreferences.getString("cloud_info", "");
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String seed = jsonObject.getString(SHARED_PREFERENCE_KEY_SEED);
                    String token = jsonObject.getString(SHARED_PREFERENCE_KEY_TOKEN);

                    long difference = 0;
                    boolean timeDiffValid = false;
                    if (jsonObject.has(SHARED_PREFERENCE_KEY_TIME_DIFFERENCE)) {
                        difference = jsonObject.getLong(SHARED_PREFERENCE_KEY_TIME_DIFFERENCE);
                        timeDiffValid = true;
                    }
                    cloudKeyInfo = new CloudKeyInfo(seed, token, difference);
                    cloudKeyInfo.setTimeDiffValid(timeDiffValid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return cloudKeyInfo;
    }
    
}

/*
 * Holds tracking values in an int-keyed SparseArray plus three string fields, and turns them into
 * a track string or a parameter map. toTrackString returns prebuiltTrack, with tabs and pipes
 * changed to slashes, whenever that is set. Otherwise it joins slots 1 to 7 with dashes and fills
 * empty slots with placeholders. toParamMap uses a fixed SDK name and poiId, and deviceTag is only
 * stored and read back.
 */
package com.mivaro.epa_plugin.utils;

import android.text.TextUtils;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

/**
 * 轨迹参数
 *
 */
public class TrackingParams extends android.util.SparseArray<String>{
    public String prebuiltTrack;
    public String deviceTag;
    public String poiId;

    public void setDeviceTag(String deviceTag) {
        this.deviceTag = deviceTag;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public String getSlot(int index){
        return this.get(index);
    }

    /**
     * put replaces any value already stored at that index.
     */
    public void setSlot( int index, String value) {
        put(index, value);
    }

    public void setSlot1(String value) {
        this.setSlot(1, value);
    }

    public void setSlot3(String value) {
        this.setSlot(3, value);
    }

    public void setSlot4(String value) {
        this.setSlot(4, value);
    }

    /**
     * 转换为统计格式的字符串
     * @return
     */
    public String toTrackString(){

        if(!TextUtils.isEmpty(prebuiltTrack))
        {
            // This also overwrites prebuiltTrack, so later calls find the normalized text.
            prebuiltTrack = prebuiltTrack.replaceAll("\t", "/");
            prebuiltTrack = prebuiltTrack.replaceAll("\\|", "/");

            return prebuiltTrack;
        }

        StringBuffer buffer = new StringBuffer(32);


        // Only slots 1 to 7 are written. Example with only slot 1 set to "a":
        // "a-null-null/null-null-null-null-null".
        final int SLOT_COUNT = 8;
        //skip slot0
        for( int s = 1; s < SLOT_COUNT; s++ ){
            String value = getSlot(s);
            if(TextUtils.isEmpty(value) ){
                if(s == 3) {
                    value = "null/null";
                }else{
                    value = "null";
                }
            }
            // Slot 4's own dashes become slashes so they cannot be read as separators.
            if(s == 4) {
                value = value.replaceAll("-", "/");
            }

            if(s == 3 || s == 4){
                value = value.replaceAll("\t", "/");
                value = value.replaceAll("\\|", "/");
            }

            buffer.append(value);
            if( s < SLOT_COUNT - 1 )
                buffer.append("-");
            else
                break;
        }

        return buffer.toString();
    }

    public Map<String,String> toParamMap(){
        Map<String, String> params = new HashMap<String, String>();
        // sdk_nm is always present; poiid is added only when poiId is non-empty.
        params.put("sdk_nm", "rhqb");
        if(!TextUtils.isEmpty(poiId)){
            params.put("poiid", poiId);
        }
        return params;
    }

    public String getDeviceTag() {
        // A null deviceTag comes back as an empty string.
        return TextUtils.isEmpty(deviceTag) ? "" : deviceTag;
    }
}

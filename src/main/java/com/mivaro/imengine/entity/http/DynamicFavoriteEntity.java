/*
 * Converts a favorite record whose content string holds a dynamic post into two models and back.
 * parseFromJson makes an instance and calls fillFromJson. That method fills the superclass fields
 * first, then parses the inherited content string as JSON: post details go into a
 * DynamicStateBean, which is wrapped with its picture list in a DynamicStateBx, and publisher
 * details go into a SmallStaffBean. match searches the parsed post for a keyword, and toJson
 * rebuilds a JSON string from it. Both read mDynamicStateBx, so a successful fill, a setter call
 * or a parcel read must come first.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.text.TextUtils;

import com.mivaro.imengine.model.DynamicStateBean;
import com.mivaro.imengine.model.DynamicStateMediaBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.DynamicStateBx;
import com.mivaro.imengine.util.LogX;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicFavoriteEntity extends FavoriteEntity {
    public static final String TAG = DynamicFavoriteEntity.class.getSimpleName();
    public SmallStaffBean mSmallStaffBean;
    public DynamicStateBx mDynamicStateBx;

    public DynamicFavoriteEntity() {
        // The type tag is set here for every instance, including one later filled from a parcel;
        // toJson writes the same literal itself.
        favoriteType = "dynamicMessage";
    }

    /**
     * Returns null instead of a half-filled object when either the superclass fill or the content
     * parse fails.
     */
    public static DynamicFavoriteEntity parseFromJson(JSONObject jsonObject) {
        DynamicFavoriteEntity favoriteEntity = new DynamicFavoriteEntity();
        if (favoriteEntity.fillFromJson(jsonObject)) {
            return favoriteEntity;
        } else {
            return null;
        }
    }

    @Override
    public boolean fillFromJson(JSONObject jsonObject) {
        // If the superclass rejects the record, the content is not parsed and false is returned at
        // once.
        if (!super.fillFromJson(jsonObject)) {
            return false;
        }

        try {
            // This content is the inherited field, not the local of the same name declared just
            // below; any malformed JSON here or in the nested address ends in the catch and a
            // false result.
            JSONObject contentObject = new JSONObject(content);
            // A missing type reads as 0.
            int type = contentObject.optInt("type");
            String creater = contentObject.optString("creater", null);
            String content = contentObject.optString("content", null);
            String nickName = contentObject.optString("nickName", null);
            String userCover = contentObject.optString("photoName", null);
            String employeeCode = contentObject.optString("employeeCode", null);
            // optDouble gives NaN for a missing or non-numeric value; toJson skips NaN
            // coordinates, so absent coordinates stay absent after a round trip.
            double latitude = contentObject.optDouble("lat");
            double longitude = contentObject.optDouble("lng");
            String addressStr = contentObject.optString("address", null);
            String title = contentObject.optString("title", null);
            String province = null;
            String city = null;
            String district = null;
            // The address arrives as a JSON string nested inside content and is parsed only when
            // non-empty; an empty or missing address leaves all three parts null.
            if (!TextUtils.isEmpty(addressStr)) {
                JSONObject address = new JSONObject(addressStr);
                province = address.optString("province", null);
                city = address.optString("city", null);
                district = address.optString("district", null);
            }

            ArrayList<DynamicStateMediaBean> pictures = new ArrayList<>();
            JSONArray jsonArray2 = contentObject.optJSONArray("pictures");
            if (null != jsonArray2) {
                for (int i = 0; i < jsonArray2.length(); i++) {
                    // Each element of pictures is expected to be a JSON object for this cast.
                    JSONObject jsonObject1 = (JSONObject) jsonArray2.get(i);
                    DynamicStateMediaBean dynamicStateMediaBean = parseMediaBean(jsonObject1);
                    pictures.add(dynamicStateMediaBean);
                }
            }
            String body = contentObject.optString("body", null);

            DynamicStateBx mDynamicStateBx = new DynamicStateBx();
            DynamicStateBean dynamicStateBean = new DynamicStateBean();
            SmallStaffBean smallStaffBean = new SmallStaffBean();
            //parse DynamicStateBean
            dynamicStateBean.setType(type);
            // The creater value becomes both the post's uid and, further down, the staff bean's
            // jid.
            dynamicStateBean.setUid(creater);
            dynamicStateBean.setNick(nickName);
            dynamicStateBean.setContent(content);
            dynamicStateBean.setLatitude(latitude);
            dynamicStateBean.setLongitude(longitude);
            dynamicStateBean.setTitle(title);
            // Present parts are joined with no separator: province "A", city "B", no district
            // gives address "AB", and setDistrict is not called. With no parts the address is the
            // empty string.
            StringBuilder addressStringBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(province)) {
                addressStringBuilder.append(province);
                dynamicStateBean.setProvince(province);
            }
            if (!TextUtils.isEmpty(city)) {
                addressStringBuilder.append(city);
                dynamicStateBean.setCity(city);
            }
            if (!TextUtils.isEmpty(district)) {
                addressStringBuilder.append(district);
                dynamicStateBean.setDistrict(district);
            }
            dynamicStateBean.setAddress(addressStringBuilder.toString());
            dynamicStateBean.setInfo(body);
            mDynamicStateBx.setPictures(pictures);
            mDynamicStateBx.setDynamicStateBean(dynamicStateBean);
            // The staff bean reuses nickName and creater from the post and takes its portrait id
            // from the photoName key.
            smallStaffBean.setName(nickName);
            smallStaffBean.setPortraitId(userCover);
            smallStaffBean.setJid(creater);
            smallStaffBean.setEmployeeCode(employeeCode);
            // Both fields are assigned only after every parse step has succeeded, so a failed fill
            // leaves their earlier values in place.
            setDynamicStateBx(mDynamicStateBx);
            setSmallStaffBean(smallStaffBean);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * A missing photoid gives a null file id and a missing size gives -1.
     */
    public final DynamicStateMediaBean parseMediaBean(JSONObject jsonObject) throws JSONException {
        DynamicStateMediaBean mediaBean = new DynamicStateMediaBean();
        String photoid = jsonObject.optString("photoid", null);
        long size = jsonObject.optLong("size", -1);
        //type默认图片
        mediaBean.setFileId(photoid);
        mediaBean.setFileSize(size);
        mediaBean.setFileType(1);

        return mediaBean;
    }

    public DynamicStateBx getDynamicStateBx() {
        return mDynamicStateBx;
    }

    public SmallStaffBean getSmallStaffBean() {
        return mSmallStaffBean;
    }

    @Override
    public boolean match(String keyword) {
        // Checks body (info), then content, then nick, returning on the first hit. Both sides are
        // lower-cased with Locale.CHINA, so keyword "Hi" matches a body of "say hi". An empty
        // keyword matches any non-empty field, and keyword must not be null.
        DynamicStateBean dynamicStateBean = mDynamicStateBx.getDynamicStateBean();
        String content = dynamicStateBean.getInfo();
        String text = dynamicStateBean.getContent();
        String nick = dynamicStateBean.getNick();

        if (!TextUtils.isEmpty(content) && content.toLowerCase(Locale.CHINA).contains(keyword.toLowerCase(Locale.CHINA))) {
            return true;
        } else if (!TextUtils.isEmpty(text) && text.toLowerCase(Locale.CHINA).contains(keyword.toLowerCase(Locale.CHINA))) {
            return true;
        } else if (!TextUtils.isEmpty(nick) && nick.toLowerCase(Locale.CHINA).contains(keyword.toLowerCase(Locale.CHINA))) {
            return true;
        }

        return false;
    }

    public void setDynamicStateBx(DynamicStateBx dynamicStateBx) {
        mDynamicStateBx = dynamicStateBx;
    }

    public void setSmallStaffBean(SmallStaffBean smallStaffBean) {
        mSmallStaffBean = smallStaffBean;
    }

    @Override
    public String toJson() {
        // Only type, creater, content, coordinates, address parts, pictures and body are written.
        // Nick, title, portrait and employee code are not, so a fill from this output leaves them
        // null.
        DynamicStateBean dynamicStateBean = mDynamicStateBx.getDynamicStateBean();
        int type = dynamicStateBean.getType();
        String uid = dynamicStateBean.getUid();
        String content = dynamicStateBean.getContent();
        double lat = dynamicStateBean.getLatitude();
        double lng = dynamicStateBean.getLongitude();
        String city = dynamicStateBean.getCity();
        String province = dynamicStateBean.getProvince();
        String district = dynamicStateBean.getDistrict();
        // Null parts are written as "", and a later fill treats "" as empty and skips that part.
        // This keeps round trips stable.
        JSONObject addressObject = new JSONObject();
        try {
            addressObject.put("city", city == null ? "" : city);
            addressObject.put("province", province == null ? "" : province);
            addressObject.put("district", district == null ? "" : district);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String address = addressObject.toString();
        ArrayList<DynamicStateMediaBean> pictures = mDynamicStateBx.getPictures();
        String body = dynamicStateBean.getInfo();

        JSONObject jsonObject = new JSONObject();
        JSONObject contentObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        // Each picture keeps only photoid and size; the file type is not written, and
        // parseMediaBean sets it again on read.
        if (null != pictures && pictures.size() > 0) {
            for (int i = 0; i < pictures.size(); i++) {
                DynamicStateMediaBean mediaBean = pictures.get(i);
                try {
                    JSONObject object = new JSONObject();
                    object.put("photoid", mediaBean.getFileId());
                    object.put("size", mediaBean.getFileSize());
                    jsonArray.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            contentObject.put("type", type);
            // putOpt leaves out null values, which a later fill reads back as null through its
            // null fallbacks.
            contentObject.putOpt("creater", uid);
            contentObject.putOpt("content", content);
            // JSONObject.put rejects NaN with a JSONException, so an unset coordinate is left out
            // rather than failing the whole object.
            if (!Double.isNaN(lat)) {
                contentObject.put("lat", lat);
            }
            if (!Double.isNaN(lng)) {
                contentObject.put("lng", lng);
            }
            contentObject.putOpt("address", address);
            contentObject.putOpt("pictures", jsonArray);
            contentObject.putOpt("body", body);

            // Output holds only favoriteType and content, with content stored as a string value,
            // matching the nested-string form that fillFromJson parses.
            jsonObject.put("favoriteType", "dynamicMessage");
            jsonObject.putOpt("content", contentObject.toString());
        } catch (JSONException e) {
            // On failure the string still holds whatever keys were put before the exception.
            LogX.e(TAG, e);
        }

        return jsonObject.toString();
    }

    @Override
    public String toString() {
        return "DynamicFavoriteEntity{" +
                "mDynamicStateBx=" + mDynamicStateBx +
                ", mSmallStaffBean=" + mSmallStaffBean +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data comes first, then the post model, then the staff model; the Parcel
        // constructor must read in this same order.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.mDynamicStateBx, flags);
        dest.writeParcelable(this.mSmallStaffBean, flags);
    }

    public DynamicFavoriteEntity(Parcel in) {
        super(in);
        // Each type's own class loader is passed so readParcelable can find its CREATOR.
        this.mDynamicStateBx = in.readParcelable(DynamicStateBx.class.getClassLoader());
        this.mSmallStaffBean = in.readParcelable(SmallStaffBean.class.getClassLoader());
    }

    public static final Creator<DynamicFavoriteEntity> CREATOR = new Creator<DynamicFavoriteEntity>() {
        @Override
        public DynamicFavoriteEntity createFromParcel(Parcel source) {
            return new DynamicFavoriteEntity(source);
        }

        @Override
        public DynamicFavoriteEntity[] newArray(int size) {
            return new DynamicFavoriteEntity[size];
        }
    };

}

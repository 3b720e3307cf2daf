/*
 * Carries the metadata of a shared poll: creator id, creator name, poll title, poll id, and
 * whether results are shared. The same five values move through three paths. readFromJson and
 * parseFromJson read them from short JSON keys, toJson writes them back under the same keys, and
 * the Parcel methods copy them after the superclass's state. The no-argument constructor sets the
 * inherited type to 4, and neither the JSON nor the Parcel code here changes it.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享投票的元数据
 */

public class VoteShareInfoEntity extends ShareInfoEntity {

    public static final String TAG = VoteShareInfoEntity.class.getSimpleName();

    /**
     * 创建者companyCode
     */
    public String uid;
    /**
     * 创建者昵称
     */
    public String name;
    /**
     * 投票标题
     */
    public String voteTitle;
    /**
     * 投票Id
     */
    public String voteId;
    /**
     * 公开/匿名模式: true/false
     */
    public boolean shareMode;

    /**
     * Builds a new entity, which sets type to 4, then fills it from the JSON. It never returns
     * null, but it expects a non-null object.
     */
    public static VoteShareInfoEntity parseFromJson(JSONObject jsonObject) {
        VoteShareInfoEntity voteInfoEntity = new VoteShareInfoEntity();
        voteInfoEntity.readFromJson(jsonObject);
        return voteInfoEntity;
    }

    /**
     * Each optString call yields an empty string when its key is missing, and optBoolean yields
     * false, so a partial object still gives a complete entity. The keys uid, n, t, vid and sm
     * must stay in step with toJson.
     */
    public void readFromJson(JSONObject jsonObject) {
        this.uid = jsonObject.optString("uid");
        this.name = jsonObject.optString("n");
        this.voteTitle = jsonObject.optString("t");
        this.voteId = jsonObject.optString("vid");
        this.shareMode = jsonObject.optBoolean("sm");
    }

    public String getName() {
        return name;
    }

    public String getUid() {
        return uid;
    }

    public String getVoteId() {
        return voteId;
    }

    public String getVoteTitle() {
        return voteTitle;
    }

    public boolean isShareMode() {
        return shareMode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShareMode(boolean shareMode) {
        this.shareMode = shareMode;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }

    public void setVoteTitle(String voteTitle) {
        this.voteTitle = voteTitle;
    }

    /**
     * putOpt skips null values, so a field left null is omitted here and reads back through
     * readFromJson as an empty string. If a put throws, the error is logged and the object built
     * so far is still returned.
     */
    @Override
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("uid", this.uid);
            jsonObject.putOpt("n", this.name);
            jsonObject.putOpt("t", this.voteTitle);
            jsonObject.putOpt("vid", this.voteId);
            jsonObject.putOpt("sm", this.shareMode);
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return jsonObject.toString();
    }

    @Override
    public String toString() {
        return "VoteShareInfoEntity{" +
                "mName='" + name + '\'' +
                ", mUid='" + uid + '\'' +
                ", mVoteTitle='" + voteTitle + '\'' +
                ", mVoteId='" + voteId + '\'' +
                ", mShareMode=" + shareMode +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.uid);
        dest.writeString(this.name);
        dest.writeString(this.voteTitle);
        dest.writeString(this.voteId);
        // shareMode is written as 1 or 0, and only 1 reads back as true.
        dest.writeInt(this.shareMode ? 1 : 0);
    }

    public VoteShareInfoEntity() {
        this.type = 4;
    }

    public VoteShareInfoEntity(Parcel in) {
        // type is not assigned in this constructor, so after unparceling it holds whatever
        // super(in) restores.
        super(in);
        this.uid = in.readString();
        this.name = in.readString();
        this.voteTitle = in.readString();
        this.voteId = in.readString();
        this.shareMode = in.readInt() == 1;
    }

    public static final Parcelable.Creator<VoteShareInfoEntity> CREATOR = new Parcelable.Creator<VoteShareInfoEntity>() {
        public VoteShareInfoEntity createFromParcel(Parcel source) {
            return new VoteShareInfoEntity(source);
        }

        public VoteShareInfoEntity[] newArray(int size) {
            return new VoteShareInfoEntity[size];
        }
    };
}

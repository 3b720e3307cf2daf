/*
 * Describes one calendar: its ids, name, type, colour, the company and employee it belongs to, and
 * its sharing, creator, view and main flags. The data leaves the class three ways. toJson writes
 * every field, with id only when positive. toSaveJson writes a smaller set. writeToParcel copies
 * all twelve fields in a fixed order that the Parcel constructor mirrors. Both JSON methods read
 * the colour through getKalendarColor, which hides the literal text "null", while toString and the
 * Parcel use the raw field.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class KalendarEntity implements Parcelable {

    public static final String TAG = KalendarEntity.class.getSimpleName();

    public int mId;

    public int mKalendarId;

    public String mCalendarName;

    public int mCalendarType;

    /**
     * May hold the four-letter text "null" as well as a real null; only getKalendarColor treats
     * the two the same.
     */
    public String mKalendarColor;

    public String mCompanyCode;

    public String mEmployeeId;

    public String mEmployeeName;

    public int mShareType;

    public boolean mIsCreator;

    public int mShowView;

    public boolean mIsMain;

    public String getCalendarName() {
        return mCalendarName;
    }

    public int getCalendarType() {
        return mCalendarType;
    }

    public String getCompanyCode() {
        return mCompanyCode;
    }

    public String getEmployeeId() {
        return mEmployeeId;
    }

    public String getEmployeeName() {
        return mEmployeeName;
    }

    public int getId() {
        return mId;
    }

    public String getKalendarColor() {
        // TextUtils.equals is null-safe, so a real null field simply falls through and returns
        // null. A stored "null" also returns null, and any other text is returned unchanged.
        if (TextUtils.equals(mKalendarColor, "null")) {
            return null;
        }
        return mKalendarColor;
    }

    public int getKalendarId() {
        return mKalendarId;
    }

    public int getShareType() {
        return mShareType;
    }

    public int getShowView() {
        return mShowView;
    }

    public boolean isCreator() {
        return mIsCreator;
    }

    public boolean isMain() {
        return mIsMain;
    }

    public void setCalendarName(final String calendarName) {
        mCalendarName = calendarName;
    }

    public void setCalendarType(final int calendarType) {
        mCalendarType = calendarType;
    }

    public void setCompanyCode(final String companyCode) {
        mCompanyCode = companyCode;
    }

    public void setCreator(final boolean isCreator) {
        mIsCreator = isCreator;
    }

    public void setEmployeeId(final String employeeId) {
        mEmployeeId = employeeId;
    }

    public void setEmployeeName(final String employeeName) {
        mEmployeeName = employeeName;
    }

    public void setId(final int id) {
        mId = id;
    }

    public void setKalendarColor(final String kalendarColor) {
        mKalendarColor = kalendarColor;
    }

    public void setKalendarId(final int kalendarId) {
        mKalendarId = kalendarId;
    }

    public void setMain(final boolean isMain) {
        mIsMain = isMain;
    }

    public void setShareType(final int shareType) {
        mShareType = shareType;
    }

    public void setShowView(final int showView) {
        mShowView = showView;
    }

    public JSONObject toJson(JSONObject json) {
        try {
            // An id of zero or less adds no id key at all. A positive id is sent as text, so mId
            // 42 becomes "id":"42", while kalendarId stays a JSON number.
            if (getId() > 0) {
                json.put("id", String.valueOf(getId()));
            }
            json.put("kalendarId", getKalendarId());
            json.put("calendarName", getCalendarName());
            json.put("calendarType", getCalendarType());
            // If getKalendarColor returns null, org.json drops the kalendarColor key instead of
            // writing a JSON null. The same happens for a null name, company code, employee id or
            // employee name.
            json.put("kalendarColor", getKalendarColor());
            json.put("companyCode", getCompanyCode());
            json.put("employeeId", getEmployeeId());
            json.put("employeeName", getEmployeeName());
            json.put("shareType", getShareType());
            json.put("isCreator", isCreator());
            json.put("showView", getShowView());
            json.put("isMain", isMain());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Writes a subset of toJson: the conditional id, name, colour, company code, employee id and
     * name, and isMain. kalendarId, calendarType, shareType, isCreator and showView are left out
     * of this payload.
     */
    public JSONObject toSaveJson(JSONObject json) {
        try {
            if (getId() > 0) {
                json.put("id", String.valueOf(getId()));
            }
            json.put("calendarName", getCalendarName());
            json.put("kalendarColor", getKalendarColor());
            json.put("companyCode", getCompanyCode());
            json.put("employeeId", getEmployeeId());
            json.put("employeeName", getEmployeeName());
            json.put("isMain", isMain());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "KalendarEntity{" +
                "mId=" + mId +
                ", mKalendarId=" + mKalendarId +
                ", mCalendarName='" + mCalendarName + '\'' +
                ", mCalendarType=" + mCalendarType +
                ", mKalendarColor='" + mKalendarColor + '\'' +
                ", mCompanyCode='" + mCompanyCode + '\'' +
                ", mEmployeeId='" + mEmployeeId + '\'' +
                ", mEmployeeName='" + mEmployeeName + '\'' +
                ", mShareType=" + mShareType +
                ", mIsCreator=" + mIsCreator +
                ", mShowView=" + mShowView +
                ", mIsMain=" + mIsMain +
                '}';
    }

    public static final Parcelable.Creator<KalendarEntity> CREATOR = new Parcelable.Creator<KalendarEntity>() {
        @Override
        public KalendarEntity createFromParcel(Parcel source) {
            return new KalendarEntity(source);
        }

        @Override
        public KalendarEntity[] newArray(int size) {
            return new KalendarEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Twelve values in a fixed order, with booleans as 1 or 0. Any field added here needs a
        // read at the same position in the Parcel constructor, or every later field shifts.
        dest.writeInt(this.mId);
        dest.writeInt(this.mKalendarId);
        dest.writeString(this.mCalendarName);
        dest.writeInt(this.mCalendarType);
        dest.writeString(this.mKalendarColor);
        dest.writeString(this.mCompanyCode);
        dest.writeString(this.mEmployeeId);
        dest.writeString(this.mEmployeeName);
        dest.writeInt(this.mShareType);
        dest.writeInt(this.mIsCreator ? 1 : 0);
        dest.writeInt(this.mShowView);
        dest.writeInt(this.mIsMain ? 1 : 0);
    }

    public KalendarEntity() {
    }

    public KalendarEntity(Parcel in) {
        this.mId = in.readInt();
        this.mKalendarId = in.readInt();
        this.mCalendarName = in.readString();
        this.mCalendarType = in.readInt();
        this.mKalendarColor = in.readString();
        this.mCompanyCode = in.readString();
        this.mEmployeeId = in.readString();
        this.mEmployeeName = in.readString();
        this.mShareType = in.readInt();
        // Only the value 1 becomes true, matching the 1/0 written by writeToParcel.
        this.mIsCreator = in.readInt() == 1;
        this.mShowView = in.readInt();
        this.mIsMain = in.readInt() == 1;
    }

}

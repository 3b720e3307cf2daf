/*
 * Holds an email, a token and a domain string in public fields with accessors, and implements
 * Parcelable. writeToParcel writes email, token and domain in that order, and the Parcel
 * constructor, which CREATOR calls, reads them back identically.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

public class MeetingTokenEntity extends ProtocolEntity{

    public String email;
    public String token;
    public String domain;

    public String getDomain() {
        return domain;
    }

    public String getEmail() {
        return email;
    }

    public String getToken() {
        return token;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Each value is quoted; unset fields print as 'null', e.g. MeetingTokenEntity{mEmail='null',
     * ...}.
     */
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("MeetingTokenEntity{");
        sb.append("mEmail='").append(email).append('\'');
        sb.append(", mToken='").append(token).append('\'');
        sb.append(", mDomain='").append(domain).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * Order email, token, domain must match the Parcel constructor; flags is not used.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.email);
        dest.writeString(this.token);
        dest.writeString(this.domain);
    }

    /**
     * Declared explicitly because a second constructor exists; without it the class would have no
     * no-argument constructor.
     */
    public MeetingTokenEntity() {
    }

    /**
     * Reading in any other order would swap values silently, since all three fields are strings.
     */
    public MeetingTokenEntity(Parcel in) {
        this.email = in.readString();
        this.token = in.readString();
        this.domain = in.readString();
    }

    /**
     * createFromParcel delegates to the Parcel constructor; newArray returns a null-filled array
     * of the given size.
     */
    public static final Parcelable.Creator<MeetingTokenEntity> CREATOR =
        new Parcelable.Creator<MeetingTokenEntity>() {
            @Override public MeetingTokenEntity createFromParcel(Parcel source) {
                return new MeetingTokenEntity(source);
            }

            @Override public MeetingTokenEntity[] newArray(int size) {
                return new MeetingTokenEntity[size];
            }
        };
}

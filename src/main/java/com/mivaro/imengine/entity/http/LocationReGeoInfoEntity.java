/*
 * Holds an address broken into country, province, city, district and street, a combined address
 * string and a result code. It is parceled after the HttpEntity superclass state.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

public class LocationReGeoInfoEntity extends HttpEntity{

    public int code;
    public String country;
    public String province;
    public String city;
    public String district;
    public String street;
    public String addrStr;

    /**
     * Leaves every field null or zero; values come from the setters or the Parcel constructor.
     */
    public LocationReGeoInfoEntity(){

    }

    /**
     * Reads the superclass part first, then the code and the six strings in the order
     * writeToParcel writes them. A null string comes back as null.
     */
    public LocationReGeoInfoEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.country = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.district = in.readString();
        this.street = in.readString();
        this.addrStr = in.readString();
    }

    /**
     * Mirrors the Parcel constructor's order exactly. If province were dropped from this method
     * alone, the reader's province would receive the city and its city would receive the district.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeString(this.country);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.district);
        dest.writeString(this.street);
        dest.writeString(this.addrStr);
    }

    /**
     * Used by the framework to rebuild instances through the Parcel constructor and to allocate
     * typed arrays.
     */
    public static final Creator<LocationReGeoInfoEntity> CREATOR = new Creator<LocationReGeoInfoEntity>() {
        @Override
        public LocationReGeoInfoEntity createFromParcel(Parcel source) {
            return new LocationReGeoInfoEntity(source);
        }

        @Override
        public LocationReGeoInfoEntity[] newArray(int size) {
            return new LocationReGeoInfoEntity[size];
        }
    };

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    @Override
    public String toString() {
        // The label reads "LocationReGeocode", not the class name, so log searches must use that
        // label.
        return "LocationReGeocode{" +
                "mCode=" + code +
                ", mCountry='" + country + '\'' +
                ", mProvince='" + province + '\'' +
                ", mCity='" + city + '\'' +
                ", mDistrict='" + district + '\'' +
                ", mStreet='" + street + '\'' +
                ", mAddrStr='" + addrStr + '\'' +
                '}';
    }
}

package com.mivaro.mobile.mp.snmodule.system;

/**
 * The user's administrative address (province, city, district, town), each with its name and area
 * code, as the host reports it to a mini-program.
 */
public class AppAddress {
    private String provinceName;
    private String provinceLesCode;
    private String cityName;
    private String cityLesCode;
    private String districtName;
    private String districtLesCode;
    private String townName;
    private String townLesCode;

    public String getProvinceName() { return provinceName; }
    public void setProvinceName(String provinceName) { this.provinceName = provinceName; }
    public String getProvinceLesCode() { return provinceLesCode; }
    public void setProvinceLesCode(String provinceLesCode) { this.provinceLesCode = provinceLesCode; }
    public String getCityName() { return cityName; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public String getCityLesCode() { return cityLesCode; }
    public void setCityLesCode(String cityLesCode) { this.cityLesCode = cityLesCode; }
    public String getDistrictName() { return districtName; }
    public void setDistrictName(String districtName) { this.districtName = districtName; }
    public String getDistrictLesCode() { return districtLesCode; }
    public void setDistrictLesCode(String districtLesCode) { this.districtLesCode = districtLesCode; }
    public String getTownName() { return townName; }
    public void setTownName(String townName) { this.townName = townName; }
    public String getTownLesCode() { return townLesCode; }
    public void setTownLesCode(String townLesCode) { this.townLesCode = townLesCode; }
}

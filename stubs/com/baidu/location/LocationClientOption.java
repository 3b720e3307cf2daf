// Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves here.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    public String coorType = "gcj02";
    public String addrType = "noaddr";
    public String prodName;
    public int scanSpan;
    public boolean openGnss;
    public boolean isNeedAddress;
    public boolean isNeedLocationPoiList;
    public boolean locationNotify;
    public boolean disableCache;
    public boolean poiExtraInfo;
    public LocationMode locationMode = LocationMode.Hight_Accuracy;

    public void setCoorType(String coorType) { this.coorType = coorType; }
    public void setAddrType(String addrType) { this.addrType = addrType; }
    public void setProdName(String prodName) { this.prodName = prodName; }
    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
    public void setOpenGnss(boolean openGnss) { this.openGnss = openGnss; }
    public void setOpenGps(boolean openGps) { this.openGnss = openGps; }
    public void setIsNeedAddress(boolean isNeedAddress) { this.isNeedAddress = isNeedAddress; }
    public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) { this.isNeedLocationPoiList = isNeedLocationPoiList; }
    public void setLocationNotify(boolean locationNotify) { this.locationNotify = locationNotify; }
    public void disableCache(boolean disableCache) { this.disableCache = disableCache; }
    public void setPoiExtraInfo(boolean poiExtraInfo) { this.poiExtraInfo = poiExtraInfo; }
    public void setLocationMode(LocationMode mode) { this.locationMode = mode; }
}

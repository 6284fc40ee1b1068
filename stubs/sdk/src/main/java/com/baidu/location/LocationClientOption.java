// A plain stand-in for Baidu location's LocationClientOption (com.baidu.location): the settings are
// kept; the stand-in client reads only the coordinate type.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    private int scanSpan;
    private boolean isNeedAddress;
    private String coorType = "gcj02";
    private LocationMode locationMode = LocationMode.Hight_Accuracy;

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    String getCoorType() {
        return coorType;
    }
}

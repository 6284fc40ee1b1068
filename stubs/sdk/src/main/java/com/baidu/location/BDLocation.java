// A plain stand-in for Baidu location's BDLocation (com.baidu.location). A device stand-in: these
// machines have no location hardware or network locating service, so the one location the stand-in
// client reports is latitude 0, longitude 0, radius 0, with location type 161 (a network fix), which
// the app's listener passes on like any other fix.
package com.baidu.location;

public class BDLocation {

    /** The location type of a fix found through the network. */
    private static final int TypeNetWorkLocation = 161;

    private final String coorType;

    BDLocation(String coorType) {
        this.coorType = coorType;
    }

    public double getLatitude() {
        return 0;
    }

    public double getLongitude() {
        return 0;
    }

    public float getRadius() {
        return 0f;
    }

    public String getCoorType() {
        return coorType;
    }

    public int getLocType() {
        return TypeNetWorkLocation;
    }
}

// Stand-in for Baidu location's BDLocation: a position and how it was fixed, with a city text derived from it.
package com.baidu.location;

public class BDLocation {
    // How a fix was made; 0 when none was.
    public static final int TypeGpsLocation = 1, TypeNetWorkLocation = 2, TypeOffLineLocation = 3, TypeCacheLocation = 4;
    private final int locType;
    private final double latitude, longitude;
    private final String city;

    BDLocation(int locType, double latitude, double longitude, String city) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }
}

/*
 * Mutable holder for one nearby place: its name, address, a uid, its distance and its coordinates.
 */
package com.belnevio.hroa.bean;

import java.io.Serializable;

// A place near the clock-in position.
public class SignAddressModel implements Serializable {
    private String name;
    private String address;
    private String uid;
    /**
     * These are primitive doubles, so an unset distance, latitude or longitude reads as 0, not
     * null.
     */
    private double distance;
    private double latitude;
    private double longitude;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * uid has a setter but no getter, so no other class can read it back.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}

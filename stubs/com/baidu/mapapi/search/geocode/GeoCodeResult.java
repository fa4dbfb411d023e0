// Stand-in for Baidu map's GeoCodeResult: an address turned into a point (never requested by the app).
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}

// Stand-in for Baidu map's BitmapDescriptor: an image for a marker.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}

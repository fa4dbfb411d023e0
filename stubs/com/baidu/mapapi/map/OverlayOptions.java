// Stand-in for Baidu map's OverlayOptions: something placed on the map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}

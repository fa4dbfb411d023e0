// Stand-in for Baidu map's MapStatusUpdate: a change of centre and/or zoom.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
}

// Stand-in for Baidu map's PoiDetailResult: the details of one place (never requested by the app).
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}

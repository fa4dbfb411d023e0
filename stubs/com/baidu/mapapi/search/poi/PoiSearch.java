// Stand-in for Baidu map's PoiSearch: answers a nearby search on the main thread with places named
// after the keyword, spread inside the radius around the query's point.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        final List<PoiInfo> places = new ArrayList<>();
        double latitude = option.location.latitude, longitude = option.location.longitude;
        for (int i = 0; i < option.pageCapacity; i++) {
            int n = option.pageNum * option.pageCapacity + i;
            double metres = option.radius * (i + 1.0) / (option.pageCapacity + 1), angle = n * 2.39996;
            PoiInfo place = new PoiInfo();
            place.location = new LatLng(
                    latitude + Math.toDegrees(metres * Math.cos(angle) / DistanceUtil.EARTH_RADIUS),
                    longitude + Math.toDegrees(metres * Math.sin(angle)
                            / (DistanceUtil.EARTH_RADIUS * Math.cos(Math.toRadians(latitude)))));
            place.name = option.keyword + (n + 1);
            place.address = String.format(Locale.US, "纬度%.5f,经度%.5f",
                    place.location.latitude, place.location.longitude);
            place.uid = option.keyword + "@" + place.address;
            places.add(place);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(new PoiResult(places));
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}

// Stand-in for Baidu map's PoiSearch: answers a nearby search on the main thread with one place per
// page at the query's point, named after the keyword and the page.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;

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
        PoiInfo place = new PoiInfo();
        place.location = option.location;
        place.name = option.keyword + (option.pageNum + 1);
        place.address = String.format(Locale.US, "纬度%.5f,经度%.5f",
                place.location.latitude, place.location.longitude);
        place.uid = option.keyword + "@" + place.address;
        places.add(place);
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

// Stand-in for Baidu location's BDLocationListener: receives LocationClient's reports.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation bdLocation);
}

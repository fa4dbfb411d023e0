/*
 * Reports whether WiFi is connected or connecting and, if so, the BSSID of the current access
 * point.
 */
package com.belnevio.hroa.DeviceUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WiFiUtils  {

    Context context;
    public WiFiUtils(Context context){
        this.context=context;
    }
    /*
     * 判断当前设备是否处于WiFi连接状态
     * */
    public boolean isWiFiActive() {
        ConnectivityManager manager = (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Counts CONNECTING as active too, so getBSSID may ask for the BSSID before the link is
        // fully up.
        NetworkInfo.State state = networkInfo.getState();
        return state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING;
    }
    /*
     * 获取当前WiFi热点MAC地址
     * */
    public String getBSSID() {
        // Stays empty when WiFi is not active; otherwise whatever WifiInfo.getBSSID returns is
        // passed through.
        String bssid = "";
        if (isWiFiActive()) {
            WifiManager wifimanager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiinfo = wifimanager.getConnectionInfo();
            bssid = wifiinfo.getBSSID();
        }
        return bssid;
    }
}

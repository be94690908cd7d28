package com.soldedex.homeweather.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public static final String[] testHosts = {"www.baidu.com","www.google.com"};
    public static boolean networkAvailable = false;
    /**
     * this little method returns the type of network that device is currently connected to
     * ethernet has index 9
     * wifi has index 1
     * mobile has index 0 (wu-hu)
     * bluetooth has index 7
     * wimax has index 6
     */
    public static int getNetworkType(Context context) {
        // -1 unless the network is Wi-Fi, mobile or Ethernet, so a connected Bluetooth network
        // also gives -1.
        int netType = -1;
        ConnectivityManager connectManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectManager.getActiveNetworkInfo(); //常规网络
        // Used only when no active network is connected; a connected Ethernet entry then gives
        // TYPE_ETHERNET.
        NetworkInfo ethernetNetInfo = connectManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);    //以太网
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = ConnectivityManager.TYPE_WIFI;
            } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                netType = ConnectivityManager.TYPE_MOBILE;
            } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                netType = ConnectivityManager.TYPE_ETHERNET;
            }
        }else if (ethernetNetInfo != null && ethernetNetInfo.isConnected()) {
            netType = ConnectivityManager.TYPE_ETHERNET;
        }
        return netType;
    }
    /**
     * true if connected via ethernet, wifi or mobile
     */
    public static boolean isNetworkAvailable(Context context) {
        int type = getNetworkType(context);
        // getNetworkType returns only these three types or -1, so this is the same as type != -1.
        if (ConnectivityManager.TYPE_ETHERNET == type || ConnectivityManager.TYPE_MOBILE == type || ConnectivityManager.TYPE_WIFI == type) {
            return true;
        } else {
            return false;
        }
    }
}

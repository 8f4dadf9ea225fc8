/*
 * Helpers that describe the device's current network: a name used to key DNS records, the first
 * non-loopback IPv4 address, and the Wi-Fi BSSID and SSID.
 */
package com.brivazo.dns;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.brivazo.dns2.ContextHolder;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import com.brivazo.dns2.HttpDnsResolver;

public class NetworkAddressUtils {

    /**
     * 获取当前网络环境的类型
     * 主要用途呢，是我们对记录是按网络类型存储的，但是接口请求时，是HTTP请求，不会传递什么网络参数上去，
     * 所以我们存储的是什么类型的网络，查时就应该按什么类型的网络去查找dns记录
     *
     * @return
     */
    public static String getCurrentNetworkName() {
        NetworkUtils2.NetworkType type = NetworkUtils2.getNetworkType(ContextHolder.getContext());
        // Fallback for no network or an unknown type, so all such states share one key.
        String name = "-1111";
        switch (type) {
            case NET_WIFI:
                // Wi-Fi is keyed by the type string plus the SSID, "WIFI_" followed by the SSID,
                // so each network name gets its own records.
                name = type.getType() + "_" + getWifiSsid(ContextHolder.getContext());
                break;
            case NET_2G:
            case NET_3G:
            case NET_4G:
                // 2G, 3G and 4G share one key per operator enum name, such as MOBILE_UNICOM, so
                // switching mobile generation keeps the same records.
                name = NetworkUtils2.NetworkInfoHelper.getMobileOperator().name();
                break;
        }
        return name;
    }

    public static String getLocalIpAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        // The first address that passes isIpv4, in interface order, wins; "0" is
                        // returned if none does or any step throws.
                        if (HttpDnsResolver.isIpv4(sAddr)) {
                            return sAddr;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    public static String getWifiBssid(Context _context) {
        try {
            WifiManager wifiManager = (WifiManager) _context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // "0" is returned when there is no connection info or the lookup throws.
            if (wifiInfo == null) {
                return "0";
            }
            return wifiInfo.getBSSID();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * Unlike getWifiBssid, exceptions propagate here, and missing connection info yields null.
     */
    public static String getWifiSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo != null ? wifiInfo.getSSID() : null;
    }
}

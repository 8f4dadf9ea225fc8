/*
 * Classifies the active connection into a NetworkType and identifies the SIM's mobile operator.
 * getNetworkType(Context) asks ConnectivityManager for the active network and returns NET_WIFI for
 * Wi-Fi. For mobile, it passes the subtype to NetworkInfoHelper.getNetworkType(int), which buckets
 * subtype codes into 2G, 3G or 4G. NetworkInfoHelper lazily caches a TelephonyManager from
 * ContextHolder's context for operator and network type queries. NetworkChangeReceiver reads the
 * type again on connectivity broadcasts.
 */
package com.brivazo.dns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.brivazo.dns2.ContextHolder;

public class NetworkUtils2 {
    /**
     * 判断网络状态权限 ACCESS_NETWORK_STATE
     * @param _context
     * @return
     */
	public static NetworkType getNetworkType(Context _context) {
        ConnectivityManager manager = (ConnectivityManager) _context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service is reported as unknown, while no active network is reported as NET_NO,
        // so callers can tell the two apart.
        if (manager == null) return NetworkType.NET_UNKONWN;

        //should check android.permission.ACCESS_NETWORK_STATE
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo == null) {
          return NetworkType.NET_NO;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {
          // Mobile connections are classified by subtype only; the operator is not consulted here.
          return NetworkInfoHelper.getNetworkType(networkInfo.getSubtype());
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
          return NetworkType.NET_WIFI;
        }
        // Any other connection type, such as Ethernet, falls through to unknown.
        return NetworkType.NET_UNKONWN;
    }
	
	/**
	 * 网络类型的枚举
	 */
    public static enum NetworkType {
        /** WIFI */
        NET_WIFI("WIFI"),
        /** 2G */
        NET_2G("2G"),
        /** 3G */
        NET_3G("3G"),
        /** 4G */
        NET_4G("4G"),
        /** 未知 */
        NET_UNKONWN("UNKONWN"),
        NET_NO("NET_NO");

        /**
         * Short label returned by getType; for Wi-Fi it becomes part of the DNS cache key.
         */
        private String type;

        public String getType() {
            return type;
        }

        private NetworkType(String type) {
            this.type = type;
        }
    }

    /**
     * Telephony helpers; every call that needs a TelephonyManager requires ContextHolder to hold a
     * context first.
     */
    public static class NetworkInfoHelper {

        public enum MobileOperator {
           /**
            * getMobileOperator returns one of these by exact SIM operator string match.
            */
           MOBILE_UNKNOWN(0), MOBILE_TELCOM(3), MOBILE_CHINAMOBILE(4), MOBILE_UNICOM(5);
           MobileOperator(int _code) {this.code = _code;}
           private int code;
        }

        /**
         * Subtype codes compared against NetworkInfo.getSubtype and
         * TelephonyManager.getNetworkType results in the switches below.
         */
        public static final int NETWORK_TYPE_1xRTT = 7;
        public static final int NETWORK_TYPE_CDMA = 4;
        public static final int NETWORK_TYPE_EDGE = 2;
        public static final int NETWORK_TYPE_EHRPD = 14;
        public static final int NETWORK_TYPE_EVDO_0 = 5;
        public static final int NETWORK_TYPE_EVDO_A = 6;
        public static final int NETWORK_TYPE_EVDO_B = 12;
        public static final int NETWORK_TYPE_GPRS = 1;
        public static final int NETWORK_TYPE_HSDPA = 8;
        public static final int NETWORK_TYPE_HSPA = 10;
        public static final int NETWORK_TYPE_HSPAP = 15;
        public static final int NETWORK_TYPE_HSUPA = 9;
        public static final int NETWORK_TYPE_IDEN = 11;
        public static final int NETWORK_TYPE_LTE = 13;
        public static final int NETWORK_TYPE_UMTS = 3;
        public static final int NETWORK_TYPE_UNKNOWN = 0;

        /**
         * Kept for the life of the process once created.
         */
        private static TelephonyManager telephonyManager;

        /**
         * Created on first use and reused afterwards; a null ContextHolder context makes the first
         * call fail.
         */
        private static TelephonyManager getTelephonyManager() {
            if (telephonyManager == null) {
                Context context = ContextHolder.getContext();
                telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            }
            return telephonyManager;
        }

        public static MobileOperator getMobileOperator() {
            try {
                // The SIM operator string is matched exactly against the listed codes; null, an
                // unlisted code or any exception gives MOBILE_UNKNOWN.
                String iNumeric = getTelephonyManager().getSimOperator();
                if (iNumeric != null) {
                    switch (iNumeric) {
                        case "46001":
                        case "46006":
                            return MobileOperator.MOBILE_UNICOM;
                        case "46000":
                        case "46002":
                        case "46007":
                        case "46020":
                            return MobileOperator.MOBILE_CHINAMOBILE;
                        case "46003":
                        case "46005":
                            return MobileOperator.MOBILE_TELCOM;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return MobileOperator.MOBILE_UNKNOWN;
        }

        /**
         * Classifies the radio type reported by TelephonyManager rather than the active
         * connection, and returns its label such as "3G".
         */
        public static String getNetworkTypeName() {
            return getNetworkType(getTelephonyManager().getNetworkType()).getType();
        }

        /**
         * Example: 13 gives NET_4G, 8 gives NET_3G and 2 gives NET_2G; 0 and any code not listed
         * give NET_UNKONWN.
         */
        public static NetworkType getNetworkType(int nType) {
            switch (nType) {
                case NETWORK_TYPE_1xRTT:
                case NETWORK_TYPE_CDMA:
                case NETWORK_TYPE_EDGE:
                case NETWORK_TYPE_GPRS:
                case NETWORK_TYPE_IDEN:
                    return NetworkType.NET_2G;
                case NETWORK_TYPE_EHRPD:
                case NETWORK_TYPE_EVDO_0:
                case NETWORK_TYPE_EVDO_A:
                case NETWORK_TYPE_EVDO_B:
                case NETWORK_TYPE_HSPA:
                case NETWORK_TYPE_HSPAP:
                case NETWORK_TYPE_HSDPA:
                case NETWORK_TYPE_HSUPA:
                case NETWORK_TYPE_UMTS:
                    return NetworkType.NET_3G;
                case NETWORK_TYPE_LTE:
                    return NetworkType.NET_4G;

                case NETWORK_TYPE_UNKNOWN:
                default:
                    return NetworkType.NET_UNKONWN;
            }
        }

        /**
         * Same source as getNetworkTypeName, but returns the detailed technology label.
         */
        public static String getNetworkTypeString() {
            return getNetworkTypeString(getTelephonyManager().getNetworkType());
        }

        public static String getNetworkTypeString(int type) {
            switch(type) {
                case NETWORK_TYPE_1xRTT :
                    return "CDMA - 1xRTT";
                case NETWORK_TYPE_CDMA  :
                    return "CDMA";
                case NETWORK_TYPE_EDGE  :
                    return "EDGE";
                case NETWORK_TYPE_EHRPD:
                    return "CDMA - eHRPD";
                case NETWORK_TYPE_EVDO_0   :
                    return "CDMA - EvDo rev. 0";
                case NETWORK_TYPE_EVDO_A   :
                    return "CDMA - EvDo rev. A";
                case NETWORK_TYPE_EVDO_B:
                    return "CDMA - EvDo rev. B";
                case NETWORK_TYPE_GPRS  :
                    return "GPRS";
                case NETWORK_TYPE_HSDPA  :
                    return "HSDPA";
                case NETWORK_TYPE_HSPA:
                    return "HSPA";
                case NETWORK_TYPE_HSPAP:
                    return "HSPA+";
                case NETWORK_TYPE_HSUPA:
                    return "HSUPA";
                case NETWORK_TYPE_IDEN:
                    return "iDEN";
                case NETWORK_TYPE_LTE:
                    return "LTE";
                case NETWORK_TYPE_UMTS  :
                    return "UMTS";
                case NETWORK_TYPE_UNKNOWN  :
                    return "UNKNOWN";
            }
            // Codes outside the switch get the same label as NETWORK_TYPE_UNKNOWN.
            return "UNKNOWN";
        }
    }

    /**
     * Listens for connectivity change broadcasts and reads the current type with
     * getNetworkType(Context) on each one.
     */
    public static class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            NetworkType networkType = NetworkUtils2.getNetworkType(context);
        }

        /**
         * Each call registers a new receiver instance, so calling it twice delivers every
         * broadcast twice; no method in this class unregisters it.
         */
        public static void register(Context context) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            context.registerReceiver(new NetworkChangeReceiver(), filter);
        }
    }
}

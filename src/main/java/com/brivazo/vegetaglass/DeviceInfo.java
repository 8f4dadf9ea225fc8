/*
 * Gathers device and environment facts in create and renders them in toString as one
 * pipe-separated line ending in a newline. create first reads the model, SDK level, a su-binary
 * check and the screen metrics. Inside one try block it then reads the operator name, network
 * class, first IPv4 address and channel info parsed from the app key; an exception there leaves
 * the remaining fields at their defaults. The getters turn null fields into empty strings or an
 * empty JSON object. toString also writes the current uid into extraMap, so each call can change
 * state.
 */
package com.brivazo.vegetaglass;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.ixronex.utils.AppGlobals;
import com.ixronex.utils.MGInfo;
import com.google.gson.reflect.TypeToken;
import com.brivazo.utils.CollectionConfig;
import com.brivazo.utils.CrashLogConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeviceInfo {
    /**
     * 设备model
     */
    String deviceModel;
    /**
     * 操作系统sdk版本, Build.VERSION.SDK_INT
     */
    int sdkVersion;
    /**
     * 设备是否root
     */
    int rootStatus;
    /**
     * 设备屏幕分辨率
     */
    String screenSize;
    /**
     * 设备标识
     */
    String deviceId;
    /**
     * 网络类型
     */
    int networkClass;

    /**
     * Values stored in networkClass; SizeCounter.getSize reads its buckets using the WIFI, 2G, 3G
     * and 4G constants.
     */
    public final static int NETWORK_CLASS_UNKNOWN = 0;
    public final static int NETWORK_CLASS_2_G = 1;
    public final static int NETWORK_CLASS_3_G = 2;
    public final static int NETWORK_CLASS_4_G = 3;
    public final static int NETWORK_CLASS_WIFI = 4;


    /**
     * ip
     */
    String ipAddress;

    /**
     * Created lazily by toString only when a non-empty uid exists, then serialized after the
     * channel info.
     */
    Map<String, Object> extraMap;

    /**
     * Stays null unless the app key splits on underscores into at least three parts.
     */
    JSONObject channelInfo;

    SysInfo appInfo;

    /**
     * These getters map null to "" (or an empty JSONObject) so toString never prints the text
     * "null" for these fields.
     */
    public String getDeviceId() {
        return deviceId == null ? "" : deviceId;
    }

    public String getScreenSize() {
        return screenSize == null ? "" : screenSize;
    }

    public String getDeviceModel() {
        return deviceModel == null ? "" : deviceModel;
    }

    public String getIpAddress() {
        return ipAddress == null ? "" : ipAddress;
    }

    public JSONObject getChannelInfo() {
        return channelInfo == null ? new JSONObject() : channelInfo;
    }

    /**
     * Any context works here; it is used only for resources and system services, and appInfo is
     * required later because toString dereferences it without a null check.
     */
    public static DeviceInfo create(Context cxt, SysInfo appInfo) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.deviceModel = android.os.Build.MODEL;
        deviceInfo.sdkVersion = android.os.Build.VERSION.SDK_INT;
        // rootStatus is 0 when isRoot returns true and 1 otherwise.
        deviceInfo.rootStatus = isRoot() ? 0 : 1;
        DisplayMetrics dm = cxt.getResources().getDisplayMetrics();
        // Height comes first, so a 1080-wide, 2340-tall screen gives "2340x1080".
        deviceInfo.screenSize = dm.heightPixels + "x" + dm.widthPixels;
        // One try block covers four steps, so if getNetworkClassOf throws, networkClass stays 0
        // and ipAddress and channelInfo stay null.
        try {
            deviceInfo.deviceId = MGInfo.getSimOperatorName(cxt);
            deviceInfo.networkClass = getNetworkClassOf(cxt);
            deviceInfo.ipAddress = getLocalIpAddress();
            String mLogData = CrashLogConfig.getInstance().getAppKey();
            if (!TextUtils.isEmpty(mLogData)) {
                // Example: "k_b_c" gives cpschannel "b" and feedback "c", with index 0 ignored;
                // "k_b_" splits to only two parts because split drops trailing empty strings, so
                // channelInfo stays null.
                String[] mLogDatas = mLogData.split("_");
                if (mLogDatas.length > 2) {
                    deviceInfo.channelInfo = new JSONObject();
                    deviceInfo.channelInfo.put("cpschannel", mLogDatas[1]);
                    deviceInfo.channelInfo.put("feedback", mLogDatas[2]);
                }
            }
        } catch (Exception e) {

        }

        // Set outside the try so it is kept even when the steps above fail.
        deviceInfo.appInfo = appInfo;
        return deviceInfo;
    }

    /**
     * 获取当前网络类型
     *
     * @return 0 未知, 1 2G, 2 3G, 3 4G, 4 Wifi
     */
    public static int getNetworkClassOf(Context context) {
        int networkClass = NETWORK_CLASS_UNKNOWN;
        ConnectivityManager connMan = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager teleMan = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // 取不到当前网络时按移动网络处理
        int type = ConnectivityManager.TYPE_MOBILE;
        try {
            if (connMan != null) {
                // Without an active network the type stays TYPE_MOBILE, and any exception from the
                // connectivity service keeps that default as well.
                type = connMan.getActiveNetworkInfo() != null ? connMan
                        .getActiveNetworkInfo().getType() : ConnectivityManager.TYPE_MOBILE;
            }
        } catch (Exception e) {
        }
        // Wi-Fi takes precedence; any other non-mobile type, or a missing telephony service,
        // leaves the result at NETWORK_CLASS_UNKNOWN.
        if (type == ConnectivityManager.TYPE_WIFI) {
            networkClass = NETWORK_CLASS_WIFI;
        } else if (teleMan != null && type == ConnectivityManager.TYPE_MOBILE) {
            networkClass = getNetworkClass(teleMan.getNetworkType());
        }

        return networkClass;
    }

    @Override
    public String toString() {
        // The uid is written on every call, replacing any earlier "uid" entry in extraMap.
        String uid = CollectionConfig.getInstance().getUid();
        if (!TextUtils.isEmpty(uid)) {
            if (extraMap == null) {
                extraMap = new HashMap<>();
            }
            extraMap.put("uid", uid);
        }
        StringBuilder appEnv = new StringBuilder(128);
        // The channel JSON and the extraMap JSON are joined with no separator, e.g.
        // {"cpschannel":"b","feedback":"c"}{"uid":"42"}; with no channel info the first part is
        // "{}".
        appEnv.append(CrashLogConfig.getInstance().getUploadUrl()).append("|") //url
                .append(appInfo.getSource()).append("|")
                .append(appInfo.getVersionName()).append("|")
                .append(appInfo.resolveDeviceId()).append("|") //deviceId
                .append(getDeviceModel()).append("|") //设备model
                .append(sdkVersion).append("|") //操作系统sdk版本, Build.VERSION.SDK_INT
                .append(rootStatus).append("|") //设备是否root
                .append(getScreenSize()).append("|") //设备屏幕分辨率
                .append(getDeviceId()).append("|") //设备标识
                .append(networkClass).append("|") //网络类型
                .append(getIpAddress()).append("|") //ip
                .append(appInfo.createdAt).append("|")
                .append(getChannelInfo().toString())
                .append(extraMap == null ? "" : toJson(extraMap));
        // The newline ends the record, so each call yields exactly one line.
        appEnv.append("\n");
        return appEnv.toString();
    }

    /**
     * Uses the shared Gson from AppGlobals; on failure the stack trace is printed and "" is
     * returned, so the line ends right after the channel JSON.
     */
    protected String toJson(Map<String, Object> map) {
        String ret = "";
        try {
            Type type = new TypeToken<Map<String, Object>>() {
            }.getType();
            ret = AppGlobals.getGson().toJson(map, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Checks the root status of device.
     *
     * @return 是否root
     */
    private static boolean isRoot() {
        // Checks the two fixed paths in order and reports root only when a file exists and its
        // listing shows an s or x flag.
        File file = new File("/system/bin/su");
        boolean isRoot;
        if (file.exists() && isSuExecutable("/system/bin/su")) {
            Log.e("MGROOT", "true");
            isRoot = true;
        } else if (new File("/system/xbin/su").exists()
                && isSuExecutable("/system/xbin/su")) {
            Log.e("MGROOT", "true");
            isRoot = true;
        } else {
            Log.e("MGROOT", "false");
            isRoot = false;
        }
        return isRoot;
    }

    private static boolean isSuExecutable(String fileName) {
        boolean isSuExe = false;
        Process process = null;
        try {
            // Reads only the first line of "ls -l"; index 3 is the owner execute slot of the mode
            // string, e.g. "-rwsr-xr-x" gives 's' (true), "-rw-r--r--" gives '-' (false). A line
            // shorter than four characters or an IOException gives false, and the process is
            // destroyed in finally either way.
            process = Runtime.getRuntime().exec("ls -l " + fileName);
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            String str = in.readLine();
            if (str != null && str.length() >= 4) {
                char flag = str.charAt(3);
                if (flag == 's' || flag == 'x') {
                    isSuExe = true;
                }
            }
        } catch (IOException e) {
            isSuExe = false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return isSuExe;
    }

    /**
     * Returns the first non-loopback IPv4 address in enumeration order, in dotted form.
     * Returns null when none is found or enumeration throws.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Loopback addresses and all IPv6 addresses are skipped; the first remaining
                    // address ends both loops at once.
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        String ip = inetAddress.getHostAddress();
                        return ip;
                    }
                }
            }
        } catch (SocketException ex) {

        } catch (Exception e) {

        }
        return null;
    }

    /**
     * 根据TelephonyManager的网络类型返回网络分类
     *
     * @param type The type of network you want to report on.
     */
    public static int getNetworkClass(int type) {
        int networkClass = NETWORK_CLASS_UNKNOWN;
        switch (type) {
            // 4G
            case TelephonyManager.NETWORK_TYPE_LTE:
                networkClass = NETWORK_CLASS_4_G;
                break;
            // 3G
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                networkClass = NETWORK_CLASS_3_G;
                break;
            // 2G
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                networkClass = NETWORK_CLASS_2_G;
                break;
            default:
                networkClass = NETWORK_CLASS_UNKNOWN;
        }
        return networkClass;
    }
}

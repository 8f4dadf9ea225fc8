/*
 * Collects one snapshot of device properties through the static build factory and renders it as
 * one pipe-separated line ending in a newline. The properties are model, SDK level, root flag,
 * screen size, carrier, connection class, IPv4 address and an optional CPS object. build fills the
 * fields once and keeps the given TrackData, whose source, version name, device id and timestamp
 * are woven into the line. So toString needs build to have run with a non-null TrackData. Getters
 * turn missing strings into empty strings and a missing CPS object into an empty JSON object.
 */
package com.brivazo.vegetaglass;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.brivazo.utils.VegetaglassConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.json.JSONObject;

/**
 * @description：{设备属性收集}
 */
public class DeviceData
{
    /**
     * Connection classes stored in mConnectType; getConnectivityType and getNetworkClass return
     * only these values.
     */
    public static final int    NETWORK_CLASS_2_G = 1;
    public static final int    NETWORK_CLASS_3_G = 2;
    public static final int    NETWORK_CLASS_4_G = 3;
    public static final int    NETWORK_CLASS_WIFI = 4;
    public static final int    NETWORK_CLASS_UNKNOWN = 0;
    JSONObject mCpsJson;
    String     mDeviceModel;
    int        mOSVersion;
    /** 0 root, 1 未root */
    int        isRoot;
    String     mHeightxWidth;
    String     mOperator;
    int        mConnectType;
    String     mIPAddress;
    TrackData mTrackData;

    public String getOperator()
    {
        return mOperator == null ? "" : mOperator;
    }

    public String getHeightxWidth()
    {
        return mHeightxWidth == null ? "" : mHeightxWidth;
    }
    public String getDeviceModel()
    {
        return mDeviceModel == null ? "" : mDeviceModel;
    }
    public String getIPAddress()
    {
        return mIPAddress == null ? "" : mIPAddress;
    }
    public JSONObject getCpsJson()
    {
        // Returns a fresh empty object, printed as {}, when no CPS source was parsed.
        return mCpsJson == null ? new JSONObject() : mCpsJson;
    }

    /**
     * {构造方法}
     */
    public static DeviceData build(Context ctx, TrackData trackData)
    {
        DeviceData data = new DeviceData();
        TelephonyManager tm = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        data.mDeviceModel = Build.MODEL;
        data.mOSVersion = Build.VERSION.SDK_INT;
        // Stored inverted: 0 when a su binary looks executable, 1 otherwise.
        data.isRoot = isRoot() ? 0 : 1;
        DisplayMetrics metric = ctx.getResources().getDisplayMetrics();
        // Height comes first; a portrait screen 1080 wide and 1920 high gives 1920x1080.
        data.mHeightxWidth = metric.heightPixels + "x" + metric.widthPixels;
        try
        {
            data.mOperator = getProvidersName(tm);
            data.mConnectType = getConnectivityType(ctx);
            data.mIPAddress = getLocalIpAddress();
            String cpsSource = VegetaglassConfig.getInstance().getCpsSource();
            if (!TextUtils.isEmpty(cpsSource)){
                // Needs at least three underscore-separated parts, and part 0 is skipped, so a_b_c
                // gives cpschannel b and feedback c. With fewer parts mCpsJson stays null.
                String[] strs = cpsSource.split("_");
                if (strs.length == 0 || strs.length < 3 ){
                }else {
                    data.mCpsJson = new JSONObject();
                    data.mCpsJson.put("cpschannel", strs[1]);
                    data.mCpsJson.put("feedback", strs[2]);
                }
            }
        }catch (Exception ex){
        }
        data.mTrackData =trackData;
        return data;
    }

    public static int getConnectivityType(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The default 0 equals ConnectivityManager.TYPE_MOBILE. So when there is no active network
        // or the lookup throws, the result still comes from the telephony network type whenever a
        // TelephonyManager exists.
        int type = 0;
        try
        {
            if (cm != null && cm.getActiveNetworkInfo() != null)
            {
                type = cm.getActiveNetworkInfo().getType();
            }
        }catch (Exception ne){}

        if (type == ConnectivityManager.TYPE_WIFI)
        {
            return NETWORK_CLASS_WIFI;
        }
        else if (tm != null && type == ConnectivityManager.TYPE_MOBILE)
        {
            return getNetworkClass(tm.getNetworkType());
        } else
        {
            return NETWORK_CLASS_UNKNOWN;
        }
    }

    /**
     * @return DeviceData的String形式
     */
    @Override
    public String toString()
    {
        // Columns in order: app id, source, version name, device id, model, SDK level, root flag,
        // screen, operator, connection class, IP, timestamp, CPS JSON. A null mTrackData makes
        // this throw a NullPointerException.
        StringBuilder builder = new StringBuilder(128);
        builder.append(VegetaglassConfig.getInstance().getAppID())
                .append("|").append(mTrackData.getSource()).append("|")
                .append(mTrackData.getVersionName())
                .append("|")
                .append(mTrackData.getDeviceID())
                .append("|")
                .append(getDeviceModel())
                .append("|")
                .append(mOSVersion)
                .append("|")
                .append(isRoot)
                .append("|")
                .append(getHeightxWidth())
                .append("|")
                .append(getOperator())
                .append("|")
                .append(mConnectType)
                .append("|")
                .append(getIPAddress())
                .append("|")
                .append(mTrackData.mTimestamp)
                        //这一列可以为空的
                .append("|")
                .append(getCpsJson().toString())
                .append("\n");

        return builder.toString();
    }

    /**
     * Checks the two su locations in turn and stops at the first that exists and passes
     * isExecutable, logging the outcome under the MGROOT tag.
     */
    private static boolean isRoot()
    {
        boolean bRootFileExist = false;

        String binPath = "/system/bin/su";
        String xBinPath = "/system/xbin/su";

        File f = new File(binPath);
        if (f.exists() && isExecutable(binPath))
        {
            Log.e("MGROOT", "true");
            bRootFileExist = true;
        } else
        {
            File f2 = new File(xBinPath);
            if (f2.exists() && isExecutable(xBinPath))
            {
                Log.e("MGROOT", "true");
                bRootFileExist = true;
            } else {
                Log.e("MGROOT", "false");
            }
        }

        return bRootFileExist;
    }

    /**
     * Runs ls -l on the path and reads the first output line. Index 3 is the owner execute slot of
     * a permission string such as -rwsr-xr-x, so s or x counts as executable. An IOException, a
     * missing or short line, or any other character gives false, and the process is destroyed in
     * every case.
     */
    private static boolean isExecutable(String fileName)
    {
        Process p = null;
        try
        {
            p = Runtime.getRuntime().exec("ls -l " + fileName);
            // get the output line
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    p.getInputStream()));
            String str = in.readLine();
            if (str != null && str.length() >= 4)
            {
                char flag = str.charAt(3);
                if (flag == 's' || flag == 'x')
                    return true;

            }
        } catch (IOException e)
        {

        } finally
        {
            if (p != null)
            {
                p.destroy();
            }
        }

        return false;
    }

    /**
     * Reads the subscriber id, ignoring any exception, and matches its leading digits against the
     * listed prefixes; an empty id or any other prefix leaves unknow.
     */
    private static String getProvidersName(TelephonyManager tm)
    {
        String ProvidersName = "unknow";
        String IMSI = null;
        try
        {
            IMSI = tm.getSubscriberId();
        } catch (Exception e)
        {
        }
        if(!TextUtils.isEmpty(IMSI)){
            if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
                ProvidersName = "中国移动";
            } else if (IMSI.startsWith("46001")) {
                ProvidersName = "中国联通";
            } else if (IMSI.startsWith("46003")) {
                ProvidersName = "中国电信";
            }
        }
        return ProvidersName;
    }

    /***
     * 获取本机IP
     */
    public static String getLocalIpAddress() {
        // Returns the first non-loopback IPv4 address in interface enumeration order. It returns
        // null when none is found or enumeration throws, and getIPAddress turns that null into an
        // empty string.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    if (!ip.isLoopbackAddress() && ip instanceof Inet4Address) {
                        return ip.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex){

        }catch (Exception ex) {

        }
        return null;
    }

    /**
     * Groups telephony network types into 2G, 3G and 4G classes; any type not listed here maps to
     * NETWORK_CLASS_UNKNOWN.
     */
    public static int getNetworkClass(int networkType)
    {
        switch (networkType)
        {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_CLASS_2_G;
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_CLASS_3_G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_CLASS_4_G;
            default:
                return NETWORK_CLASS_UNKNOWN;
        }
    }
}

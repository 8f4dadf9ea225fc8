/*
 * Acts as a singleton that sums byte counts per traffic type and network class, and hands them out
 * as a snapshot that resets the counts. addSize files each positive size under the network class
 * current at call time. getSize groups the wifi, 2G, 3G and 4G buckets and clears all counts. Both
 * are synchronized on the instance, so no addition falls between the read and the clear.
 */
package com.brivazo.vegetaglass;

import com.ixronex.utils.MGInfo;
import com.brivazo.collectionpipe.NetState;
import com.brivazo.commanager.service.MGService;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 记录网络和图片流量
 *
 */
public class SizeCounter extends MGService implements NetState {

    private SizeCounter() {
        sizeMap = new HashMap<>();
    }

    private static SizeCounter INSTANCE = new SizeCounter();

    public static SizeCounter getInstance() {
        return INSTANCE;
    }

    /**
     * 网络接口、图片、Socket流量统计
     */
    Map<String, Long> sizeMap;
    private static final int SIZE_TYPE_IMAGE = 1;
    private static final int SIZE_TYPE_NET = 2;
    private static final int SIZE_TYPE_SOCKET = 3;

    /**
     * @param type    流量类型：图片、接口、Socket
     * @param netType 网络类型：wifi、2G、3G、4G
     */
    String buildKey(int type, int netType) {
        // Example: type 2 on network class 3 gives the key "2_3".
        return type + "_" + netType;
    }

    @Override
    public synchronized void addSize(int type, long size) {
        // Zero and negative sizes are ignored.
        if (size > 0) {
            // 网络类型
            int netType = MGInfo.getCurrentNetworkClass();
            String sizeKey = buildKey(type, netType);  //图片、接口、Socket三个变量
            Long value = sizeMap.get(sizeKey);
            Long newValue = value == null ? 0L : value;
            newValue += size;
            sizeMap.put(sizeKey, newValue);
        }
    }

    private HashMap<String, Object> buildSizeMap(int netType) {
        HashMap<String, Object> sizeMap = new HashMap<>();
        String netKey = buildKey(SIZE_TYPE_NET, netType);
        // A bucket with no traffic yields a null value, not 0.
        sizeMap.put("net", this.sizeMap.get(netKey));
        String imgKey = buildKey(SIZE_TYPE_IMAGE, netType);
        sizeMap.put("image", this.sizeMap.get(imgKey));
        String socketKey = buildKey(SIZE_TYPE_SOCKET, netType);
        sizeMap.put("socket", this.sizeMap.get(socketKey));
        return sizeMap;
    }

    @Override
    public synchronized TreeMap<String, Object> getSize() {
        HashMap<String, Object> sizeMap = buildSizeMap(DeviceInfo.NETWORK_CLASS_WIFI);
        HashMap<String, Object> sizeMap2G = buildSizeMap(DeviceInfo.NETWORK_CLASS_2_G);
        HashMap<String, Object> sizeMap3G = buildSizeMap(DeviceInfo.NETWORK_CLASS_3_G);
        HashMap<String, Object> sizeMap4G = buildSizeMap(DeviceInfo.NETWORK_CLASS_4_G);

        TreeMap<String, Object> resultMap = new TreeMap<>();
        resultMap.put("wifi", sizeMap);
        resultMap.put("2G", sizeMap2G);
        resultMap.put("3G", sizeMap3G);
        resultMap.put("4G", sizeMap4G);

        // Counts under any other class, such as unknown (0), are cleared without being reported.
        this.sizeMap.clear();
        return resultMap;
    }
}

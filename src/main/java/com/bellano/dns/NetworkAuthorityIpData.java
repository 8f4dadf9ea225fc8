/*
 * Caches IP addresses per network and per authority. For each authority it keeps a short list
 * ordered by measured speed, together with the time the list was filled and a lifetime in seconds.
 * insertIpAddress creates network and authority records on demand and adds or updates an address,
 * while updateIpSpeed, evictIp and clearIpAddresses change an existing list. getAvailableIpAddress
 * and getIpList read a list back as TimeoutIpData or TimeoutIpListData, carrying the seconds left
 * before it expires. Network keys match exactly, while authorities and addresses match ignoring
 * case, and LocalCacheUtils saves and loads the whole tree as JSON.
 */
package com.bellano.dns;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class NetworkAuthorityIpData implements Serializable {

    /**
     * One cached address with its port and a speed where lower is faster and 0 means unmeasured.
     * The constructor turns a null address into an empty one and port 0 into 80.
     */
    private static class IpData implements Serializable, Comparable<IpData> {
        private final String ipAddress;
        private int port = 80;
        private int speed = 0; // 0 when not measured

        public IpData(String ipAddress, int port, int speed) {
            this.ipAddress = ipAddress == null ? "" : ipAddress;
            this.port = port == 0 ? 80 : port;
            this.speed = speed;
        }

        /**
         * Orders by ascending speed, so unmeasured entries (speed 0) sort first. On equal speed,
         * an address without a colon sorts before one with a colon: comparing "a.b" with "a:b"
         * returns -1, so "a.b" comes first.
         */
        @Override
        public int compareTo(IpData ipData) {
            int result;
            if (speed < ipData.speed) {
                result = -1;
            } else if (speed > ipData.speed) {
                result = 1;
            } else {
                if (ipData.ipAddress != null && ipAddress != null) {
                    if (ipData.ipAddress.contains(":") && !ipAddress.contains(":")) {
                        result = -1;
                    } else if (!ipData.ipAddress.contains(":") && ipAddress.contains(":")) {
                        result = 1;
                    } else {
                        result = 0;
                    }
                } else {
                    result = 0;
                }
            }

            return result;
        }
    }

    /**
     * Address list for one authority, plus date, the fill time in epoch milliseconds, and timeout,
     * the lifetime in seconds. The list counts as fresh until date + timeout * 1000.
     */
    private static class AuthorityIpData implements Serializable {
        private final String authority;
        private final List<IpData> ipList;
        private int timeout = 3600; // s
        private int maxItems = 5;
        private long date = 0l; // ms

        public AuthorityIpData(String authority, int maxItems) {
            this.authority = authority;
            this.maxItems = maxItems;
            ipList = new ArrayList<IpData>();
        }

        /**
         * Updates the speed of an existing address, leaving its port unchanged, or appends a new
         * one, then re-sorts and trims from the end down to maxItems. Because sorting puts speed 0
         * first, trimming drops the slowest measured addresses: with maxItems 2 and speeds 0, 30,
         * 50, the 50 entry is removed.
         */
        private void add(IpData ipData) {
            boolean find = false;
            for (IpData ip : ipList) {
                if (ip != null && ip.ipAddress != null) {
                    // Entries scanned before a match get port 0 replaced by 80, as the IpData
                    // constructor does.
                    if (ip.port == 0) {
                        ip.port = 80;
                    }

                    if (ip.ipAddress.equalsIgnoreCase(ipData.ipAddress)) {
                        find = true;
                        ip.speed = ipData.speed;
                        break;
                    }
                }
            }

            if (!find) {
                ipList.add(ipData);
            }

            // sort
            Collections.sort(ipList);

            // filter
            final int size = ipList.size();
            if (size > maxItems) {
                for (int i = size - 1; i >= maxItems; i--) {
                    ipList.remove(i);
                }
            }
        }

        /**
         * Breaking right after the removal stops the for-each before it would advance over the
         * changed list, which would throw ConcurrentModificationException.
         */
        private void remove(String ipAddress) {
            for (IpData ip : ipList) {
                if (ip != null) {
                    if (ip.ipAddress.equalsIgnoreCase(ipAddress)) {
                        ipList.remove(ip);
                        break;
                    }
                }
            }

            // sort
            Collections.sort(ipList);
        }

        /**
         * Null once the list has expired: with date 1,000,000 and timeout 3600, it stays fresh
         * until 4,600,000 ms. A fresh but empty list also gives null through getFastestIp.
         */
        private IpData getAvailableIp() {
            final long currentTimeMillis = System.currentTimeMillis();
            if (date + timeout * 1000 < currentTimeMillis) {
                return null;
            }

            return getFastestIp();
        }

        /**
         * Picks the lowest non-zero speed and keeps the first entry only if every speed is 0. For
         * speeds 0, 40, 25, the pick moves from the 0 entry to 40 (replacing an unmeasured pick)
         * and then to 25. Returns null when the list has no non-null entry.
         */
        private IpData getFastestIp() {
            IpData temp = null;
            for (IpData ipData : ipList) {
                if (ipData != null) {
                    if (temp == null) {
                        temp = ipData;
                    } else {
                        if (ipData.speed == 0) {
                            temp = temp;
                        } else if (temp.speed == 0) {
                            temp = ipData;
                        } else if (ipData.speed < temp.speed) {
                            temp = ipData;
                        } else {
                            temp = temp;
                        }
                    }
                }
            }

            return temp;
        }

        /**
         * Negative speeds are ignored. A matching address gets the new speed and the list is
         * re-sorted, but nothing is trimmed here.
         */
        private void updateIpSpeed(String ipAddress, int speed) {
            if (speed < 0) {
                return;
            }

            for (IpData ip : ipList) {
                if (ip != null) {
                    if (ip.ipAddress.equalsIgnoreCase(ipAddress)) {
                        ip.speed = speed;
                        break;
                    }
                }
            }

            // sort
            Collections.sort(ipList);
        }

        /**
         * Null once expired. Otherwise every address is listed in sorted order, with one port and
         * the remaining seconds.
         */
        private TimeoutIpListData getTimeoutIpListData() {
            final long currentTimeMillis = System.currentTimeMillis();
            if (date + timeout * 1000 < currentTimeMillis) {
                return null;
            }

            final List<String> ipAddressList = new ArrayList<String>();
            int port = 0;
            for (IpData ipData : ipList) {
                if (ipData != null) {
                    ipAddressList.add(ipData.ipAddress);
                    // Only the first non-zero port is kept, so ports of later entries are not
                    // reported.
                    port = port == 0 ? ipData.port : port;
                }
            }

            return new TimeoutIpListData(ipAddressList, port, getCurrentTimeout());
        }

        /**
         * Remaining lifetime in whole seconds, never below 1: 2,500 ms left gives 2, and an
         * already expired list gives 1.
         */
        private int getCurrentTimeout() {
            long timeout = (date + this.timeout * 1000 - System.currentTimeMillis()) / 1000;
            return (int) (timeout <= 0 ? 1 : timeout);
        }
    }

    /**
     * Single address, port and seconds left, returned by getAvailableIpAddress.
     */
    static class TimeoutIpData implements Serializable {
        final String ipAddress;
        final int port;
        final int timeout;

        public TimeoutIpData(String ipAddress, int port, int timeout) {
            // An address with exactly one colon loses that colon and everything after it, so
            // "host:8080" becomes "host". Addresses with two or more colons are kept whole.
            if (ipAddress != null && ipAddress.contains(":")
                    && ipAddress.indexOf(":") == ipAddress.lastIndexOf(":")) {
                this.ipAddress = ipAddress.substring(0, ipAddress.indexOf(":"));
            } else {
                this.ipAddress = ipAddress;
            }

            this.port = port == 0 ? 80 : port;
            this.timeout = timeout;
        }
    }

    /**
     * Addresses of one authority in sorted order, with a shared port (0 becomes 80) and the
     * seconds left.
     */
    static class TimeoutIpListData implements Serializable {
        final List<String> ipAddressList;
        final int port;
        final int timeout;

        public TimeoutIpListData(List<String> ipAddressList, int port, int timeout) {
            this.ipAddressList = ipAddressList;
            this.port = port == 0 ? 80 : port;
            this.timeout = timeout;
        }
    }

    /**
     * Network name to its authority records; filled only through insertIpAddress, each list holds
     * at most one record per authority.
     */
    private final Map<String, List<AuthorityIpData>> networks;
    public NetworkAuthorityIpData() {
        networks = new HashMap<String, List<AuthorityIpData>>();
    }

    public boolean isEmpty() {
        return networks.isEmpty();
    }

    /**
     * Returns true as soon as the authority is found, whether or not the address is in its list.
     * Returns false for an empty argument, a negative speed, or an unknown network or authority.
     */
    public boolean updateIpSpeed(String network, String authority, String ipAddress, int speed) {
        if (TextUtils.isEmpty(network)
                || TextUtils.isEmpty(authority)
                || TextUtils.isEmpty(ipAddress)) {
            return false;
        }

        if (speed < 0) {
            return false;
        }

        List<AuthorityIpData> authorityIpDatas = networks.get(network);
        if (authorityIpDatas == null) {
            return false;
        }

        for (AuthorityIpData authorityIpData : authorityIpDatas) {
            if (authorityIpData != null) {
                if (authority.equalsIgnoreCase(authorityIpData.authority)) {
                    authorityIpData.updateIpSpeed(ipAddress, speed);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Like updateIpSpeed, true means only that the authority was found; an address not in the list
     * is left as is.
     */
    public boolean evictIp(String network, String authority, String ipAddress) {
        if (TextUtils.isEmpty(network)
                || TextUtils.isEmpty(authority)
                || TextUtils.isEmpty(ipAddress)) {
            return false;
        }

        List<AuthorityIpData> authorityIpDatas = networks.get(network);
        if (authorityIpDatas == null) {
            return false;
        }

        for (AuthorityIpData authorityIpData : authorityIpDatas) {
            if (authorityIpData != null) {
                if (authority.equalsIgnoreCase(authorityIpData.authority)) {
                    authorityIpData.remove(ipAddress);
                    return true;
                }
            }
        }

        return false;
    }

    public TimeoutIpListData getIpList(String network, String authority) {
        // Empty result with port 80 (from the 0 passed in) and timeout 0. It is returned for empty
        // input, an unknown network or authority, or an expired list.
        final TimeoutIpListData DEFAULT_TIMEOUT_IP_LIST = new TimeoutIpListData(new ArrayList<String>(), 0, 0);

        if (TextUtils.isEmpty(network) || TextUtils.isEmpty(authority)) {
            return DEFAULT_TIMEOUT_IP_LIST;
        }

        final List<AuthorityIpData> authorityIpDatas = networks.get(network);
        if (authorityIpDatas == null || authorityIpDatas.size() == 0) {
            return DEFAULT_TIMEOUT_IP_LIST;
        }

        for (AuthorityIpData authorityIpData : authorityIpDatas) {
            if (authorityIpData != null) {
                if (authority.equalsIgnoreCase(authorityIpData.authority)) {
                    final TimeoutIpListData ipListData = authorityIpData.getTimeoutIpListData();
                    return ipListData == null ? DEFAULT_TIMEOUT_IP_LIST : ipListData;
                }
            }
        }

        return DEFAULT_TIMEOUT_IP_LIST;
    }

    /**
     * While the list is fresh, returns the fastest address with its remaining seconds. Once it has
     * expired, it still returns the fastest one but with timeout 0, so a 0 timeout marks stale
     * data.
     */
    public TimeoutIpData getAvailableIpAddress(String network, String authority) {
        if (TextUtils.isEmpty(network) || TextUtils.isEmpty(authority)) {
            return null;
        }

        final List<AuthorityIpData> authorityIpDatas = networks.get(network);
        if (authorityIpDatas == null || authorityIpDatas.size() == 0) {
            return null;
        }

        for (AuthorityIpData authorityIpData : authorityIpDatas) {
            if (authorityIpData != null) {
                if (authority.equalsIgnoreCase(authorityIpData.authority)) {
                    final IpData ipData = authorityIpData.getAvailableIp();
                    if (ipData != null) {
                        return new TimeoutIpData(ipData.ipAddress, ipData.port, authorityIpData.getCurrentTimeout());
                    }

                    // Reached when the list has expired or is empty; an empty list makes this
                    // yield null too.
                    final IpData fastestIpData = authorityIpData.getFastestIp();
                    return fastestIpData == null ? null : new TimeoutIpData(fastestIpData.ipAddress, fastestIpData.port, 0);
                }
            }
        }

        return null;
    }

    /**
     * when clear IP list, do not clear date & timeout
     */
    public boolean clearIpAddresses(String network, String authority) {
        // Returns true whenever the network exists, even if no authority matched. Every matching
        // authority record is emptied.
        if (TextUtils.isEmpty(network) || TextUtils.isEmpty(authority)) {
            return false;
        }

        final List<AuthorityIpData> authorityIpDatas = networks.get(network);
        if (authorityIpDatas == null) {
            return false;
        }

        for (AuthorityIpData authorityIpData : authorityIpDatas) {
            if (authorityIpData != null) {
                if (authority.equalsIgnoreCase(authorityIpData.authority)) {
                    if (authorityIpData.ipList != null) {
                        authorityIpData.ipList.clear();
                    }
                }
            }
        }

        return true;
    }

    /**
     * Creates the network's list and the authority record on first use. maxIpAddressCount sets the
     * cap only when the record is created, and later calls leave an existing cap unchanged. date
     * and timeout are overwritten on every insert, so one insert renews the lifetime of all
     * addresses already held.
     */
    public boolean insertIpAddress(String network, String authority,
                                   String ipAddress, int port, int speed,
                                   int timeout, long date,
                                   int maxIpAddressCount) {
        if (TextUtils.isEmpty(network)
                || TextUtils.isEmpty(authority)
                || TextUtils.isEmpty(ipAddress)) {
            return false;
        }

        if (speed < 0) {
            return false;
        }

        List<AuthorityIpData> authorityIpDatas = networks.get(network);
        if (authorityIpDatas == null) {
            authorityIpDatas = new ArrayList<AuthorityIpData>();
            networks.put(network, authorityIpDatas);
        }

        boolean findAuthority = false;
        // The loop does not stop at the first match, so every record for the authority is updated.
        for (AuthorityIpData authorityIpData : authorityIpDatas) {
            if (authorityIpData != null) {
                if (authority.equalsIgnoreCase(authorityIpData.authority)) {
                    findAuthority = true;
                    authorityIpData.date = date;
                    // A timeout of 0 or less falls back to 3600 seconds.
                    authorityIpData.timeout = timeout <= 0 ? 3600 : timeout; // >= 1
                    authorityIpData.add(new IpData(ipAddress, port, speed));
                }
            }
        }

        if (!findAuthority) {
            // The new record is added to the network's list before the address goes in, so the
            // record is stored even if trimming to a cap of 0 empties it.
            final AuthorityIpData authorityIpData = new AuthorityIpData(authority, maxIpAddressCount);
            authorityIpData.date = date;
            authorityIpData.timeout = timeout <= 0 ? 3600 : timeout; // >= 1
            authorityIpDatas.add(authorityIpData);
            authorityIpData.add(new IpData(ipAddress, port, speed));
        }

        return true;
    }
}

package com.brivazo.dns;

/**
 * 表示一条Dns解析记录
 *
 */
public class DnsRecord {

    // ip address
    private String ip;
    private String hostname;
	/**
	 * Seconds. When scheduling refreshes, DnsResolver raises values below 90.
	 */
	private long ttl;
	/**
	 * Epoch milliseconds, compared against System.currentTimeMillis().
	 */
	private long lastUpdateTime;
    /**
    * Constructor
    * 
    */
	public DnsRecord() {
		// ip stays null until set. With these zero defaults, a cached record counts as due for
		// refresh on every hit, because its age measured from the epoch always exceeds the
		// threshold.
		super();
		this.hostname = "";
		this.ttl = 0;
		this.lastUpdateTime = 0;
	}
	

    /**
    * Getter method for property <tt>ip</tt>.
    * 
    * @return property value of ip
    */
	public String getIp() {
    	return ip;
    }
	

    /**
    * Setter method for property <tt>ip<tt>.
    * 
    * @param ip value to be assigned to property ip
    */
	public void setIp(String ip) {
    	this.ip = ip;
    }
	

    /**
    * Getter method for property <tt>hostname</tt>.
    * 
    * @return property value of hostname
    */
	public String getHostname() {
    	return hostname;
    }
	

    /**
    * Setter method for property <tt>hostname<tt>.
    * 
    * @param hostname value to be assigned to property hostname
    */
	public void setHostname(String hostname) {
    	this.hostname = hostname;
    }
	

    /**
    * Getter method for property <tt>ttl</tt>.
    * 
    * @return property value of ttl
    */
	public long getTtl() {
    	return ttl;
    }
	

    /**
    * Setter method for property <tt>ttl<tt>.
    * 
    * @param ttl value to be assigned to property ttl
    */
	public void setTtl(long ttl) {
    	this.ttl = ttl;
    }
	

    /**
    * Getter method for property <tt>lastUpdateTime</tt>.
    * 
    * @return property value of lastUpdateTime
    */
	public long getLastUpdateTime() {
    	return lastUpdateTime;
    }
	

    /**
    * Setter method for property <tt>lastUpdateTime<tt>.
    * 
    * @param lastUpdateTime value to be assigned to property lastUpdateTime
    */
	public void setLastUpdateTime(long lastUpdateTime) {
    	this.lastUpdateTime = lastUpdateTime;
    }


}

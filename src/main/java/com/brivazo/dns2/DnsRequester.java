package com.brivazo.dns2;

/** Fetches the text a DNS server answers for a url, or null. */
public interface DnsRequester {
    String request(String url);
}

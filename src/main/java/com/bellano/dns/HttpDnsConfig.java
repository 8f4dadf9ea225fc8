package com.bellano.dns;

import java.util.List;

/**
 * The hosts that HTTP DNS resolves: the main API host, the IP service's host, and more API hosts.
 */
public class HttpDnsConfig {

    private String mMainAuthority;
    private String mIpServiceAuthority;
    private List<String> mSubAuthorities;

    public void setMainAuthority(String authority) {
        mMainAuthority = authority;
    }

    public String getMainAuthority() {
        return mMainAuthority;
    }

    public void setIpServiceAuthority(String authority) {
        mIpServiceAuthority = authority;
    }

    public String getIpServiceAuthority() {
        return mIpServiceAuthority;
    }

    public void setSubAuthorities(List<String> authorities) {
        mSubAuthorities = authorities;
    }

    public List<String> getSubAuthorities() {
        return mSubAuthorities;
    }
}

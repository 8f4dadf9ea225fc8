package com.brivazo.base.utils.social;

/**
 * What every share card carries: the link that its QR code leads to.
 */
public class ShareBaseData {
    public String linkUrl;
}

package com.brivazo.detail.coreapi.data;

/**
 * A picture that opens a link when tapped.
 */
public class LinkImage {
    public String img;
    public String link;
}

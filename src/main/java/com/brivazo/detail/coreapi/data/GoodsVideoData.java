package com.brivazo.detail.coreapi.data;

/**
 * The goods' video: shown by its cover before the pictures.
 */
public class GoodsVideoData {
    public String cover;
    public String url;
}

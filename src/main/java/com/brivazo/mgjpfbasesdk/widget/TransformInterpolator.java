/*
 * Pair of functions giving a value and an alpha from page and offset counts.
 */
package com.brivazo.mgjpfbasesdk.widget;

/**
 * 线形插值器类
 */
public interface TransformInterpolator
{
    float computeValue(int pageCount,int totalPages,int offsetCount,int totalOffsets);
    /**
     * CenterInterpolator and LinearTransformInterpolator both return 255 here.
     */
    int computeAlpha(int pageCount,int totalPages,int offsetCount,int totalOffsets);
}

package com.brivazo.im.libs.gestureimage;

/**
 * 手势交互
 */
public interface GestureTransformListener {

    /**
     * 拖动事件回调
     * @param x 偏移-x
     * @param y 偏移-y
     */
    public void onScroll(float x, float y);

    /**
     * 缩放事件回调
     * @param scale 缩放比例
     * @param denominator 缩放的分母
     */
    public void onPinch(float scale, float denominator);

    /**
     * 旋转事件回调
     * @param angle 旋转角度
     */
    public void onRotate(float angle);

}

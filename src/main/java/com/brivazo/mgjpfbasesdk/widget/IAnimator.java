package com.brivazo.mgjpfbasesdk.widget;

/**
 * How the dots of a spreading indicator move: each dot's x offset (in dot slots) and alpha at a
 * moment (elapsed) of the spread's duration.
 */
public interface IAnimator {
    float calculateDotOffsetX(int index, int count, int elapsed, int duration);

    int calculateDotAlpha(int index, int count, int elapsed, int duration);
}

package com.brivazo.hotpatch;

/**
 * Empty marker class: the code names it in its preverify-breaking blocks.
 */
public class BreakPreverified {
}

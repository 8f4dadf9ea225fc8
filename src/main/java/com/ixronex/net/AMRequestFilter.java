package com.ixronex.net;

/**
 * Picks requests by their tag, for cancelling.
 */
public interface AMRequestFilter {

    boolean apply(Object tag);
}

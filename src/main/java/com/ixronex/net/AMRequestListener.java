package com.ixronex.net;

import java.util.Map;

/**
 * Told the facts of each answer that arrives, for statistics.
 */
public interface AMRequestListener {

    void onResponse(int statusCode, Map<String, String> headers, long networkTimeMs, int size);
}

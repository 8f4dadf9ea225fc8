package com.brivazo.collectionpipe;

import java.util.ArrayList;
import java.util.Map;

/**
 * The calls of the PathStatistics service, as its proxy forwards them.
 */
public interface IPathStatistics {
    void submit(String cParams, String url);

    void submitPage(String pageUrl, String curUrl, ArrayList<String> refs);

    String erase(String url);

    String get(String url);

    ArrayList<String> getRefs();

    void onItemShow(String url, String cParams, String action);

    void onItemShow(String url, String cParams, String action, boolean duplicateRemoval);

    void onCparamsShow(String url, String cParams, String action);

    void onCparamsShow(String url, String cParams, String action, boolean duplicateRemoval);

    int getOpenUpMapSize(String url, String action);

    void sendOpenUpItems(String url);

    void sendOpenUpItems(String url, Map<String, String> key);

    void setOnPageChangeListener(OnPageChangeListener listener);

    void clear();

    /** Told when the current page changes: the new page and the one before. */
    interface OnPageChangeListener {
        void onChange(String curUri, String locUri);
    }
}

package com.brivazo.download.web.core;

/**
 * What the app tells the web component manager: where to fetch the web container's config.
 */
public interface WebComponentManagerInterface {
    String getXwalkConfigUrl();
}

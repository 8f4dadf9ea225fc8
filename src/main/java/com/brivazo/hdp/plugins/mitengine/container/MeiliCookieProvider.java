package com.brivazo.hdp.plugins.mitengine.container;

import java.util.Map;

/**
 * The cookies (name to value) that the web controller sets for the pages it shows.
 */
public interface MeiliCookieProvider {
    Map<String, String> getCookies();
}

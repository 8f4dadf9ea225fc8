/*
 * Declares builders of a BaseEvent for items shown or clicked under a name and URL. Each takes a
 * key map, and itemsShowWithParams also takes extra string arguments.
 */
package com.brivazo.utils;

import com.brivazo.vegetaglass.BaseEvent;

import java.util.HashMap;
import java.util.Map;

public interface ItemEventReporter {
    BaseEvent itemsShowWithParams(String name, String url, HashMap<String, String> keyMap, Map<String, String> iArgs);
    
    BaseEvent itemsShow(String name, String url, HashMap<String, String> keyMap);

    BaseEvent cparamsShow(String name, String url, HashMap<String, String> keyMap);

    BaseEvent itemsClick(String name, String url, HashMap<String, String> keyMap);
}

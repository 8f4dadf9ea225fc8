package com.brivazo.utils;

import com.brivazo.vegetaglass.BaseEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the events of items that a page shows or that are clicked: a custom event of the page,
 * its values the items' ids by list, marked with the kind of record under "logType".
 */
class WebEventBuilderImpl extends EventReporterImpl implements ItemEventReporter {

    @Override
    public BaseEvent itemsShowWithParams(String name, String url, HashMap<String, String> keyMap, Map<String, String> iArgs) {
        Map<String, Object> args = args("itemsShow", keyMap);
        if (iArgs != null) {
            args.putAll(iArgs);
        }
        return sendPage(name, url, args);
    }

    @Override
    public BaseEvent itemsShow(String name, String url, HashMap<String, String> keyMap) {
        return sendPage(name, url, args("itemsShow", keyMap));
    }

    @Override
    public BaseEvent cparamsShow(String name, String url, HashMap<String, String> keyMap) {
        return sendPage(name, url, args("cparamsShow", keyMap));
    }

    @Override
    public BaseEvent itemsClick(String name, String url, HashMap<String, String> keyMap) {
        return sendPage(name, url, args("itemsClick", keyMap));
    }

    private static Map<String, Object> args(String logType, HashMap<String, String> keyMap) {
        Map<String, Object> args = new HashMap<String, Object>();
        if (keyMap != null) {
            args.putAll(keyMap);
        }
        args.put("logType", logType);
        return args;
    }
}

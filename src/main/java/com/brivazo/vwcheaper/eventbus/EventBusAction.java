/*
 * Holds the action strings that EventUtil sets on Intents posted to the event bus.
 */
package com.brivazo.vwcheaper.eventbus;

public class EventBusAction {

    public static final String POST_PUBLISH_FINISH = "post_finish";

    public static final String REFRESH_PROFILE = "refresh_profile";

    public static final String REFRESH_INDEX_DATA = "refresh_index_data";
}

/*
 * Response wrapper for the welcome pop-up request. The fragment passes its result, which holds an
 * id, a link and HTML, to WelcomePopWindow.showResult.
 */
package com.brivazo.vwcheaper.homepage.api.data;

import com.bellano.model.MGBaseData;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class WelcomPopWinData extends MGBaseData{
    public Result result;

    public Result getResult() {
        return result;
    }

    @KeepClassMembers
    public static class Result {
        public String currentId;
        public String link;
        public String html;
    }
}

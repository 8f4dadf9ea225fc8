/*
 * An upload's answer holding the url; getResult does no lazy creation and returns null when no
 * result is held.
 */
package com.brivazo.mgjtradesdk.core.api.haigouauth.data;

import com.bellano.model.MGBaseData;

public class PhotoUploadData extends MGBaseData {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}

package com.brivazo.hdp.bundle.entity;

import com.bellano.model.MGBaseData;

import java.util.List;

/**
 * The server's answer to the bundle check: its time (seconds) and the bundles it offers.
 */
public class CheckUpdateData extends MGBaseData {
    public Result result;

    public static class Result {
        public long currentTime;
        public List<PostData> moduleInfos;
    }
}

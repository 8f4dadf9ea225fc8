package com.brivazo.login.coreapi.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether a user name is free (status 1 taken, with names to take instead; 0 free).
 */
public class RecommendUnameData {

    public static class Result {
        public int status;
        private String msg;
        private List<String> recommend;

        public String getMsg() {
            return msg;
        }

        public List<String> getRecommend() {
            return recommend == null ? new ArrayList<String>() : recommend;
        }
    }
}

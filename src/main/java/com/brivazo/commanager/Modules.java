package com.brivazo.commanager;

import java.util.List;

/**
 * The component list that the backend hands out: each module's category, version and the apk to
 * fetch.
 */
public class Modules {
    public Result result;

    public static class Result {
        private List<Module> modules;

        public List<Module> getModules() {
            return modules;
        }
    }

    public static class Module {
        public String id;
        public String category;
        public String version;
        public String url;
        public String md5;
        public String msgVersion;
        public String type;
        public List<String> services;
    }
}

package com.brivazo.mgjpfcommon.config;

import com.brivazo.mgjpfcommon.api.ApiService;

/**
 * The pay platform's common settings, read through its ApiService.
 */
public class CommonConfig {
    private final ApiService service;

    public CommonConfig(ApiService service) {
        this.service = service;
    }
}

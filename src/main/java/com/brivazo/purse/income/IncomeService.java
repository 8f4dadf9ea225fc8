package com.brivazo.purse.income;

import com.brivazo.mgjpfcommon.api.ApiService;

/**
 * The property income's service that the purse component provides to PropertyIncomeAct.
 */
public class IncomeService {
    private final ApiService apiService;

    public IncomeService(ApiService apiService) {
        this.apiService = apiService;
    }
}

package com.brivazo.purse.income;

import com.brivazo.mgjpfcommon.api.ApiService;

/**
 * The property income's service that the purse component provides to PropertyIncomeAct.
 */
public class IncomeService {

    public IncomeService(ApiService apiService) {
    }
}

package com.brivazo.base.data;

import com.bellano.model.MGBaseData;

/**
 * The rules of a pre-sale, as the rule popup shows them.
 */
public class PreSaleRuleData extends MGBaseData {
    public Result result;

    public static class Result {
        public String title;
        public String rule;
    }
}

/*
 * A titled rule text, made of a title and the rule body.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data;

public class RuleData {
    public String title;
    public String rule;
}

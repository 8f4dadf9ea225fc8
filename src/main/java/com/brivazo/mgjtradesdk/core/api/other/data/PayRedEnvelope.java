/*
 * A red packet card: status, background and button images, and condition, amount and date as
 * display strings.
 */
package com.brivazo.mgjtradesdk.core.api.other.data;

import com.brivazo.base.data.Image;
public class PayRedEnvelope {
    public int redPacketsStatus;
    public Image redPacketsBg;
    public Image redPacketsButton;
    public String redPacketsCondition;
    public String redPacketsAmount;
    public String redPacketsDate;
}

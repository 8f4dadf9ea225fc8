/*
 * Data holder that preShortcutPay fills by decoding the server's JSON. The keep annotation stops
 * ProGuard from renaming the public fields, whose names must match that JSON.
 */
package com.brivazo.mgjpfbasesdk.cashierdesk;

import proguard.annotation.KeepClassMembers;

/**
 * Description: 快捷支付预处理信息
 *
 */
@KeepClassMembers
public class PFPreShortcutPayInfo {
    public String mobile;
    public String outPayId;
    public int cardType;
    public String bankName;
    public String bankId;
    public String cardNo;
    public boolean isFreeSmsCode;
    public String passwordToken;
    public PFPreShortcutPayInfo(){}
}

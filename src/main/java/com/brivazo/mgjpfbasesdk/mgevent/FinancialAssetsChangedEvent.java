package com.brivazo.mgjpfbasesdk.mgevent;

/**
 * 理财账户信息变化事件
 */
public class FinancialAssetsChangedEvent {
}

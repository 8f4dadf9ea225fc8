package com.brivazo.purse.balance;

/**
 * Event - 零钱支付转账等交易完成（消息）
 */
public class BalanceTransactionDoneEvent {
}

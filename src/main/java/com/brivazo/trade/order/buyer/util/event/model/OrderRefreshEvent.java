package com.brivazo.trade.order.buyer.util.event.model;

/**
 * Asks the order list to reload the tab on show.
 */
public class OrderRefreshEvent {
}

/*
 * Empty class with no fields or methods, so it carries no data of its own.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill;

public class BillAntiCheatTipData {
}

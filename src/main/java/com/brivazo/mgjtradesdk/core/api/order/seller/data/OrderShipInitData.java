/*
 * Adds no fields to MGBaseData, so it carries only what that base class holds.
 */
package com.brivazo.mgjtradesdk.core.api.order.seller.data;

import com.bellano.model.MGBaseData;

public class OrderShipInitData extends MGBaseData {
}

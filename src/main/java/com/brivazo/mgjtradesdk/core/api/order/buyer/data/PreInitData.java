package com.brivazo.mgjtradesdk.core.api.order.buyer.data;

import com.bellano.model.MGBaseData;

public class PreInitData extends MGBaseData {
}

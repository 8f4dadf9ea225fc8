/*
 * Concrete DirectPayParams with no additions, for building direct-pay parameters from a base
 * PayParams.
 */
package com.brivazo.mgjpaysdk.pay.direct.impl;

import com.brivazo.mgjpaysdk.pay.PayParams;
import com.brivazo.mgjpaysdk.pay.direct.DirectPayParams;

public class DirectPayParamsImpl extends DirectPayParams {
    public DirectPayParamsImpl(PayParams params) {
        super(params);
    }
}

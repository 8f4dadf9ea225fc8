/*
 * Abstract base for pay SDK activities; adds nothing to FundBaseAct.
 */
package com.brivazo.mgjpaysdk.activity;

import com.brivazo.mgjpfbasesdk.activity.FundBaseAct;

public abstract class PaySDKBaseAct extends FundBaseAct {
}

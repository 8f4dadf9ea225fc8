/*
 * Abstract base for floating pay SDK screens; adds nothing to PFFloatingFragmentAct.
 */
package com.brivazo.mgjpaysdk.activity;

import com.brivazo.mgjpfbasesdk.activity.PFFloatingFragmentAct;

public abstract class PaySDKFloatingBaseAct extends PFFloatingFragmentAct {
}

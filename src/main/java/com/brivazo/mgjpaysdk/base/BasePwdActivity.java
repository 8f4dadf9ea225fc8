/*
 * Extends the base password activity with a helper that shows an error given as a string resource
 * id.
 */
package com.brivazo.mgjpaysdk.base;

import com.brivazo.hotpatch.BreakPreverified;

public abstract class BasePwdActivity extends com.brivazo.mgjpfbasesdk.pwd.BasePwdActivity {
  public BasePwdActivity() {
    if (Boolean.FALSE)
      BreakPreverified.class.getName();
  }

  public void showErrorMessageRes(int resId){ showError(getString(resId)); }
}

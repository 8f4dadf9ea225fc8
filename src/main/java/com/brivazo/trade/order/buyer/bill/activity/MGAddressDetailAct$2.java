/*
 * Handles taps on the title bar's right button of the address form, which starts a save. onClick
 * builds a join point for its own execution, gives it to the aspect's beforeClick, and then passes
 * the listener, view and join point to aroundClick inside a closure. The static submit method
 * reads and sets the activity's submitting flag and, when that flag is clear, hides the keyboard
 * and runs the activity's check.
 */
package com.brivazo.trade.order.buyer.bill.activity;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.utils.MGVegetaGlass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class MGAddressDetailAct$2
  implements View.OnClickListener
{
  /**
   * Describes onClick's execution; it is built once in the static initializer and reused for every
   * click's join point.
   */
  private static JoinPoint.StaticPart ajc$tjp_0 = null;
  final MGAddressDetailAct this$0;

  static
  {
    ajc$preClinit();
  }

  MGAddressDetailAct$2(MGAddressDetailAct activity)
  {
    this.this$0 = activity;
    if (Boolean.FALSE) {
      try {
        Class<BreakPreverified> c = BreakPreverified.class;
      } catch (Throwable e) {}
    }
  }

  private static void ajc$preClinit()
  {
    Factory factory = new Factory("MGAddressDetailAct.java", MGAddressDetailAct$2.class);
    ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.trade.order.buyer.bill.activity.MGAddressDetailAct$2", "android.view.View", "arg0", "", "void"), 134);
  }

  @Override
  public void onClick(View view)
  {
    JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
    DefaultPPT.aspectOf().beforeClick(joinPoint);
    DefaultPPT.aspectOf().aroundClick(new MGAddressDetailAct2Click(new Object[] { this, view, joinPoint }).linkClosureAndJoinPoint(69648));
  }

  // Clicks are ignored while a submission is still in progress.
  static final void submit(MGAddressDetailAct$2 listener, View view, JoinPoint joinPoint)
  {
    if (!listener.this$0.submitting)
    {
      // The flag is set before check runs, and check clears it on every validation failure and on
      // a failed request, so only a successful save keeps later taps blocked.
      listener.this$0.submitting = true;
      MGVegetaGlass.instance().event("0x0c000007");
      listener.this$0.hideKeyboard();
      listener.this$0.check();
    }
  }
}

/*
 * Listener for the submit button on the password-change screen, woven for AspectJ. onClick builds
 * a join point from ajc$tjp_0, which is set once in the class initializer, runs the before advice
 * and passes the listener, view and join point to the around advice in a closure. onSubmitClick
 * does the work: it sends the change only when validation passes.
 */
package com.brivazo.vwcheaper.setting.act;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class TripleInputAct$1
  implements View.OnClickListener
{
  private static JoinPoint.StaticPart ajc$tjp_0 = null;
  final TripleInputAct this$0;

  static
  {
    ajc$preClinit();
  }

  // registers the AspectJ join point for onClick
  private static void ajc$preClinit()
  {
    Factory factory = new Factory("TripleInputAct.java", TripleInputAct$1.class);
    ajc$tjp_0 = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "onClick", "com.brivazo.vwcheaper.setting.act.TripleInputAct$1",
        "android.view.View", "v", "", "void"), 53);
  }

  TripleInputAct$1(TripleInputAct act)
  {
    this$0 = act;
    // never runs; only keeps a reference to BreakPreverified
    if (Boolean.FALSE) {
      try {
        Class<BreakPreverified> hotpatchClass = BreakPreverified.class;
      } catch (Throwable e) {}
    }
  }

  static final void onSubmitClick(TripleInputAct$1 listener, View view, JoinPoint joinPoint)
  {
    // validateInputs shows its own toast on failure, so nothing else is needed here when it
    // returns false.
    if (listener.this$0.validateInputs())
      listener.this$0.submitPasswordChange();
  }

  @Override
  public void onClick(View view)
  {
    JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
    DefaultPPT.aspectOf().beforeClick(joinPoint);
    // The closure state order is listener, view, join point.
    DefaultPPT.aspectOf().aroundClick(new TripleInputClickClosure(new Object[] { this, view, joinPoint }).linkClosureAndJoinPoint(69648));
  }
}

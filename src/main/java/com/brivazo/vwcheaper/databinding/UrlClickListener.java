/*
 * A click listener that opens a fixed URL, with the click routed through the DefaultPPT aspect.
 * onClick builds a join point, runs beforeClick, then passes aroundClick a ClickClosure that holds
 * the listener, view and join point, and whose run calls openUrl.
 */
package com.brivazo.vwcheaper.databinding;

import android.view.View;

import com.bellano.util.MG2Uri;
import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class UrlClickListener implements View.OnClickListener {
  /**
   * Created once in the static initializer; each click makes its own join point from it.
   */
  private static JoinPoint.StaticPart ajc$tjp_0 = null;
  final String url;

  static {
    ajc$preClinit();
  }

  private static void ajc$preClinit() {
    Factory factory = new Factory("DataBindingSetter.java", UrlClickListener.class);
    ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.vwcheaper.databinding.DataBindingSetter$1", "android.view.View", "v", "", "void"), 59);
  }

  UrlClickListener(String url) {
    this.url = url;
    // Never runs; only keeps a reference to BreakPreverified.
    if (Boolean.FALSE) {
      try {
        Class<BreakPreverified> breakPreverifiedClass = BreakPreverified.class;
      } catch (Throwable th) {
      }
    }
  }

  // Body of onClick, run through the aspect's around advice.
  static final void openUrl(UrlClickListener listener, View view, JoinPoint joinPoint) {
    // Starts navigation from the view's context with whatever URL was passed at construction, null
    // included.
    MG2Uri.toUriAct(view.getContext(), listener.url);
  }

  @Override
  public void onClick(View view) {
    JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
    DefaultPPT.aspectOf().beforeClick(joinPoint);
    DefaultPPT ppt = DefaultPPT.aspectOf();
    Object[] state = {this, view, joinPoint};
    ppt.aroundClick(new ClickClosure(state).linkClosureAndJoinPoint(69648));
  }
}

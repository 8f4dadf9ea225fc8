/*
 * A click listener whose body is routed through the DefaultPPT aspect. Each click builds a join
 * point, runs beforeClick, then hands aroundClick a LogClickClosure that holds this listener, the
 * view and the join point. When that closure runs, openUrlAndLog opens the stored link and then
 * reports logId with logParams to the BufferedCollectionPipe.
 */
package com.brivazo.vwcheaper.databinding;

import android.view.View;

import com.bellano.util.MG2Uri;
import com.brivazo.aop.DefaultPPT;
import com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe;
import com.brivazo.hotpatch.BreakPreverified;

import java.util.HashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class LogClickListener implements View.OnClickListener {
  /**
   * Built once by the static initializer and shared by every onClick call to describe the
   * intercepted method.
   */
  private static JoinPoint.StaticPart ajc$tjp_0 = null;
  final String link;
  final String logId;
  final HashMap logParams;

  static {
    ajc$preClinit();
  }

  private static void ajc$preClinit() {
    Factory factory = new Factory("DataBindingSetter.java", LogClickListener.class);
    ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.vwcheaper.databinding.DataBindingSetter$2", "android.view.View", "v", "", "void"), 96);
  }

  LogClickListener(String link, String logId, HashMap logParams) {
    this.link = link;
    this.logId = logId;
    this.logParams = logParams;
    // Never runs; only keeps a reference to BreakPreverified.
    if (Boolean.FALSE) {
      try {
        Class<BreakPreverified> breakPreverifiedClass = BreakPreverified.class;
      } catch (Throwable th) {
      }
    }
  }

  // Body of onClick, run through the aspect's around advice.
  static final void openUrlAndLog(LogClickListener listener, View view, JoinPoint joinPoint) {
    // Navigation comes first; then the event is sent with the same logId and params on every click
    // of this listener.
    MG2Uri.toUriAct(view.getContext(), listener.link);
    BufferedCollectionPipe.getInstance().event(listener.logId, listener.logParams);
  }

  @Override
  public void onClick(View view) {
    JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
    DefaultPPT.aspectOf().beforeClick(joinPoint);
    DefaultPPT ppt = DefaultPPT.aspectOf();
    // Indexes 0, 1 and 2 are read back by LogClickClosure.run; openUrlAndLog runs only if
    // aroundClick invokes that closure.
    Object[] state = {this, view, joinPoint};
    ppt.aroundClick(new LogClickClosure(state).linkClosureAndJoinPoint(69648));
  }
}

/*
 * Click listener for category items. On each tap it builds an AspectJ join point, runs the
 * DefaultPPT aspect's before-click advice, and hands a ClickClosure to the around-click advice.
 * The closure's run calls handleClick, which logs the tap and opens the stored link. The four
 * fields are set once in the constructor, and handleClick reads them through the listener
 * instance.
 */
package com.brivazo.vwcheaper.cate.support;

import android.view.View;

import com.bellano.util.MG2Uri;
import com.brivazo.aop.DefaultPPT;
import com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe;
import com.brivazo.hotpatch.BreakPreverified;

import java.util.HashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class CateClickListener implements View.OnClickListener {
   // AspectJ join point metadata for onClick
   private static JoinPoint.StaticPart onClickStaticPart = null;
   final int section;
   final int index;
   final String link;
   final String logEvent;

   static {
      initStaticParts();
   }

   private static void initStaticParts() {
      // The file name, signature strings and trailing number are stored as metadata that the
      // aspect can read from the join point. They are built once in the static initializer, so
      // every onClick reuses this one static part.
      Factory factory = new Factory("DatabindingHandler.java", CateClickListener.class);
      onClickStaticPart = factory.makeSJP("method-execution",
            factory.makeMethodSig("1", "onClick", "com.brivazo.vwcheaper.cate.viewmodel.DatabindingHandler$1",
                  "android.view.View", "v", "", "void"), 29);
   }

   CateClickListener(int section, int index, String link, String logEvent) {
      this.section = section;
      this.index = index;
      this.link = link;
      this.logEvent = logEvent;
      // Never executed; only references the hotpatch class.
      if (Boolean.FALSE) {
         try {
            Class<BreakPreverified> hotpatchMarker = BreakPreverified.class;
         } catch (Throwable e) {}
      }
   }

   @Override
   public void onClick(View view) {
      // The listener is passed as both this and target, and the clicked view is the single
      // argument.
      JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, view);
      DefaultPPT.aspectOf().beforeClick(point);
      DefaultPPT ppt = DefaultPPT.aspectOf();
      // Order matters: ClickClosure.run casts slot 0 to the listener, slot 1 to the view and slot
      // 2 to the join point.
      Object[] args = {this, view, point};
      ppt.aroundClick(new ClickClosure(args).linkClosureAndJoinPoint(69648));
   }

   static final void handleClick(final CateClickListener hls, final View view, final JoinPoint point) {
      // The logged map carries section, index and link. Section and index are boxed to Integer,
      // and logEvent names the event itself.
      HashMap<String, Object> map = new HashMap<String, Object>();
      map.put("section", hls.section);
      map.put("index", hls.index);
      map.put("link", hls.link);
      BufferedCollectionPipe.getInstance().event(hls.logEvent, map);
      // Navigation happens after logging, using the clicked view's context to resolve the link.
      MG2Uri.toUriAct(view.getContext(), hls.link);
   }
}

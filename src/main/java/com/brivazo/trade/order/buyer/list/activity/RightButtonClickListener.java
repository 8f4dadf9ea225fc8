/*
 * Click handler for the order-select screen's right button, woven with an aspect. The class
 * initializer builds one static join-point part. Each onClick creates a join point from it, calls
 * the aspect's beforeClick, then hands a ContactSellerClosure to aroundClick, which reaches
 * openChatWithOrder when it proceeds. openChatWithOrder builds the message from the activity's
 * queryContent and selected order, opens the chat URI through MG2Uri and finishes the activity.
 */
package com.brivazo.trade.order.buyer.list.activity;

import android.text.TextUtils;
import android.view.View;

import com.bellano.util.MG2Uri;
import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;

import java.net.URLEncoder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class RightButtonClickListener implements View.OnClickListener {
  private static JoinPoint.StaticPart clickJoinPoint;
  final MGOrderSelectAct activity;

  static {
    // Must run before any onClick, because makeJP reads clickJoinPoint.
    initJoinPoints();
  }

  private static void initJoinPoints() {
    Factory factory = new Factory("MGOrderSelectAct.java", RightButtonClickListener.class);
    clickJoinPoint
        = factory.makeSJP("method-execution",
                          factory.makeMethodSig("1", "onClick",
                                                "com.brivazo.trade.order.buyer.list.activity.MGOrderSelectAct$3",
                                                "android.view.View", "v", "", "void"), 110);
  }

  @SuppressWarnings("all")
  RightButtonClickListener(MGOrderSelectAct act) {
    this.activity = act;
    // Never executed; keeps a reference to the hot-patch marker class.
    if (Boolean.FALSE) {
      try {
        Class<BreakPreverified> clazz = BreakPreverified.class;
      } catch (Throwable e) {
      }
    }

  }

  static final void openChatWithOrder(RightButtonClickListener listener, View view, JoinPoint joinPoint) {
    String text;
    // Null or empty content becomes "", so the message never starts with the text null.
    if (TextUtils.isEmpty(listener.activity.queryContent)) {
      text = "";
    } else {
      text = listener.activity.queryContent;
    }

    // For example, content "hi" with order id 123 gives "hi\n订单编号：123". No content with that order
    // gives a leading newline. No content and no order gives an empty message.
    if (listener.activity.selectedOrder != null) {
      text = text + "\n" + "订单编号：" + listener.activity.selectedOrder.getOrderId();
    }

    // URLEncoder.encode(String) uses the platform default charset and turns spaces into plus
    // signs.
    MG2Uri.toUriAct(view.getContext(),
                    "mgjim://talk?bid=" + "14ejg" + "&type=" + "101" + "&msg="
                        + URLEncoder.encode(text));
    // The activity closes right after the chat is launched, so the selection is not kept.
    listener.activity.finish();
  }

  @SuppressWarnings("all")
  @Override
  public void onClick(final View v) {
    // The join point binds this listener as both this and target, with the view as its only
    // argument.
    JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
    DefaultPPT.aspectOf().beforeClick(joinPoint);
    // The aspect's aroundClick decides whether the body runs. The array order here must match what
    // ContactSellerClosure.run reads.
    DefaultPPT.aspectOf().aroundClick(
        new ContactSellerClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
  }
}

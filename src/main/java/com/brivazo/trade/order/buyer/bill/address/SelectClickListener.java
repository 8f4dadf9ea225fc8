/*
 * Handles a click on a whole address row, bound by BillAddressAdapter to that row's position.
 * onClick creates a join point, runs the before-click advice, then passes a SelectClickClosure to
 * the around-click advice, and the closure calls handleSelectClick. That method sends no event.
 * When the adapter has a listener, it passes both the string id and the long id of the address at
 * the stored position to selectAddress.
 */
package com.brivazo.trade.order.buyer.bill.address;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class SelectClickListener implements android.view.View.OnClickListener {
  private static JoinPoint.StaticPart clickPoint = null;
  final BillAddressAdapter adapter;
  final int position;

  SelectClickListener(BillAddressAdapter adapter, int position)
  {
    this.adapter = adapter;
    this.position = position;
    if (Boolean.FALSE)
    {
      try
      {
        Class<BreakPreverified> c = BreakPreverified.class;
      }
      catch (Throwable e)
      {
      }
    }
  }

  /**
   * Sets clickPoint once, at class load, ahead of any click.
   */
  static
  {
    initPointcuts();
  }

  private static void initPointcuts()
  {
    Factory factory = new org.aspectj.runtime.reflect.Factory("BillAddressAdapter.java", SelectClickListener.class);
    clickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.trade.order.buyer.bill.adapter.BillAddressAdapter$4", "android.view.View", "v", "", "void"), 141);
  }

  static final void handleSelectClick(SelectClickListener listener, View view, JoinPoint joinPoint)
  {
    // The long id passed here is the value the adapter compares with mSelectedAddressId to draw
    // the highlight. Without a listener the click does nothing.
    if (listener.adapter.mListener != null)
      listener.adapter.mListener.selectAddress(listener.adapter.mAddressList.get(listener.position).getAddressId(), listener.adapter.mAddressList.get(listener.position).getLongAddressId());
  }

  // the click aspect runs the handler through the closure
  @Override
  public void onClick(View view)
  {
    JoinPoint joinPoint = Factory.makeJP(clickPoint, this, this, view);
    DefaultPPT beforeAspect = DefaultPPT.aspectOf();
    beforeAspect.beforeClick(joinPoint);
    DefaultPPT aroundAspect = DefaultPPT.aspectOf();
    // The slot order must match the casts in SelectClickClosure.run.
    Object[] args = new Object[3];
    args[0] = this;
    args[1] = view;
    args[2] = joinPoint;
    aroundAspect.aroundClick(new SelectClickClosure(args).linkClosureAndJoinPoint(69648));
  }
}

/*
 * Handles a click on a row's set-default text, using the position stored when the adapter bound
 * the row. onClick makes a join point, calls the before-click advice, then gives a
 * SetDefaultClickClosure to the around-click advice, and the closure runs handleSetDefaultClick.
 * That method sends an event through MGVegetaGlass. If the adapter has a listener, it then passes
 * the address id at the stored position to setDefaultAddress.
 */
package com.brivazo.trade.order.buyer.bill.address;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.utils.MGVegetaGlass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class SetDefaultClickListener implements android.view.View.OnClickListener {
  private static JoinPoint.StaticPart clickPoint = null;
  final BillAddressAdapter adapter;
  final int position;

  SetDefaultClickListener(BillAddressAdapter adapter, int position)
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
   * Fills clickPoint once at class load, so it is set before any onClick.
   */
  static
  {
    initPointcuts();
  }

  private static void initPointcuts()
  {
    Factory factory = new org.aspectj.runtime.reflect.Factory("BillAddressAdapter.java", SetDefaultClickListener.class);
    clickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.trade.order.buyer.bill.adapter.BillAddressAdapter$1", "android.view.View", "v", "", "void"), 111);
  }

  static final void handleSetDefaultClick(SetDefaultClickListener listener, View view, JoinPoint joinPoint)
  {
    // The event is sent before the listener check, so it goes out even when no listener is set.
    MGVegetaGlass.instance().event("0x0c000002");
    if (listener.adapter.mListener != null)
      listener.adapter.mListener.setDefaultAddress(listener.adapter.mAddressList.get(listener.position).getAddressId());
  }

  // the click aspect runs the handler through the closure
  @Override
  public void onClick(View view)
  {
    JoinPoint joinPoint = Factory.makeJP(clickPoint, this, this, view);
    DefaultPPT beforeAspect = DefaultPPT.aspectOf();
    beforeAspect.beforeClick(joinPoint);
    DefaultPPT aroundAspect = DefaultPPT.aspectOf();
    // The order must match the casts in SetDefaultClickClosure.run.
    Object[] args = new Object[3];
    args[0] = this;
    args[1] = view;
    args[2] = joinPoint;
    aroundAspect.aroundClick(new SetDefaultClickClosure(args).linkClosureAndJoinPoint(69648));
  }
}

/*
 * Handles a click on a row's edit text, using the position captured when the adapter bound the
 * row. onClick creates a join point, calls the before-click advice, then wraps the work in an
 * EditClickClosure for the around-click advice. handleEditClick acts only when the adapter has a
 * listener. It sends an event through MGVegetaGlass, then passes the address id at the stored
 * position to editAddress.
 */
package com.brivazo.trade.order.buyer.bill.address;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.utils.MGVegetaGlass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class EditClickListener implements android.view.View.OnClickListener {
  private static JoinPoint.StaticPart clickPoint = null;
  final BillAddressAdapter adapter;
  final int position;

  EditClickListener(BillAddressAdapter adapter, int position)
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
   * Runs once when the class loads, so clickPoint is set before the first onClick.
   */
  static
  {
    initPointcuts();
  }

  private static void initPointcuts()
  {
    Factory factory = new org.aspectj.runtime.reflect.Factory("BillAddressAdapter.java", EditClickListener.class);
    clickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.trade.order.buyer.bill.adapter.BillAddressAdapter$2", "android.view.View", "v", "", "void"), 121);
  }

  static final void handleEditClick(EditClickListener listener, View view, JoinPoint joinPoint)
  {
    if (listener.adapter.mListener != null)
    {
      MGVegetaGlass.instance().event("0x0c000003");
      // The list is read at click time, so the address used is whatever sits at the position then.
      listener.adapter.mListener.editAddress(listener.adapter.mAddressList.get(listener.position).getAddressId());
    }
  }

  // the click aspect runs the handler through the closure
  @Override
  public void onClick(View view)
  {
    JoinPoint joinPoint = Factory.makeJP(clickPoint, this, this, view);
    DefaultPPT beforeAspect = DefaultPPT.aspectOf();
    beforeAspect.beforeClick(joinPoint);
    DefaultPPT aroundAspect = DefaultPPT.aspectOf();
    // The slot order must match the casts in EditClickClosure.run.
    Object[] args = new Object[3];
    args[0] = this;
    args[1] = view;
    args[2] = joinPoint;
    aroundAspect.aroundClick(new EditClickClosure(args).linkClosureAndJoinPoint(69648));
  }
}

/*
 * Handles taps on the locate view of the address form by asking for the device's current location.
 * onClick reports the click to the aspect and passes the listener, view and join point on in a
 * closure. locateCurrent starts the request with the activity's shared locationCallback, shows
 * progress and sets locating, which that callback checks before it applies any result.
 */
package com.brivazo.trade.order.buyer.bill.activity;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.lbs.LocationManager;
import com.brivazo.utils.MGVegetaGlass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class MGAddressDetailAct$6
  implements View.OnClickListener
{
  private static JoinPoint.StaticPart ajc$tjp_0 = null;
  final MGAddressDetailAct this$0;

  static
  {
    ajc$preClinit();
  }

  MGAddressDetailAct$6(MGAddressDetailAct activity)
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
    Factory factory = new Factory("MGAddressDetailAct.java", MGAddressDetailAct$6.class);
    ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.trade.order.buyer.bill.activity.MGAddressDetailAct$6", "android.view.View", "v", "", "void"), 187);
  }

  @Override
  public void onClick(View view)
  {
    JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
    DefaultPPT.aspectOf().beforeClick(joinPoint);
    DefaultPPT.aspectOf().aroundClick(new MGAddressDetailAct6Click(new Object[] { this, view, joinPoint }).linkClosureAndJoinPoint(69648));
  }

  static final void locateCurrent(MGAddressDetailAct$6 listener, View view, JoinPoint joinPoint)
  {
    MGVegetaGlass.instance().event("0x0c000006");
    LocationManager.getInstance(listener.this$0).requestLocation(listener.this$0.locationCallback);
    listener.this$0.showProgress();
    // The callback ignores results while this is false, and onStop clears it, so a location that
    // arrives after the screen stops is dropped.
    listener.this$0.locating = true;
  }
}

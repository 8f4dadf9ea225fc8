/*
 * Handles taps on the region text of the address form by opening the province, city and area
 * picker. onClick reports the click to the aspect and passes the listener, view and join point on
 * in a closure. openRegionPicker works on the activity's shared fields addressDir, filename,
 * selector and useLocated, and it needs the region file to exist before the picker is built.
 */
package com.brivazo.trade.order.buyer.bill.activity;

import android.view.View;
import android.widget.Toast;

import com.bellano.view.PinkToast;
import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class MGAddressDetailAct$5
  implements View.OnClickListener
{
  private static JoinPoint.StaticPart ajc$tjp_0 = null;
  final MGAddressDetailAct this$0;

  static
  {
    ajc$preClinit();
  }

  MGAddressDetailAct$5(MGAddressDetailAct activity)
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
    Factory factory = new Factory("MGAddressDetailAct.java", MGAddressDetailAct$5.class);
    ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.trade.order.buyer.bill.activity.MGAddressDetailAct$5", "android.view.View", "v", "", "void"), 165);
  }

  @Override
  public void onClick(View view)
  {
    JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
    DefaultPPT.aspectOf().beforeClick(joinPoint);
    DefaultPPT.aspectOf().aroundClick(new MGAddressDetailAct5Click(new Object[] { this, view, joinPoint }).linkClosureAndJoinPoint(69648));
  }

  static final void openRegionPicker(MGAddressDetailAct$5 listener, View view, JoinPoint joinPoint)
  {
    listener.this$0.hideKeyboard();
    // Resolved the same way as in loadRegionData, so both look at the same file even if this tap
    // comes first.
    if (listener.this$0.addressDir == null) {
      listener.this$0.addressDir = (listener.this$0.getFilesDir().getPath() + "addressList");
    }
    // Without the region file the picker is never created, so a toast is shown and nothing else
    // changes.
    if (!new File(listener.this$0.addressDir, listener.this$0.filename).exists())
    {
      PinkToast.makeText(listener.this$0, 2131231619, Toast.LENGTH_SHORT).show();
      return;
    }
    if (listener.this$0.selector == null) {
      listener.this$0.initSelector();
    }
    listener.this$0.selector.show(listener.this$0.mBodyLayout);
    listener.this$0.showShadowView();
    // Cleared so that check sends the picker's selected province, city and area instead of the
    // located ones.
    listener.this$0.useLocated = false;
  }
}

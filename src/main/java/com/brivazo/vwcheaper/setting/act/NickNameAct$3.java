/*
 * Click listener for the right-hand title button in NickNameAct, which submits the edited
 * nickname. Like the clear listener, onClick builds a join point from the static part, calls
 * beforeClick, and passes a NickNameSecondClickClosure to DefaultPPT.aroundClick. submitName
 * checks the field, then sends the name under the "uname" key through
 * SettingProfileApi.modifyData, with a NickNameAct$3$1 callback that finishes the screen.
 */
package com.brivazo.vwcheaper.setting.act;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bellano.view.PinkToast;
import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.vwcheaper.setting.data.api.SettingProfileApi;

import java.util.HashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class NickNameAct$3
  implements View.OnClickListener
{
  private static JoinPoint.StaticPart clickJoinPoint = null;
  final NickNameAct act;
  
  static
  {
    initJoinPoints();
  }
  
  NickNameAct$3(NickNameAct act)
  {
    this.act = act;
    // hotpatch marker, never runs
    if (Boolean.FALSE)
    {
      try
      {
        Class<BreakPreverified> c = BreakPreverified.class;
      }
      catch (Throwable e) {}
    }
  }
  
  private static void initJoinPoints()
  {
    Factory factory = new Factory("NickNameAct.java", NickNameAct$3.class);
    clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.vwcheaper.setting.act.NickNameAct$3", "android.view.View", "v", "", "void"), 78);
  }
  
  static final void submitName(NickNameAct$3 listener, View view, JoinPoint joinPoint)
  {
    // An empty field stops here with a short toast, so no request is sent and no progress
    // indicator is shown.
    if (TextUtils.isEmpty(listener.act.nameEdit.getText()))
    {
      PinkToast.makeText(view.getContext(), 2131231627, Toast.LENGTH_SHORT).show();
      return;
    }
    HashMap<String, String> map = new HashMap<>();
    listener.act.showRefreshBtn();
    // The text is read once, and the same string goes into both the request map and the callback,
    // so they agree on the saved name.
    String name = listener.act.nameEdit.getText().toString();
    map.put("uname", name);
    // Shown before the request starts; NickNameAct$3$1 hides it again on both success and failure.
    listener.act.showProgress();
    SettingProfileApi.modifyData(map, new NickNameAct$3$1(listener, name));
  }
  
  @Override
  public void onClick(View view)
  {
    JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
    DefaultPPT.aspectOf().beforeClick(joinPoint);
    DefaultPPT ppt = DefaultPPT.aspectOf();
    NickNameSecondClickClosure closure = new NickNameSecondClickClosure(new Object[] { this, view, joinPoint });
    ppt.aroundClick(closure.linkClosureAndJoinPoint(69648));
  }
}

/*
 * Help screen that offers a phone hotline and an online chat. onCreate reads the hotline number
 * and chat URL from MGInitConfig, shows the number and registers the activity as the click
 * listener for both buttons. onClick is woven like the other click listeners: it builds a join
 * point, runs the before advice and passes a HelperClickClosure to the around advice, which
 * reaches handleClick.
 */
package com.brivazo.vwcheaper.me.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bellano.activity.MGBaseLyAct;
import com.bellano.util.MG2Uri;
import com.brivazo.aop.DefaultPPT;
import com.brivazo.base.comservice.api.ILoginService;
import com.brivazo.base.utils.init.MGInitConfig;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.user.manager.MGUserManager;
import com.brivazo.vwcheaper.route.VW2UriRouter;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class VWHelperAct extends MGBaseLyAct
  implements View.OnClickListener
{
  /**
   * Describes the execution of onClick, built once in the static initializer.
   */
  private static JoinPoint.StaticPart clickJoinPoint = null;
  private View callButton;
  private View chatButton;
  private String hotLine;
  private TextView hotlineText;
  private String imUrl;
  /**
   * Chooses the chat target for logged-in users: true opens the help URI, false opens the
   * configured chat URL.
   */
  private boolean showHelp = false;
  
  static
  {
    initStaticParts();
  }
  
  private static void initStaticParts()
  {
    Factory factory = new Factory("VWHelperAct.java", VWHelperAct.class);
    clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.vwcheaper.me.activity.VWHelperAct", "android.view.View", "v", "", "void"), 53);
  }
  
  public VWHelperAct()
  {
    // Never runs; only keeps a reference to the hotpatch class.
    if (Boolean.FALSE)
    {
      try
      {
        Class<BreakPreverified> hotpatchClass = BreakPreverified.class;
      }
      catch (Throwable e) {}
    }
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    LayoutInflater.from(this).inflate(2130969172, this.mBodyLayout);
    this.callButton = findViewById(2131691743);
    this.chatButton = findViewById(2131691745);
    this.hotlineText = ((TextView)findViewById(2131691744));
    this.mTitleTv.setText(2131232172);
    this.hotLine = MGInitConfig.getInstance().getHotLine();
    this.imUrl = MGInitConfig.getInstance().getImUrl();
    this.hotlineText.setText(this.hotLine);
    this.callButton.setOnClickListener(this);
    this.chatButton.setOnClickListener(this);
    this.imUrl = MGInitConfig.getInstance().getImUrl();
    pageEvent();
  }
  
  public void onClick(View v)
  {
    JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
    DefaultPPT.aspectOf().beforeClick(joinPoint);
    // The closure carries this, v and joinPoint in the order that its run method reads back.
    DefaultPPT.aspectOf().aroundClick(new HelperClickClosure(new Object[] { this, v, joinPoint }).linkClosureAndJoinPoint(69648));
  }
  
  static final void handleClick(VWHelperAct activity, View v, JoinPoint joinPoint)
  {
    // Branches on the clicked view's id, which matches the ids looked up for callButton and
    // chatButton in onCreate; any other id does nothing.
    switch (v.getId())
    {
    case 2131691743: 
      // The dial action only fills in the number in the dialer, and the user still places the
      // call.
      Intent intent = new Intent("android.intent.action.DIAL");
      intent.setData(Uri.parse("tel:" + activity.hotLine));
      activity.startActivity(intent);
      break;
    case 2131691745: 
      // Logged-out users are sent to the login page instead of the chat, with a login source tag
      // attached.
      if (!MGUserManager.getInstance(activity).isLogin())
      {
        HashMap<String, String> params = new HashMap();
        params.put("login_source", "login_chat_feedback_online");
        // The current time in milliseconds, turned into a string, serves as the transaction id.
        params.put("login_transaction_id", System.currentTimeMillis() + "");
        VW2UriRouter.toUriAct(activity, ILoginService.PageUrl.LOGIN, params);
      }
      else if (activity.showHelp)
      {
        MG2Uri.toUriAct(activity, "go://help");
      }
      else
      {
        MG2Uri.toUriAct(activity, activity.imUrl);
      }
      break;
    }
  }
}

/*
 * Screen where a user types feedback and an optional phone number, then sends them with the title
 * bar's right button. onCreate inflates the form into the base layout's body, wires the button to
 * a VWFeedbackAct$1 listener and logs the page. The listener's path ends in submitFeedback, which
 * checks the input, posts it and closes the screen once the request returns.
 */
package com.brivazo.vwcheaper.me.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixronex.utils.AppLogger;
import com.bellano.activity.MGBaseLyAct;
import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.bellano.view.PinkToast;
import com.brivazo.hotpatch.BreakPreverified;

import java.util.HashMap;
import java.util.Map;

public class VWFeedbackAct extends MGBaseLyAct {
  private static final String feedbackUrl = "https://www.shop.example/nmapi/util/v1/util/feedback";
  private EditText contentInput;
  private EditText phoneInput;
  
  public VWFeedbackAct() {
    // Never runs; only keeps a reference to the hotpatch class.
    if (Boolean.FALSE) {
      try {
        Class<BreakPreverified> hotpatchClass = BreakPreverified.class;
      } catch (Throwable e) {}
    }
  }
  
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LayoutInflater.from(this).inflate(2130969167, this.mBodyLayout);
    this.contentInput = (EditText)findViewById(2131691736);
    this.phoneInput = (EditText)findViewById(2131691737);
    this.mTitleTv.setText(2131232166);
    this.mRightBtn.setVisibility(View.VISIBLE);
    this.mRightBtn.setText(2131232187);
    this.mRightBtn.setTextColor(getResources().getColor(2131624308));
    // Clicks go through the woven listener, which ends in submitFeedback.
    this.mRightBtn.setOnClickListener(new VWFeedbackAct$1(this));
    pageEvent();
  }
  
  final void submitFeedback()
  {
    String msg = this.contentInput.getText().toString();
    // Empty content stops here with a toast and sends no request; the phone field is sent even
    // when empty.
    if ((msg == null) || (msg.length() == 0))
    {
      PinkToast.makeText(this, 2131231215, Toast.LENGTH_SHORT).show();
      return;
    }
    String mobileNum = this.phoneInput.getText().toString();
    Map<String, String> params = new HashMap();
    params.put("mobile_number", mobileNum);
    params.put("data", msg);
    // The progress indicator shown here is hidden again in both callbacks.
    showProgress();
    // The form is sent as the fields mobile_number and data, and the anonymous UICallback receives
    // the outcome.
    BaseApi.getInstance().post(feedbackUrl, params, MGBaseData.class, true, new UICallback<MGBaseData>()
    {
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
      
      public void onSuccess(MGBaseData mgBaseData)
      {
        VWFeedbackAct.this.showMsg(VWFeedbackAct.this.getString(2131232170));
        VWFeedbackAct.this.hideProgress();
        VWFeedbackAct.this.finish();
      }
      
      public void onFailure(int i, String s)
      {
        AppLogger.errorWithTag(VWFeedbackAct.class.getSimpleName(), s);
        // The failure message is posted one second later on a Handler bound to the calling
        // thread's looper, after finish below has already been called.
        new Handler().postDelayed(new Runnable()
        {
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
          
          public void run()
          {
            VWFeedbackAct.this.showMsg(VWFeedbackAct.this.getString(2131232167));
          }
        }, 1000L);
        
        // Failure also closes the screen, so the typed text is not kept for another attempt.
        VWFeedbackAct.this.hideProgress();
        VWFeedbackAct.this.finish();
      }
    });
  }
}

/*
 * Callback for the nickname save request started by NickNameAct$3. It holds the owning listener
 * and the submitted name. On failure it only hides the progress indicator and leaves the screen
 * open for another try. On success it hides progress, returns the name in the "result" extra with
 * RESULT_OK, and closes the activity.
 */
package com.brivazo.vwcheaper.setting.act;

import android.app.Activity;
import android.content.Intent;

import com.bellano.api.UICallback;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.vwcheaper.setting.data.SettingProfileData;

class NickNameAct$3$1
  implements UICallback<SettingProfileData>
{
  final NickNameAct$3 host;
  /**
   * Captured before the request is sent, so the returned value is the text that was sent, not
   * whatever the field holds when the reply arrives.
   */
  final String name;
  
  NickNameAct$3$1(NickNameAct$3 host, String name)
  {
    this.host = host;
    this.name = name;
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
  
  @Override
  public void onFailure(int code, String message)
  {
    this.host.act.hideProgress();
  }
  
  public void onNameSaved(SettingProfileData data)
  {
    this.host.act.hideProgress();
    Intent intent = new Intent();
    intent.putExtra("result", this.name);
    // ProfileAct reads the "result" extra when the request code is REQUEST_CODE_EDIT_NAME.
    this.host.act.setResult(Activity.RESULT_OK, intent);
    this.host.act.finish();
  }
  
  @Override
  public void onSuccess(SettingProfileData data)
  {
    onNameSaved(data);
  }
}

/*
 * Purse settings screen on the password activity base. It fills two grouped lists with five
 * setting rows and runs a free-password switch whose ON state must be confirmed by a password.
 * Turning the switch ON opens the password panel held in pwdHelper. onPasswordEntered then stores
 * the preference as true, and onPwdCancelled or onPwdFailed set the switch back to OFF. Turning it
 * OFF writes false at once. The stored preference defaults to true when absent.
 */
package com.brivazo.vwcheaper.setting.act;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixronex.utils.MGPreferenceManager;
import com.ixronex.utils.ScreenTools;
import com.bellano.view.PinkToast;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbasesdk.pwd.BasePwdActivity;
import com.brivazo.mgjpfbasesdk.pwd.PwdDialog;
import com.brivazo.mgjpfbasesdk.pwd.PwdPayInfoFactory;
import com.brivazo.mgjpfbasesdk.fragment.AnimatedPanel;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.setting.views.SettingItemView;
import com.brivazo.widget.switchbutton.SwitchButton;

public class PurseSettingAct extends BasePwdActivity {
    private SettingItemView changePwdItem;
    private SettingItemView findPwdItem;
    private SettingItemView freePwdItem;
    private SettingItemView authIndexItem;
    private SettingItemView bankCardsItem;
    private LinearLayout groupOneLayout;
    private LinearLayout groupTwoLayout;
    private SwitchButton freePwdSwitch;
    /**
     * Assigned after the switch listener is attached. The listener reads this field when the user
     * toggles, not when it is attached, so it sees the later assignment.
     */
    private AnimatedPanel pwdHelper;

    public PurseSettingAct() {
        // never runs; only keeps a reference to BreakPreverified
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> hotpatchClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    @Override
    protected int getTitleRes() {
        return R.string.mgpf_setting_purse_title;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.pf_act_purse_setting;
    }

    @Override
    protected void initContentViews() {
        groupOneLayout = ((LinearLayout) this.contentContainer.findViewById(R.id.setting_purse_group_one));
        groupTwoLayout = ((LinearLayout) this.contentContainer.findViewById(R.id.setting_purse_group_two));

        changePwdItem = new SettingItemView(this);
        findPwdItem = new SettingItemView(this);
        freePwdItem = new SettingItemView(this);
        authIndexItem = new SettingItemView(this);
        bankCardsItem = new SettingItemView(this);

        // Each row spans the full width with a fixed height of 50 dp, which ScreenTools converts
        // to pixels.
        groupOneLayout.addView(changePwdItem, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenTools.getInstance().dipToPx(50.0F)));
        groupOneLayout.addView(findPwdItem, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenTools.getInstance().dipToPx(50.0F)));
        groupOneLayout.addView(freePwdItem, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenTools.getInstance().dipToPx(50.0F)));

        groupTwoLayout.addView(authIndexItem, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenTools.getInstance().dipToPx(50.0F)));
        groupTwoLayout.addView(bankCardsItem, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenTools.getInstance().dipToPx(50.0F)));

        // The empty link string means this row navigates only through the click listener set on
        // the next line.
        changePwdItem.setData(getString(R.string.mgpf_setting_purse_modify_pwd), "", 0, true);
        changePwdItem.setOnClickListener(new PurseSettingAct$1(this));

        findPwdItem.setData(getString(R.string.mgpf_setting_purse_forget_pwd), "mgjpf://findpwd", 0, true);
        // A missing preference reads as enabled, so the switch starts ON until the user turns it
        // off.
        boolean freePwdStatus = MGPreferenceManager.getInstance().getBoolean("freePassWordEnable", true);
        freePwdItem.setData(getString(R.string.mgpf_setting_free_pwd_enable), 8);
        freePwdSwitch = freePwdItem.getSwitchButton();
        // The saved state is applied before the listener is attached, so restoring it does not
        // open the password panel.
        freePwdSwitch.setStatus(freePwdStatus ? SwitchButton.Status.ON : SwitchButton.Status.OFF);
        freePwdSwitch.setOnStatusChangeListener(new SwitchButton.OnStatusChangeListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> hotpatchClass = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onStatusChanged(SwitchButton.Status status) {
                // ON is not saved here. It is written only in onPasswordEntered, so a cancelled or
                // failed entry leaves the stored value unchanged.
                if (status == SwitchButton.Status.ON) {
                    PurseSettingAct.this.showPwdPanel(PurseSettingAct.this.pwdHelper);
                } else {
                    MGPreferenceManager.getInstance().setBoolean("freePassWordEnable", false);
                }

            }
        });

        authIndexItem.setData(getString(R.string.mgpf_setting_auth_center), "mgjloader://AuthIndexFragment", 0, true);
        bankCardsItem.setData(getString(R.string.mgpf_purse_mybankcards), "mgjpf://mybankcards", 8, true);

        pwdHelper = PwdPayInfoFactory.create();
        pageEvent();
    }

    @Override
    protected boolean needMGEvent() {
        return true;
    }

    @Override
    public void onPwdCancelled() {
        // Dismissing the password panel only reverts the switch, because nothing was written to
        // preferences when it turned ON.
        freePwdSwitch.setStatus(SwitchButton.Status.OFF);
    }

    @Override
    public void onPasswordEntered(String pwd) {
        MGPreferenceManager.getInstance().setBoolean("freePassWordEnable", true);
    }

    @Override
    public PwdDialog createPwdCallback() {
        return new PwdDialog() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> hotpatchClass = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onPwdFailed(Context context, String pwd, String msg) {
                // A wrong password reverts the switch and shows the message from the password
                // service, and the preference stays as it was.
                PurseSettingAct.this.freePwdSwitch.setStatus(SwitchButton.Status.OFF);
                PinkToast.makeText(PurseSettingAct.this, msg, Toast.LENGTH_SHORT).show();
            }
        };
    }
}

/*
 * Password settings screen with three controls: modify password, find password, and a switch for
 * the "freePassWordEnable" preference. Modifying first asks PurseApi for the card password lock
 * status and opens the modify screen only when the status is 1 or 3; status 2 shows a toast with
 * the unlock time. Turning the switch on stores nothing yet: it shows a password input fragment,
 * the preference becomes true only in onInputPwdRight, and cancelling flips the switch back off.
 * Turning it off writes false at once.
 */
package com.brivazo.purse.settings;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.ixronex.utils.MGPreferenceManager;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbasesdk.activity.PFFloatingFragmentAct;
import com.brivazo.mgjpfbasesdk.fragment.PFFloatingFragment;
import com.brivazo.mgjpfbasesdk.pwd.PFFindPwdAct;
import com.brivazo.mgjpfbasesdk.pwd.PFInputPwdFragment;
import com.brivazo.mgjpfbasesdk.pwd.PFModifyPwdAct;
import com.brivazo.purse.R;
import com.brivazo.purse.api.PurseApi;
import com.brivazo.purse.api.TypedUICallback;
import com.brivazo.purse.data.CardPwdStatusData;
import com.brivazo.widget.switchbutton.SwitchButton;
import com.squareup.otto.Subscribe;

public class PwdSettingsIndexAct extends PFFloatingFragmentAct {
    private TextView mModifyPwdBtn;
    private TextView mFindPwdBtn;
    private SwitchButton mFreePasswordSb;

    /**
     * Password input fragment shown when the switch goes on; it is created at the end of
     * setupSubViews and only read later, on a user toggle.
     */
    private PFFloatingFragment mFragment;

    public PwdSettingsIndexAct() {
        try { Class<BreakPreverified> c = BreakPreverified.class; } catch(Throwable e) {}
    }

    @Override
    protected int getActTitleId() {
        return R.string.purse_pwd_settings_index_title;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.pwd_settings_index_content_view;
    }

    @Override
    protected void setupSubViews() {
        mModifyPwdBtn = (TextView) mLayoutBody.findViewById(R.id.purse_setting_modify_pwd_btn);
        mModifyPwdBtn.setOnClickListener(new View.OnClickListener() {
            {
                try { Class<BreakPreverified> c = BreakPreverified.class; } catch(Throwable e) {}
            }

            @Override
            public void onClick(View v) {
                // Progress is hidden in both onCompleted and onFailed, so a finished request
                // always clears it.
                showProgress();
                PurseApi.getCheckCardPwdStatus("", new TypedUICallback<CardPwdStatusData>() {
                    {
                        try { Class<BreakPreverified> c = BreakPreverified.class; } catch(Throwable e) {}
                    }

                    @Override
                    public void onCompleted(CardPwdStatusData cardPwdStatusData) {
                        hideProgress();
                        // A null result leaves the screen as it is, and any status other than 1, 2
                        // or 3 does nothing either.
                        if (cardPwdStatusData != null) {
                            int status = cardPwdStatusData.getLockState();
                            switch (status){
                                case 1:
                                    toModifyPwdAct();
                                    break;
                                case 2:
                                    try {
                                        // The free-lock time is taken as seconds and multiplied by
                                        // 1000 to give DateFormat milliseconds, e.g. 1500 becomes
                                        // 1500000; "kk" is the 1 to 24 hour form. Any exception
                                        // here is swallowed, so no toast appears.
                                        CharSequence freeTime = DateFormat.format("yyyy-MM-dd kk:mm:ss ",
                                                Long.valueOf(cardPwdStatusData.getFreeLockTime()) * 1000);
                                        showToast("支付密码被锁定，解锁时间: " + freeTime);
                                    } catch (Exception e) {
                                    }
                                    break;
                                case 3:
                                    toModifyPwdAct();
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        hideProgress();
                    }
                });
            }
        });

        mFindPwdBtn = (TextView) mLayoutBody.findViewById(R.id.purse_setting_find_pwd_btn);
        mFindPwdBtn.setOnClickListener(new View.OnClickListener() {
            {
                try { Class<BreakPreverified> c = BreakPreverified.class; } catch(Throwable e) {}
            }

            @Override
            public void onClick(View v) {
                PFFindPwdAct.launch(PwdSettingsIndexAct.this);
            }
        });

        mFreePasswordSb = (SwitchButton) mLayoutBody.findViewById(R.id.purse_setting_free_pwd_sb);
        // Defaults to true when the key was never stored, so the switch starts ON on a first run.
        boolean isEnable = MGPreferenceManager.instance().getBoolean("freePassWordEnable", true);
        mFreePasswordSb.setStatus(isEnable ? SwitchButton.Status.ON : SwitchButton.Status.OFF);
        mFreePasswordSb.setOnStatusChangeListener(new SwitchButton.OnStatusChangeListener() {
            {
                try { Class<BreakPreverified> c = BreakPreverified.class; } catch(Throwable e) {}
            }

            @Override
            public void onStatusChanged(SwitchButton.Status status) {
                // ON is not saved here; it waits for a correct password in onInputPwdRight. OFF is
                // saved straight away without asking for a password.
                if (status == SwitchButton.Status.ON) {
                    showFloatingFragment(mFragment);
                } else {
                    MGPreferenceManager.instance().setBoolean("freePassWordEnable", false);
                }
            }
        });

        mFragment = PFInputPwdFragment.newInstance();

    	pageEvent("mgjpay://pwdsetting");
    }

    @Override
    protected boolean needMGEvent() {
        return true;
    }

    @Subscribe
    public void onPwdInputDoneEvent(PwdInputDoneEvent event) {
        handlePwdInputDoneEvent(event);
    }

    @Override
    protected void onInputPwdCanceled() {
        // Puts the switch back off after a cancelled entry, matching the preference, which was not
        // changed when the switch went on.
        mFreePasswordSb.setStatus(SwitchButton.Status.OFF);
    }

    @Override
    protected void onNotifyOkBtnClicked() {
        // Resets the switch before the base class handles the button.
        onInputPwdCanceled();
        super.onNotifyOkBtnClicked();
    }

    @Override
    protected void onInputPwdRight(String pwd) {
        // The only place in this screen where the preference becomes true.
        MGPreferenceManager.instance().setBoolean("freePassWordEnable", true);
    }

    private void toModifyPwdAct() {
        PFModifyPwdAct.launch(this);
    }

}

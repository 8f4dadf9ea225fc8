/*
 * A wallet settings hub with rows that lead to password settings and to mobile-number change. In
 * the main app it also shows a free-password switch backed by a stored preference, and an
 * insurance row whose status comes from the account-security API. Turning the switch on opens a
 * password panel, and the answer returns through onPasswordEntered or onPwdCancelled. Tapping the
 * insurance row sets needRefresh, so onResume refetches the status once on return.
 */
package com.brivazo.purse.settings;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.utils.MGPreferenceManager;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbasesdk.fragment.AnimatedPanel;
import com.brivazo.mgjpfbasesdk.pwd.BasePwdActivity;
import com.brivazo.mgjpfbasesdk.pwd.PwdPayInfoFactory;
import com.brivazo.mgjpfbasesdk.sms.AppUtils;
import com.brivazo.mgjpfbasesdk.sms.SchemeUtil;
import com.brivazo.mgjpfcommon.api.ApiSubscriber;
import com.brivazo.purse.R;
import com.brivazo.purse.api.PurseApi;
import com.brivazo.purse.bus.PurseComponentHolder;
import com.brivazo.purse.presenter.BaifumeiTradePresenter;
import com.brivazo.purse.data.AccountSecurityData;
import com.brivazo.purse.mobile.MobileChangeIndexAct;
import com.brivazo.widget.switchbutton.SwitchButton;

import javax.inject.Inject;

public class PurseSettingsIndexAct extends BasePwdActivity {

    /**
     * Filled by the component in injectDependencies and used by requestData to fetch the insurance
     * status.
     */
    @Inject
    PurseApi securityService;
    /**
     * Records an event for each row tap and for switching free-password on, always just before the
     * action it reports.
     */
    @Inject
    BaifumeiTradePresenter tracker;

    private TextView pwdSettingItem;
    private TextView changeMobileItem;

    private SwitchButton freePwdSwitch;
    private RelativeLayout insuranceLayout;
    private TextView insuranceStatus;

    /**
     * Created at the end of initContentViews and handed to showPwdPanel when the switch goes on.
     * The listener reads it only on a status change, so it is set by then.
     */
    private AnimatedPanel pwdInfo;

    /**
     * Set on an insurance tap and cleared in onResume, so one return from the insurance page
     * triggers one refetch.
     */
    private boolean needRefresh;

    public PurseSettingsIndexAct() {
        if (Boolean.FALSE) {
            Class localClass = BreakPreverified.class;
        }
    }

    /**
     * Appends the int unchanged as the isRealName query value, so 1 gives a URI ending in
     * isRealName=1.
     */
    public static String getPasswordManagerUri(int isRealName) {
        return "mgjloader://PasswordManagerFragment?isRealName=" + isRealName;
    }

    @Override
    protected int getTitleRes() {
        return 2131232010;
    }

    @Override
    protected void injectDependencies() {
        PurseComponentHolder.getComponent().injectSettings(this);
    }

    @Override
    protected int getContentLayoutRes() {
        return 2130969086;
    }

    @Override
    protected void initContentViews() {
        pwdSettingItem = (TextView) contentContainer.findViewById(R.id.pwd_setting_item);
        pwdSettingItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.onPwdSettingsClick();
                PursePwdSettingsAct.launch(PurseSettingsIndexAct.this);
            }
        });
        changeMobileItem = (TextView) contentContainer.findViewById(R.id.change_mobile);
        changeMobileItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.onChangeMobileClick();
                MobileChangeIndexAct.launch(PurseSettingsIndexAct.this);
            }
        });

        boolean isMainApp = AppUtils.isMainApp();

        freePwdSwitch = (SwitchButton) contentContainer.findViewById(R.id.settings_switch);

        if (isMainApp) {
            // Defaults to true when nothing is stored, so with no saved value the switch shows on.
            boolean freePwdEnable = MGPreferenceManager.getInstance().getBoolean("freePassWordEnable", true);
            freePwdSwitch.setStatus(freePwdEnable ? SwitchButton.Status.ON : SwitchButton.Status.OFF);
            freePwdSwitch.setOnStatusChangeListener(new SwitchButton.OnStatusChangeListener() {
                @Override
                public void onStatusChanged(SwitchButton.Status status) {
                    // Switching on does not save the preference here. It only opens the password
                    // panel, and true is stored later in onPasswordEntered. Switching off is saved
                    // at once.
                    if (status == SwitchButton.Status.ON) {
                        tracker.onFreePwdSwitchOn();
                        showPwdPanel(pwdInfo);
                    } else {
                        MGPreferenceManager.getInstance().setBoolean("freePassWordEnable", false);
                    }
                }
            });
        } else {
            // Outside the main app the switch never gets a listener, and both its container and
            // its divider line are hidden.
            contentContainer.findViewById(R.id.settings_switch_section_container).setVisibility(View.GONE);
            contentContainer.findViewById(R.id.settings_switch_section_line).setVisibility(View.GONE);
        }

        insuranceLayout = (RelativeLayout) contentContainer.findViewById(R.id.insurance_layout);
        if (isMainApp) {
            insuranceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tracker.onInsuranceClick();
                    needRefresh = true;
                    SchemeUtil.toUriAct(PurseSettingsIndexAct.this, "http://f.shopping.example/misc/insurance/myinsurance");
                }
            });
            // insuranceStatus is only looked up in the main app, and requestData only writes to it
            // under the same check.
            insuranceStatus = (TextView) contentContainer.findViewById(R.id.insurance_status);
        } else {
            insuranceLayout.setVisibility(View.GONE);
        }

        pwdInfo = PwdPayInfoFactory.create();
    }

    @Override
    protected void loadData() {
        requestData();
    }

    private void requestData() {
        // Rechecks the main-app flag because insuranceStatus stays null otherwise; the
        // subscription is handed to the activity through addSubscription.
        if (AppUtils.isMainApp()) {
            addSubscription(securityService.fetchAccountSecurity().subscribe(new ApiSubscriber(this) {

                @Override
                public void onNext(Object o) {
                    showAccountSecurity((AccountSecurityData) o);
                }
                public void showAccountSecurity(AccountSecurityData data) {
                    boolean isSecurity = data.accountsecurity;
                    insuranceStatus.setText(getText(isSecurity ? 2131232007 : 2131232008));
                }
            }));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refresh the insurance status after coming back from the insurance page
        if (needRefresh) {
            needRefresh = false;
            requestData();
        }
    }

    @Override
    public void onPasswordEntered(String pwd) {
        // Called back from the password panel that the switch opened. The pwd value itself is not
        // stored, only the flag.
        MGPreferenceManager.getInstance().setBoolean("freePassWordEnable", true);
    }

    @Override
    public void onPwdCancelled() {
        // Returns the switch to OFF so it matches the stored preference, which was left unchanged
        // when the switch went on.
        freePwdSwitch.setStatus(SwitchButton.Status.OFF);
    }
}

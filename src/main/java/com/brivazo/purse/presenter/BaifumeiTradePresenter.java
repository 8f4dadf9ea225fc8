package com.brivazo.purse.presenter;

import com.brivazo.mgjpfcommon.util.EventTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * The wallet's statistics: what the user does on the wallet index, baifumei, the bank cards and
 * the wallet settings, sent through the pay platform's event tracker.
 */
public class BaifumeiTradePresenter {
    private final EventTracker eventTracker;

    public BaifumeiTradePresenter(EventTracker eventTracker) {
        this.eventTracker = eventTracker;
    }

    public void handleItemClick(String url) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("url", url);
        eventTracker.event("purse_index_item_click", params);
    }

    public void onOpenRequested() {
        eventTracker.event("purse_baifumei_open");
    }

    public void trackAddCard() {
        eventTracker.event("purse_bankcard_add");
    }

    public void trackRemoveCard() {
        eventTracker.event("purse_bankcard_remove");
    }

    public void onPwdSettingsClick() {
        eventTracker.event("purse_settings_pwd");
    }

    public void onChangeMobileClick() {
        eventTracker.event("purse_settings_mobile");
    }

    public void onFreePwdSwitchOn() {
        eventTracker.event("purse_settings_free_pwd_on");
    }

    public void onInsuranceClick() {
        eventTracker.event("purse_settings_insurance");
    }
}

/*
 * Cashier-desk behaviour that gates expanding the extra pay items behind an account-security
 * query, made once per day for the current SDK user. showMorePayItems reads the last checked day
 * from private preferences and queries the endpoint when the day differs. Depending on the reply
 * it either pre-shows or expands the items. The title-button and back-key hooks cast the activity
 * to MGCashierDeskAct and hand the event to it.
 */
package com.brivazo.mgjpaysdk.cashierdesk;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.bellano.api.BaseApi;
import com.bellano.api.UnpackUICallback;
import com.brivazo.mgjpaysdk.adapter.PayItemsAdapter;
import com.brivazo.mgjpaysdk.data.keeper.SDKDataKeeper;
import com.brivazo.mgjpfbasesdk.activity.FundBaseAct;
import com.brivazo.mgjpfbasesdk.utils.LogUtils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class MGJCashierdeskBehaviorImpl extends StandardCashierdeskBehaviorImpl {
    private static final String PREFS_NAME = "paysdk_cashierdesk_dialog_prefs";
    private static final String PREFS_KEY_CHANGE_PAYMENT_DIALOG_SHOW_DAY = "change_payment_dialog_show_day";
    private static final String ACCOUNT_SECURITY_API_URL = "https://f.paysdk.example/insurance/api/accountsecurity/myinsurance";

    private SharedPreferences mPrefs;

    /**
     * Sends the GET with no parameters; the reply goes to the callback that showMorePayItems
     * passes in.
     */
    private int checkShowMyInsurance(UnpackUICallback callback) {
        return BaseApi.getInstance().get(ACCOUNT_SECURITY_API_URL, null, true, callback);
    }

    /**
     * The stored default is 0, which DAY_OF_MONTH (1 to 31) never returns, so a user with no
     * record always counts as new. Only the day of month is compared, so a record of 5 still
     * matches on the 5th of a later month.
     */
    private boolean isNewDay(String uid, int day) {
        int showDay = mPrefs.getInt(getPrefsKey(uid), 0);
        return showDay != day;
    }

    /**
     * Keys are per user; for example, uid 42 gives "42_change_payment_dialog_show_day".
     */
    private String getPrefsKey(String uid) {
        return uid + "_" + PREFS_KEY_CHANGE_PAYMENT_DIALOG_SHOW_DAY;
    }

    @Override
    public void showMorePayItems(final FundBaseAct act, final PayItemsAdapter adapter, final View view) {
        // Preferences are opened on first use, and this must happen before isNewDay reads them.
        if (mPrefs == null) {
            mPrefs = act.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }

        // The account security check runs at most once per day of the month for each user
        final int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        final String uid = SDKDataKeeper.ins().uid;
        if (isNewDay(uid, day)) {
            act.showProgress();
            checkShowMyInsurance(new UnpackUICallback() {
                @Override
                public void onSuccess(String result) {
                    act.hideProgress();
                    try {
                        // A reply of {"accountsecurity":1} leads to preShowMore and any other
                        // number to expanding the items; a missing or non-numeric field throws and
                        // goes to the catch.
                        int accountSecurity = new JSONObject(result).getInt("accountsecurity");
                        if (accountSecurity == 1) {
                            adapter.preShowMore();
                        } else {
                            adapter.expandPayItems(view);
                        }
                    } catch (JSONException e) {
                        LogUtils.logStackTrace(e);
                        adapter.expandPayItems(view);
                        return;
                    }
                    // Stored only when the reply was parsed, so a malformed reply lets the next
                    // tap check again.
                    mPrefs.edit().putInt(getPrefsKey(uid), day).apply();
                }

                @Override
                public void onFailure(int i, String s) {
                    // A failed request only hides the progress: nothing expands and no day is
                    // stored, so the next tap asks again.
                    act.hideProgress();
                }
            });
        } else {
            // Already checked today, so the items expand without a request.
            adapter.expandPayItems(view);
        }
    }

    @Override
    public void onLeftTitleBtnClicked(FundBaseAct act) {
        // getCashierDeskAct casts, so the activity must be an MGCashierDeskAct.
        getCashierDeskAct(act).leftTitleBtnClickedFromMgj();
    }

    @Override
    public void onBackPressed(FundBaseAct act) {
        getCashierDeskAct(act).backKeyPressedFromMgj();
    }
}

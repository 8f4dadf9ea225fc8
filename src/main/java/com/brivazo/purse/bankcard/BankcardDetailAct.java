/*
 * Shows one bound bank card's details and lets the user remove it after a payment-password check.
 * The caller passes the card through startForResult, and parseIntent reads it back. onViewReady
 * fetches fuller details, and showDetails adds limit and phone rows and then reveals the remove
 * button. Tapping remove first asks the server whether a password is set, then either shows the
 * password panel or sends the user to set one. A confirmed password removes the card by bindId and
 * returns RESULT_CARD_REMOVED so the caller can reload.
 */
package com.brivazo.purse.bankcard;

import android.app.Activity;
import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brivazo.mgjpfbasesdk.data.PFPwdSetInfo;
import com.brivazo.mgjpfbasesdk.pwd.BasePwdActivity;
import com.brivazo.mgjpfbasesdk.pwd.PFSetPwdAct;
import com.brivazo.mgjpfbasesdk.fragment.AnimatedPanel;
import com.brivazo.mgjpfbasesdk.pwd.PwdPayInfoFactory;
import com.brivazo.mgjpfbasesdk.pwd.PwdService;
import com.brivazo.mgjpfcommon.api.ApiSubscriber;
import com.brivazo.mgjpfcommon.util.ViewCleaner;
import com.brivazo.purse.R;
import com.brivazo.purse.bus.PurseComponentHolder;
import com.brivazo.purse.data.BankCardIndexData;
import com.brivazo.purse.widget.KeyValueItemView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Subscription;

public class BankcardDetailAct extends BasePwdActivity {
    public static final String EXTRA_BANKCARD = "extra_serial_card";
    /**
     * BankcardIndexAct checks this code in onActivityResult and reloads its list.
     */
    public static final int RESULT_CARD_REMOVED = 2;
    /**
     * Page tag given to PwdPayInfoFactory for this screen's password panel.
     */
    public static final String PAGE_REMOVE_CARD = "bankcard_detail_page_remove_card";
    private LinearLayout cardInfoContainer;
    private Button removeButton;
    private AnimatedPanel pwdPanel;
    private BankCardIndexData.Bankcard bankcard;
    @Inject BankcardService bankcardService;
    @Inject PwdService passwordManager;

    public static void startForResult(Activity act, BankCardIndexData.Bankcard card, int requestCode) {
        Intent i = new Intent(act, BankcardDetailAct.class);
        // The card is read back with getSerializableExtra, so it travels as a Serializable extra.
        i.putExtra(EXTRA_BANKCARD, card);

        act.startActivityForResult(i, requestCode);
    }

    @Override
    protected void beforeCreate() {
        super.beforeCreate();
        // Fills bankcardService and passwordManager, which the load and click paths below use.
        PurseComponentHolder.getComponent().injectBankcardDetail(this);
    }

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        // Later steps read bankcard.bindId and pass bankcard to getCardDetail, so this extra is
        // expected on every launch.
        this.bankcard = (BankCardIndexData.Bankcard) intent.getSerializableExtra(EXTRA_BANKCARD);
    }

    @Override protected int getTitleRes() {
        return R.string.pf_bankcard_title;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.pf_bankcard_detail;
    }

    @Override
    protected void initContentViews() {
        pwdPanel = PwdPayInfoFactory.create(PAGE_REMOVE_CARD);
        cardInfoContainer = (LinearLayout) findViewById(R.id.info_container);
        removeButton = (Button) findViewById(R.id.remove_btn);
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                verifyPassword();
            }
        });
    }

    private void verifyPassword() {
        Subscription s = passwordManager.queryPwdSetInfo().subscribe(new ApiSubscriber(this) {
            @Override public void onNext(Object o) {
                handleSetPwdInfo((PFPwdSetInfo) o);
            }

            public void handleSetPwdInfo(PFPwdSetInfo pwdSetInfo) {
                // Without a set password the removal stops here; the user is sent to PFSetPwdAct
                // and has to tap remove again afterwards.
                if (pwdSetInfo.isSetPassword) {
                    showPwdPanel(pwdPanel);
                } else {
                    showToast(getString(R.string.pf_has_not_set_pwd));
                    PFSetPwdAct.launch(BankcardDetailAct.this, true);
                }
            }
        });
        addSubscription(s);
    }

    // REMOVE CARD  after pass

    @Override public void onPasswordEntered(String pwd) {
        // Called by the password flow once the panel's input is done; the entered pwd is not
        // passed on, and removal uses only the card's bindId.
        removeCard();
    }

    private void removeCard() {
        Subscription s = bankcardService.removeCard(bankcard.bindId)
                .subscribe(new ApiSubscriber<String>(this) {
                    @Override
                    public void onNext(String resultMsg) {
                        showToast("删除成功");
                        // Set before finish so the caller sees the removal in onActivityResult.
                        setResult(RESULT_CARD_REMOVED);
                        finish();
                    }
                });
        addSubscription(s);
    }

    @Override protected void onViewReady() {
        Subscription s = bankcardService.getCardDetail(bankcard)
                .subscribe(new ApiSubscriber(this) {
                    @Override
                    public void onNext(Object o) {
                        showBankcard((BankCardIndexData.Bankcard) o);
                    }

                    public void showBankcard(BankCardIndexData.Bankcard bankcard) {
                        // The fetched card, not the one from the intent, supplies the displayed
                        // rows.
                        showDetails(bankcard);
                    }
                });
        addSubscription(s);
    }

    private void showDetails(BankCardIndexData.Bankcard bankcard) {
        // On a null detail no rows are added and the remove button is not made visible here.
        if (bankcard != null) {
            // Sized for the three rows below: single-transaction limit, daily limit and phone.
            List<Pair<String, String>> keyValueList = new ArrayList<Pair<String, String>>(3);
            keyValueList.add(new Pair<String, String>(
                    getString(R.string.pf_singletransactionlimit), bankcard.limitPerTransaction));
            keyValueList.add(new Pair<String, String>(
                    getString(R.string.pf_daytransactionlimit), bankcard.limitPerDay));
            keyValueList.add(new Pair<String, String>(
                    getString(R.string.pf_bankcard_phone), bankcard.phone));

            for (int i = 0; i < keyValueList.size(); i++) {
                // Each pair becomes a key-value row appended in list order, full width and wrapped
                // in height.
                KeyValueItemView v = new KeyValueItemView(this, keyValueList.get(i).first, keyValueList.get(i).second);
                cardInfoContainer.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // The remove button is shown only after details arrive.
            ViewCleaner.show(removeButton);
        }
    }
}

/*
 * Shows the account's current phone number and offers two ways to change it: SMS verification
 * through MobileChangeNumAct, or a card binding whose result page is MobileChangeResultAct.
 * beforeCreate injects the repository, and onViewReady then uses it to fetch the number. The two
 * buttons get listeners only when that number is non-empty. The screen finishes when a
 * MobileChangeDoneEvent arrives, which the result screen posts on done or back.
 */
package com.brivazo.purse.mobile;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brivazo.mgjpfbasesdk.activity.BaseCashierActivity;
import com.brivazo.mgjpfbasesdk.sms.SchemeUtil;
import com.brivazo.mgjpfbindcard.bindcard.PFBindCardIndexAct;
import com.brivazo.mgjpfbindcard.bindcard.data.BindCardRequestBuilder;
import com.brivazo.mgjpfcommon.api.ApiSubscriber;
import com.brivazo.mgjpfcommon.util.ErrorLogger;
import com.brivazo.purse.R;
import com.brivazo.purse.bus.PurseComponentHolder;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class MobileChangeIndexAct extends BaseCashierActivity {

    @Inject
    MobileChangeRepository repository;
    private TextView phoneNumberText;
    private TextView changeNumberButton;
    private TextView bindCardButton;

    public MobileChangeIndexAct(){

    }

    @Override protected void beforeCreate() {
        super.beforeCreate();
        // Fills the @Inject repository field through the purse component; onViewReady dereferences
        // that field, so this must have run first.
        PurseComponentHolder.getComponent().injectMobileIndex(this);
    }

    public static void launch(Context context) {
        // Starts the screen by URI through SchemeUtil rather than an explicit Intent;
        // MobileChangeResultAct is opened the same way.
        SchemeUtil.toUriAct(context, "mgjpf://mobileChangeIndex");
    }

    @Override protected int getTitleRes() {
        return R.string.pf_purse_mobile_title;
    }

    @Override protected int getContentLayoutRes() {
        return R.layout.pf_purse_mobile_index_act;
    }

    @Override protected void initContentViews() {
        phoneNumberText = (TextView) contentContainer.findViewById(R.id.mobile_current_number);
        changeNumberButton = (TextView) contentContainer.findViewById(R.id.change_number);
        bindCardButton = (TextView) contentContainer.findViewById(R.id.mobile_bind_card);
    }

    @Override protected void onViewReady() {
        // onNext receives the phone string already mapped from the user member info by
        // MobileChangeRepository.getPhoneNumber.
        addSubscription(repository.getPhoneNumber()
                .subscribe(new ApiSubscriber<String>(this) {
                    @Override public void onNext(String phoneNumber) {
                        showPhoneNumber(phoneNumber);
                    }
                }));
    }

    private void showPhoneNumber(String phoneNumber) {
        // With a null or empty number only a debug log is written and neither button gets a
        // listener, so taps on them do nothing.
        if (TextUtils.isEmpty(phoneNumber)) {
            ErrorLogger.d("MobileChangeIndexAct: phone num is empty!!!");
        } else {
            phoneNumberText.setText(phoneNumber);

            // The captured number becomes the extra that MobileChangeNumAct shows as the number
            // being verified.
            changeNumberButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    MobileChangeNumAct.start(MobileChangeIndexAct.this, phoneNumber);
                }
            });

            bindCardButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Bind card flow returns to the mobile change result page
                    BindCardRequestBuilder request = BindCardRequestBuilder.newBuilder(0)
                            .setMobileNumber(phoneNumber)
                            .setSource(8)
                            .setShowResult(true)
                            .setResultPage("mgjpf://mobileChangeResult")
                            .build();

                    PFBindCardIndexAct.startBindCard(MobileChangeIndexAct.this, request);
                }
            });
        }
    }

    @Override
    protected boolean needMGEvent() {
        // Returns true for the base class's needMGEvent check; the Otto @Subscribe handler below
        // is called only while this instance is registered on a bus.
        return true;
    }

    @Subscribe
    public void onMobileChangeDoneEvent(MobileChangeDoneEvent event) {
        finish();
    }
}

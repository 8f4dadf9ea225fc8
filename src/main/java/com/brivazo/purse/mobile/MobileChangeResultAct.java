/*
 * Final screen of the phone change flow, reached by URI either from MobileChangeNewNumAct or as
 * the result page of the card binding started in MobileChangeIndexAct. After a successful binding
 * with a bindId, it asks the server to move the phone number to that card and shows the status
 * text only once the request succeeds. The done button, the back button and the back key each post
 * a MobileChangeDoneEvent, so the earlier phone change screens finish.
 */
package com.brivazo.purse.mobile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivazo.mgjpfbasesdk.activity.BaseCashierActivity;
import com.brivazo.mgjpfbasesdk.sms.SchemeUtil;
import com.brivazo.mgjpfcommon.api.ApiSubscriber;
import com.brivazo.purse.R;

import java.util.HashMap;

public class MobileChangeResultAct extends BaseCashierActivity {
    private TextView statusText;
    private Button doneButton;

    /**
     * Both stay null when the Intent has no data URI or the URI lacks the parameter.
     */
    private String bindcardResult;
    private String bindId;

    public MobileChangeResultAct(){

    }

    public static void launch(Context context) {
        SchemeUtil.toUriAct(context, "mgjpf://mobileChangeResult");
    }

    @Override protected int getTitleRes() {
        return R.string.pf_purse_mobile_title;
    }

    @Override
    protected void parseIntent(Intent intent) {
        Uri data = intent.getData();
        if (data != null) {
            bindcardResult = data.getQueryParameter("bindcard_result");
            bindId = data.getQueryParameter("bindId");
        }
    }

    @Override protected int getContentLayoutRes() {
        return R.layout.pf_purse_new_mobile_result;
    }

    @Override protected void initContentViews() {
        statusText = (TextView) contentContainer.findViewById(R.id.mobile_change_result);
        doneButton = (Button) contentContainer.findViewById(R.id.btn_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Posted before finish so that the three earlier screens, which subscribe to this
                // event, close too.
                BaseCashierActivity.getEventBus().post(new MobileChangeDoneEvent());
                finish();
            }
        });
    }

    @Override protected void onViewReady() {
        // With no bindcard_result, as after a plain launch(), the status keeps its layout state.
        // bindcard_fail hides it. Any other value with a bindId such as 42 hides it, sends the
        // request and shows it again on success. Any other value without a bindId changes nothing.
        if (!TextUtils.isEmpty(bindcardResult)) {
            if ("bindcard_fail".equals(bindcardResult)) {
                statusText.setVisibility(View.INVISIBLE);
            } else if (!TextUtils.isEmpty(bindId)) {
                // Move the phone number over to the newly bound card
                statusText.setVisibility(View.INVISIBLE);
                final HashMap<String, String> data = new HashMap<>();
                data.put("bindId", bindId);
                // onNext is the only place that makes the status text visible again after it was
                // hidden.
                request("mwp.payuser_portal.modifyPhoneNumCtrl", 1, data, Object.class,
                        new ApiSubscriber<Object>(this) {
                            @Override
                            public void onNext(Object o) {
                                statusText.setVisibility(View.VISIBLE);
                            }
                        });
            }
        }
    }

    @Override
    protected void onBackButtonClick() {
        // Let the other phone change screens close themselves
        getEventBus().post(new MobileChangeDoneEvent());
        super.onBackButtonClick();
    }

    @Override
    protected void handleBackPressed() {
        // Posts the same event as onBackButtonClick, for the back key path.
        getEventBus().post(new MobileChangeDoneEvent());
        super.handleBackPressed();
    }
}

/*
 * Receives the QQ open-pay callback, passes it to the QQ SDK, and turns the response into a
 * QQPayResult broadcast. The callback can arrive through onCreate or onNewIntent; both hand the
 * intent to handleIntent, which reports back through onOpenResponse on this activity. The
 * broadcast is limited to this app's own package.
 */
package com.brivazo.mgjpaysdk.pay.qqpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brivazo.mgjpaysdk.R;
import com.brivazo.mgjpfbasesdk.sms.PaymentConfig;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public class QQPayResultActivity extends Activity implements IOpenApiListener {

    public static final String EXTRA_QQPAY_RESULT = "com.brivazo.paysdk.extra_qqpay_result";
    public static final String ACTION_QQPAY_RESULT = "com.brivazo.paysdk.action_qqpay_result";

    private IOpenApi openApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qqpay_base);

        //通过OpenApiFactory获取IOpenApi的实例
        openApi = OpenApiFactory.getInstance(this, PaymentConfig.getInstance().orderId);

        // openApi is created just above, before the first handleIntent; onNewIntent reuses that
        // instance.
        openApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openApi.handleIntent(intent, this);
    }

    @Override
    public void onOpenResponse(BaseResponse baseResponse) {
        // A null response becomes a failure with code -1343. A non-pay response keeps the SDK's
        // retCode and retMsg.
        if (baseResponse == null) {
            sendResultBroadcast(new QQPayResult(false, -1343, "Unkonwn"));
        } else if(!(baseResponse instanceof PayResponse)) {
            sendResultBroadcast(new QQPayResult(false, baseResponse.retCode, baseResponse.retMsg));
        } else {
            // Success always reports code 200 and a null message; a failed PayResponse passes the
            // SDK's code and message through.
            if(((PayResponse) baseResponse).isSuccess()) {
                sendResultBroadcast(new QQPayResult(true, 200, null));
            } else {
                sendResultBroadcast(new QQPayResult(false, baseResponse.retCode, baseResponse.retMsg));
            }

            // Only the PayResponse branch calls finish; the null and non-pay branches broadcast
            // and leave the activity open.
            finish();
        }
    }

    private void sendResultBroadcast(QQPayResult result) {
        System.out.println("code: " + result.code + ", msg: " + result.msg);

        Intent intent = new Intent(ACTION_QQPAY_RESULT);
        // setPackage restricts delivery to receivers in this app's own package.
        intent.setPackage(getPackageName());
        intent.putExtra(EXTRA_QQPAY_RESULT, result);
        sendBroadcast(intent);
    }
}

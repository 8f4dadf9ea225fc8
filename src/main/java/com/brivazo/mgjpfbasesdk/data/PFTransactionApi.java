package com.brivazo.mgjpfbasesdk.data;

import com.bellano.api.BaseApi;
import com.bellano.api.UnpackUICallback;

/**
 * The index of a balance or fund transaction screen (PFTransactionBaseAct): the page at the url
 * that the screen names, read as its TransactionInfo (balance, largest amount, cards, banner).
 */
public class PFTransactionApi {

    public static void getIndexInfo(String url, final PFUICallback<TransactionInfo> callback) {
        BaseApi.getInstance().get(url, null, true, new UnpackUICallback() {
            @Override
            public void onSuccess(String data) {
                callback.onSuccess(BaseApi.getInstance().decodeSafely(data, TransactionInfo.class));
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }
}

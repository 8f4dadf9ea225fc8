/*
 * Handles the reply to a promotion-claim request started by ProGetClickListener. It reaches the
 * activity, the row data and the strings through the listener's adapter, and updates the clicked
 * button directly.
 */
package com.brivazo.trade.cart.shoppro;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bellano.model.MGBaseData;
import com.bellano.view.PinkToast;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.mgjtradesdk.core.api.cart.data.ShopProGetData;
import com.brivazo.trade.R;

class ProGetCallback extends ExtendableCallback<ShopProGetData> {
    final  ProGetClickListener listener;
    final  View view;

     ProGetCallback(ProGetClickListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    public void onSuccess(MGBaseData mgBaseData, ShopProGetData shopProGetData) {
        onGetSuccess(mgBaseData, shopProGetData);
    }

    @Override
    public void onFailure(int i, String s) {
        ((CartShopProAct) listener.adapter.mCtx).hideProgress();
        // Restores the clickability that handleGetClick removed before sending the request, so the
        // user can try again.
        view.setClickable(true);
    }

    void onGetSuccess(MGBaseData
                              mgBaseData,ShopProGetData
            data) {
        ((CartShopProAct) listener.adapter.mCtx).hideProgress();
        ((TextView) view).setText(listener.adapter.mCtx.getString(R.string.cart_pro_already_get));
        // Marking the model keeps the button in its claimed state whenever getView rebinds this
        // row.
        listener.adapter.pros.get(listener.position).setAlreadGet(true);
        view.setClickable(false);
        view.setEnabled(false);
        PinkToast.makeText(listener.adapter.mCtx, R.string.cart_pro_get_success,
                Toast.LENGTH_SHORT).show();
    }
}

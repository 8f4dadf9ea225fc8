/*
 * Handles a promotion row's get button behind the DefaultPPT click aspect. onClick wraps the work
 * in a ProGetClickClosure, and handleGetClick either sends the user to login or claims the
 * promotion through CartApi with a ProGetCallback.
 */
package com.brivazo.trade.cart.shoppro;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.mgjtradesdk.core.api.cart.api.CartApi;
import com.brivazo.user.manager.MGUserManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ProGetClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart clickStaticPart = null;
    final CartShopProAdapter adapter;
    final String campId;
    final int position;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("CartShopProAdapter.java", ProGetClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.brivazo.trade.cart.shoppro.CartShopProAdapter$1",
                        "android.view.View", "view", "", "void"), 118);
    }

     ProGetClickListener(CartShopProAdapter adapter, String campId, int position) {
        this.adapter = adapter;
        this.campId = campId;
        this.position = position;
    }

    // 点击的实际处理，由ProGetClickClosure调用
    static final void handleGetClick(ProGetClickListener listener, View view, JoinPoint point) {
        // A logged-out user gets the login page with request code 1, which the activity answers in
        // onActivityResult by fetching the list again.
        if (!MGUserManager.getInstance(listener.adapter.mCtx).isLogin()) {  //点击领取提示登录
            listener.adapter.startLoginForResult(1, -1);
            ((CartShopProAct) listener.adapter.mCtx).setPendingAction(3);
        } else {
            ((CartShopProAct) listener.adapter.mCtx).showProgress();
            // Blocks repeated taps while the claim is pending; ProGetCallback makes the button
            // clickable again on failure and leaves it off on success.
            view.setClickable(false);
            CartApi.getInstance().receiveShopPro(listener.campId, listener.adapter.mShopId,
                    new ProGetCallback(listener, view));
        }
    }

    @Override
    public void onClick(final View view) {
        JoinPoint point = Factory.makeJP(clickStaticPart, this, this, view);
        DefaultPPT.aspectOf().beforeClick(point);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        // ProGetClickClosure reads indexes 0 to 2 back with casts, so this order is fixed.
        Object[] state = {this, view, point};
        ppt.aroundClick(new ProGetClickClosure(state).linkClosureAndJoinPoint(69648));
    }
}

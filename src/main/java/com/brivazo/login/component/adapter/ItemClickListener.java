/*
 * Handles a click on a country row by publishing the row's CountryInfo through LoginEventUtil and
 * finishing the hosting Activity, with the click routed through DefaultPPT advice. onClick builds
 * an AspectJ join point, runs beforeClick, then hands aroundClick an OnClickClosure whose run
 * calls onClickBody.
 */
package com.brivazo.login.component.adapter;

import android.app.Activity;
import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.login.coreapi.data.CountryInfo;
import com.brivazo.login.coreapi.eventbus.LoginEventUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ItemClickListener implements View.OnClickListener {
    /**
     * Built once in the static initializer and shared by the join points of all listeners.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;
    final SelectCountryAdapter adapter;
    final CountryInfo item;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("SelectCountryAdapter.java", ItemClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.brivazo.login.component.adapter.SelectCountryAdapter$1",
                "android.view.View", "view", "", "void"), 124);
    }

    ItemClickListener(SelectCountryAdapter adapter, CountryInfo item) {
        this.adapter = adapter;
        this.item = item;
        // Touches BreakPreverified for the hotpatch framework.
        try {
            Class<BreakPreverified> hotpatchMarker = BreakPreverified.class;
        } catch (Throwable e) {}
    }

    /**
     * Casts the adapter's mContext to Activity, so the adapter must have been created with an
     * Activity context or this throws ClassCastException.
     */
    static final void onClickBody(ItemClickListener listener, View view, JoinPoint point) {
        LoginEventUtil.sendCountryInfo(listener.item);
        ((Activity)listener.adapter.mContext).finish();
    }

	@Override
	public void onClick(View view) {
        JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, view);
        DefaultPPT.aspectOf().beforeClick(point);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        // The order must match the indexes OnClickClosure.run reads: listener, then view, then
        // join point.
        Object[] state = {this, view, point};
        ppt.aroundClick(new OnClickClosure(state).linkClosureAndJoinPoint(69648));
	}
}

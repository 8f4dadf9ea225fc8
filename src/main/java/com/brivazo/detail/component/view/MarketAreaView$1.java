/*
 * Click listener for a MarketAreaView that opens the market area's link. Each click is wrapped in
 * an AspectJ join point and reported to the DefaultPPT aspect's beforeClick. It is then handed to
 * aroundClick as a closure carrying this listener, the view and the join point, which are the same
 * three arguments openLink takes to navigate with the owning view's context.
 */
package com.brivazo.detail.component.view;

import android.view.View;

import com.bellano.util.MG2Uri;
import com.brivazo.aop.DefaultPPT;
import com.brivazo.detail.coreapi.data.GoodsDetailData;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class MarketAreaView$1 implements View.OnClickListener {

	final MarketAreaView marketAreaView;

	final GoodsDetailData.MarketArea area;

	/**
	 * Static join-point description for onClick, built once in the class initializer and reused by
	 * every click.
	 */
	private static JoinPoint.StaticPart tjp = null;

	static {
		preClinit();
	}

	private static void preClinit() {
		Factory factory = new Factory("MarketAreaView.java",
				MarketAreaView$1.class);

		tjp = factory.makeSJP("method-execution", factory
				.makeMethodSig("1", "onClick",
						"com.brivazo.detail.component.view.MarketAreaView$1",
						"android.view.View", "v", "", "void"), 99);
	}

	MarketAreaView$1(MarketAreaView marketAreaview,
					 GoodsDetailData.MarketArea area) {
		// Never runs; only references BreakPreverified for the hot-patch tooling.
		if (Boolean.FALSE) {
			try {
				Class<BreakPreverified> c = BreakPreverified.class;
			} catch (Throwable e) {}
		}

		this.marketAreaView = marketAreaview;

		this.area = area;
	}

	static final void openLink(MarketAreaView$1 listener, View view,
							   JoinPoint joinPoint) {

		// Reads the package-private mCtx of the owning view and passes area.link to MG2Uri as it
		// is.
		MG2Uri.toUriAct(listener.marketAreaView.mCtx, listener.area.link);
	}

	@Override
	public void onClick(View view) {
		JoinPoint JoinPointObject = Factory.makeJP(MarketAreaView$1.tjp, this,
				this, view);
		DefaultPPT.aspectOf().beforeClick(JoinPointObject);
		DefaultPPT aspectOf = DefaultPPT.aspectOf();
		Object args[] = new Object[] { this, view, JoinPointObject };
		aspectOf.aroundClick(new MarketAreaView1AroundClosure(args)
				.linkClosureAndJoinPoint(69648));
	}
}

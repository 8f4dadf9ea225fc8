package com.brivazo.detail.component.view;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Click listener for one tab. index is fixed when the tab is created.
 */
class MatchGoodsTabView$1 implements View.OnClickListener {

	/** 
	 * the MatchGoodsTabView
	 */
	final MatchGoodsTabView tabView;

	/**  * the index  */
	final int index;

	/**  * the  tjp  */
	private static JoinPoint.StaticPart tjp = null;

	static {
		preClinit();
	}

	/** 
	 * Instantiates a new click listener for the tab at the given index.
	 * 
	 * @param tabView the match goods tab view
	 * @param index the tab index
	 */
	MatchGoodsTabView$1(MatchGoodsTabView tabView,int index) {
		// Never runs; only references BreakPreverified for the hot-patch tooling.
		if (Boolean.FALSE) {
			try {
				Class<BreakPreverified> c = BreakPreverified.class;
			} catch (Throwable e) {}
		}
		
		this.tabView = tabView;
		this.index = index;
	}

	/** 
	 * Select tab.
	 * 
	 * @param listener the click listener of the tab
	 * @param view the clicked view
	 * @param joinPoint the join point
	 */
	static final void selectTab(MatchGoodsTabView$1 listener,View view,JoinPoint joinPoint) {
		// Clicking the already-selected view does nothing, so onTabSelected fires only on an
		// actual change.
		if (listener.tabView.selectedView != view) {
			if (listener.tabView.selectedView != null) {
				listener.tabView.selectedView.setSelected(false);
			}
			view.setSelected(true);
			// State is updated before the callback, so the callback sees the new selectedIndex and
			// selectedView.
			listener.tabView.selectedIndex = listener.index;
			listener.tabView.selectedView = view;
			if (listener.tabView.onTabClickListener != null)
				listener.tabView.onTabClickListener.onTabSelected(view, listener.index);
		}
	}

	@Override
	public void onClick(View view) {
		// Selection is not done here. The arguments go to the aspect's beforeClick and then
		// aroundClick through a closure.
		JoinPoint joinPoint = Factory.makeJP(tjp,this,this,view);
		DefaultPPT.aspectOf().beforeClick(joinPoint);
		DefaultPPT ppt = DefaultPPT.aspectOf();
		Object[] args = { this, view,joinPoint };
		ppt.aroundClick(new MatchTabClickClosure(args).linkClosureAndJoinPoint(69648));
	}

	
	private static void preClinit() {
		// Builds the onClick join-point descriptor once, when the class is initialised.
		Factory factory = new Factory("MatchGoodsTabView.java", MatchGoodsTabView$1.class);
		tjp = factory.makeSJP("method-execution", factory.makeMethodSig("1",
				"onClick", "com.brivazo.detail.component.view.MatchGoodsTabView$1",
				"android.view.View", "v", "", "void"), 110);
	}
}

package com.brivazo.vwcheaper.view;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.base.comservice.api.ILoginService;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.user.manager.MGUserManager;
import com.brivazo.vwcheaper.cate.data.CateData;
import com.brivazo.vwcheaper.route.VW2UriRouter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Click handler for one category item. It keeps the container so it can reach its listener and
 * Context at click time.
 */
class ItemClickListener implements View.OnClickListener {
    final CategoryContainer outer;
    final CateData item;
    final String link;

    ItemClickListener(CategoryContainer container, CateData item, String link){
        super();
        this.outer = container;
        this.item = item;
        this.link = link;
        // references BreakPreverified so the class is not pre-verified and stays hot-patchable
        try {
            Class<BreakPreverified> preverifyBlocker = BreakPreverified.class;
        } catch (Throwable e) {}
    }

    /**
     * Built once in the static initializer and shared by all instances.
     */
    private static org.aspectj.lang.JoinPoint.StaticPart clickJoinPoint = null;

    static {
        initJoinPoints();
    }

    static private void initJoinPoints(){
        org.aspectj.runtime.reflect.Factory factory = new  org.aspectj.runtime.reflect.Factory("CategoryContainer.java", ItemClickListener.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.vwcheaper.view.CategoryContainer$1", "android.view.View", "v", "", "void"), 240);
    }

    /**
     * The external listener is notified first, on every click, even when the user is sent to
     * login. Navigation then always happens: to the item link, or to the login page when
     * needLogin is 1 and no user is logged in.
     */
    static final void handleClick(final ItemClickListener listener, final View view,final JoinPoint joinPoint){
        if (listener.outer.categoryClickListener != null) {
            listener.outer.categoryClickListener.onCategoryItemClick(listener.item.index, listener.link);
        }
        if(((listener.item.needLogin) != (1))||(MGUserManager.getInstance(listener.outer.mContext).isLogin())) {
            VW2UriRouter.toUriAct(listener.outer.mContext, listener.link);
        }else{
            VW2UriRouter.toUriAct(listener.outer.mContext, ILoginService.PageUrl.LOGIN);
        }
    }
    /**
     * auto-generated code depends on aspectj weave
     */
    @Override
    public void onClick(final View view){
        // A join point for this click is built. It is passed to DefaultPPT's beforeClick and then
        // aroundClick, wrapped in a closure holding this listener, the view and the join point.
        org.aspectj.lang.JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);

        DefaultPPT.aspectOf().beforeClick(joinPoint);
        DefaultPPT.aspectOf().aroundClick(new ItemClickClosure(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }

 }

/*
 * Click handler for a goods cell that opens the goods detail page for the clicked entry. Each
 * click is routed through the DefaultPPT aspect: a before advice runs first, then an around advice
 * gets a ClickClosure whose run calls openDetail. The join point's static part is built once, when
 * the class is loaded.
 */
package com.brivazo.vwcheaper.cate.adapter;

import android.view.View;

import com.bellano.util.MG2Uri;
import com.brivazo.aop.DefaultPPT;
import com.brivazo.base.comservice.api.IDetailService;
import com.brivazo.v2.waterfall.goodswaterfall.api.GoodsWaterfallData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ItemClickListener implements View.OnClickListener{

    final AllGoodViewHolder holder;
    final GoodsWaterfallData data;

    ItemClickListener(AllGoodViewHolder holder,GoodsWaterfallData data){
        this.holder=holder;
        this.data=data;
    }

    /**
     * Builds the detail page URI by appending the entry's iid as the iid query parameter; the
     * JoinPoint argument is not read.
     */
    static final void openDetail(ItemClickListener changeCallBack, View target, JoinPoint joinPoint){
        MG2Uri.toUriAct(target.getContext(),IDetailService.PageUrl.GOODS_DETAIL+"?iid="+changeCallBack.data.iid);
    }

    private static JoinPoint.StaticPart clickJoinPoint;

    private static void initJoinPoints(){
        Factory factory = new Factory("AllGoodVH.java",ItemClickListener.class);
        clickJoinPoint = factory.makeSJP("method-execution",factory.makeMethodSig("1","onClick","com.brivazo.vwcheaper.cate.adapter.ViewHolder.AllGoodVH$2","android.view.View","v","","void"),65);
    }

    @Override
    public void onClick(View v) {
        // A new JoinPoint is made for each click, with this listener as both this and target and
        // the view as the only argument.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint,this,this,v);
        DefaultPPT.aspectOf().beforeClick(joinPoint);
        // The listener, view and join point go into the closure in the order that ClickClosure.run
        // reads them back.
        DefaultPPT.aspectOf().aroundClick(new ClickClosure(new Object[]{this,v,joinPoint}).linkClosureAndJoinPoint(69648));
    }
    static {
        // clickJoinPoint must be set before any onClick call uses it, which this class initialiser
        // ensures.
        initJoinPoints();
    }
}

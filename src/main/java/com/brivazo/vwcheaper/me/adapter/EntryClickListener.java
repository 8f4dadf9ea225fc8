/*
 * Handles a tap on one row of the vertical entry list. onClick builds an AspectJ join point and
 * hands it to DefaultPPT's beforeClick. It then wraps itself, the view and the join point in an
 * EntryClickClosure and passes that to aroundClick. The closure calls onClickBody, which picks the
 * target link, reports the tap and routes to the link. The static join-point part is shared by
 * every instance and is built once when the class loads.
 */
package com.brivazo.vwcheaper.me.adapter;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.user.manager.MGUserManager;
import com.brivazo.vwcheaper.me.api.MeData;
import com.brivazo.vwcheaper.util.EventHelper;
import com.brivazo.vwcheaper.route.VW2UriRouter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class EntryClickListener implements View.OnClickListener {

    /**
     * These are the bound row's entry, holder and position, captured anew each time the row is
     * rebound.
     */
    final MeData.OtherEntry entry;
    final MeEntryAdapter.ViewHolder holder;
    final int pos;

    EntryClickListener(MeEntryAdapter.ViewHolder holder, MeData.OtherEntry entry, int pos) {
        this.holder = holder;
        this.entry = entry;
        this.pos = pos;
        try {
            Class<BreakPreverified> c = BreakPreverified.class;
        } catch (Throwable e) {}
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, v);
        DefaultPPT.aspectOf().beforeClick(joinPoint);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        Object[] obj_arr = {this, v, joinPoint};
        ppt.aroundClick(new EntryClickClosure(obj_arr).linkClosureAndJoinPoint(69648));
    }

    private static JoinPoint.StaticPart joinPointStaticPart = null;

    /**
     * This fills the shared static part before any onClick can run, because the static initializer
     * calls it at class load. The signature strings name a type other than this class, and they
     * are what the aspect receives.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("MeEntryAdapter.java", EntryClickListener.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.vwcheaper.me.adapter.MeEntryAdapter$ViewHolder$1", "android.view.View", "v", "", "void"), 100);
    }

    static {
        initJoinPoints();
    }

    final static void onClickBody(EntryClickListener clickListener, View v, JoinPoint joinPoint) {
        String link = clickListener.entry.link;

        // 需登录，判登录并跳登录
        if (clickListener.entry.needLogin) {
            if (!MGUserManager.getInstance(v.getContext()).isLogin()) {
                link = "go://login";
            }
        }

        // 发送点击统计
        if (clickListener.holder.adapter.mEventId.length > clickListener.pos) {
            // This reports only when pos is below mEventId.length. With the two ids MeFragment
            // sets, rows 0 and 1 report and row 2 does not. mEventId is read without a null check,
            // so setEventId must run before any click. The entry's own link is sent, even when the
            // target was switched to login.
            EventHelper.onMGEventSend(clickListener.holder.adapter.mEventId[clickListener.pos], clickListener.entry.link);
        }

        // 跳转
        VW2UriRouter.toUriAct(v.getContext(), link);
    }

}

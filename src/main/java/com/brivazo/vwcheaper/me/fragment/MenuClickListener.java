/*
 * Handles a tap on one of the top menu cells of MeFragment. onClick builds an AspectJ join point,
 * calls DefaultPPT's beforeClick, and passes a MenuClickClosure to aroundClick. The closure calls
 * onClickBody, which looks up the clicked item, picks its target and reports it.
 */
package com.brivazo.vwcheaper.me.fragment;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.user.manager.MGUserManager;
import com.brivazo.vwcheaper.me.api.MeData;
import com.brivazo.vwcheaper.util.EventHelper;
import com.brivazo.vwcheaper.route.VW2UriRouter;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * top 菜单点击，跳转
 *
 */
class MenuClickListener implements View.OnClickListener {

    final MeFragment fragment;
    /**
     * This is the raw list from injectMenuData. onClickBody casts each element to MeData.MenuItem.
     */
    final List menuDatas;
    final int index;

    MenuClickListener(MeFragment fragment, List menuDatas, int index) {
        this.fragment = fragment;
        this.menuDatas = menuDatas;
        this.index = index;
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
        ppt.aroundClick(new MenuClickClosure(obj_arr).linkClosureAndJoinPoint(69648));
    }

    private static JoinPoint.StaticPart joinPointStaticPart = null;

    private static void initJoinPoints() {
        // This runs once from the static initializer, before any onClick needs the shared static
        // part.
        Factory factory = new Factory("MeFragment.java", MenuClickListener.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.vwcheaper.me.fragment.MeFragment$3", "android.view.View", "v", "", "void"), 242);
    }

    static {
        initJoinPoints();
    }

    final static void onClickBody(MenuClickListener clickListener, View v, JoinPoint joinPoint) {
        // The item is read at click time by index. The list must still hold an element at index.
        String link = ((MeData.MenuItem) clickListener.menuDatas.get(clickListener.index)).link;

        // 需登录，判登录并跳登录
        if (((MeData.MenuItem) clickListener.menuDatas.get(clickListener.index)).needLogin) {
            if (!MGUserManager.getInstance(v.getContext()).isLogin()) {
                // For a needLogin item with no logged-in user, the login link replaces the item's
                // link. This link is both sent and routed.
                link = "go://login";
            }
        }

        // 发送点击统计
        if (clickListener.fragment.mMenuEventId.length > clickListener.index) {
            // This reports only for index values below mMenuEventId.length. The three ids that
            // MeFragment sets cover cells 0 to 2.
            EventHelper.onMGEventSend(clickListener.fragment.mMenuEventId[clickListener.index], link);
        }

        // 跳转
        VW2UriRouter.toUriAct(v.getContext(), link);
    }

}

/*
 * Handles a tap on a two-column wall item by going through the DefaultPPT aspect. onClick builds a
 * join point from the static descriptor prepared at class load and passes it to beforeClick. It
 * then hands aroundClick a HomeWallItemClosure, whose run calls onItemClicked to open the item's
 * link.
 */
package com.brivazo.vwcheaper.homepage.homewall;

import android.view.View;

import com.bellano.util.MG2Uri;
import com.brivazo.aop.DefaultPPT;
import com.brivazo.vwcheaper.homepage.api.data.HomeWallItemData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class HomeWallItemClickListener implements View.OnClickListener {

    private static JoinPoint.StaticPart joinPointStatic;

    final HomeWallViewHolder owner;

    /**
     * The item bound when the listener was made; bind creates a new listener each time, so a
     * recycled holder opens the current item.
     */
    final HomeWallItemData data;

    HomeWallItemClickListener(HomeWallViewHolder owner, HomeWallItemData data) {
        this.owner = owner;
        this.data = data;
    }

    static final void onItemClicked(HomeWallItemClickListener owner, View view, JoinPoint proceeding) {
        // The owning view holder is not used; only the item's link and the view's context matter.
        MG2Uri.toUriAct(view.getContext(), owner.data.link);
    }

    @Override
    public void onClick(View arg0) {
        JoinPoint pointCut = Factory
                .makeJP(joinPointStatic, this, this, arg0);
        // The link opens only if aroundClick runs the closure; beforeClick always runs first.
        DefaultPPT.aspectOf().beforeClick(pointCut);
        DefaultPPT
                .aspectOf()
                .aroundClick(
                        new HomeWallItemClosure(new Object[]{this, arg0, pointCut}).linkClosureAndJoinPoint(69648));

    }

    static {
        // makeJP in onClick reads the static part set up here.
        preClinit();
    }

    private static void preClinit() {
        Factory factory = new Factory("HomeViewHolder.java", HomeWallItemClickListener.class);
        joinPointStatic = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.brivazo.vwcheaper.homepage.viewholder.HomeViewHolder$1",
                        "android.view.View", "v", "", "void"), 111);
    }
}

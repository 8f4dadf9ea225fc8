/*
 * Copies a short share text for the goods item to the clipboard when its view is clicked, then
 * shows a success or failure toast. onClick builds an AspectJ join point from the static part
 * prepared at class load, calls beforeClick on the DefaultPPT aspect, then packs itself, the view
 * and the join point into a CopyShareTextClosure for aroundClick. copyShareText reads the content,
 * link and activity from the shared ShareGoodsAdapter, whose constructor sets them.
 */
package com.brivazo.xiaodian.littleshop.goods;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.bellano.view.PinkToast;
import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class CopyShareTextListener implements View.OnClickListener {

    final ShareGoodsAdapter adapter;

    CopyShareTextListener(ShareGoodsAdapter adapter) {
        this.adapter = adapter;
        // never true; only references BreakPreverified
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifyClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    static final void copyShareText(CopyShareTextListener copyShareTextListener, View view, JoinPoint joinPoint) {

        // A null content becomes an empty title. Content longer than 20 characters is cut to its
        // first 20 plus "...", so 25 characters yield 23 and exactly 20 stay unchanged.
        String title = copyShareTextListener.adapter.mContent;
        if (title == null) title = "";
        if (title.length() > 20) title = title.substring(0, 20) + "...";
        String text = title + " " + "详情链接:";
        // If no clipboard service is returned, nothing is copied and the failure toast is shown
        // instead.
        ClipboardManager clipboard = (ClipboardManager) copyShareTextListener.adapter.mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // The clip holds the title, a space, the detail-link label, a space and the adapter's
            // url. With null content it therefore starts with a single space.
            ClipData data = ClipData.newPlainText("share_text", text + " " + copyShareTextListener.adapter.url);
            clipboard.setPrimaryClip(data);
            PinkToast.makeText(copyShareTextListener.adapter.mActivity, "复制成功", Toast.LENGTH_SHORT).show();
        }else {
            PinkToast.makeText(copyShareTextListener.adapter.mActivity, "复制失败", Toast.LENGTH_SHORT).show();
        }
    }

    private static JoinPoint.StaticPart clickJoinPoint = null;
    static {
        initJoinPoint();
    }

    private static void initJoinPoint() {
        Factory factory =  new Factory("LittleShopShareGoodsAdapter.java", CopyShareTextListener.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.xiaodian.littleshop.adapter.LittleShopShareGoodsAdapter$9", "android.view.View", "view", "", "void"), 166);
    }

    @Override
    public void onClick(View view){
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this,view);
        DefaultPPT.aspectOf().beforeClick(joinPoint);
        DefaultPPT defaultPPT = DefaultPPT.aspectOf();

        Object[] originalArgs = {this,view,joinPoint};
        CopyShareTextClosure clickClosure = new CopyShareTextClosure(originalArgs);

        defaultPPT.aroundClick(clickClosure.linkClosureAndJoinPoint(69648));
    }
}

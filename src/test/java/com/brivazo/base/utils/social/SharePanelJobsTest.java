/*
 * Drives the share panel in Robolectric, from a goods detail and from a web page's Cordova bridge
 * call, and checks what each share target produces. Two static helpers hold the shared setup.
 * `detail` starts StubServer, waits until the refreshed config holds share targets, sets the
 * guide-shown flag, starts the app and opens the detail route. `share` opens the more menu, picks
 * its share item and idles the main looper so the panel takes taps. The tests tap a target by its
 * label and read the result from the clipboard, a toast, the Bundles recorded in `Tencent.SHARED`
 * or the Weibo SDK's `SENT` list.
 */
package com.brivazo.base.utils.social;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivazo.config.ConfigCenter;
import com.brivazo.config.ConfigValue;
import com.brivazo.hdp.framework.extend.engine.HDPSysWebViewEngine;
import com.brivazo.hdp.plugins.mitengine.MITWebView;
import com.brivazo.im.ChatContactsJobsTest;
import com.brivazo.stubserver.StubServer;
import com.ixronex.utils.MGPreferenceManager;
import com.brivazo.vwcheaper.AppStart;
import com.brivazo.vwcheaper.LandingActivity;
import com.brivazo.web.VWWebAct;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.tauth.Tencent;
import com.ixronex.utils.MGInfo;

import org.apache.cordova.PluginManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static com.brivazo.detail.DetailJobsTest.latestPopup;
import static com.brivazo.detail.DetailJobsTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The share panel (MGNoteSharePopWindow) as a goods detail's share shows it, from the app's start
 * (whose config names the share targets): copying the goods' link, the goods' QR code card, Weibo
 * with the short link; a web page's share (the hybrid Share plug-in) shows it with the page's data.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePanelJobsTest {

    /** The app started (its index reads the config's share targets, fetched by then), then the goods' detail. */
    public static Activity detail(String iid) throws Exception {
        StubServer.start();
        ConfigCenter.refresh();
        // The index reads the share targets when the app starts, so this wait must finish before
        // `AppStart.start`. The empty `ArrayList` default keeps the condition false until the
        // refreshed config has a "share" entry.
        waitUntil(() -> !new ConfigValue<ArrayList>("extra", "share", ArrayList.class, new ArrayList()).getValue().isEmpty());
        // The key is the guide constant joined with the current version code, so the flag holds
        // only for this version.
        MGPreferenceManager.getInstance().setBoolean(LandingActivity.GUIDE_SHOWN_KEY + MGInfo.getVersionCode(), true);
        // Starts the app with no route first, then opens the detail route on top of it.
        AppStart.start(null);
        Activity detail = AppStart.start("go://detail?iid=" + iid);
        // Returns once the detail's texts include "Goods " plus the id, e.g. "Goods 93" for iid
        // 93, which means the backend's answer has been laid out.
        waitUntil(() -> AppStart.texts(detail).contains("Goods " + iid));
        return detail;
    }

    /** The more menu's share: the panel, once its targets take taps (after its entry, 300 ms). */
    public static PopupWindow share(Activity detail) {
        // The more menu opens as a popup and becomes `latestPopup`. Its share item then opens the
        // panel, which in turn becomes `latestPopup`.
        detail.findViewById(R.id.search_button).performClick();
        latestPopup().getContentView().findViewById(R.id.mgdt_more_menu_item_share).performClick();
        PopupWindow panel = latestPopup();
        assertTrue(panel instanceof MGNoteSharePopWindow && panel.isShowing());
        // 400 ms covers the panel's 300 ms entry, after which its targets take taps.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return panel;
    }

    @Test
    public void goodsShareShowsTheConfigsTargetsAndCopiesTheGoodsLink() throws Exception {
        Activity detail = detail("93");
        PopupWindow panel = share(detail);
        // The exact labels in layout order, so a change to the config's targets or to the panel's
        // layout fails this check.
        assertEquals(Arrays.asList("Cancel", "WeChat", "Moments", "QQ", "QZone", "Weibo", "Chat", "Copy link", "QR code"),
                AppStart.texts(panel.getContentView().findViewById(R.id.sharebtn_layout)));

        // `find` looks up the view showing the label inside the panel's content.
        ChatContactsJobsTest.find(panel.getContentView(), "Copy link").performClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The link ends in an s= value that is not fixed, so only the prefix is compared. The
        // copied text is passed as the failure message.
        assertTrue(copied, copied.startsWith("Goods 93 详情链接: http://m.shop.example/go/goods/detail/93?s="));
        assertEquals("复制成功", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        // Idling past the panel's exit lets it close after the copy.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(panel.isShowing());
    }

    @Test
    public void qrCodeMakesTheGoodsCardAndSavesItsPicture() throws Exception {
        PopupWindow panel = share(detail("94"));
        ChatContactsJobsTest.find(panel.getContentView(), "QR code").performClick();
        // QR code swaps the panel's content to the card page instead of opening another popup, so
        // the page is found in the same content view.
        View page = panel.getContentView().findViewById(R.id.qrcode_share_ly);
        assertEquals(View.VISIBLE, page.getVisibility());
        // the card shows the goods; once its pictures and QR code are in, its picture can be saved
        assertTrue(AppStart.texts(page).contains("Goods 94"));
        TextView save = (TextView) page.findViewById(R.id.save_mycode);
        // The save button's left compound drawable is the sign that the card is ready. `waitUntil`
        // moves the clock 16 ms a turn, so timed loading goes on.
        waitUntil(() -> save.getCompoundDrawables()[0] != null);
        save.performClick();
        String saved = save.getContext().getString(R.string.share_save_done);
        // Compares against the `share_save_done` resource rather than a literal, and polls because
        // the save finishes later.
        waitUntil(() -> ShadowToast.getLatestToast() != null && saved.equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString()));
    }

    @Test
    public void aWebPagesShareShowsThePanelAndSharesThePageToQq() throws Exception {
        Activity page = AppStart.start("go://web?url=" + Uri.encode("https://h5.shop.example/sale"));
        // Reaches the page's WebView through `VWWebAct`'s controller and its `MITWebView` root.
        // The Cordova bridge is the JavaScript interface registered under `BRIDGE_NAME`.
        WebView web = ((MITWebView) ((VWWebAct) page).getWebController().getWebRootView()).getWebView();
        PluginManager bridge = (PluginManager) shadowOf(web).getJavascriptInterface(HDPSysWebViewEngine.BRIDGE_NAME);
        // Calls the Share plug-in's `shareItem` with callback id `Share1`, as the page's script
        // would. The JSON arguments are title, summary, URL and an empty fourth value.
        bridge.exec("Share", "shareItem", "Share1", "[\"Summer sale\",\"Dresses at half price\",\"https://h5.shop.example/sale\",\"\"]");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        PopupWindow panel = latestPopup();
        assertTrue(panel instanceof MGNoteSharePopWindow && panel.isShowing());
        ChatContactsJobsTest.find(panel.getContentView(), "QQ").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // `Tencent.SHARED` collects each share's Bundle, so the last one is this tap's.
        Bundle shared = Tencent.SHARED.get(Tencent.SHARED.size() - 1);
        assertEquals("Summer sale", shared.getString("title"));
        assertEquals("Dresses at half price", shared.getString("summary"));
        // The target URL keeps the page's URL and gains an s= value and f=1001. Only f is fixed.
        assertTrue(shared.getString("targetUrl"), shared.getString("targetUrl").matches("https://h5\\.shop\\.example/sale\\?s=.*&f=1001"));
    }

    /** A web page's share that asks for no share result is answered at once. */
    @Test
    public void aWebPagesShareIsAnsweredAtOnce() throws Exception {
        Activity page = AppStart.start("go://web?url=" + Uri.encode("https://h5.shop.example/sale"));
        WebView web = ((MITWebView) ((VWWebAct) page).getWebController().getWebRootView()).getWebView();
        PluginManager bridge = (PluginManager) shadowOf(web).getJavascriptInterface(HDPSysWebViewEngine.BRIDGE_NAME);
        bridge.exec("Share", "shareItem", "Share1", "[\"Summer sale\",\"Dresses at half price\",\"https://h5.shop.example/sale\",\"\"]");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // The Cordova callback for `Share1` goes out once the panel is open, without waiting for a
        // target to be picked. It has success true, status 1, argument list [true] and
        // keepCallback false.
        assertEquals("cordova.callbackFromNative('Share1',true,1,[true],false);", shadowOf(web).getLastEvaluatedJavascript());
    }

    /** Each share's result is told once, though every panel opened since the start listens for results. */
    @Test
    public void threeSharesInARowEachTellTheirResultOnce() throws Exception {
        Activity detail = detail("97");
        // A QQ share is expected to toast the literal success text, and a WeChat share the
        // `share_no_wechat` string.
        String shared = "分享成功", noWechat = detail.getString(com.brivazo.mgshare.R.string.share_no_wechat);
        for (String[] share : new String[][] {{"QQ", shared}, {"WeChat", noWechat}, {"QQ", shared}}) {
            // Counting toasts before each share and demanding exactly one more catches a result
            // told again by panels opened in earlier rounds.
            int before = ShadowToast.shownToastCount();
            // `share(detail)` opens a fresh panel each round, so by the third round three panels
            // have been opened on the same detail.
            ChatContactsJobsTest.find(share(detail).getContentView(), share[0]).performClick();
            waitUntil(() -> ShadowToast.shownToastCount() > before);
            assertEquals(before + 1, ShadowToast.shownToastCount());
            assertEquals(share[1], ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        }
    }

    /** Weibo gets the goods with its link as the backend shortens it. */
    @Test
    public void weiboGetsTheGoodsWithItsShortLink() throws Exception {
        Activity detail = detail("96");
        ChatContactsJobsTest.find(share(detail).getContentView(), "Weibo").performClick();
        // The Weibo tap starts an activity. `follow` takes the recorded intent and carries on into
        // it before the SDK's sent list is checked.
        waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        AppStart.follow(detail.getApplication(), shadowOf(detail).getNextStartedActivity(), 2);
        waitUntil(() -> !WeiboShareSDK.SENT.isEmpty());
        String text = ((SendMultiMessageToWeiboRequest) WeiboShareSDK.SENT.get(WeiboShareSDK.SENT.size() - 1)).multiMessage.textObject.text;
        // The expected text is the title joined straight to an s.shop.example link, where `\w+` is
        // the short code. Then come a space and any rest.
        assertTrue(text, text.matches("Goods 96http://s\\.shop\\.example/\\w+ .*"));
    }
}

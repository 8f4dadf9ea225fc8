package com.brivazo.im;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.bellano.api.BaseApi;
import com.bellano.util.MG2Uri;
import com.brivazo.im.libs.emoji.utils.EmojiHelper;
import com.brivazo.im.ui.activity.MessageActivity;
import com.brivazo.im.ui.view.widget.IMMessageBottomBarView;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.stubserver.StubServer;
import com.brivazo.user.manager.MGUserManager;
import com.brivazo.vwcheaper.AppStart;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A chat with a shop, opened by its route (go://talk?bid=), against the chat stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatShopJobsTest {

    private ActivityController<MessageActivity> screen;

    @Before
    public void start() throws Exception {
        StubServer.start();
        StubServer.store.clear();
    }

    @After
    public void stop() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        IMManager.getInstance().onUserLogout();
        MGUserManager.getInstance().logoutComplete();
        BaseApi.getInstance().setUserInfo(false, "", "");
    }

    /** c1 signed in, the app started and its chat online; the shop s7 ("Tea house", owned by c3). */
    private static void startApp(String shopId) throws Exception {
        StubServer.store.put("xiaodian:shop:" + shopId, JsonParser.parseString("{shopId:'" + shopId + "',name:'Tea house',avatar:'http://img.shop.example/s7.png',ownerId:'c3'}"));
        ChatCoreJobsTest.loginApp("c1", "s1");
        AppStart.start("go://index");
        ChatCoreJobsTest.waitUntil(() -> IMConnApi.getInstance().isOnline()
                && !EmojiHelper.getInstance().getEmojis().isEmpty());
    }

    /** The chat that the intent opens, as the manifest resolves it. */
    private MessageActivity chat(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(MessageActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        screen = Robolectric.buildActivity(MessageActivity.class, intent).setup();
        return screen.get();
    }

    @Test
    public void aChatWithAShopShowsItAndSendsItAText() throws Exception {
        startApp("s7");
        Application app = RuntimeEnvironment.getApplication();
        MG2Uri.toUriAct(app, "go://talk?bid=s7");
        MessageActivity chat = chat(shadowOf(app).getNextStartedActivity());
        // the shop's name on the seller bar, its owner's in the title, from the chat stand-in
        TextView title = (TextView) chat.findViewById(R.id.topbar_title_textview);
        TextView seller = (TextView) chat.findViewById(R.id.tv_seller_info);
        ChatCoreJobsTest.waitUntil(() -> "Tea house".equals(seller.getText().toString()));
        assertEquals("User c3", title.getText().toString());
        ((TextView) chat.findViewById(R.id.biz_im_msg_bottom_bar_edit_text)).setText("hi");
        chat.findViewById(R.id.biz_im_msg_bottom_bar_send_button).performClick();
        // the conversation is the shop's, answered in the shop's name
        ChatCoreJobsTest.waitUntil(() -> AppStart.texts(chat).contains("Tea house is away and got: hi"));
        assertEquals("User c3", title.getText().toString());
        assertEquals(2, ((IMMessageBottomBarView) chat.findViewById(R.id.ims_bottombar)).getMessagePresenter().getSessionInfo().getContactType());
    }

    @Test
    public void aChatWithAShopTheChatKnowsNoProfileOfShowsItsOwner() throws Exception {
        startApp("s7");
        Application app = RuntimeEnvironment.getApplication();
        // any shop that go://shop?shopId= shows has an owner
        MG2Uri.toUriAct(app, "go://talk?bid=s9");
        MessageActivity chat = chat(shadowOf(app).getNextStartedActivity());
        TextView seller = (TextView) chat.findViewById(R.id.tv_seller_info);
        ChatCoreJobsTest.waitUntil(() -> "Shop s9".equals(seller.getText().toString()));
        assertEquals("User owner-s9", ((TextView) chat.findViewById(R.id.topbar_title_textview)).getText().toString());
    }

    @Test
    public void theGoodsDetailsContactSellerOpensTheChatWithItsShop() throws Exception {
        startApp("s7");
        Activity detail = AppStart.start("go://detail?iid=77");
        ChatCoreJobsTest.waitUntil(() -> AppStart.texts(detail).contains("Goods 77"));
        detail.findViewById(com.brivazo.R.id.container_chat).performClick();
        MessageActivity chat = chat(shadowOf(detail).getNextStartedActivity());
        // the goods' shop as the detail names it, its seller in the title
        TextView seller = (TextView) chat.findViewById(R.id.tv_seller_info);
        ChatCoreJobsTest.waitUntil(() -> "Shop of 77".equals(seller.getText().toString()));
        assertEquals("User seller-77", ((TextView) chat.findViewById(R.id.topbar_title_textview)).getText().toString());
    }

    @Test
    public void aTalkLinkWithoutAShopOrUserClosesTheChat() throws Exception {
        startApp("s7");
        Application app = RuntimeEnvironment.getApplication();
        MG2Uri.toUriAct(app, "go://talk");
        assertTrue(chat(shadowOf(app).getNextStartedActivity()).isFinishing());
    }
}

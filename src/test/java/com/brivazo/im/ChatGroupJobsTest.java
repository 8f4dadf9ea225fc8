/*
 * Drives the chat's group creation and member removal under Robolectric against StubServer, whose
 * shared store map holds each group as JSON under "chat:group:<id>". Tests seed that map before
 * acting and read it afterwards. Each test starts with an emptied store and c1 logged in to the
 * app and online in the chat. The picker helper walks from the conversation list's menu to the
 * member picker, so a test can seed groups and fans first and then work the picker. Server replies
 * arrive asynchronously, so results are checked through polled waits rather than right after a
 * click.
 */
package com.brivazo.im;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellano.api.BaseApi;
import com.brivazo.im.ui.activity.IMCreateGroupActivity;
import com.brivazo.im.ui.activity.ManageGroupFragmentActivity;
import com.brivazo.im.ui.activity.MessageActivity;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.imsdk.data.entity.SessionInfo;
import com.brivazo.imsdk.manager.IMChat;
import com.brivazo.stubserver.StubServer;
import com.brivazo.user.manager.MGUserManager;
import com.brivazo.vwcheaper.AppStart;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat's group screens against the chat stand-in: a group made from the conversation list's
 * menu, and a member removed from the group's members' management.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupJobsTest {

    /**
     * The store is emptied right after the server starts, so no group, fan or message from an
     * earlier test remains. The wait holds until the chat connection reports online, so every
     * screen starts with a live connection.
     */
    @Before
    public void start() throws Exception {
        StubServer.start();
        StubServer.store.clear();
        ChatCoreJobsTest.loginApp("c1", "s1");
        ChatCoreJobsTest.startChat("c1", "s1");
        ChatCoreJobsTest.waitUntil(() -> IMConnApi.getInstance().isOnline());
    }

    /**
     * Only one of the two shutdowns runs: IMChat's when it finished initialising, otherwise the
     * bare connection's. Both logins are then dropped so the next test starts logged out.
     */
    @After
    public void stop() {
        if (IMChat.getInstance().isInit()) {
            IMChat.getInstance().destory();
        } else {
            IMConnApi.getInstance().destory();
        }
        MGUserManager.getInstance().logoutComplete();
        BaseApi.getInstance().setUserInfo(false, "", "");
    }

    /** The member picker of a new group, as the conversation list's menu opens it. */
    private ActivityController<IMCreateGroupActivity> picker(String name, String desc) throws Exception {
        // The list is opened through its route, and the right title icon shows the menu dialog
        // read on the next line.
        Activity list = AppStart.start("go://imlist");
        list.findViewById(R.id.right_icon).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.menu_dialog_create_group).performClick();
        // Robolectric records started activities instead of launching them, so the intent is taken
        // from the shadow and the screen is built by hand from it.
        Intent create = shadowOf(list).getNextStartedActivity();
        assertEquals(IMCreateGroupActivity.class.getName(), create.getComponent().getClassName());

        ActivityController<IMCreateGroupActivity> screen = Robolectric.buildActivity(IMCreateGroupActivity.class, create).setup();
        Activity activity = screen.get();
        ((EditText) activity.findViewById(R.id.edt_group_name)).setText(name);
        ((EditText) activity.findViewById(R.id.edt_group_desc)).setText(desc);
        // The right text here confirms the name and description. The wait then looks for a
        // right_text inside create_group_layout_container, which is the member picker's own
        // confirm, since the outer screen uses the same id.
        activity.findViewById(R.id.right_text).performClick();
        ChatCoreJobsTest.waitUntil(() -> activity.findViewById(R.id.create_group_layout_container).findViewById(R.id.right_text) != null);
        return screen;
    }

    @Test
    public void aGroupIsMadeFromTheConversationListsMenuAndEnteredFromItsSharePage() throws Exception {
        ActivityController<IMCreateGroupActivity> screen = picker("Dresses", "summer dresses");
        Activity activity = screen.get();
        // the member picker's confirm makes the group on the chat server
        activity.findViewById(R.id.create_group_layout_container).findViewById(R.id.right_text).performClick();
        // The new group is g1 because the store holds no other group; the picker test seeds g1 and
        // g2 and gets g3.
        ChatCoreJobsTest.waitUntil(() -> StubServer.store.get("chat:group:g1") != null);
        JsonObject group = (JsonObject) StubServer.store.get("chat:group:g1");
        assertEquals("Dresses", group.get("name").getAsString());
        assertEquals("summer dresses", group.get("desc").getAsString());
        // The owner is the logged-in user, c1.
        assertEquals("c1", group.get("ownerId").getAsString());
        // the made group is handed on to its share page, whose "Enter group" opens the group's chat
        ViewGroup share = (ViewGroup) activity.findViewById(R.id.main_fragment);
        // The share page is added to main_fragment asynchronously, so its right_text is only
        // looked up once the container has a child.
        ChatCoreJobsTest.waitUntil(() -> share.getChildCount() > 0);
        share.findViewById(R.id.right_text).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
        // The chat screen reads the group from the Serializable "session_info" extra, whose target
        // id is the new group's.
        assertEquals("g1", ((SessionInfo) chat.getSerializableExtra("session_info")).getTargetId());
        screen.pause().stop().destroy();
    }

    @Test
    public void aSharePageWithoutItsGroupSharesNothingToTheTimeline() throws Exception {
        // The activity is built without an intent, so the share page has no group. The assertion
        // checks that a tap on the timeline share leaves it open.
        ActivityController<com.brivazo.im.ui.activity.CreateGroupShareFragmentActivity> screen =
                Robolectric.buildActivity(com.brivazo.im.ui.activity.CreateGroupShareFragmentActivity.class).setup();
        Activity activity = screen.get();
        activity.findViewById(R.id.create_wechat_timeline_share_button).performClick();
        assertFalse(activity.isFinishing());
        screen.pause().stop().destroy();
    }

    @Test
    public void thePickerOffersTheMembersFansAndTheMembersOfTheirGroupsAndAddsThePicked() throws Exception {
        // c1 owns g1, which has member c7. c9 owns g2, and c1 is not in it, so c9 must not be
        // offered.
        StubServer.store.put("chat:group:g1", JsonParser.parseString("{name:'Shoes',ownerId:'c1',"
                + "adminIdList:[],normalIdList:['c7'],isPublic:1}"));
        StubServer.store.put("chat:group:g2", JsonParser.parseString("{name:'Bags',ownerId:'c9',"
                + "adminIdList:[],normalIdList:[],isPublic:1}"));
        // c5 follows c1, as the follow path keeps it
        StubServer.store.put("search.fans:c1", new java.util.TreeSet<String>(java.util.Collections.singleton("c5")));
        ActivityController<IMCreateGroupActivity> screen = picker("Dresses", "summer dresses");
        Activity activity = screen.get();
        View picker = activity.findViewById(R.id.create_group_layout_container);
        ExpandableListView groups = (ExpandableListView) picker.findViewById(R.id.contacts_elv);
        // The picker has two headers, and their children load only after expanding, hence the
        // waits after each expandGroup.
        ChatCoreJobsTest.waitUntil(() -> groups.getExpandableListAdapter().getGroupCount() == 2);
        // the first list holds the fans, the second the members of the user's groups
        groups.expandGroup(0);
        ChatCoreJobsTest.waitUntil(() -> AppStart.texts(activity).contains("User c5"));
        groups.expandGroup(1);
        ChatCoreJobsTest.waitUntil(() -> AppStart.texts(activity).contains("User c7"));
        // c9 is absent because only the members of groups that c1 belongs to are listed.
        assertFalse(AppStart.texts(activity).contains("User c9"));
        // pick c7 and confirm
        View row = null;
        // Only the rows on screen are scanned; the last row named "User c7" wins.
        for (int i = 0; i < groups.getChildCount(); i++) {
            TextView name = (TextView) groups.getChildAt(i).findViewById(R.id.im_group_add_item_name);
            if (name != null && "User c7".equals(name.getText().toString())) {
                row = groups.getChildAt(i);
            }
        }
        row.performClick();
        picker.findViewById(R.id.right_text).performClick();
        // Two groups are already stored, so the created one is g3; its kept text must hold the
        // quoted id of the picked member.
        ChatCoreJobsTest.waitUntil(() -> ChatCoreJobsTest.kept("chat:group:g3").contains("\"c7\""));
        screen.pause().stop().destroy();
    }

    @Test
    public void thePickersSearchFindsGroupMembersByName() throws Exception {
        // The query "c7" must match c7 only, not d7, which merely shares the digit, nor admin c8.
        StubServer.store.put("chat:group:g1", JsonParser.parseString("{name:'Shoes',ownerId:'c1',"
                + "adminIdList:['c8'],normalIdList:['c7','d7'],isPublic:1}"));
        ActivityController<IMCreateGroupActivity> screen = picker("Dresses", "summer dresses");
        Activity activity = screen.get();
        View picker = activity.findViewById(R.id.create_group_layout_container);
        ((EditText) picker.findViewById(R.id.input_search_query)).setText("c7");
        ListView results = (ListView) picker.findViewById(R.id.search_result_lv);
        ChatCoreJobsTest.waitUntil(() -> AppStart.texts(activity).contains("User c7"));
        assertFalse(AppStart.texts(activity).contains("User d7"));
        assertFalse(AppStart.texts(activity).contains("User c8"));
        // The search result list is shown in place of the expandable list once results exist.
        assertEquals(View.VISIBLE, results.getVisibility());
        screen.pause().stop().destroy();
    }

    @Test
    public void theOwnerRemovesAMemberFromTheGroupsManagement() throws Exception {
        // c1 owns the group with two plain members, so the management list shows three rows, c1
        // included.
        StubServer.store.put("chat:group:g1", JsonParser.parseString("{name:'Dress lovers',ownerId:'c1',"
                + "adminIdList:[],normalIdList:['c7','c8'],desc:'dresses',isPublic:2}"));
        // as the group's details open it for its owner
        SessionInfo session = new SessionInfo();
        session.setTargetId("g1");
        session.setContactType(2);
        Intent manage = new Intent(RuntimeEnvironment.getApplication(), ManageGroupFragmentActivity.class)
                .putExtra("IS_MANAGER", true).putExtra("SESSION_INFO", session);
        ActivityController<ManageGroupFragmentActivity> screen = Robolectric.buildActivity(ManageGroupFragmentActivity.class, manage).setup();
        Activity activity = screen.get();
        // The list is looked up by a raw resource id rather than an R constant.
        ListView rows = (ListView) activity.findViewById(2131690272);
        ChatCoreJobsTest.waitUntil(() -> rows.getChildCount() == 3);
        int position = -1;
        // Positions come from the adapter while rows come from getChildAt, which match here only
        // because all three rows fit on screen.
        for (int i = 0; i < rows.getCount(); i++) {
            if ("c7".equals(((com.brivazo.imsdk.data.entity.UserContact) rows.getItemAtPosition(i)).getTargetId())) {
                position = i;
            }
        }
        ((com.brivazo.im.libs.swipemenulist.SwipeMenuListView) rows).smoothOpenMenu(position);
        // In a swipe row the second child is the menu layout, and its last button is delete,
        // confirmed by its label before the click.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) rows.getChildAt(position)).getChildAt(1);
        TextView delete = (TextView) buttons.getChildAt(buttons.getChildCount() - 1);
        assertEquals(activity.getString(R.string.im_group_delete), delete.getText().toString());
        delete.performClick();
        // The store must lose c7 before the list drops to two rows; c8 must survive the removal.
        ChatCoreJobsTest.waitUntil(() -> !ChatCoreJobsTest.kept("chat:group:g1").contains("\"c7\""));
        ChatCoreJobsTest.waitUntil(() -> rows.getChildCount() == 2);
        assertTrue(ChatCoreJobsTest.kept("chat:group:g1").contains("\"c8\""));
        assertFalse(AppStart.texts(activity).contains("User c7"));
        screen.pause().stop().destroy();
    }
}

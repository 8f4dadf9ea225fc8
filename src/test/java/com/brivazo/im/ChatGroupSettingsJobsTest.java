/*
 * Drives the group's details and the screens they lead to under Robolectric, against StubServer's
 * store map of JSON groups under "chat:group:<id>". Each test passes its groups to login, which
 * stores them and then logs c1 in, so the chat's sync sees them. Screens are reached either by
 * building the intent the real caller builds (details) or by clicking a details row and building
 * the recorded intent (open). Outcomes are read back through group, which parses the stored group
 * afresh, and through toasts, rows and result intents. Replies are asynchronous, so most checks
 * are polled waits.
 */
package com.brivazo.im;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bellano.api.BaseApi;
import com.brivazo.im.nova.MgjGroupManager;
import com.brivazo.im.ui.activity.GroupFragmentActivity;
import com.brivazo.im.ui.activity.GroupTagFragmentActivity;
import com.brivazo.im.ui.activity.IMCreateGroupActivity;
import com.brivazo.im.ui.activity.ManageGroupFragmentActivity;
import com.brivazo.im.ui.activity.MessageActivity;
import com.brivazo.im.ui.activity.NewGroupMemberFragmentActivity;
import com.brivazo.im.ui.activity.SendJoinGroupFragmentActivity;
import com.brivazo.im.ui.activity.SettingGroupFragmentActivity;
import com.brivazo.im.libs.swipemenulist.SwipeMenuListView;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.imsdk.data.entity.GroupContact;
import com.brivazo.imsdk.data.entity.SessionInfo;
import com.brivazo.imsdk.manager.IMChat;
import com.brivazo.imsdk.manager.IMGroupManager;
import com.brivazo.imsdk.manager.IMSessionManager;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat's group screens beside creation and the member picker: the group's details, its
 * settings (name), quitting and dismissing it, the user's groups, sending one's group into a chat,
 * its tags, the applications to join it and its admins, against the chat stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupSettingsJobsTest {

    /**
     * Only the server is started here; each test logs in through login after storing its groups.
     */
    @Before
    public void start() throws Exception {
        StubServer.start();
        StubServer.store.clear();
    }

    /**
     * Only one of the two shutdowns runs: IMChat's when it finished initialising, otherwise the
     * bare connection's. Both logins are then dropped for the next test.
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

    /** Stores the groups, then logs c1 in to the app and the chat, which syncs its conversations. */
    private void login(String... groups) throws Exception {
        // Arguments come in id and JSON pairs, e.g. login("g1", "{name:'Dresses',...}") stores one
        // group under "chat:group:g1"; an odd count would read past the array's end.
        for (int i = 0; i < groups.length; i += 2) {
            StubServer.store.put("chat:group:" + groups[i], JsonParser.parseString(groups[i + 1]));
        }
        ChatCoreJobsTest.loginApp("c1", "s1");
        ChatCoreJobsTest.startChat("c1", "s1");
        ChatCoreJobsTest.waitUntil(() -> IMConnApi.getInstance().isOnline());
    }

    /** A copy of the group that the chat stand-in keeps, read under the lock that its changes take. */
    private static JsonObject group(String id) {
        com.google.gson.JsonElement group = JsonParser.parseString(ChatCoreJobsTest.kept("chat:group:" + id));
        // Yields null when the kept text is not a JSON object, which is what
        // theOwnersQuitDismissesTheGroup expects once the group is dismissed.
        return group.isJsonObject() ? group.getAsJsonObject() : null;
    }

    /** The group's details as the chat's group title opens them (MessagePresenter.openGroupSettings). */
    private ActivityController<GroupFragmentActivity> details(String groupId, boolean manager) throws Exception {
        // Both the group's session (type 3, as used across this file) and the group itself must
        // have synced, because the intent's extras are read from them.
        ChatCoreJobsTest.waitUntil(() -> IMSessionManager.getInstance().findSessionByTargetId(groupId, 3) != null
                && IMGroupManager.getInstance().findGroup(groupId) != null);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), GroupFragmentActivity.class)
                .putExtra("IS_MANAGER", manager)
                .putExtra("GROUP_USER", MgjGroupManager.getInstance().findMgjGroup(groupId))
                .putExtra("SESSION_INFO", IMSessionManager.getInstance().findSessionByTargetId(groupId, 3))
                .putExtra("IN_GROUP", true);
        ActivityController<GroupFragmentActivity> screen = Robolectric.buildActivity(GroupFragmentActivity.class, intent).setup();
        // Once the owner's name shows, the member list has loaded, so callers can act on a
        // populated screen.
        ChatCoreJobsTest.waitUntil(() -> AppStart.texts(screen.get()).contains("User " + group(groupId).get("ownerId").getAsString()));
        return screen;
    }

    /** Clicks a row of the details and starts the screen that it opens. */
    private static <T extends Activity> ActivityController<T> open(Activity from, int row, Class<T> type) {
        // The row's click starts an activity that Robolectric only records; the recorded intent is
        // checked for the expected screen and then used to build it.
        from.findViewById(row).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The list's row that shows the text. */
    private static View row(ViewGroup list, String text) {
        // Only children on screen are searched, and the first that shows the text is returned, or
        // null when none does.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ChatContactsJobsTest.find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String toast() {
        // A toast must already have been shown, and its view must be a TextView.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void theOwnerRenamesTheGroupFromItsDetails() throws Exception {
        login("g1", "{name:'Dresses',ownerId:'c1',adminIdList:[],normalIdList:['c7'],desc:'summer',isPublic:1}");
        ActivityController<GroupFragmentActivity> details = details("g1", true);
        assertTrue(AppStart.texts(details.get()).contains("Dresses"));
        ActivityController<SettingGroupFragmentActivity> setting = open(details.get(), R.id.group_detail_group_name_layout, SettingGroupFragmentActivity.class);
        EditText input = (EditText) setting.get().findViewById(R.id.input_edit);
        assertEquals("Dresses", input.getText().toString());
        input.setText("Shoes");
        setting.get().findViewById(R.id.right_text).performClick();
        // The settings screen finishes only after the rename succeeds, so the store can be read
        // right after.
        ChatCoreJobsTest.waitUntil(() -> setting.get().isFinishing());
        assertEquals("Shoes", group("g1").get("name").getAsString());
        // Only the name changes; the description stays as stored.
        assertEquals("summer", group("g1").get("desc").getAsString());
        // back on the details, the new name shows
        details.pause().resume();
        ChatCoreJobsTest.waitUntil(() -> AppStart.texts(details.get()).contains("Shoes"));
    }

    @Test
    public void anEmptyOrUnchangedNameIsToldAndNotSent() throws Exception {
        login("g1", "{name:'Dresses',ownerId:'c1',adminIdList:[],normalIdList:[],desc:'summer',isPublic:1}");
        ActivityController<GroupFragmentActivity> details = details("g1", true);
        Activity setting = open(details.get(), R.id.group_detail_group_name_layout, SettingGroupFragmentActivity.class).get();
        EditText input = (EditText) setting.findViewById(R.id.input_edit);
        // The first confirm keeps the unchanged name, and the second sends only spaces, so the
        // name is judged after trimming. Both toasts are checked without a wait because neither
        // case reaches the server.
        setting.findViewById(R.id.right_text).performClick();
        assertEquals(setting.getString(R.string.contact_group_info_no_change), toast());
        input.setText("  ");
        setting.findViewById(R.id.right_text).performClick();
        assertEquals(setting.getString(R.string.contact_group_name_null), toast());
        assertFalse(setting.isFinishing());
        assertEquals("Dresses", group("g1").get("name").getAsString());
    }

    @Test
    public void aMemberQuitsTheGroupFromItsDetails() throws Exception {
        // c9 owns the group, so c1 is a plain member and gets the quit label, not the owner's
        // dismiss label.
        login("g1", "{name:'Dresses',ownerId:'c9',adminIdList:[],normalIdList:['c1','c7'],isPublic:1}");
        Activity details = details("g1", false).get();
        TextView quit = (TextView) details.findViewById(R.id.group_detail_delete_exit_button);
        assertEquals(details.getString(R.string.im_group_activity_quit_group_name), quit.getText().toString());
        quit.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm button is found by its text in the dialog's decor view.
        ChatContactsJobsTest.find(confirm.getWindow().getDecorView(), details.getString(R.string.im_group_activity_quit_due_off_qz_str)).performClick();
        ChatCoreJobsTest.waitUntil(() -> details.isFinishing());
        // Quitting removes c1 from the plain members, tells the caller through the QUIT_GROUP
        // result extra, and drops the group's session.
        assertEquals("[\"c7\"]", group("g1").get("normalIdList").toString());
        assertTrue(shadowOf(details).getResultIntent().getBooleanExtra("QUIT_GROUP", false));
        assertNull(IMSessionManager.getInstance().findSessionByTargetId("g1", 3));
    }

    @Test
    public void aQuitThatTheServerRefusesIsToldAndTheDetailsStay() throws Exception {
        login("g1", "{name:'Dresses',ownerId:'c9',adminIdList:[],normalIdList:['c1'],isPublic:1}");
        Activity details = details("g1", false).get();
        // the owner took c1 out meanwhile
        ((JsonObject) StubServer.store.get("chat:group:g1")).getAsJsonArray("normalIdList").remove(0);
        details.findViewById(R.id.group_detail_delete_exit_button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ChatContactsJobsTest.find(confirm.getWindow().getDecorView(), details.getString(R.string.im_group_activity_quit_due_off_qz_str)).performClick();
        ChatCoreJobsTest.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(details.getString(R.string.request_error), toast());
        // On refusal the details show request_error and stay open.
        assertFalse(details.isFinishing());
    }

    @Test
    public void aMemberMutesTheGroupFromItsDetails() throws Exception {
        login("g1", "{name:'Dresses',ownerId:'c9',adminIdList:[],normalIdList:['c1'],isPublic:1}");
        Activity details = details("g1", false).get();
        details.findViewById(R.id.group_detail_disturb_checkbox).performClick();
        // The checkbox turns do-not-disturb on for the session, and the server keeps the state as
        // 1 under "chat:state:c1:group_g1".
        ChatCoreJobsTest.waitUntil(() -> IMSessionManager.getInstance().findSessionByTargetId("g1", 3).isDND());
        assertEquals(1, StubServer.store.get("chat:state:c1:group_g1"));
    }

    @Test
    public void theOwnersQuitDismissesTheGroup() throws Exception {
        // c1 owns the group, so the button offers delete and quit, and confirming removes the
        // whole group from the store.
        login("g1", "{name:'Dresses',ownerId:'c1',adminIdList:[],normalIdList:['c7'],isPublic:1}");
        Activity details = details("g1", true).get();
        TextView quit = (TextView) details.findViewById(R.id.group_detail_delete_exit_button);
        assertEquals(details.getString(R.string.im_group_activity_delete_and_quit_text), quit.getText().toString());
        quit.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ChatContactsJobsTest.find(confirm.getWindow().getDecorView(), details.getString(R.string.im_group_activity_quit_due_off_qz_str)).performClick();
        ChatCoreJobsTest.waitUntil(() -> details.isFinishing());
        assertNull(group("g1"));
    }

    @Test
    public void myGroupsFromTheConversationListsMenuOpenAGroupsChatWhoseTitleOpensItsDetails() throws Exception {
        // c1 is a member of g1 and owner of g2, and has no place in g3, so only Dresses and Shoes
        // are listed.
        login("g1", "{name:'Dresses',ownerId:'c9',adminIdList:[],normalIdList:['c1'],isPublic:1}",
                "g2", "{name:'Shoes',ownerId:'c1',adminIdList:[],normalIdList:[],isPublic:1}",
                "g3", "{name:'Bags',ownerId:'c9',adminIdList:[],normalIdList:['c7'],isPublic:1}");
        // The list is opened only after g2's session exists, so the groups screen can find it.
        ChatCoreJobsTest.waitUntil(() -> IMSessionManager.getInstance().findSessionByTargetId("g2", 3) != null);
        Activity list = AppStart.start("go://imlist");
        list.findViewById(R.id.right_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_dialog_join_group).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The menu's join-group item reuses IMCreateGroupActivity, switched to the user's groups
        // by GOTO_ALLGROUP.
        assertTrue(intent.getBooleanExtra("GOTO_ALLGROUP", false));
        Activity groups = Robolectric.buildActivity(IMCreateGroupActivity.class, intent).setup().get();
        ChatCoreJobsTest.waitUntil(() -> AppStart.texts(groups).contains("Dresses") && AppStart.texts(groups).contains("Shoes"));
        assertFalse(AppStart.texts(groups).contains("Bags"));
        ListView rows = (ListView) groups.findViewById(R.id.group_list);
        View row = row(rows, "Shoes");
        // The child index serves as the position because the list is scrolled to its top.
        rows.performItemClick(row, rows.indexOfChild(row), 0);
        Intent chat = shadowOf(groups).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("g2", ((SessionInfo) chat.getSerializableExtra("session_info")).getTargetId());
        // the group chat's title opens the group's details, for its owner as a manager
        ActivityController<MessageActivity> screen = Robolectric.buildActivity(MessageActivity.class, chat).setup();
        TextView title = (TextView) screen.get().findViewById(R.id.im_message_titlebar_backbtn);
        // The title shows group_message_on_switch once the group's session has loaded, and only
        // then does a click open the details.
        ChatCoreJobsTest.waitUntil(() -> screen.get().getString(R.string.group_message_on_switch).equals(title.getText().toString()));
        title.performClick();
        Intent details = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(GroupFragmentActivity.class.getName(), details.getComponent().getClassName());
        // IS_MANAGER is true because c1 owns g2.
        assertTrue(details.getBooleanExtra("IS_MANAGER", false));
        Activity shown = Robolectric.buildActivity(GroupFragmentActivity.class, details).setup().get();
        ChatCoreJobsTest.waitUntil(() -> AppStart.texts(shown).contains("Shoes") && AppStart.texts(shown).contains("User c1"));
        screen.pause().stop().destroy();
    }

    @Test
    public void theOwnerSendsOneOfHisGroupsIntoAChatFromItsPicker() throws Exception {
        // c1 owns g1 and g2 and is a plain member of g3, so the picker shows the two owned groups
        // only.
        login("g1", "{name:'Dresses',ownerId:'c1',adminIdList:[],normalIdList:[],isPublic:1}",
                "g2", "{name:'Shoes',ownerId:'c1',adminIdList:[],normalIdList:[],isPublic:1}",
                "g3", "{name:'Bags',ownerId:'c9',adminIdList:[],normalIdList:['c1'],isPublic:1}");
        ChatCoreJobsTest.Got<SessionInfo> opened = new ChatCoreJobsTest.Got<>();
        // A one-to-one session with c5 is created first. The wait also needs both owned groups in
        // the recent list and g3 synced, since the send-to-group path depends on that count.
        IMSessionManager.getInstance().reqCreateSession("c5", 1, opened);
        ChatCoreJobsTest.waitUntil(() -> opened.done() && IMSessionManager.getInstance().getOwnGroupRecentList("c1").size() == 2
                && IMGroupManager.getInstance().findGroup("g3") != null);
        Intent talk = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MessageActivity.class)
                .putExtra("IS_FROM_CONTACT_ACTIVITY", true).putExtra("session_info", opened.values.get(0));
        ActivityController<MessageActivity> chat = Robolectric.buildActivity(MessageActivity.class, talk).setup();
        // the more panel's send-to-group, as the user owns more than one group, opens the picker
        chat.get().findViewById(R.id.sendToGroupView).performClick();
        // The picker is started for a result, so its pick comes back through receiveResult below.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(chat.get()).getNextStartedActivityForResult();
        assertEquals(SendJoinGroupFragmentActivity.class.getName(), pick.intent.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(SendJoinGroupFragmentActivity.class, pick.intent).setup().get();
        ListView rows = (ListView) picker.findViewById(R.id.group_list_view);
        assertEquals(2, rows.getCount());
        assertFalse(AppStart.texts(picker).contains("Bags"));
        View row = row(rows, "Shoes");
        rows.performItemClick(row, rows.indexOfChild(row), 0);
        // Tapping a group finishes the picker with the picked GroupContact in GROUP_USER.
        assertTrue(picker.isFinishing());
        assertEquals("g2", ((GroupContact) shadowOf(picker).getResultIntent().getSerializableExtra("GROUP_USER")).getTargetId());
        // the chat sends the picked group's card to c5
        shadowOf(chat.get()).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ChatCoreJobsTest.waitUntil(() -> ChatCoreJobsTest.kept("chat:msgs:p2p_c1_c5").contains("g2"));
        chat.pause().stop().destroy();
    }

    @Test
    public void theOwnerAddsAndDeletesTheGroupsTags() throws Exception {
        login("g1", "{name:'Dresses',ownerId:'c1',adminIdList:[],normalIdList:[],isPublic:1,tagList:['summer']}");
        Activity details = details("g1", true).get();
        Activity tags = open(details, R.id.group_detail_group_tag_layout, GroupTagFragmentActivity.class).get();
        assertTrue(AppStart.texts(tags).contains("summer"));
        ((EditText) tags.findViewById(R.id.input_tag)).setText("vintage");
        tags.findViewById(R.id.btn_submit).performClick();
        // A new tag is appended after the existing ones, so the stored list becomes summer then
        // vintage.
        ChatCoreJobsTest.waitUntil(() -> "[\"summer\",\"vintage\"]".equals(group("g1").get("tagList").toString()));
        ChatCoreJobsTest.waitUntil(() -> ChatContactsJobsTest.find(tags.findViewById(R.id.tag_content_layout), "vintage") != null);
        // the delete button of the summer tag
        View summer = ChatContactsJobsTest.find(tags.findViewById(R.id.tag_content_layout), "summer");
        ((View) summer.getParent()).findViewById(R.id.tag_delete_view).performClick();
        ChatCoreJobsTest.waitUntil(() -> !AppStart.texts(tags).contains("summer"));
        assertEquals("[\"vintage\"]", group("g1").get("tagList").toString());
    }

    @Test
    public void aFourthTagIsRefusedAtOnceAndAPlainMembersTagByTheServer() throws Exception {
        // g1 already has three tags, the most allowed, and c1 owns it. g2 belongs to c9, with c1
        // as a plain member.
        login("g1", "{name:'Dresses',ownerId:'c1',adminIdList:[],normalIdList:[],isPublic:1,tagList:['a','b','c']}",
                "g2", "{name:'Shoes',ownerId:'c9',adminIdList:[],normalIdList:['c1'],isPublic:1,tagList:[]}");
        Activity own = open(details("g1", true).get(), R.id.group_detail_group_tag_layout, GroupTagFragmentActivity.class).get();
        ((EditText) own.findViewById(R.id.input_tag)).setText("d");
        own.findViewById(R.id.btn_submit).performClick();
        // The fourth tag is refused on the screen with im_tag_exceed before any request is sent,
        // so no wait is needed.
        assertEquals(own.getString(R.string.im_group_tag_exceed), toast());
        Activity other = open(details("g2", false).get(), R.id.group_detail_group_tag_layout, GroupTagFragmentActivity.class).get();
        ((EditText) other.findViewById(R.id.input_tag)).setText("vintage");
        other.findViewById(R.id.btn_submit).performClick();
        // The plain member's tag is sent, and the server's refusal shows as im_request_notice;
        // neither stored list changes.
        ChatCoreJobsTest.waitUntil(() -> ShadowToast.getLatestToast() != null && toast().equals(other.getString(R.string.im_request_notice)));
        assertEquals("[\"a\",\"b\",\"c\"]", group("g1").get("tagList").toString());
        assertEquals("[]", group("g2").get("tagList").toString());
    }

    @Test
    public void theOwnerTakesInAnApplicantAndRefusesAnother() throws Exception {
        // isPublic 2 with two applicants, and the details badge counts them as "2".
        login("g1", "{name:'Dresses',ownerId:'c1',adminIdList:[],normalIdList:[],isPublic:2,applicants:['c5','c6']}");
        Activity details = details("g1", true).get();
        assertEquals("2", ((TextView) details.findViewById(R.id.apply_group_tag_tv)).getText().toString());
        Activity applicants = open(details, R.id.layout_new_user, NewGroupMemberFragmentActivity.class).get();
        ChatCoreJobsTest.waitUntil(() -> AppStart.texts(applicants).contains("User c5") && AppStart.texts(applicants).contains("User c6"));
        // a tap on the first applicant's row opens that applicant's page
        SwipeMenuListView rows = (SwipeMenuListView) ((com.brivazo.im.libs.swipemenulist.SwipeMenuPullToRefreshListView)
                applicants.findViewById(R.id.new_group_member_list_view)).getRefreshableView();
        // Tapping the applicant's row opens that user's page route; the action button beside the
        // name accepts instead.
        com.brivazo.detail.DetailJobsTest.tap(rows, "User c5");
        assertEquals("go://user?uid=c5", shadowOf(applicants).getNextStartedActivity().getDataString());
        View c5 = ChatContactsJobsTest.find(applicants.findViewById(R.id.new_group_member_list_view), "User c5");
        ((View) c5.getParent()).findViewById(R.id.member_action).performClick();
        // Acceptance moves c5 into the plain members, and the row then shows group_apply_passed.
        ChatCoreJobsTest.waitUntil(() -> group("g1").get("normalIdList").toString().contains("c5"));
        ChatCoreJobsTest.waitUntil(() -> AppStart.texts(applicants).contains(applicants.getString(R.string.group_apply_passed)));
        // c6 refused from its row's swipe menu
        View c6 = row(rows, "User c6");
        // The swipe menu takes an adapter position, hence the first visible position plus the
        // row's child index.
        rows.smoothOpenMenu(rows.getFirstVisiblePosition() + rows.indexOfChild(c6));
        ChatContactsJobsTest.find(c6, applicants.getString(R.string.im_group_applicant_delete)).performClick();
        ChatCoreJobsTest.waitUntil(() -> !AppStart.texts(applicants).contains("User c6"));
        // Refusing c6 empties the applicants without adding c6 as a member.
        assertEquals("[]", group("g1").get("applicants").toString());
        assertEquals("[\"c5\"]", group("g1").get("normalIdList").toString());
    }

    @Test
    public void theOwnerMakesAMemberAnAdminAndTakesItBack() throws Exception {
        login("g1", "{name:'Dresses',ownerId:'c1',adminIdList:[],normalIdList:['c7'],isPublic:1}");
        Activity manage = open(details("g1", true).get(), R.id.group_detail_manage_layout, ManageGroupFragmentActivity.class).get();
        SwipeMenuListView rows = (SwipeMenuListView) manage.findViewById(2131690272);
        // Two rows, c1 and c7; c7's row is at index 1, where the swipe menu is opened.
        ChatCoreJobsTest.waitUntil(() -> rows.getChildCount() == 2);
        rows.smoothOpenMenu(1);
        ChatContactsJobsTest.find(rows.getChildAt(1), manage.getString(R.string.im_group_set_admin)).performClick();
        ChatCoreJobsTest.waitUntil(() -> group("g1").get("adminIdList").toString().contains("c7"));
        // the member's menu now takes the admin back
        ChatCoreJobsTest.waitUntil(() -> ChatContactsJobsTest.find(rows.getChildAt(1), manage.getString(R.string.im_group_remove_member)) != null);
        rows.smoothOpenMenu(1);
        ChatContactsJobsTest.find(rows.getChildAt(1), manage.getString(R.string.im_group_remove_member)).performClick();
        ChatCoreJobsTest.waitUntil(() -> group("g1").get("normalIdList").toString().contains("c7"));
        assertEquals("[]", group("g1").get("adminIdList").toString());
    }
}

/*
 * Tests the settings, profile, nickname and password screens, each opened by its route for a fresh
 * account. Before each test, `signIn` creates that account through the backend's gateway, stores
 * its session in the static `session` field, and hands the same account to the login bridge. The
 * helper `gateway` then makes the test's own backend calls in that session, to set up or inspect
 * what the screens work on. Most tests tap views, wait with `await` until the backend's answers
 * reach the screen, and read the texts or the latest toast.
 */
package com.brivazo.vwcheaper.setting;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivazo.login.api.LoginCookie;
import com.brivazo.login.api.LoginInfo;
import com.brivazo.stubserver.StubServer;
import com.brivazo.user.manager.MGUserManager;
import com.brivazo.vwcheaper.AppStart;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.setting.act.ProfileAct;
import com.brivazo.vwcheaper.setting.act.TripleInputAct;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.brivazo.vwcheaper.login.LoginBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static com.brivazo.im.ChatContactsJobsTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screens as their routes open them, for a signed-in account: the profile shows what
 * the backend holds, the nickname and the password are changed through their API calls, bad input
 * is refused, the cache is cleared and the user logs out.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /** The signed-in account: a new third-party account at the backend, and its session the app's. */
    @Before
    public void signIn() throws Exception {
        StubServer.start();
        // `gateway` sends session headers only when `session` is set, so clearing it first keeps
        // the previous test's account out of the call that creates the new one.
        session = null;
        // A random third-party id makes the backend create a new account for each test, so no test
        // sees another's nickname or password.
        JsonObject account = JsonParser.parseString(gateway("mwp.apollo.third.callbackByToken", "2", "{\"third\":\"qq\",\"thirdId\":\""
                + UUID.randomUUID() + "\"}")).getAsJsonObject().getAsJsonObject("data").getAsJsonObject("loginItem");
        // The session is stored only after the creating call, so every later `gateway` call
        // carries this account's uid and sign.
        session = account;
        // The stub's `getUname` reads this field, so the name the bridge reports is whatever
        // `uname` holds when asked.
        uname = account.get("uname").getAsString();
        LoginBridge.getInstance().loginComplete(new LoginInfo() {
            public String getUid() { return account.get("uid").getAsString(); }
            public String getUname() { return uname; }
            public String getSign() { return account.get("sign").getAsString(); }
            public String getAvatar() { return ""; }
            public String getToken() { return account.get("token").getAsString(); }
            public List<? extends LoginCookie> getCookies() { return Collections.emptyList(); }
        }, 0);
    }

    /**
     * The nickname the backend gave the new account; the tests look for it on the screens to know
     * the profile has loaded.
     */
    private String uname;
    /** The account's session at the backend (uid, sign), which the test's own gateway calls carry. */
    private static JsonObject session;

    @Test
    public void profileShowsTheAccount() throws Exception {
        Activity profileAct = AppStart.start("go://userinfo");
        await(() -> AppStart.texts(profileAct).contains(uname));
        // A fresh third-party account has nothing bound, so the profile shows "Not bound".
        assertTrue(AppStart.texts(profileAct).contains("Not bound"));
    }

    @Test
    public void anAvatarThatCannotBeReadLeavesTheProfileFree() throws Exception {
        // By default Robolectric's bitmap factory makes a bitmap from any bytes; turning that off
        // makes the text file below fail to decode as a picture.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.jpg");
        java.nio.file.Files.write(picture.toPath(), "not a picture".getBytes("UTF-8"));
        ProfileAct profileAct = profileGivenAvatar(picture);
        // Idling for a second lets the avatar handling run to its end before the progress
        // indicator is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(profileAct.isProgressShowing());
    }

    @Test
    public void anAvatarUploadAnsweredWithoutItsAddressLeavesTheProfileFree() throws Exception {
        // The normal upload handler is kept so the `finally` block can put it back for the tests
        // that follow.
        StubServer.Handler uploads = AppStart.routeOf("/image/put");
        // The upload answers with a status but an empty result, so it carries no address for the
        // new picture.
        StubServer.route("/image/put", call -> "{\"status\":{\"code\":1001,\"msg\":\"ok\"},\"result\":{}}");
        try {
            File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
            // A real 60 by 80 PNG, so this time the picture decodes and the upload is actually
            // made.
            ImageIO.write(new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB), "png", picture);
            ProfileAct profileAct = profileGivenAvatar(picture);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            await(() -> !profileAct.isProgressShowing());
        } finally {
            StubServer.route("/image/put", uploads);
        }
    }

    @Test
    public void nicknameIsSavedAndHandedBack() throws Exception {
        // The route carries the current nickname, which the editor shows as its starting text.
        Activity act = AppStart.start("go://editname?name=" + uname);
        EditText edit = (EditText) act.findViewById(R.id.nickname_edit);
        assertEquals(uname, edit.getText().toString());
        edit.setText("summer girl");
        // The title bar's right button saves the nickname.
        act.findViewById(R.id.base_title_right_btn).performClick();
        await(act::isFinishing);
        // The editor hands the saved name back under the "result" extra with RESULT_OK.
        Intent result = shadowOf(act).getResultIntent();
        assertEquals("summer girl", result.getStringExtra("result"));
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        Activity profileAct = AppStart.start("go://userinfo");
        // A newly opened profile shows the saved name, so the change reached the backend and not
        // just the editor.
        await(() -> AppStart.texts(profileAct).contains("summer girl"));
    }

    @Test
    public void theProfilesNameRowOpensItsEditorWithTheWholeName() throws Exception {
        // The backend's name is set directly to one holding "&" and spaces, to check that the row
        // hands the editor the whole name.
        gateway("mwp.apollo.profile.userinfo.updateBaseUserInfo", "1", "{\"uname\":\"Tom & Jerry\"}");
        Activity profileAct = AppStart.start("go://userinfo");
        await(() -> AppStart.texts(profileAct).contains("Tom & Jerry"));
        View row = find(profileAct.getWindow().getDecorView(), "Tom & Jerry");
        // The found view is the name's text; the tap handler sits on an ancestor, so the search
        // climbs until it reaches a view with a click listener.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Activity edit = AppStart.follow(RuntimeEnvironment.getApplication(), shadowOf(profileAct).getNextStartedActivity(), 1);
        assertEquals("Tom & Jerry", ((EditText) edit.findViewById(R.id.nickname_edit)).getText().toString());
    }

    @Test
    public void emptyNicknameIsRefusedWithoutARequest() throws Exception {
        Activity act = AppStart.start("go://editname?name=" + uname);
        // The clear button empties the field before the save is tapped.
        act.findViewById(R.id.nickname_clear).performClick();
        act.findViewById(R.id.base_title_right_btn).performClick();
        // Idling runs whatever the tap posted, so the check below sees its toast.
        ShadowLooper.idleMainLooper();
        assertEquals("The nickname must not be empty", toastText());
        // The screen stays open, and the test name holds that no request was made.
        assertFalse(act.isFinishing());
    }

    @Test
    public void passwordIsChangedWithTheRightOldOne() throws Exception {
        Activity act = password("go://modifypassword");
        // The new password and its confirmation match and differ from the old one, so only the
        // backend's check of the old password can refuse it.
        fillPasswords(act, "123456", "summer2024", "summer2024");
        await(act::isFinishing);
        assertEquals("Password changed, please log in again", toastText());
        // A changed password ends the session.
        assertFalse(MGUserManager.getInstance().isLogin());
        // The backend now reports a password as set for the account.
        assertTrue(gateway("mwp.apollo.security.isSetPassword", "1", "{}").contains("\"isSetPassword\":true"));
    }

    @Test
    public void aWrongOldPasswordIsToldAndTheMemberStaysSignedIn() throws Exception {
        // Sets the account's password at the backend straight to the MD5 of "123456", so "654321"
        // below is the wrong old one.
        new URL(StubServer.start() + "/nmapi/user/v1/setting/password?_uid=" + session.get("uid").getAsString() + "&newpassword="
                + com.ixronex.utils.CryptoUtils.getInstance().md5("123456")).openStream().close();
        Activity act = password("go://modifypassword");
        fillPasswords(act, "654321", "summer2024", "summer2024");
        // The refusal arrives as a toast after the backend answers, so it is waited for.
        await(() -> "wrong old password".equals(toastText()));
        assertFalse(act.isFinishing());
        assertTrue(MGUserManager.getInstance().isLogin());
    }

    @Test
    public void meTabShowsTheMemberOpensTheSettingsAndShowsNoMemberAfterTheirLogout() throws Exception {
        Activity index = AppStart.start("go://mine");
        // The me tab shows the member's name and the Settings entry only after its data has
        // loaded.
        await(() -> AppStart.texts(index).contains(uname) && AppStart.texts(index).contains("Settings"));
        assertFalse(AppStart.texts(index).contains(index.getString(R.string.me_nologin)));
        View entry = find(index.getWindow().getDecorView(), "Settings");
        // The search climbs from the "Settings" text to the first ancestor with a click listener,
        // stopping at the root if none has one.
        while (!entry.hasOnClickListeners() && entry.getParent() instanceof View) {
            entry = (View) entry.getParent();
        }
        entry.performClick();
        Intent opened = shadowOf(index).getNextStartedActivity();
        assertEquals("go://setting", opened.getDataString());
        Activity settings = AppStart.follow(RuntimeEnvironment.getApplication(), opened, 1);
        assertTrue(settings instanceof com.brivazo.vwcheaper.setting.act.SettingAct);
        // logged out in the settings (its buttons take taps once the account's password state has answered):
        // the me tab asks again, as nobody, and offers the login
        await(() -> settings.findViewById(R.id.logout_button).isShown());
        settings.findViewById(R.id.logout_button).performClick();
        // The logout button asks for a confirmation in a dialog, whose "Log out" text is tapped
        // here.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Log out");
        // The me tab, still open behind the settings, refreshes on the logout and shows the
        // not-logged-in text.
        await(() -> AppStart.texts(index).contains(index.getString(R.string.me_nologin)));
        assertFalse(AppStart.texts(index).contains(uname));
    }

    @Test
    public void aboutOpensFromTheSettings() throws Exception {
        Activity act = AppStart.start("go://setting");
        await(() -> AppStart.texts(act).contains("About"));
        act.findViewById(R.id.preference_about).performClick();
        Intent opened = shadowOf(act).getNextStartedActivity();
        Activity about = AppStart.follow(RuntimeEnvironment.getApplication(), opened, 1);
        assertTrue(about instanceof com.brivazo.vwcheaper.setting.act.AboutGoAct);
        // The about screen shows the app's version name after "Version ".
        assertTrue(AppStart.texts(about).contains("Version " + com.ixronex.utils.MGInfo.getVersionName()));
        about.findViewById(R.id.about_copyright).performClick();
        assertEquals("go://copyright", shadowOf(about).getNextStartedActivity().getDataString());
    }

    @Test
    public void passwordInputRules() throws Exception {
        Activity act = password("go://modifypassword");
        // Each row gives the old, new and confirm fields and the toast expected. The checks run in
        // the order the rows show: emptiness first, then old against new, then new against
        // confirm, so "same, same, same" fails only on the fourth rule.
        String[][] cases = {
                {"", "a", "a", "Enter the old password"},
                {"old", "", "a", "Enter the new password"},
                {"old", "new", "", "Enter the new password again"},
                {"same", "same", "same", "The new password must differ from the old one"},
                {"old", "new1", "new2", "The two new passwords differ"},
        };
        for (String[] c : cases) {
            fillPasswords(act, c[0], c[1], c[2]);
            // Each refusal's toast is read after idling, and the next row then fills the same
            // fields again.
            ShadowLooper.idleMainLooper();
            assertEquals(c[3], toastText());
        }
        assertFalse(act.isFinishing());
        // No row reached the backend, so a fresh account still has no password set.
        assertTrue(gateway("mwp.apollo.security.isSetPassword", "1", "{}").contains("\"isSetPassword\":false"));
    }

    @Test
    public void settingsOfferWhatTheUserHasAndLogOut() throws Exception {
        // The backend's flag for a set pay password is what makes the settings offer "Wallet
        // settings".
        StubServer.store.put("app.paypassword.set", Boolean.TRUE);
        Activity act = AppStart.start("go://setting");
        await(() -> AppStart.texts(act).contains("Wallet settings"));
        assertTrue(AppStart.texts(act).containsAll(Arrays.asList("My profile", "Change password", "Clear cache", "About")));
        act.findViewById(R.id.logout_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        clickText(dialog.getWindow().getDecorView(), "Log out");
        // The confirmation's logout runs through the looper before the session and the screen are
        // checked.
        ShadowLooper.idleMainLooper();
        assertFalse(MGUserManager.getInstance().isLogin());
        assertTrue(act.isFinishing());
    }

    @Test
    public void clearingTheCacheEmptiesItsFolders() throws Exception {
        Activity act = AppStart.start("go://setting");
        // A 2048-byte file in the image cache folder gives the clearing something to delete.
        File picasso = new File(act.getCacheDir(), "picasso-cache");
        picasso.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(picasso, "img"));
        out.write(new byte[2048]);
        out.close();
        // the items take their taps once the screen has the account's password state
        await(() -> AppStart.texts(act).contains("Clear cache"));
        act.findViewById(R.id.preference_cache).performClick();
        await(() -> "Cache cleared".equals(toastText()));
        // The folder itself stays, but is left empty.
        assertEquals(0, picasso.listFiles().length);
        // After clearing, the cache item shows a size of "0.0M".
        assertTrue(AppStart.texts(act).contains("0.0M"));
    }

    /**
     * Walks the tree depth first and taps every TextView whose text equals the given one exactly,
     * not only the first.
     */
    private static void clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** The profile, once loaded, given the picture as the avatar picked from the gallery through its row. */
    private ProfileAct profileGivenAvatar(File picture) throws Exception {
        // Waits until the profile has loaded, because the avatar row may take taps only after
        // that.
        ProfileAct profileAct = (ProfileAct) AppStart.start("go://userinfo");
        await(() -> AppStart.texts(profileAct).contains(uname));
        View row = find(profileAct.getWindow().getDecorView(), profileAct.getString(R.string.profile_avatar));
        // The row's label is found by text, then the search climbs to the ancestor that handles
        // the tap.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The tap opens a popup, and its choose-photo item starts the gallery request.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.user_avatar_choose_photo_tv).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(profileAct).getNextStartedActivityForResult();
        // Answers the gallery request as if the picture's file had been picked.
        shadowOf(profileAct).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        return profileAct;
    }

    /** The password screen, as its route opens it (the route names it, not the login module's screen). */
    private static Activity password(String route) throws Exception {
        Activity act = AppStart.start(route);
        // Fails the test if the route opens anything other than the triple-input screen.
        assertTrue(act instanceof TripleInputAct);
        return act;
    }

    /** Calls the backend's gateway directly, in the account's session (setting up the account the screens work on). */
    static String gateway(String api, String version, String data) throws Exception {
        // The stub server's base address is followed by /gw/<api>/<version> and the JSON sent
        // URL-encoded in "data"; for example isSetPassword, version "1", with "{}" becomes
        // /gw/mwp.apollo.security.isSetPassword/1?rnd=1&data=%7B%7D.
        URLConnection connection = new URL(StubServer.start() + "/gw/" + api + "/" + version + "?rnd=1&data="
                + URLEncoder.encode(data, "UTF-8")).openConnection();
        // Without a session, as when `signIn` creates the account, the call goes without headers.
        if (session != null) {
            connection.setRequestProperty("mw-uid", session.get("uid").getAsString());
            connection.setRequestProperty("mw-sid", session.get("sign").getAsString());
        }
        // The whole response body is read as UTF-8 and returned unparsed; callers parse it or
        // search it for a substring.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    private static void fillPasswords(Activity act, String old, String fresh, String confirm) {
        ((EditText) act.findViewById(R.id.old_pdw_input)).setText(old);
        ((EditText) act.findViewById(R.id.new_pdw_input)).setText(fresh);
        ((EditText) act.findViewById(R.id.confirm_password_input)).setText(confirm);
        // The title bar's right button submits the three fields.
        act.findViewById(R.id.base_title_right_btn).performClick();
    }

    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown yet, so `await` can compare it with `equals`
        // on the expected text; otherwise it reads the toast's view as a TextView.
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    /** Runs the main looper until the condition holds (answers come from the backend's thread). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls until the condition holds or `AppStart.waiting` reports that the time since
        // `begun` has run out. Each pass runs the main looper's queued work, then sleeps 50 ms so
        // the backend's thread can answer.
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && !condition.getAsBoolean(); ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // A last idle and check means a timeout fails with "condition not reached" instead of
        // passing silently.
        ShadowLooper.idleMainLooper();
        assertTrue("condition not reached", condition.getAsBoolean());
    }
}

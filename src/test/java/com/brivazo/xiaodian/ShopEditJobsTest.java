/*
 * Walks the shop-opening and shop-editing screens end to end against StubServer, whose store map
 * the tests seed and read directly to check what the backend received. waitUntil lets background
 * requests finish by sleeping and draining the main looper until a condition holds or
 * AppStart.waiting ends the wait. The tests follow screens by taking each started intent from the
 * Robolectric shadow and building the next activity from it, and they feed results back with
 * receiveResult, so a test plays both sides of every call that waits for a result. Views are found
 * by resource name, resolved at run time.
 */
package com.brivazo.xiaodian;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivazo.stubserver.StubServer;
import com.brivazo.vwcheaper.AppStart;
import com.brivazo.xiaodian.edit.activity.EditShopInfoAct;
import com.brivazo.xiaodian.edit.activity.EditShopNameAct;
import com.brivazo.xiaodian.edit.activity.OpenShopAct;
import com.brivazo.xiaodian.littleshop.activity.LittleShopIndexAct;
import com.ixronex.image.WebImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopEditJobsTest {

    /**
     * Runs before every test; the one test that needs an empty store clears it itself.
     */
    @Before
    public void startBackend() throws Exception {
        StubServer.start();
    }

    /**
     * Polls every 25 ms and drains the main looper each round so that callbacks posted by finished
     * requests run. The final assertTrue turns a timeout into a test failure instead of a silent
     * pass.
     */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && !done.getAsBoolean(); ) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    static android.view.View view(android.view.View root, String name) {
        return root.findViewById(root.getResources().getIdentifier(name, "id", root.getContext().getPackageName()));
    }

    static TextView text(Activity activity, String name) {
        // The same name lookup as view, cast to TextView; it also serves EditText fields, since
        // EditText is a TextView.
        return (TextView) activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    /** Opening a shop: the name editor's name is saved, the opened shop's page follows, and the shop then shows that name. */
    @Test
    public void opensShopUnderEditedName() throws Exception {
        final OpenShopAct open = Robolectric.buildActivity(OpenShopAct.class).setup().get();
        // Waits until the screen's first load has filled in the default name before anything is
        // tapped.
        waitUntil(() -> "My shop".equals(text(open, "shop_name").getText().toString()));

        ((android.view.View) text(open, "shop_name").getParent()).performClick();
        // The tap goes to the name's parent row; the started intent is then read back to check
        // that it targets the name editor.
        Intent toEditor = shadowOf(open).getNextStartedActivity();
        assertEquals(EditShopNameAct.class.getName(), toEditor.getComponent().getClassName());
        EditShopNameAct editor = Robolectric.buildActivity(EditShopNameAct.class, toEditor).setup().get();
        EditText field = (EditText) text(editor, "open_shopname_et");
        assertEquals("My shop", field.getText().toString());
        // The spaces before and after are deliberate: the name handed back is expected to be
        // trimmed to "Rosa's corner".
        field.setText("  Rosa's corner ");
        // The IME done action is expected both to finish the editor and to set RESULT_OK.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // Hands the editor's result intent to the opening screen, as if the editor had returned to
        // it.
        shadowOf(open).receiveResult(toEditor, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals("Rosa's corner", text(open, "shop_name").getText().toString());
        text(open, "open_shop_btn").performClick();
        // The dialog appears asynchronously, so the test polls for it instead of reading it at
        // once.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog verify = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // In this flow the negative button lets opening go on: afterwards the screen finishes and
        // starts the shop's page.
        verify.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent toPage = shadowOf(open).getNextStartedActivity();
        assertTrue(open.isFinishing());
        // the page of the shop opened shows it
        final Activity page = AppStart.follow(RuntimeEnvironment.getApplication(), toPage, 1);
        // header_sign can be absent until the page has inflated its header, hence the null check
        // before its text is read.
        waitUntil(() -> text(page, "header_sign") != null && "Rosa's corner".equals(text(page, "header_sign").getText().toString()));

        // The backend recorded the new shop's id under xiaodian:myShop; that id reopens the screen
        // for the existing shop.
        String shopId = (String) StubServer.store.get("xiaodian:myShop");
        Intent switchTo = new Intent(Intent.ACTION_VIEW, Uri.parse("go://openshop?shopId=" + shopId));
        final OpenShopAct again = Robolectric.buildActivity(OpenShopAct.class, switchTo).setup().get();
        waitUntil(() -> "Rosa's corner".equals(text(again, "shop_name").getText().toString()));
        // an open shop's tip leads to its management, the little shop's index
        TextView tip = text(again, "tv_pink");
        ((Spanned) tip.getText()).getSpans(0, tip.length(), ClickableSpan.class)[0].onClick(tip);
        // The first clickable span in the tip is expected to lead to LittleShopIndexAct.
        assertEquals(LittleShopIndexAct.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the picture's row, then the album in its popup; answers the album's pick and the system's crop with a picture of that size. */
    private static void pickFromTheAlbum(Activity open, String row, String album, int width, int height) throws Exception {
        // Looks in the decor view because the helper serves more than one activity.
        view(open.getWindow().getDecorView(), row).performClick();
        // The photo-source popup is read back as the latest popup recorded on the application's
        // shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
        view(popup.getContentView(), album).performClick();
        Intent pick = shadowOf(open).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Writes a blank PNG of the given size to a temp file and returns its file URI as the
        // album's pick.
        File picture = File.createTempFile("album", ".png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(open).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // After the pick, the screen starts a crop whose output URI comes in EXTRA_OUTPUT.
        Intent crop = shadowOf(open).getNextStartedActivity();
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // No crop activity runs, so the picked file is copied to that output path before the
        // crop's result is sent, and the screen finds a picture there.
        Files.copy(picture.toPath(), new File(cropped.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(open).receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    /** A new shop's avatar and background picked from the album are uploaded with it, and its page shows them. */
    @Test
    public void opensShopWithAvatarAndBackgroundPickedFromTheAlbum() throws Exception {
        // Cleared so that no shop or value from an earlier test carries over; the checks below
        // expect the two uploads as numbers 1 and 2.
        StubServer.store.clear();
        final OpenShopAct open = Robolectric.buildActivity(OpenShopAct.class).setup().get();
        waitUntil(() -> "My shop".equals(text(open, "shop_name").getText().toString()));
        // 120x120 for the avatar and 375x137 for the background; these sizes pass unchanged
        // through the copied crop file.
        pickFromTheAlbum(open, "avatar_rl", "select_photo_btn", 120, 120);
        pickFromTheAlbum(open, "background_rl", "select_photo_btn", 375, 137);
        text(open, "open_shop_btn").performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The started intent is followed on to the shop's page.
        final Activity page = AppStart.follow(RuntimeEnvironment.getApplication(), shadowOf(open).getNextStartedActivity(), 1);
        waitUntil(() -> text(page, "header_sign") != null && "My shop".equals(text(page, "header_sign").getText().toString()));
        // the two pictures uploaded (the stand-in numbers them), saved with the shop, on its page's header
        JsonObject saved = (JsonObject) StubServer.store.get("xiaodian:shop:" + StubServer.store.get("xiaodian:myShop"));
        // saved.toString() is the failure message, so a mismatch prints the whole stored shop.
        assertTrue(saved.toString(), saved.get("avatar").getAsString().contains("/img/xiaodian/1"));
        assertTrue(saved.toString(), saved.get("background").getAsString().contains("/img/xiaodian/2"));
        // The header images must point at exactly the URLs the backend saved, not merely similar
        // ones.
        assertEquals(saved.get("avatar").getAsString(), ((WebImageView) view(page.getWindow().getDecorView(), "header_shop_logo")).getMatchUrl());
        assertEquals(saved.get("background").getAsString(), ((WebImageView) view(page.getWindow().getDecorView(), "header_logo")).getMatchUrl());
    }

    /** A blank name hands nothing back: the caller keeps its old name. */
    @Test
    public void blankNameIsCancelled() {
        // The shopname extra fills the field, the same key the editor's result uses to carry the
        // name back.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditShopNameAct.class).putExtra("shopname", "Old");
        EditShopNameAct editor = Robolectric.buildActivity(EditShopNameAct.class, intent).setup().get();
        ((EditText) text(editor, "open_shopname_et")).setText("   ");
        // Back with only spaces entered gives RESULT_CANCELED and no data intent, so the caller
        // has nothing to replace its name with.
        editor.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        assertNull(shadowOf(editor).getResultIntent());
    }

    /** The seller's own shop page leads to the shop editor, whose renamed shop is saved with its avatar kept. */
    @Test
    public void editsOwnShopFromItsPage() throws Exception {
        // Seeds a shop profile and records it as the user's shop, so the page opened below is the
        // seller's own.
        JsonObject profile = new JsonObject();
        profile.addProperty("shopId", "xd-7");
        profile.addProperty("name", "Corner");
        profile.addProperty("avatar", "http://img.shop.example/img/a_100x100.png");
        // The empty background is what the album pick at the end fills in.
        profile.addProperty("background", "");
        StubServer.store.put("xiaodian:shop:xd-7", profile);
        StubServer.store.put("xiaodian:myShop", "xd-7");
        final Activity page = AppStart.start("go://shop?shopId=xd-7");
        waitUntil(() -> text(page, "header_sign") != null && "Corner".equals(text(page, "header_sign").getText().toString()));

        // On the seller's own page, tapping the header background opens the shop info editor.
        page.findViewById(page.getResources().getIdentifier("header_logo", "id", page.getPackageName())).performClick();
        Intent toEditor = shadowOf(page).getNextStartedActivity();
        assertEquals(EditShopInfoAct.class.getName(), toEditor.getComponent().getClassName());
        final EditShopInfoAct editor = Robolectric.buildActivity(EditShopInfoAct.class, toEditor).setup().get();
        waitUntil(() -> "Corner".equals(text(editor, "edit_shop_info_act_shop_name_tv").getText().toString()));

        ((android.view.View) text(editor, "edit_shop_info_act_shop_name_tv").getParent()).performClick();
        Intent toName = shadowOf(editor).getNextStartedActivity();
        assertEquals(EditShopNameAct.class.getName(), toName.getComponent().getClassName());
        // The name editor is never built; its result is handed back directly with the new name.
        shadowOf(editor).receiveResult(toName, Activity.RESULT_OK, new Intent().putExtra("shopname", "Rosa"));
        // The rename is expected to reach the backend; the store checks below confirm that the
        // avatar survived that save unchanged.
        waitUntil(() -> "Rosa".equals(text(editor, "edit_shop_info_act_shop_name_tv").getText().toString()));
        JsonObject saved = (JsonObject) StubServer.store.get("xiaodian:shop:xd-7");
        assertEquals("Rosa", saved.get("name").getAsString());
        assertEquals("http://img.shop.example/img/a_100x100.png", saved.get("avatar").getAsString());

        // a background picked from the album is uploaded and saved at once
        pickFromTheAlbum(editor, "edit_shop_info_act_shop_bg_rl", "my_shop_album_tv", 375, 137);
        // The new background is saved with no further confirmation, so the test waits on the store
        // itself.
        waitUntil(() -> ((JsonObject) StubServer.store.get("xiaodian:shop:xd-7")).get("background").getAsString().contains("/img/xiaodian/"));
    }
}

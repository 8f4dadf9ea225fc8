/*
 * Robolectric tests of the overseas-purchase identity check screen, each starting from an empty
 * StubServer store. open builds the activity and pumps the main looper until the form panel or the
 * result panel becomes visible, so tests look at the screen after its first load. shown maps a
 * view's visibility to 1 or 0, so the two panels can be summed and compared. submit fills both
 * form fields and returns the latest toast text. albumPicture writes a real PNG and registers a
 * media provider that lists it, so the image picker has one picture to pick and upload.
 */
package com.brivazo.gotrade;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.TextView;

import com.bellano.api.BaseApi;
import com.brivazo.gotrade.haigouauth.act.HaigouAuthAct;
import com.brivazo.stubserver.StubServer;
import com.brivazo.tradecomponent.act.ImagePickerAct;
import com.brivazo.vwcheaper.AppStart;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * The overseas purchase check screen (gotrade's HaigouAuthAct) against the backend stand-in: the
 * buyer's stored identity is shown masked; without one the screen offers the form.
 */
@RunWith(RobolectricTestRunner.class)
public class HaigouAuthJobsTest {

    @Before
    public void emptyStore() throws Exception {
        StubServer.start();
        StubServer.store.clear();
        // BaseApi is given the Robolectric application before any screen is built.
        BaseApi.setAppContext(RuntimeEnvironment.getApplication());
    }

    /** Opens the screen and waits until one of its panels is shown. */
    private static HaigouAuthAct open() throws Exception {
        HaigouAuthAct act = Robolectric.buildActivity(HaigouAuthAct.class).setup().get();
        // The loop ends when either panel is visible or AppStart.waiting reports the time is up;
        // no assertion is made here, so a timeout surfaces in the caller's checks.
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && shown(act, R.id.haigou_auth_view) + shown(act, R.id.auth_result_ly) == 0; ) {
            // Sleeping gives background request threads time to answer, and idling the main looper
            // then runs the UI updates they posted.
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        return act;
    }

    private static int shown(HaigouAuthAct act, int id) {
        // INVISIBLE and GONE both count as 0, so a sum of 0 means neither panel is shown yet.
        return act.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
    }

    @Test
    public void anAuthedBuyerSeesTheStoredIdentityMasked() throws Exception {
        JsonObject tip = new JsonObject();
        tip.addProperty("name", "Li Lei");
        tip.addProperty("identity", "1101**********1234");
        // The identity number is stored already masked, and the screen is expected to show it
        // exactly as given.
        StubServer.store.put("haigou:auth", tip);
        HaigouAuthAct act = open();
        assertEquals(1, shown(act, R.id.auth_result_ly));
        assertEquals(0, shown(act, R.id.haigou_auth_view));
        assertEquals("Li Lei", ((TextView) act.findViewById(R.id.auth_result_name)).getText().toString());
        assertEquals("1101**********1234", ((TextView) act.findViewById(R.id.auth_result_num)).getText().toString());
    }

    @Test
    public void aBuyerNotYetAuthedGetsTheFormAndNoResult() throws Exception {
        HaigouAuthAct act = open();
        assertEquals(1, shown(act, R.id.haigou_auth_view));
        assertEquals(0, shown(act, R.id.auth_result_ly));
        assertEquals(0, shown(act, R.id.auth_result_fail_ly));
    }
    private static String submit(HaigouAuthAct act, String name, String number) {
        ((EditText) act.findViewById(R.id.auth_ID_card_name_et)).setText(name);
        ((EditText) act.findViewById(R.id.auth_ID_card_num_et)).setText(number);
        // Validation messages arrive as toasts, so the looper is idled before the latest one is
        // read.
        act.findViewById(R.id.submit_button).performClick();
        ShadowLooper.idleMainLooper();
        // Each submission must show a toast, or getLatestToast has none to read or still holds an
        // earlier one.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void theFormRefusesBlankOrMalformedFieldsAndSendsNothing() throws Exception {
        HaigouAuthAct act = open();
        // The order of checks follows the expected messages: both fields empty, then only the name
        // empty beside an 18-digit number, then a 5-digit number that is refused.
        assertEquals(act.getString(R.string.mgtrade_auth_check_empty), submit(act, "", ""));
        assertEquals(act.getString(R.string.mgtrade_auth_check_empty_name), submit(act, "", "110101199001011234"));
        assertEquals(act.getString(R.string.mgtrade_auth_check_error_num), submit(act, "Li Lei", "12345"));
        // No refused submission leaves an identity in the store.
        assertNull(StubServer.store.get("haigou:auth"));
    }

    /** A picture in the device's media store, as the picker lists it. */
    private static void albumPicture() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        folder.mkdirs();
        File picture = new File(folder, "id_front.png");
        // A 300 by 200 RGB image is written as a real PNG file, so the picker can read it.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", picture);
        ContentProvider media = new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor rows = new MatrixCursor(projection);
                // Any query gets one row of path, 1 and 0, in the projection's column order;
                // MatrixCursor rejects a row whose value count differs from the projection's
                // column count.
                rows.addRow(new Object[]{picture.getAbsolutePath(), 1, 0});
                return rows;
            }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // attachInfo gives the provider the media authority before it is registered under the same
        // name with the shadow resolver.
        media.attachInfo(RuntimeEnvironment.getApplication(), info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anIdPhotoPickedFromTheAlbumIsUploaded() throws Exception {
        albumPicture();
        HaigouAuthAct act = open();
        act.findViewById(R.id.id_card_up_ly_1).performClick();
        // The slot's chooser dialog is answered with its second item, which starts the picker for
        // a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
        ImagePickerAct picker = Robolectric.buildActivity(ImagePickerAct.class, started.intent).setup().get();
        // The picker's grid is taken as the first child of its body, and it lists the single
        // registered picture.
        GridView grid = (GridView) ((ViewGroup) picker.findViewById(R.id.base_body)).getChildAt(0);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        // The title's right button confirms the choice, and the picker then reports RESULT_OK with
        // its result intent.
        picker.findViewById(R.id.base_title_right_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker's result is fed back to the screen by hand, since Robolectric does not pass
        // it between the two activities.
        shadowOf(act).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The upload runs in the background, so the looper is pumped until the first slot's delete
        // button appears or time runs out.
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && act.findViewById(R.id.id_card_up_del_btn_1).getVisibility() != View.VISIBLE; ) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        // the front of the ID card is at the backend; its slot now offers to delete it
        assertEquals(View.VISIBLE, act.findViewById(R.id.id_card_up_del_btn_1).getVisibility());
        // StubServer records each uploaded picture by name in "pictures", so exactly one
        // front-side picture must have arrived.
        assertEquals(java.util.Arrays.asList("idcard-front"), StubServer.store.get("pictures"));
    }
}

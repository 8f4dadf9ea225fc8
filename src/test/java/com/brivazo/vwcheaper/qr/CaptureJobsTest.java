/*
 * Tests the capture screen without a camera by painting zxing-encoded codes into pixel arrays and
 * passing them to the screen's `decodeFrame`. `open` starts the stub backend and follows the
 * route's intent to the running capture screen. `frame` builds the pixels, decodes them, and idles
 * the main looper so that whatever the decode posts has run before the test looks. Each test then
 * checks the result the route, the text panel or the bar-code mode produced.
 */
package com.brivazo.vwcheaper.qr;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.brivazo.stubserver.StubServer;
import com.brivazo.vwcheaper.AppStart;
import com.brivazo.vwcheaper.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The QR capture screen (go://scan): a camera frame that holds a code is decoded with zxing and
 * the screen opens the route it names, or shows the text with a copy action; the bar-code mode
 * hands the code back to its caller.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureJobsTest {

    @Test
    public void scannedRouteOpensItsScreen() throws Exception {
        VWCaptureAct act = open(new Intent(Intent.ACTION_VIEW, Uri.parse("go://scan")));
        assertTrue(frame(act, "go://mygoods", BarcodeFormat.QR_CODE));
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals("go://mygoods", next.getDataString());
        // Opening a scanned route also closes the capture screen.
        assertTrue(act.isFinishing());
    }

    @Test
    public void scannedTextIsShownAndCopied() throws Exception {
        VWCaptureAct act = open(new Intent(Intent.ACTION_VIEW, Uri.parse("go://scan")));
        assertTrue(frame(act, "hello summer", BarcodeFormat.QR_CODE));
        // Plain text is not a route, so it shows in the result panel instead of starting a screen.
        assertEquals(View.VISIBLE, act.findViewById(R.id.include_qr_result).getVisibility());
        assertEquals("Text: hello summer", ((TextView) act.findViewById(R.id.qr_result_text)).getText().toString());
        // The panel's action button copies the decoded text to the system clipboard.
        act.findViewById(R.id.qr_result_action_btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello summer", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // After showing and copying text, the screen stays open for another scan.
        assertFalse(act.isFinishing());
    }

    @Test
    public void barCodeModeHandsTheCodeBack() throws Exception {
        // The "scanbarcode" extra switches the screen to bar-code mode.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("go://scan")).putExtra("scanbarcode", true);
        VWCaptureAct act = open(intent);
        // In bar-code mode a QR frame is not taken, so `decodeFrame` returns false and the screen
        // stays open.
        assertFalse(frame(act, "hello summer", BarcodeFormat.QR_CODE));
        assertTrue(frame(act, "4006381333931", BarcodeFormat.EAN_13));
        // The bar code goes back to the caller as RESULT_OK with the "code" extra, and the screen
        // finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertEquals("4006381333931", shadowOf(act).getResultIntent().getStringExtra("code"));
        assertTrue(act.isFinishing());
    }

    @Test
    public void frameWithoutCodeChangesNothing() throws Exception {
        VWCaptureAct act = open(new Intent(Intent.ACTION_VIEW, Uri.parse("go://scan")));
        // A 200 by 200 frame of opaque white pixels holds no code at all.
        int[] blank = new int[200 * 200];
        java.util.Arrays.fill(blank, 0xFFFFFFFF);
        assertFalse(act.decodeFrame(blank, 200, 200));
        // A failed decode leaves the result panel hidden.
        assertEquals(View.GONE, act.findViewById(R.id.include_qr_result).getVisibility());
        assertFalse(act.isFinishing());
    }

    private static VWCaptureAct open(Intent intent) throws Exception {
        StubServer.start();
        // Starting the stub backend first lets the screen's startup calls get answers.
        return (VWCaptureAct) AppStart.follow(RuntimeEnvironment.getApplication(), intent, 1);
    }

    /** Hands the screen a camera frame that shows text encoded as the format. */
    private static boolean frame(VWCaptureAct act, String text, BarcodeFormat format) throws Exception {
        // QR codes get a 240 by 240 matrix and linear formats such as EAN-13 get 240 by 120.
        BitMatrix matrix = new MultiFormatWriter().encode(text, format, 240, format == BarcodeFormat.QR_CODE ? 240 : 120);
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // Pixels are stored row by row, so with a width of 240 the module at x 5, y 2
                // lands at index 2 * 240 + 5 = 485; set modules become opaque black and the rest
                // opaque white.
                pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        boolean decoded = act.decodeFrame(pixels, matrix.getWidth(), matrix.getHeight());
        // The screen posts its response to the decode to the main looper, so it is run here before
        // the caller checks.
        ShadowLooper.idleMainLooper();
        return decoded;
    }
}

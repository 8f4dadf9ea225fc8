/*
 * Walks the card binding flow opened by its route through PFBindCardIndexAct's ViewFlipper steps
 * and checks the results in the StubServer store; it also checks the real name page, opened by its
 * own route. Setup seeds a holder's real name and certificate number. toTheCodeStep types a debit
 * card number, waits for the details step, fills in the phone and waits until the server has
 * stored an SMS code and the progress spinner is gone. Tests then enter that stored code or a
 * wrong one and check bindcard.cards. One test removes the real name so the holder's details must
 * be typed, then reads the card list and real name pages.
 */
package com.brivazo.mgjpfbindcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.brivazo.mgjpfbindcard.auth.PFAuthIndexAct;
import com.brivazo.mgjpfbindcard.bindcard.PFBindCardIndexAct;
import com.brivazo.mgjpfbindcard.bindcard.view.PFBindCardCaptchaInputView;
import com.brivazo.mgjpfbindcard.bindcard.view.PFBindCardInfoInputView;
import com.brivazo.mgjpfcommon.BaseProgressActivity;
import com.brivazo.purse.PurseIndexJobsTest;
import com.brivazo.purse.PurseTransactionJobsTest;
import com.brivazo.stubserver.StubServer;
import com.brivazo.vwcheaper.AppStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Binding a card on its route, against the card binding stand-in: the card's number names its
 * bank, the holder's details and phone come next, and the SMS code sent to that phone binds it.
 */
@RunWith(RobolectricTestRunner.class)
public class BindCardJobsTest {

    @Before
    public void emptyStore() throws Exception {
        StubServer.start();
        StubServer.store.clear();
        // With both values set, toTheCodeStep fills in only the phone field on the details step.
        StubServer.store.put("pay.realName", "张三");
        StubServer.store.put("pay.certNo", "110101199001011234");
    }

    /**
     * Polls done, running the main looper's queued tasks and sleeping between checks so server
     * replies on other threads can arrive; the final call turns a timeout into a failure.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && !done.call(); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    /**
     * True once the flipper shows a view of the given step class; isInstance also accepts
     * subclasses.
     */
    private static Callable<Boolean> onStep(final Activity screen, final Class<?> step) {
        return new Callable<Boolean>() {
            public Boolean call() {
                ViewFlipper steps = (ViewFlipper) screen.findViewById(R.id.pf_bc_step_flipper);
                return step.isInstance(steps.getCurrentView());
            }
        };
    }

    /** Opens the binding on its route and fills the first two steps; the SMS code has been sent. */
    private static Activity toTheCodeStep() throws Exception {
        final Activity screen = AppStart.start("mgjpf://bindcard");
        assertTrue(screen instanceof PFBindCardIndexAct);
        ((EditText) screen.findViewById(R.id.edit_pf_bind_card_number)).setText("6222021234567890123");
        Button next = (Button) screen.findViewById(R.id.btn_pf_next);
        // The typed number alone must enable the button, with no wait.
        assertTrue(next.isEnabled());
        next.performClick();
        await(onStep(screen, PFBindCardInfoInputView.class));
        // The bank's name appears only after the number has been looked up on next.
        assertTrue(AppStart.texts(screen).toString().contains("工商银行"));

        ((EditText) screen.findViewById(R.id.pf_bind_card_phone_edit)).setText("13800000000");
        screen.findViewById(R.id.pf_bind_card_info_next).performClick();
        await(onStep(screen, PFBindCardCaptchaInputView.class));
        // the sending's answer hides the spinner that the step put up
        await(new Callable<Boolean>() {
            public Boolean call() {
                return StubServer.store.containsKey("bindcard.smsCode") && !((BaseProgressActivity) screen).isProgressShowing();
            }
        });
        // The phone number must show on the code step as it was typed.
        assertTrue(AppStart.texts(screen).contains("13800000000"));
        return screen;
    }

    @Test
    public void aCardIsBoundWithTheCodeSentToItsPhone() throws Exception {
        Activity screen = toTheCodeStep();
        ((EditText) screen.findViewById(R.id.pf_bind_card_captcha_edit)).setText((String) StubServer.store.get("bindcard.smsCode"));
        screen.findViewById(R.id.pf_bind_card_captcha_finish).performClick();
        // the answer hides the spinner that the confirmation put up, then tells the binding's end
        await(new Callable<Boolean>() {
            public Boolean call() {
                return StubServer.store.containsKey("bindcard.cards") && !((BaseProgressActivity) screen).isProgressShowing();
            }
        });
        // A single entry shows the binding was stored once.
        assertEquals(1, ((List<?>) StubServer.store.get("bindcard.cards")).size());
    }

    @Test
    public void aBoundCreditCardShowsItsEndAndTypeAndPassesTheRealNameCheck() throws Exception {
        // With no stored real name, the details step takes a name, certificate number, CVV and
        // expiry as well as the phone.
        StubServer.store.remove("pay.realName");
        StubServer.store.remove("pay.certNo");
        final Activity screen = AppStart.start("mgjpf://bindcard");
        ((EditText) screen.findViewById(R.id.edit_pf_bind_card_number)).setText("4367421234565678");
        screen.findViewById(R.id.btn_pf_next).performClick();
        await(onStep(screen, PFBindCardInfoInputView.class));
        ((EditText) screen.findViewById(R.id.pf_bind_card_name_edit)).setText("李四");
        ((EditText) screen.findViewById(R.id.pf_bind_card_cert_no_edit)).setText("330102199202023456");
        ((EditText) screen.findViewById(R.id.pf_bind_card_cvv_edit)).setText("123");
        ((EditText) screen.findViewById(R.id.pf_bind_card_expiry_edit)).setText("1230");
        ((EditText) screen.findViewById(R.id.pf_bind_card_phone_edit)).setText("13922223333");
        screen.findViewById(R.id.pf_bind_card_info_next).performClick();
        await(onStep(screen, PFBindCardCaptchaInputView.class));
        await(() -> StubServer.store.containsKey("bindcard.smsCode") && !((BaseProgressActivity) screen).isProgressShowing());
        ((EditText) screen.findViewById(R.id.pf_bind_card_captcha_edit)).setText((String) StubServer.store.get("bindcard.smsCode"));
        screen.findViewById(R.id.pf_bind_card_captcha_finish).performClick();
        await(() -> StubServer.store.containsKey("bindcard.cards") && !((BaseProgressActivity) screen).isProgressShowing());

        // Opens the bank card list by its route after the binding; waitForText waits until the
        // masked last four digits show.
        Activity cards = AppStart.start("mgjpf://mybankcards");
        List<String> texts = PurseIndexJobsTest.waitForText(cards, "**** 5678");
        // The list's texts must include the credit card label from the purse module's resources.
        assertTrue(texts.toString(), texts.contains(cards.getString(com.brivazo.purse.R.string.pf_creditcard)));
        final Activity realName = AppStart.start("mgjloader://AuthIndexFragment");
        await(() -> AppStart.texts(realName).contains("李四"));
        // The 18-character certificate number is shown with its first three and last four
        // characters kept and eleven asterisks between them.
        assertTrue(AppStart.texts(realName).contains("330***********3456"));
        assertTrue(AppStart.texts(realName).contains("已通过实名认证"));
    }

    @Test
    public void aWrongCodeBindsNothingAndTheCodeStepStays() throws Exception {
        Activity screen = toTheCodeStep();
        ((EditText) screen.findViewById(R.id.pf_bind_card_captcha_edit)).setText("000000");
        screen.findViewById(R.id.pf_bind_card_captcha_finish).performClick();
        // refused: the screen tells the stand-in's answer (a fixed wait could end before it came)
        PurseTransactionJobsTest.awaitToast("验证码错误");
        assertFalse(StubServer.store.containsKey("bindcard.cards"));
        // call() runs once directly: the code step must already be current, with no waiting.
        assertTrue(onStep(screen, PFBindCardCaptchaInputView.class).call());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theRealNamePageShowsAVerifiedUser() throws Exception {
        final Activity screen = AppStart.start("mgjloader://AuthIndexFragment");
        assertTrue(screen instanceof PFAuthIndexAct);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return AppStart.texts(screen).contains("张三");
            }
        });
        // The same masking: three characters, eleven asterisks, then the last four of the
        // certificate number.
        assertTrue(AppStart.texts(screen).contains("110***********1234"));
        assertTrue(AppStart.texts(screen).contains("已通过实名认证"));
    }

    @Test
    public void anUnverifiedUserIsSentToBindACard() throws Exception {
        // Only the name is removed; the certificate number stays, yet the prompt to bind a card
        // must show.
        StubServer.store.remove("pay.realName");
        final Activity screen = AppStart.start("mgjloader://AuthIndexFragment");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return AppStart.texts(screen).contains("绑定一张本人的银行卡即可完成实名认证");
            }
        });
        screen.findViewById(R.id.bt_verify_action).performClick();
        // The button only starts an intent, which Robolectric records; the check is on the target
        // class.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PFBindCardIndexAct.class.getName(), next.getComponent().getClassName());
    }
}

/*
 * Tests the pager form of card binding, CoolBindCardAct, where each page takes one input and a
 * shared next button submits it. Setup starts the activity from a host with a built bind request,
 * follows the started intent to the screen, and waits until the stored holder name shows, meaning
 * the screen's first server reply has arrived. enter types into a page's input, waits for next to
 * be enabled, clicks it and waits for the expected page index. numberAndPhone goes from the number
 * page to the phone page and then waits for the server's SMS code. The last test builds a
 * CardPagerAdapter on its own to check page lookup and input reports by position.
 */
package com.brivazo.mgjpfbindcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.brivazo.mgjpfbindcard.bindcard.creditcard.CoolBindCardAct;
import com.brivazo.mgjpfbindcard.bindcard.creditcard.pager.CardPagerAdapter;
import com.brivazo.mgjpfbindcard.bindcard.creditcard.pager.CardPhoneView;
import com.brivazo.mgjpfbindcard.bindcard.data.BindCardRequestBuilder;
import com.brivazo.purse.PurseTransactionJobsTest;
import com.brivazo.stubserver.StubServer;
import com.brivazo.vwcheaper.AppStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The card binding on its pager (CoolBindCardAct, as the wallet's bank cards open it): one page a
 * step, the next button submitting the page shown, against the bind-card stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CoolBindCardJobsTest {
    /**
     * Set in setup; the helpers and tests share screen, pager and next.
     */
    private Activity screen;
    private ViewPager pager;
    private View next;

    @Before
    public void openTheBindingForAMemberWithARealName() throws Exception {
        StubServer.start();
        StubServer.store.clear();
        StubServer.store.put("pay.realName", "张三");
        StubServer.store.put("pay.certNo", "110101199001011234");
        Activity host = Robolectric.setupActivity(Activity.class);
        CoolBindCardAct.startBindCard(host, BindCardRequestBuilder.newBuilder(1).setSource(1).build());
        // The intent started from the host is followed to the activity it opens.
        screen = AppStart.follow(RuntimeEnvironment.getApplication(), shadowOf(host).getNextStartedActivity(), 1);
        assertTrue(screen instanceof CoolBindCardAct);
        pager = (ViewPager) screen.findViewById(R.id.viewPager);
        next = screen.findViewById(R.id.button_next);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return AppStart.texts(screen).contains("张三");
            }
        });
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && !done.call(); ) {
            // Idles in 16 ms steps so delayed main-thread tasks can run, and sleeps so network
            // threads get time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    /** Types into the input of a page and presses next once it is enabled; waits for the next page. */
    private void enter(int page, int input, String text, final int nextPage) throws Exception {
        ((EditText) pager.getChildAt(page).findViewById(input)).setText(text);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return next.isEnabled();
            }
        });
        // next submits the page shown, and the wait above keeps the click from landing while the
        // button is still disabled.
        next.performClick();
        if (nextPage >= 0) {
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return pager.getCurrentItem() == nextPage;
                }
            });
        }
    }

    /** A debit card of a member with a real name: number, phone, then the SMS code. */
    private void numberAndPhone() throws Exception {
        // For a member with a real name, the number page leads straight to page 5, the phone page,
        // and the phone page leads to page 6, the code page.
        enter(0, R.id.mgjpf_card_pager_number_input, "6222021234567890123", 5);
        enter(5, R.id.sms_phone, "13800000000", 6);
        // Reaching page 6 does not yet mean the code was sent, so the stored code is awaited
        // before it is read.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return StubServer.store.containsKey("bindcard.smsCode");
            }
        });
    }

    @Test
    public void aDebitCardIsBoundWithItsNumberPhoneAndSmsCode() throws Exception {
        numberAndPhone();
        enter(6, R.id.sms_edit, (String) StubServer.store.get("bindcard.smsCode"), -1);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        List<?> cards = (List<?>) StubServer.store.get("bindcard.cards");
        assertEquals(1, cards.size());
        // The stored card must carry the bank id that was looked up from the number.
        assertTrue(cards.get(0).toString().contains("ICBC"));
    }

    @Test
    public void aWrongSmsCodeBindsNothingAndTheScreenStays() throws Exception {
        numberAndPhone();
        enter(6, R.id.sms_edit, "000000", -1);
        // refused: the screen tells the stand-in's answer (a fixed wait could end before it came)
        PurseTransactionJobsTest.awaitToast("验证码错误");
        assertFalse(StubServer.store.containsKey("bindcard.cards"));
        assertFalse(screen.isFinishing());
        // The pager must still show the code page, index 6.
        assertEquals(6, pager.getCurrentItem());
    }

    @Test
    public void aPageMadeFirstAfterAJumpIsFoundAndReportsItsInputByItsPosition() {
        // A fresh adapter, not the pager's own, so page 5 is made first while pages 0 to 4 do not
        // exist.
        CardPagerAdapter adapter = new CardPagerAdapter(screen);
        // A one-element array lets the anonymous listener write back; -1 means nothing was
        // reported.
        final int[] reported = {-1};
        adapter.setInputListener(new CardPagerAdapter.OnPageInputListener() {
            public void onPageInput(int index, String text) {
                reported[0] = index;
            }
        });
        CardPhoneView phone = (CardPhoneView) adapter.instantiateItem(new FrameLayout(screen), 5);
        // getPage must return the very instance made for position 5.
        assertSame(phone, adapter.getPage(5, CardPhoneView.class));
        ((EditText) phone.findViewById(R.id.sms_phone)).setText("13800000000");
        // 5 is expected even though this is the only page the adapter has made.
        assertEquals(5, reported[0]);
    }
}

/*
 * Checks two trade components under Robolectric. The APK status receiver should post an install
 * event on the app's Otto bus only when the pay app's package is added. The count picker's side
 * controls should step its value between its minimum and maximum, report each step to the number
 * listener, and do nothing while the clickable guard refuses.
 */
package com.brivazo.tradecomponent;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.brivazo.gotrade.order.buyer.util.event.ApkStatusChangeEvent;
import com.brivazo.trade.order.buyer.util.ApkStatusChangeReceiver;
import com.brivazo.tradecomponent.view.MGNumPicker;
import com.ixronex.mgevent.MgEventHelper;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The APK status receiver of the order list, and the count picker that the cart and the bill
 * change a count with.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeComponentJobsTest {

    public static class Listener {
        final List<ApkStatusChangeEvent> events = new ArrayList<ApkStatusChangeEvent>();

        @Subscribe
        public void onEvent(ApkStatusChangeEvent event) {
            events.add(event);
        }
    }

    @Test
    public void installOfThePayAppIsPostedOthersAreNot() {
        Listener listener = new Listener();
        // The listener is registered before the broadcasts so that their posts reach it. The
        // finally block unregisters it, so later tests on the shared bus never see it.
        MgEventHelper.register(listener);
        try {
            ApkStatusChangeReceiver receiver = new ApkStatusChangeReceiver();
            // There are three cases: the pay app's package added, another package added, and the
            // pay app's package removed. The count of 1 asserted below shows that only the first
            // posts an event.
            receiver.onReceive(RuntimeEnvironment.getApplication(),
                    new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.mo9.app.mo9pay")));
            receiver.onReceive(RuntimeEnvironment.getApplication(),
                    new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other.app")));
            receiver.onReceive(RuntimeEnvironment.getApplication(),
                    new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.mo9.app.mo9pay")));
            assertEquals(1, listener.events.size());
            // The event carries the bare package name, without the "package:" scheme of the
            // intent's data.
            assertEquals("com.mo9.app.mo9pay", listener.events.get(0).getPackageInfo());
            assertEquals(ApkStatusChangeEvent.INSTALL_APK_DONE, listener.events.get(0).getEventType());
        } finally {
            MgEventHelper.unregister(listener);
        }
    }

    @Test
    public void pickerStepsWithinBoundsUnlessHeld() {
        MGNumPicker picker = new MGNumPicker(RuntimeEnvironment.getApplication());
        final List<String> changes = new ArrayList<String>();
        picker.setOnNumberChangeListener(new MGNumPicker.OnNumberChangeListener() {
            @Override
            public void onNumberChanged(boolean increase, int value) {
                changes.add((increase ? "+" : "-") + value);
            }
        });
        // The value starts at the minimum of 1, and the maximum is 2.
        picker.setMinValue(1);
        picker.setMaxValue(2);
        picker.setValue(1);
        ViewGroup group = picker;
        // Child 0 at the minimum adds nothing. Child 2 steps 1 to 2 and records "+2". Child 2
        // again at the maximum adds nothing. That is how the single "[+2]" comes about.
        group.getChildAt(0).performClick();
        group.getChildAt(2).performClick();
        group.getChildAt(2).performClick();
        // A guard that returns false blocks the next click, which would otherwise step 2 down to
        // 1. The value therefore stays 2.
        picker.setOnNumBtnClickableListener(new MGNumPicker.NumBtnClickable() {
            @Override
            public boolean isClickable() {
                return false;
            }
        });
        group.getChildAt(0).performClick();
        assertEquals("[+2]", changes.toString());
        assertEquals(2, picker.getValue());
    }
}

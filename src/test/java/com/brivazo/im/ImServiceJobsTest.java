/*
 * Checks the chat module's service, looked up under "mgj_com_service_im". Unread totals are pushed
 * through APPEntrance's notify callback exactly as the chat module would. The first test sees the
 * total on the match page's badge and in the service's getUnreadCount. The second checks that
 * listener registration refuses duplicates and that a removed listener hears nothing more.
 */
package com.brivazo.im;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.brivazo.base.comservice.MGJComServiceManager;
import com.brivazo.base.comservice.api.IIMService;
import com.brivazo.detail.component.R;
import com.brivazo.im.sdk.APPEntrance;
import com.brivazo.stubserver.StubServer;
import com.brivazo.vwcheaper.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The chat module's service as the app registers it at start: the unread total that the chat
 * module reports reaches the other modules' screens and listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class ImServiceJobsTest {

    @Test
    public void unreadCountReportedByChatShowsOnTheMatchPagesBadge() throws Exception {
        StubServer.start();
        // The match page takes an item id and seller id in its route; idling lets its first layout
        // and requests settle before the badge is read.
        Activity match = AppStart.start("go://collocation?iid=55&sellerId=shop-55");
        ShadowLooper.idleMainLooper();
        TextView badge = (TextView) match.findViewById(R.id.match_top_badge);

        // Calls the callback directly with 5, standing in for the chat module's own report.
        APPEntrance.getInstance().getNotifyCallback().onUnreadNotify(5);
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("5", badge.getText().toString());
        // The service keeps the last reported total: 5 here.
        assertEquals(5, ((IIMService) MGJComServiceManager.getComService("mgj_com_service_im")).getUnreadCount());
    }

    @Test
    public void aListenerIsAddedOnceAndHearsNothingAfterItsRemoval() {
        IIMService service = (IIMService) MGJComServiceManager.getComService("mgj_com_service_im");
        final List<Integer> heard = new ArrayList<Integer>();
        IIMService.IMNotifyListener listener = new IIMService.IMNotifyListener() {
            @Override
            public void onUnreadNotify(int num) {
                heard.add(num);
            }
        };
        assertTrue(service.addNotifyListener(listener));
        // Adding the same listener again returns false, so it is notified once per report.
        assertFalse(service.addNotifyListener(listener));
        APPEntrance.getInstance().getNotifyCallback().onUnreadNotify(2);
        assertTrue(service.removeNotifyListener(listener));
        APPEntrance.getInstance().getNotifyCallback().onUnreadNotify(7);
        // Only 2 was heard, since 7 came after removal; the service still records 7, so its count
        // updates with or without listeners.
        assertEquals("[2]", heard.toString());
        assertEquals(7, service.getUnreadCount());
    }
}

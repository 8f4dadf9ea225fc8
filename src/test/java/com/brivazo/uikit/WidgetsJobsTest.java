package com.brivazo.uikit;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.brivazo.detail.common.activity.UserAtListAct;
import com.brivazo.detail.component.view.RateItemView;
import com.brivazo.emokeybord.EmoGridView;
import com.brivazo.emokeybord.RootRelativeLayout;
import com.brivazo.prfrecycleviewlib.PRFRecycleView;
import com.brivazo.uikit.listview.MGRecycleListView;
import com.brivazo.user.manager.MGUserManager;
import com.brivazo.user.data.MGLoginData;
import com.brivazo.vwcheaper.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The UI kit's widgets as the app's screens use them: the pull-to-refresh recycler list of the
 * brand tab (the next page at its end, the first page again when pulled down), and the emoji
 * keyboard of the rate list's reply editor (its emoji, and its @ that picks a user to mention).
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsJobsTest {

    @Test
    public void brandListLoadsTheNextPageAtItsEndAndTheFirstAgainWhenPulled() throws Exception {
        Activity index = AppStart.start("go://brand");
        MGRecycleListView list = findType(index.getWindow().getDecorView(), MGRecycleListView.class);
        RecyclerView recycler = (RecyclerView) list.getRefreshView();
        waitFor(() -> AppStart.texts(index).contains("Brand 1"));
        int firstPage = recycler.getAdapter().getItemCount();

        // dragged up at the list's end, it asks for the next page
        recycler.scrollToPosition(firstPage - 1);
        ShadowLooper.idleMainLooper();
        drag(recycler, 300, 100);
        waitFor(() -> recycler.getAdapter().getItemCount() > firstPage);

        // back at the top, a pull shorter than the refresh distance only springs back; pulled
        // past it, the list loads the first page again in place of both
        recycler.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        drag(list, 50, 150);
        assertFalse(list.isRefreshing());
        drag(list, 50, 450);
        waitFor(() -> recycler.getAdapter().getItemCount() == firstPage);
    }

    @Test
    public void replyEditorsEmojiKeyboardInsertsAnEmojiAndDeletesItInOneStep() throws Exception {
        Activity rates = AppStart.start("go://ratelist?iid=106");
        View editor = openReplyEditor(rates);
        EditText edit = findType(editor, EditText.class);
        edit.setText("Thanks");
        edit.setSelection(edit.length());

        // the emoji button asks for the panel, which takes the soft keyboard's place once it closes
        EmoGridView panel = findType(editor, EmoGridView.class);
        editor.findViewById(com.brivazo.emokeybord.R.id.toggleBtn).performClick();
        keyboardOpensAndCloses(rates);
        assertEquals(View.VISIBLE, panel.getVisibility());

        // its first emoji goes in at the cursor; the page's last key deletes the emoji as one
        panel.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        panel.layout(0, 0, 320, 400);
        GridView page = findType(panel, GridView.class);
        page.performItemClick(null, 0, 0);
        assertEquals("Thanks[表情1]", edit.getText().toString());
        page.performItemClick(null, page.getAdapter().getCount() - 1, 0);
        assertEquals("Thanks", edit.getText().toString());
    }

    @Test
    public void anAtTypedBySignedInUserOpensTheAtListAndThePickGoesIntoTheReply() throws Exception {
        MGLoginData login = new MGLoginData();
        login.getResult().setUid("u9");
        login.getResult().setSign("s9");
        MGUserManager.getInstance().loginComplete(login, 0);
        try {
            Activity rates = AppStart.start("go://ratelist?iid=106");
            EditText edit = findType(openReplyEditor(rates), EditText.class);
            edit.append("Hi ");
            edit.append("@");
            // the typed @ gives way to the @ list, which opens once the soft keyboard has closed
            assertEquals("Hi ", edit.getText().toString());
            keyboardOpensAndCloses(rates);
            Intent atList = shadowOf(rates).getNextStartedActivity();
            assertEquals(UserAtListAct.class.getName(), atList.getComponent().getClassName());
            shadowOf(rates).receiveResult(atList, Activity.RESULT_OK, new Intent().putExtra("AT", "@Recent 1 "));
            assertEquals("Hi @Recent 1 ", edit.getText().toString());
        } finally {
            MGUserManager.getInstance().logoutComplete();
        }
    }

    @Test
    public void aRefreshListMadeWithAHeaderTypeHasThatHeader() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PRFRecycleView list = new PRFRecycleView(activity, PRFRecycleView.ARROW_HEAD_LAYOUT);
        assertNotNull(list.getLoadingHeaderBg());
    }

    /** The seller's view of a rate offers the reply ("explain") button, which opens the editor. */
    private static View openReplyEditor(Activity rates) throws Exception {
        waitFor(() -> AppStart.texts(rates).contains("Rate 1 of Goods 106"));
        RateItemView rate = findType(rates.getWindow().getDecorView(), RateItemView.class);
        rate.setCanExplain(true);
        rate.updateExplainButton();
        rate.findViewById(com.brivazo.detail.component.R.id.explain_btn).performClick();
        View editor = rates.findViewById(com.brivazo.detail.component.R.id.edit_view);
        assertEquals(View.VISIBLE, editor.getVisibility());
        return editor;
    }

    /** The screen's root shrinks by the soft keyboard and grows back, as when it opens and closes. */
    private static void keyboardOpensAndCloses(Activity screen) {
        RootRelativeLayout root = (RootRelativeLayout) screen.findViewById(com.brivazo.detail.component.R.id.rootlayout);
        root.layout(0, 0, root.getWidth(), root.getHeight() - 300);
        ShadowLooper.idleMainLooper();
        root.layout(0, 0, root.getWidth(), root.getHeight() + 300);
        ShadowLooper.idleMainLooper();
    }

    static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, toY, 0));
        ShadowLooper.idleMainLooper();
    }

    static <T extends View> T findType(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findType(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + AppStart.WAIT_MILLIS;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}

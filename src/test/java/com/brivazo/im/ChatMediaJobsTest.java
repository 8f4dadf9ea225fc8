package com.brivazo.im;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellano.api.BaseApi;
import com.bellano.util.MG2Uri;
import com.brivazo.detail.DetailJobsTest;
import com.brivazo.im.libs.emoji.utils.EmojiHelper;
import com.brivazo.im.ui.activity.AlbumGridActivity;
import com.brivazo.im.ui.activity.AlbumPickActivity;
import com.brivazo.im.ui.activity.AlbumPreviewActivity;
import com.brivazo.im.ui.activity.AllMessageImageActivity;
import com.brivazo.im.ui.activity.ContactFragmentActivity;
import com.brivazo.im.ui.activity.PreviewImageActivity;
import com.brivazo.im.ui.activity.MessageActivity;
import com.brivazo.im.ui.view.widget.IMMessageBottomBarView;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.imsdk.data.domain.IMImageMessage;
import com.brivazo.imsdk.data.entity.SessionInfo;
import com.brivazo.imsdk.manager.IMMessageManager;
import com.brivazo.imsdk.manager.IMSessionManager;
import com.brivazo.imsdk.manager.IMUserManager;
import com.brivazo.stubserver.StubServer;
import com.brivazo.user.manager.MGUserManager;
import com.brivazo.vwcheaper.AppStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat's media through the app's routes against the chat stand-in: an emoji from the input's
 * emoji keyboard, a picture picked from the album (the media store's row of a picture the test
 * writes) or taken with the camera, uploaded and sent, the picture's preview and all the pictures of
 * the conversation; the conversation list's unread count gone once the conversation was opened.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaJobsTest {

    @Before
    public void start() throws Exception {
        StubServer.start();
        StubServer.store.clear();
    }

    /** The chat screen, closed after each test (its presenter stays on the event bus until then). */
    private ActivityController<MessageActivity> screen;

    @After
    public void stop() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        // the device forgets the conversation's messages as the server (whose store each test clears) does
        com.brivazo.imsdk.data.IMDBApi.getInstance().deleteMessage(java.util.Collections.singletonList("p2p_c1_c2"));
        IMManager.getInstance().onUserLogout();
        MGUserManager.getInstance().logoutComplete();
        BaseApi.getInstance().setUserInfo(false, "", "");
    }

    /** c1 signed in, the app started (which starts the chat and loads its emoji). */
    private static void startApp() throws Exception {
        ChatCoreJobsTest.loginApp("c1", "s1");
        AppStart.start("go://index");
        ChatCoreJobsTest.waitUntil(() -> IMConnApi.getInstance().isOnline()
                && !EmojiHelper.getInstance().getEmojis().isEmpty());
    }

    /** The screen that the route opens, as the app opens a route. */
    private static <T extends Activity> ActivityController<T> open(String route, Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        MG2Uri.toUriAct(app, route);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The app started, the chat with c2 opened by its route. */
    private MessageActivity chatWithC2() throws Exception {
        startApp();
        screen = open("go://talk?userId=c2", MessageActivity.class);
        return screen.get();
    }

    @Test
    public void theUnreadCountOfAnOpenedConversationIsGoneOnReturn() throws Exception {
        startApp();
        ChatCoreJobsTest.Got<SessionInfo> opened = new ChatCoreJobsTest.Got<>();
        IMSessionManager.getInstance().reqCreateSession("c2", 1, opened);
        ChatCoreJobsTest.waitUntil(opened::done);
        IMMessageManager.getInstance().sendMessage(ChatCoreJobsTest.text(opened.values.get(0), "hello"));
        ActivityController<ContactFragmentActivity> list = open("go://imlist", ContactFragmentActivity.class);
        ListView rows = (ListView) list.get().findViewById(android.R.id.list);
        ChatCoreJobsTest.waitUntil(() -> AppStart.texts(list.get()).contains("User c2 is away and got: hello"));
        int position = rows.getHeaderViewsCount();
        TextView count = (TextView) rows.getChildAt(position).findViewById(R.id.conv_item_unread_count);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("1", count.getText().toString());

        rows.performItemClick(rows.getChildAt(position), position, rows.getItemIdAtPosition(position));
        screen = Robolectric.buildActivity(MessageActivity.class, shadowOf(list.get()).getNextStartedActivity());
        list.pause();
        screen.setup();
        ChatCoreJobsTest.waitUntil(() -> AppStart.texts(screen.get()).contains("User c2 is away and got: hello"));
        // back to the list
        screen.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.get().isFinishing());
        list.resume();
        ChatCoreJobsTest.waitUntil(() -> ((TextView) rows.getChildAt(position).findViewById(R.id.conv_item_unread_count))
                .getVisibility() == View.GONE);
    }

    @Test
    public void anEmojiPickedFromTheKeyboardIsSent() throws Exception {
        MessageActivity chat = chatWithC2();
        chat.findViewById(R.id.biz_im_msg_bottom_bar_emoji_button).performClick();
        GridView emojis = (GridView) ((android.view.ViewGroup) chat.findViewById(R.id.biz_im_emoji_view)).getChildAt(0);
        emojis.performItemClick(null, 1, 1);
        TextView input = (TextView) chat.findViewById(R.id.biz_im_msg_bottom_bar_edit_text);
        assertEquals("[laugh]", input.getText().toString());
        chat.findViewById(R.id.biz_im_msg_bottom_bar_send_button).performClick();
        ChatCoreJobsTest.waitUntil(() -> AppStart.texts(chat).contains("User c2 is away and got: [laugh]"));
    }

    @Test
    public void aTextWithALinkShowsItsEmojiAsWellAsItsLink() throws Exception {
        MessageActivity chat = chatWithC2();
        ((TextView) chat.findViewById(R.id.biz_im_msg_bottom_bar_edit_text)).setText("[laugh] http://shop.example/a");
        chat.findViewById(R.id.biz_im_msg_bottom_bar_send_button).performClick();
        ChatCoreJobsTest.waitUntil(() -> AppStart.texts(chat).contains("User c2 is away and got: [laugh] http://shop.example/a"));
        Spanned sent = (Spanned) ((TextView) chat.findViewById(R.id.message_content_text_out)).getText();
        assertEquals("[laugh] http://shop.example/a", sent.toString());
        assertEquals(1, sent.getSpans(0, sent.length(), ImageSpan.class).length);
        assertEquals(1, sent.getSpans(0, sent.length(), URLSpan.class).length);
    }

    @Test
    public void theViewedGoodsCardGoesOutWithTheFirstTextAndItsHeartLikesTheGoods() throws Exception {
        startApp();
        screen = open("go://talk?userId=c2&goodsId=i5", MessageActivity.class);
        MessageActivity chat = screen.get();
        ChatCoreJobsTest.waitUntil(() -> ((IMMessageBottomBarView) chat.findViewById(R.id.ims_bottombar)).getMessagePresenter().isGoodsSent());
        ((TextView) chat.findViewById(R.id.biz_im_msg_bottom_bar_edit_text)).setText("hi");
        chat.findViewById(R.id.biz_im_msg_bottom_bar_send_button).performClick();
        ChatCoreJobsTest.waitUntil(() -> AppStart.texts(chat).contains("Goods i5") && AppStart.texts(chat).contains("hi"));
        // the heart plays the like popup and likes the goods in the chat and among the favourites
        chat.findViewById(R.id.message_goods_like_icon_layout).performClick();
        ChatCoreJobsTest.waitUntil(() -> StubServer.store.containsKey("chat:like:i5") && StubServer.store.containsKey("fav:i5"));
    }

    @Test
    public void anEmotionPictureFromTheKeyboardIsSentAsAPicture() throws Exception {
        MessageActivity chat = chatWithC2();
        chat.findViewById(R.id.biz_im_msg_bottom_bar_emoji_button).performClick();
        GridView emojis = (GridView) ((android.view.ViewGroup) chat.findViewById(R.id.biz_im_emoji_view)).getChildAt(0);
        // each of the two sets' pictures once (the chat loads them twice at its start); after the
        // three of the static set, the emotion set's picture
        assertEquals(4, emojis.getCount());
        emojis.performItemClick(null, 3, 3);
        ChatCoreJobsTest.waitUntil(() -> AppStart.texts(chat).contains("User c2 is away and got: your message"));
        ImageView emotion = (ImageView) chat.findViewById(R.id.emotion_image_incoming);
        assertEquals(View.VISIBLE, emotion.getVisibility());
        assertTrue(emotion.getDrawable() instanceof BitmapDrawable);
        assertEquals("", ((TextView) chat.findViewById(R.id.biz_im_msg_bottom_bar_edit_text)).getText().toString());
        assertTrue(StubServer.store.get("chat:msgs:p2p_c1_c2").toString().contains("[hug]"));
    }

    /** The path of the file last scanned into the media store. */
    private static String scanned;

    /** Pictures written to the camera folder, as the media store lists them, newest first. */
    private static void cameraPictures(String... names) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        folder.mkdirs();
        for (String name : names) {
            ImageIO.write(new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB), "png", new File(folder, name));
        }
        ContentProvider media = new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor rows = new MatrixCursor(projection);
                for (int i = 0; i < names.length; i++) {
                    rows.addRow(new Object[]{i + 1, new File(folder, names[i]).getAbsolutePath()});
                }
                return rows;
            }
            @Override public Bundle call(String method, String path, Bundle extras) {
                // a file scanned in (the camera's output): its path is kept, its content uri given
                scanned = path;
                Bundle out = new Bundle();
                out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/9"));
                return out;
            }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        media.attachInfo(RuntimeEnvironment.getApplication(), info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
    }

    /** The album's grid of the camera folder, opened from the chat's more panel, its first count pictures picked. */
    private static AlbumGridActivity pickFromTheAlbum(MessageActivity chat, int count) throws Exception {
        chat.findViewById(R.id.biz_im_msg_bottom_bar_more_button).performClick();
        chat.findViewById(R.id.takephoto_sending_layout).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(AlbumPickActivity.class.getName(), pick.getComponent().getClassName());
        AlbumPickActivity albums = Robolectric.buildActivity(AlbumPickActivity.class, pick).setup().get();
        ListView buckets = (ListView) albums.findViewById(R.id.bucket_listview);
        ChatCoreJobsTest.waitUntil(() -> buckets.getChildCount() == 1);
        assertTrue(AppStart.texts(albums).contains("Camera"));
        buckets.performItemClick(buckets.getChildAt(0), 0, 0);
        AlbumGridActivity pictures = Robolectric.buildActivity(AlbumGridActivity.class,
                shadowOf(albums).getNextStartedActivity()).setup().get();
        GridView cells = (GridView) pictures.findViewById(R.id.image_gridview);
        for (int i = 0; i < count; i++) {
            cells.getChildAt(i).findViewById(R.id.album_image).performClick();
        }
        return pictures;
    }

    private static void sendFromTheAlbum(MessageActivity chat, int count) throws Exception {
        AlbumGridActivity pictures = pickFromTheAlbum(chat, count);
        pictures.findViewById(R.id.send_image).performClick();
        assertTrue(pictures.isFinishing());
    }

    /** The picture messages that the chat screen lists. */
    private static int picturesShown(MessageActivity chat) {
        ListView rows = (ListView) chat.findViewById(R.id.ims_message_listview);
        int pictures = 0;
        for (int i = 0; i < rows.getCount(); i++) {
            pictures += rows.getItemAtPosition(i) instanceof IMImageMessage ? 1 : 0;
        }
        return pictures;
    }

    /**
     * The loaded picture of a picture message's row that the list has laid out, or null; while it
     * shows no picture message's row, the list is brought to the first one (the chat scrolls itself
     * to the newest when it takes a message in, later on a loaded machine).
     */
    private static ImageView shownPicture(ListView rows) {
        if (rows.isLayoutRequested()) {
            return null;
        }
        int first = rows.getFirstVisiblePosition();
        for (int i = 0; i < rows.getChildCount(); i++) {
            ImageView picture = (ImageView) rows.getChildAt(i).findViewById(R.id.message_user_logo_out);
            if (rows.getItemAtPosition(first + i) instanceof IMImageMessage && picture != null
                    && picture.getDrawable() instanceof BitmapDrawable) {
                return picture;
            }
        }
        int position = 0;
        while (!(rows.getItemAtPosition(position) instanceof IMImageMessage)) {
            position++;
        }
        if (position < first || position > rows.getLastVisiblePosition()) {
            rows.setSelection(position);
        }
        return null;
    }

    @Test
    public void aPicturePickedFromTheAlbumIsUploadedAndReachesTheOtherMember() throws Exception {
        cameraPictures("look.png");
        MessageActivity chat = chatWithC2();
        sendFromTheAlbum(chat, 1);
        ChatCoreJobsTest.waitUntil(() -> AppStart.texts(chat).contains("User c2 is away and got: your message"));
        // c2 signs in on a device without the picked file: its chat with c1 loads the picture from the address the upload gave
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/look.png").delete());
        screen.pause().stop().destroy();
        IMManager.getInstance().onUserLogout();
        MGUserManager.getInstance().logoutComplete();
        ChatCoreJobsTest.loginApp("c2", "s2");
        com.ixronex.mgevent.MgEventHelper.getBus().post(new Intent("event_login_success"));
        // the conversation with c1 (with the offline picture or the session list) and c1's card come by answers after
        // the login's: a chat opened before them holds no conversation, loads no history and drops the pushed picture
        ChatCoreJobsTest.waitUntil(() -> IMConnApi.getInstance().isOnline() && "c2".equals(IMConnApi.getInstance().getLoginUserId())
                && IMSessionManager.getInstance().findSession("p2p_c1_c2") != null && IMUserManager.getInstance().findContact("c1") != null);
        screen = open("go://talk?userId=c1", MessageActivity.class);
        ListView rows = (ListView) screen.get().findViewById(R.id.ims_message_listview);
        // the picture loader hands a loaded picture on in a timed batch: the wait moves the clock
        DetailJobsTest.waitUntil(() -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                ImageView picture = (ImageView) rows.getChildAt(i).findViewById(R.id.message_user_logo_out);
                if (picture != null && picture.getDrawable() instanceof BitmapDrawable) {
                    return ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() > 0;
                }
            }
            return false;
        });
    }

    @Test
    public void aTappedPictureOpensItsPreviewAndAllThePicturesOfTheChat() throws Exception {
        cameraPictures("look.png", "dress.png");
        MessageActivity chat = chatWithC2();
        sendFromTheAlbum(chat, 2);
        ChatCoreJobsTest.waitUntil(() -> AppStart.texts(chat).contains("User c2 is away and got: your message"));
        // a picture as the list shows it
        ListView rows = (ListView) chat.findViewById(R.id.ims_message_listview);
        // the picture loader hands a loaded picture on in a timed batch: the wait moves the clock
        DetailJobsTest.waitUntil(() -> shownPicture(rows) != null);
        shownPicture(rows).performClick();
        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(PreviewImageActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<PreviewImageActivity> preview = Robolectric.buildActivity(PreviewImageActivity.class, opened).setup();
        ViewPager pages = (ViewPager) preview.get().findViewById(R.id.viewPager);
        assertEquals(2, pages.getAdapter().getCount());
        int shown = pages.getCurrentItem();

        preview.get().findViewById(R.id.all_images).performClick();
        Intent all = shadowOf(preview.get()).getNextStartedActivity();
        preview.pause().stop();
        AllMessageImageActivity gallery = Robolectric.buildActivity(AllMessageImageActivity.class, all).setup().get();
        ExpandableListView groups = (ExpandableListView) gallery.findViewById(R.id.layout_img_datail_list);
        ChatCoreJobsTest.waitUntil(() -> groups.getChildCount() == 2);
        GridView cells = (GridView) groups.getChildAt(1).findViewById(R.id.im_message_image_gridView);
        assertEquals(2, cells.getCount());
        // the other picture, tapped, opens the preview on it
        cells.performItemClick(cells.getChildAt(1 - shown), 1 - shown, 1 - shown);
        PreviewImageActivity other = Robolectric.buildActivity(PreviewImageActivity.class,
                shadowOf(gallery).getNextStartedActivity()).setup().get();
        assertEquals(1 - shown, ((ViewPager) other.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void aPictureTakenWithTheCameraIsUploadedAndSent() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        cameraPictures();
        MessageActivity chat = chatWithC2();
        chat.findViewById(R.id.biz_im_msg_bottom_bar_more_button).performClick();
        chat.findViewById(R.id.chat_extra_takephoto_img).performClick();
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera saves its picture where the chat asked
        File picture = new File(scanned);
        ImageIO.write(new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        ChatCoreJobsTest.waitUntil(() -> AppStart.texts(chat).contains("User c2 is away and got: your message"));
        assertTrue(StubServer.store.get("chat:msgs:p2p_c1_c2").toString().contains("upload"));
    }

    @Test
    public void aPictureUntickedInThePreviewIsLeftOut() throws Exception {
        cameraPictures("look.png", "dress.png");
        MessageActivity chat = chatWithC2();
        AlbumGridActivity pictures = pickFromTheAlbum(chat, 2);
        pictures.findViewById(R.id.preview).performClick();
        AlbumPreviewActivity preview = Robolectric.buildActivity(AlbumPreviewActivity.class,
                shadowOf(pictures).getNextStartedActivity()).setup().get();
        preview.findViewById(R.id.select_image).performClick();
        preview.findViewById(R.id.select_count).performClick();
        assertTrue(preview.isFinishing());
        ChatCoreJobsTest.waitUntil(() -> AppStart.texts(chat).contains("User c2 is away and got: your message"));
        assertEquals(1, picturesShown(chat));
    }

    @Test
    public void sendingWithNothingPickedIsTold() throws Exception {
        cameraPictures("look.png");
        MessageActivity chat = chatWithC2();
        AlbumGridActivity pictures = pickFromTheAlbum(chat, 0);
        View send = pictures.findViewById(R.id.send_image);
        send.performClick();
        assertEquals("Pick at least one picture", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertFalse(pictures.isFinishing());
        // a picture picked then can be sent
        assertTrue(send.isEnabled());
    }

    @Test
    public void aPictureWhoseFileIsGoneIsToldAndNotPicked() throws Exception {
        cameraPictures("gone.png");
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/gone.png").delete());
        MessageActivity chat = chatWithC2();
        AlbumGridActivity pictures = pickFromTheAlbum(chat, 0);
        ImageView cell = (ImageView) ((GridView) pictures.findViewById(R.id.image_gridview)).getChildAt(0).findViewById(R.id.album_image);
        // the loader, failing on the file, shows its stand-in picture
        ChatCoreJobsTest.waitUntil(() -> cell.getDrawable() != null);
        cell.performClick();
        assertEquals(pictures.getString(R.string.check_image_not_exist), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        pictures.findViewById(R.id.send_image).performClick();
        assertEquals("Pick at least one picture", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }
}

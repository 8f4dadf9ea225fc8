/*
 * Queues outgoing chat messages of several kinds and hands them to the IM message manager, with
 * the UI kept in step through EventBus events. Public entry points store the payload in singleton
 * fields and call sendWhenSessionReady, which may first ask the presenter to create a session. It
 * then runs sendByType on the main thread, which reads the stored field for the chosen
 * MessageType2 and builds the message for the target session. Image messages go through
 * uploadAndSendImage, which uploads the bitmap first when the message has no URL yet.
 */
package com.brivazo.im.nova.message.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.brivazo.utils2.event.EventBus;
import com.brivazo.im.biz.data.DataModel;
import com.brivazo.im.biz.entity.AlbumImageItem;
import com.brivazo.im.biz.entity.expands.GoodsMessage;
import com.brivazo.im.libs.emoji.model.EmojiItem;
import com.brivazo.im.libs.bitmap.BitmapLoader;
import com.brivazo.im.log.IMLogger;
import com.brivazo.im.nova.AlbumMessageBuilder;
import com.brivazo.im.nova.MessageBuilder;
import com.brivazo.im.nova.NovaManager;
import com.brivazo.im.nova.event.UiEvent;
import com.brivazo.im.nova.entity.IMImageData;
import com.brivazo.im.nova.message.stub.StubChatView;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.imsdk.callback.IMImageCallback;
import com.brivazo.imsdk.callback.IMValueCallback;
import com.brivazo.imsdk.data.IMDBApi;
import com.brivazo.imsdk.data.domain.IMAudioMessage;
import com.brivazo.imsdk.data.domain.IMEmotionMessage;
import com.brivazo.imsdk.data.domain.IMImageMessage;
import com.brivazo.imsdk.data.domain.IMJsonMessage;
import com.brivazo.imsdk.data.domain.IMTextMessage;
import com.brivazo.imsdk.data.entity.GroupContact;
import com.brivazo.imsdk.data.entity.IMMessageEntity;
import com.brivazo.imsdk.data.entity.SessionInfo;
import com.brivazo.imsdk.event.MessageEvent;
import com.brivazo.imsdk.manager.IMGroupManager;
import com.brivazo.imsdk.manager.IMMessageManager;
import com.brivazo.imsdk.manager.IMSessionManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessageSendManager {

    private static final String TAG = "MessageSendManager";
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same pending-payload fields below.
     */
    private static MessageSendManager instance = new MessageSendManager();

    /**
     * Stays null until setController is called; getController fills it with a stub-backed
     * presenter when it is still null.
     */
    private MessagePresenter controller = null;
    /**
     * Payload fields are written by the public send methods and read later by sendByType, possibly
     * after a main-thread post or session creation, so a second send before that dispatch runs
     * overwrites the first one's data.
     */
    private EmojiItem emojiItem;
    private float audioDuration;
    private String audioPath;
    private String textContent;
    /**
     * Starts as an empty string rather than null and is only read when a take-photo send is
     * dispatched.
     */
    private String takePhotoPath = "";
    /**
     * Set to null for take-photo sends; sendAlbumImages only reads it for the pick-photo type.
     */
    private Map<Integer, AlbumImageItem> albumImageMap;
    private String joinGroupUserId;
    private List<GoodsMessage> checkedGoods;
    /**
     * Read only for MY_RELEASE_LIKE_MSG; when true, each goods item of object type 1 is also
     * released to the group.
     */
    private boolean myReleaseLikeReturn = false;

    private MessageSendManager() {

    }

    public static MessageSendManager getInstance() {
        return instance;
    }

    public void setController(MessagePresenter controller) {
        this.controller = controller;
    }

    /**
     * Creates a presenter around a StubChatView when none is set, so send paths that call
     * getController before setController get an object instead of a NullPointerException.
     */
    public MessagePresenter getController() {
        if (controller == null) {
            controller = new MessagePresenter(new StubChatView());
        }
        return controller;
    }


    public void setTakePhotoPath(String path) {
        takePhotoPath = path;
    }


    /**
     * Each public send method like this one only records its payload and the message type;
     * building and sending happen later in sendByType.
     */
    public void sendText(String textContent) {
        this.textContent = textContent;
        sendWhenSessionReady(MessageType2.TEXT_MSG);
    }

    public void sendAudio(float audioDuration, String audioPath) {
        this.audioDuration = audioDuration;
        this.audioPath = audioPath;
        sendWhenSessionReady(MessageType2.AUDIO_MSG);
    }

    public void sendGifEmoji(EmojiItem emojiItem) {
        this.emojiItem = emojiItem;
        sendWhenSessionReady(MessageType2.GIF_MSG);
    }

    public void sendEmoji(EmojiItem emojiItem) {
        this.emojiItem = emojiItem;

        sendWhenSessionReady(MessageType2.EMO_MSG);
    }

    /**
     * Passes a null map because the photo path comes from takePhotoPath, set earlier through
     * setTakePhotoPath.
     */
    public void sendTakePhoto() {
        setAlbumImagesAndSend(MessageType2.IMG_MSG_4_TAKE_PHOTO, null);
    }

    public void sendPickedPhotos(Map<Integer, AlbumImageItem> holders) {
        setAlbumImagesAndSend(MessageType2.IMG_MSG_4_PICK_PHOTO, holders);
    }

    /**
     * Posts the message to the UI before starting the upload, so the chat shows it while the
     * upload and send are still in progress.
     */
    public void sendImageMessage(IMImageMessage message) {
        EventBus.getDefault().post(new UiEvent(UiEvent.ChatAction.SEND_MESSAGE_TO_UI, message));
        uploadAndSendImage(message);
    }

    /**
     * Unlike sendImageMessage, no SEND_MESSAGE_TO_UI event is posted here, and entries that are
     * not IMImageMessage are skipped silently.
     */
    public void sendImageMessages(List<IMMessageEntity> messageList) {
        for (IMMessageEntity message : messageList) {
            if (message instanceof IMImageMessage) {
                uploadAndSendImage((IMImageMessage) message);
            }
        }
    }

    /**
     * Builds, posts and sends in one call, and returns the message so the caller can keep a
     * reference to what was sent.
     */
    public IMJsonMessage createJsonMessage(SessionInfo info, String content) {
        IMJsonMessage jsonMessage = MessageBuilder.getInstance().buildJsonMessage(info, content);
        sendJsonMessage(jsonMessage);
        return jsonMessage;
    }

    public void sendJsonMessage(IMJsonMessage message) {
        EventBus.getDefault().post(new UiEvent(UiEvent.ChatAction.SEND_MESSAGE_TO_UI, message));
        sendMessage(message);
    }

    /**
     * Same as the single-argument overload, except that the send result goes to the given
     * callback.
     */
    public void sendJsonMessage(IMJsonMessage message, IMValueCallback callback) {
        EventBus.getDefault().post(new UiEvent(UiEvent.ChatAction.SEND_MESSAGE_TO_UI, message));
        sendMessage(message, callback);
    }


    /**
     * The flag is cleared before sending, so a second call sends the pending goods only once, even
     * though both the deferred and the direct path of sendWhenSessionReady call this method.
     */
    public void sendPendingGoods() {
        if (getController().isGoodsSent()) {
            getController().setGoodsSent(false);
            final GoodsMessage goodsMessage = getController().getGoodsMessage();
            sendGoodsMessage(goodsMessage);
        }
    }

    public void sendMessage(IMMessageEntity message) {
        IMMessageManager.getInstance().sendMessage(message);
    }

    public void sendMessage(IMMessageEntity message, IMValueCallback callback) {
        IMMessageManager.getInstance().sendMessage(message, callback);
    }

    private void sendGoodsMessage(GoodsMessage goodsMessage) {
        if (goodsMessage != null) {
            String messageContent = goodsMessage.buildGoodsMessage();
            // Goods are always addressed to DataModel's target session, not to the presenter's
            // session.
            IMJsonMessage jsonMessage = MessageBuilder.getInstance().buildJsonMessage(DataModel.getInstance().getNovaTargetSession(), messageContent);
            sendJsonMessage(jsonMessage);
        }
    }

    /**
     * Sends the message of the given type on the main thread.
     *
     * @param type
     */
    private void dispatchOnMainThread(final MessageType2 type) {
        // Comparing the main looper with the calling thread's looper avoids a needless post when
        // the caller is already on the main thread; otherwise sendByType runs later on the main
        // thread, after the caller returns.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            sendByType(type);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    sendByType(type);
                }
            });
        }
    }


    /**
     * Each of the eight MessageType2 values has a case; the case picks which stored field is
     * passed on, so the field must have been set before this dispatch runs.
     */
    private void sendByType(MessageType2 type) {
        switch (type) {
            case TEXT_MSG:
                sendTextMessage();
                break;
            case GIF_MSG:
                sendGifMessage(emojiItem);
                break;
            case AUDIO_MSG:
                sendAudioMessage(audioDuration);
                break;
            case EMO_MSG:
                sendEmotionImageMessage(emojiItem);
                break;
            case IMG_MSG_4_TAKE_PHOTO:
            case IMG_MSG_4_PICK_PHOTO:
                sendAlbumImages(type, albumImageMap);
                break;
            case JOIN_GROUP_MSG:
                sendJoinGroupMessage(joinGroupUserId);
                break;
            case MY_RELEASE_LIKE_MSG:
                sendMyReleaseLikeGoods(checkedGoods, myReleaseLikeReturn);
                break;
        }
    }

    private void sendTextMessage() {

        IMLogger.d("@resendManager@", "sendMessageToServer sendTextMessage");

        // Text messages check and use the presenter's session, while the other kinds use
        // DataModel's target session.
        boolean sessionReady = this.checkSession(getController().getSessionInfo());
        if (sessionReady) {

            if (!TextUtils.isEmpty(textContent)) {
                // The limit is inclusive and counts UTF-16 chars: a 300-char text is sent, a
                // 301-char one gets a toast and the draft is kept.
                if (textContent.length() <= 300) {
                    IMLogger.d("@resendManager@", "sendMessageToServer sendTextMessage 满足约束:" + textContent);
                    sendTextMessageTo(getController().getSessionInfo(), textContent);
                    IMLogger.d("@resendManager@", "sendMessageToServer sendTextMessage 清除内容..");
                    // The draft is cleared only after a successful hand-off, so the user keeps the
                    // text when it is empty or too long.
                    EventBus.getDefault().post(new UiEvent(UiEvent.ChatAction.CLEAR_MESSAGE_EDIT_DRAFT));
                } else {
                    EventBus.getDefault().post(new UiEvent(UiEvent.ChatAction.SHOW_TOAST_PROMPT, "消息内容不能多于300字哦～"));
                }
            } else {
                EventBus.getDefault().post(new UiEvent(UiEvent.ChatAction.SHOW_TOAST_PROMPT, "不能发送空内容哦～"));
            }
        }
    }

    private void sendGifMessage(EmojiItem emojiItem) {

        SessionInfo sessionInfo = DataModel.getInstance().getNovaTargetSession();
        boolean sessionReady = this.checkSession(sessionInfo);
        if (sessionReady) {
            // With groupId 3 and connName "smile" the content is {"emotionGroup":3,
            // "emotionTag":"smile"}, the same format that sendEmotionImageMessage builds.
            String emotionContent = String.format("{\"emotionGroup\":%d, \"emotionTag\":\"%s\"}", emojiItem.groupId, emojiItem.connName);
            MessageBuilder builder = com.brivazo.im.nova.MessageBuilder.getInstance();
            IMEmotionMessage imEmotionMessage = builder.buildEmotionMessage(sessionInfo, emotionContent);
            // Display type 21 and the scroll-to-bottom event are the only differences from
            // sendEmotionImageMessage.
            imEmotionMessage.setDisplayType(21);
            sendEmotionMessage(imEmotionMessage);

            EventBus.getDefault().post(new UiEvent(UiEvent.ChatAction.SCROLL_TO_BOTTOM));
        }
    }

    private void sendEmotionImageMessage(EmojiItem emojiItem) {

        IMLogger.d("@resendManager@", "sendMessageToServer sendEmotionImageMessage");

        SessionInfo sessionInfo = DataModel.getInstance().getNovaTargetSession();
        boolean sessionReady = this.checkSession(sessionInfo);
        if (sessionReady) {
            String emotionContent = String.format("{\"emotionGroup\":%d, \"emotionTag\":\"%s\"}", emojiItem.groupId, emojiItem.connName);
            MessageBuilder builder = com.brivazo.im.nova.MessageBuilder.getInstance();
            IMEmotionMessage imEmotionMessage = builder.buildEmotionMessage(sessionInfo, emotionContent);
            IMLogger.d("@resendManager@", "sendMessageToServer sendEmotionImageMessage emotionMessage:" + imEmotionMessage);
            sendEmotionMessage(imEmotionMessage);
        }
    }

    private void sendAudioMessage(float duration) {

        SessionInfo sessionInfo = DataModel.getInstance().getNovaTargetSession();
        boolean sessionReady = this.checkSession(sessionInfo);
        if (sessionReady) {
            // at least one second, rounded up when rounding went below the real length
            int audioTime = (int) (duration + 0.5);
            // Traced with a 0.2 s clip: (int)(0.7) is 0, which is raised to 1 here, and 1 < 0.2 is
            // false, so 1 is sent.
            if (audioTime < 1) {
                audioTime = 1;
            }
            // Traced with 2.3 s: (int)(2.8) is 2, and 2 < 2.3, so it becomes 3; with 2.7 s,
            // (int)(3.2) is 3 and stays 3; with exactly 2.0 s the result is 2.
            if (audioTime < duration) {
                audioTime += 1;
            }

            MessageBuilder builder = com.brivazo.im.nova.MessageBuilder.getInstance();
            IMAudioMessage audioMessage = builder.buildAudioMessage(sessionInfo, audioPath, audioTime);
            sendAudioMessage(audioMessage);
        }
    }

    private void sendJoinGroupMessage(String joinGroupUserId) {

        SessionInfo sessionInfo = DataModel.getInstance().getNovaTargetSession();
        boolean sessionReady = this.checkSession(sessionInfo);
        if (sessionReady) {
            // The field holds the content string built by buildGroupContent in
            // handleJoinGroupIntent, and it is sent as the body of a JSON message.
            IMJsonMessage jsonMessage = MessageBuilder.getInstance().buildJsonMessage(sessionInfo, joinGroupUserId);
            if (jsonMessage != null) {
                sendJsonMessage(jsonMessage);
            }
        }
    }

    private void sendAlbumImages(MessageType2 type, Map<Integer, AlbumImageItem> imagePicked) {
        SessionInfo sessionInfo = DataModel.getInstance().getNovaTargetSession();
        boolean sessionReady = this.checkSession(sessionInfo);
        if (sessionReady) {
            List<IMMessageEntity> messageList = new ArrayList<IMMessageEntity>();
            if (type == MessageType2.IMG_MSG_4_PICK_PHOTO) {
                if (imagePicked != null && imagePicked.size() > 0) {
                    Set<Integer> keys = imagePicked.keySet();
                    // j counts only messages that were actually built, so the first added message
                    // gets its id combined with 1, the second with 2, and so on in key-set order,
                    // which keeps ids within one batch distinct.
                    int j = 0;
                    for (Integer k : keys) {
                        AlbumImageItem image = imagePicked.get(k);
                        IMMessageEntity message = AlbumMessageBuilder.getInstance().buildAlbumMessage(image);
                        if (message != null) {
                            message.setMsgId(message.getMsgId() + (++j));
                            messageList.add(message);
                        }
                    }
                }
            } else {
                // Only the two image types reach sendAlbumImages, so this inner check always holds
                // here; the path comes from takePhotoPath with an empty third argument.
                if (type == MessageType2.IMG_MSG_4_TAKE_PHOTO) {
                    IMMessageEntity message = MessageBuilder.getInstance().buildImageMessage(sessionInfo, takePhotoPath, "");
                    messageList.add(message);
                }
            }
            // Even an empty list is posted when no picked image could be built.
            sendImageMessageList(messageList);
        }
    }

    private void sendMyReleaseLikeGoods(List<GoodsMessage> checkedGoods, boolean addToCollection) {

        SessionInfo sessionInfo = DataModel.getInstance().getNovaTargetSession();
        boolean sessionReady = this.checkSession(sessionInfo);
        // A null or empty goods list sends nothing and gives no prompt, unlike a missing session,
        // which shows a toast through checkSession.
        if (sessionReady && (checkedGoods != null && checkedGoods.size() != 0)) {
            for (GoodsMessage goods : checkedGoods) {
                String content = goods.buildGoodsMessage();
                IMJsonMessage jsonMessage = MessageBuilder.getInstance().buildJsonMessage(sessionInfo, content);
                sendJsonMessage(jsonMessage);
                // Collection release runs once per goods item right after that item's JSON message
                // is sent, and only for object type 1 when the intent asked for it.
                if (addToCollection && goods.getObjectType() == 1) {
                    addGoodsToCollection(sessionInfo, goods.getGoodsID());
                }
            }
        }
    }

    private void addGoodsToCollection(SessionInfo sessionInfo, String goodsId) {
        // Only group sessions with a non-empty goods id qualify; the group is then looked up by
        // the session's target id.
        if (sessionInfo != null && !TextUtils.isEmpty(goodsId) && sessionInfo.getContactType() == GroupContact.CONTACT_TYPE) {
            GroupContact groupContact = IMGroupManager.getInstance().findGroup(sessionInfo.getTargetId());
            String userId = IMConnApi.getInstance().getLoginUserId();
            // The release request is made only when the logged-in user is the owner or an admin of
            // that group; other members send the goods message but nothing is released.
            if (IMGroupManager.getInstance().isGroupOwner(userId, groupContact.getTargetId())
                    || IMGroupManager.getInstance().isGroupAdmin(userId, groupContact.getTargetId())) {
                List<String> goodsIdList = new ArrayList<String>();
                goodsIdList.add(goodsId);
                NovaManager.sharedInstance().releaseGroupGoods(groupContact.getTargetId(), goodsIdList, new IMValueCallback<String>() {
                    @Override
                    public void onSuccess(final String value) {
                        IMLogger.d(TAG, "发送商品到沉淀页 onSuccess");
                        // The presenter's session is read again at callback time, because the user
                        // may have left the chat; the view is refreshed only if it is still a
                        // group whose target id equals the returned value.
                        SessionInfo sessionInfo = getController().getSessionInfo();
                        if (sessionInfo != null && sessionInfo.getContactType() == GroupContact.CONTACT_TYPE) {
                            if (!TextUtils.isEmpty(value) && value.equals(sessionInfo.getTargetId())) {
                                getController().refreshView();
                            }
                        }
                    }

                    @Override
                    public void onFailure(final int i, final String message) {
                        IMLogger.e(TAG, "发送商品到沉淀页 onFailure(%d, %s)", i, message);
                    }
                });
            }
        }
    }

    private void setAlbumImagesAndSend(MessageType2 type, Map<Integer, AlbumImageItem> imagePicked) {
        albumImageMap = imagePicked;
        sendWhenSessionReady(type);
    }

    /**
     * Goods come from DataModel, not from the intent; the intent only supplies the
     * MY_RELEASE_LIKE_RETURN flag, which defaults to false.
     */
    public void handleReleaseLikeIntent(Intent intent) {
        if (intent != null) {
            Bundle data = intent.getExtras();
            if (data != null) {
                checkedGoods = DataModel.getInstance().getCheckedGoods();
                if (checkedGoods != null && checkedGoods.size() > 0) {
                    myReleaseLikeReturn = data.getBoolean("MY_RELEASE_LIKE_RETURN", false);
                    sendWhenSessionReady(MessageType2.MY_RELEASE_LIKE_MSG);
                    // Cleared after the send is scheduled; the send itself reads the list
                    // reference kept in checkedGoods.
                    DataModel.getInstance().clearCheckedGoods();
                }
            }
        }
    }

    public void handleJoinGroupIntent(Intent intent) {
        if (intent != null) {
            Bundle data = intent.getExtras();
            if (data != null) {
                // Nothing is sent when the extra is missing, is null, or builds empty content.
                if (data.containsKey("GROUP_USER")) {
                    GroupContact contact = (GroupContact) data.getSerializable("GROUP_USER");
                    if (contact != null) {
                        joinGroupUserId = MessageBuilder.getInstance().buildGroupContent(contact);
                        if (!TextUtils.isEmpty(joinGroupUserId)) {
                            sendWhenSessionReady(MessageType2.JOIN_GROUP_MSG);
                        }
                    }
                }
            }
        }
    }

    private void sendWhenSessionReady(final MessageType2 type) {
        IMLogger.d("@resendManager@", "sendMessageToServer");
        // When the presenter reports isSessionLoaded, the send waits for createSession and runs in
        // onSessionCreated; otherwise pending goods and the requested type go out right away.
        if (getController().isSessionLoaded()) {
            IMLogger.d("@resendManager@", "sendMessageToServer need createSession");
            // The callback keeps the requested type through getPendingType, and onSessionCreated
            // dispatches the type it is given.
            getController().createSession(new SessionCallback() {
                @Override
                public void onSessionCreated(final MessageType2 type) {
                    // In TALK entry mode, pending goods go out before the requested message, on
                    // both paths.
                    if (getController().getEntryMode() == ChatMode.TALK) {
                        sendPendingGoods();
                    }
                    dispatchOnMainThread(type);
                }

                @Override
                public MessageType2 getPendingType() {
                    return type;
                }
            });
        } else {
            IMLogger.d("@resendManager@", "sendMessageToServer no need createSession");
            if (getController().getEntryMode() == ChatMode.TALK) {
                IMLogger.d("@resendManager@", "sendMessageToServer sendGoodsFromDetailPage");
                sendPendingGoods();
            }
            dispatchOnMainThread(type);
        }
    }


    /**
     * Lets the presenter ask which message type is waiting and report back when the session
     * exists, so the send can continue.
     */
    public interface SessionCallback {
        public MessageType2 getPendingType();

        public void onSessionCreated(final MessageType2 type);
    }

    /**
     * The callback is handed to the message manager; when it calls onUpLoadImage, the same
     * callback is passed to sendImageWithUpload, so upload and send results both end in one
     * onSuccess or onFailure.
     */
    public void uploadAndSendImage(final IMImageMessage imageMessage) {
        final IMImageCallback imageCallback = new IMImageCallback() {
            @Override
            public void onUpLoadImage() {
                IMLogger.d("MessageSendManager", "onUpLoadImage");
                sendImageWithUpload(imageMessage, this);
            }

            @Override
            public void onSuccess(Object value) {
                if (value instanceof IMImageMessage) {
                    // Only IMImageMessage results produce a success event; any other value is
                    // ignored.
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.SEND_MSG_SUCCESS, (IMImageMessage) value));
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.SEND_MSG_FAILURE));
            }
        };
        IMMessageManager.getInstance().sendImage(imageMessage, imageCallback);
    }

    private void sendImageWithUpload(final IMImageMessage imageMessage, final IMImageCallback callback) {
        // A message that already has a URL skips the upload and is sent directly with the same
        // callback.
        if (TextUtils.isEmpty(imageMessage.getUrl())) {
            Bitmap bitmap = BitmapLoader.getInstance().loadBitmap(imageMessage.getPath());
            if (bitmap == null) {
                // All three failure paths here (unreadable bitmap, upload failure,
                // IllegalStateException from postImage) set status 2, persist the message, update
                // its session and post UPDATE_MESSAGE; none of them calls the send callback.
                imageMessage.setStatus(2);
                IMDBApi.getInstance().insertOrUpdateMessage(imageMessage);
                IMSessionManager.getInstance().updateSessionByMsg(imageMessage, false);
                EventBus.getDefault().post(new UiEvent(UiEvent.ChatAction.UPDATE_MESSAGE, imageMessage));
                return;
            }
            try {
                BaseApi.getInstance().postImage("https://media.upload.example/image/put?appKey=YOUR_APP_KEY", "image", bitmap, 100, IMImageData.class, true, new UICallback() {
                    @Override
                    public void onSuccess(Object value) {
                        IMImageData uploadImageData = (IMImageData) value;
                        String uploadUrl = uploadImageData.getResult().getUrl();
                        String newUrl = "";
                        try {
                            // If decoding fails, newUrl stays an empty string and the message is
                            // sent with that URL.
                            newUrl = URLDecoder.decode(uploadUrl, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        String path = imageMessage.getPath();
                        imageMessage.setUrl(newUrl);
                        imageMessage.setLoadStatus(3);
                        // The content is built from the raw uploaded URL, while setUrl stores the
                        // decoded one.
                        String content = MessageBuilder.getInstance().buildImageContent(path, uploadUrl, 3);
                        imageMessage.setMsgContent(content);
                        EventBus.getDefault().post(new UiEvent(UiEvent.ChatAction.UPDATE_MESSAGE, imageMessage));
                        // Sent only after the URL and content are set and the UI has been told, so
                        // the sent message carries the uploaded location.
                        IMMessageManager.getInstance().sendMessage(imageMessage, callback);
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        imageMessage.setStatus(2);
                        IMDBApi.getInstance().insertOrUpdateMessage(imageMessage);
                        IMSessionManager.getInstance().updateSessionByMsg(imageMessage, false);
                        EventBus.getDefault().post(new UiEvent(UiEvent.ChatAction.UPDATE_MESSAGE, imageMessage));
                    }
                });
            } catch (IllegalStateException e) {
                IMLogger.e("IMMManger", "##IMMManger## error = " + e.toString());
                e.printStackTrace();
                imageMessage.setStatus(2);
                IMDBApi.getInstance().insertOrUpdateMessage(imageMessage);
                IMSessionManager.getInstance().updateSessionByMsg(imageMessage, false);
                EventBus.getDefault().post(new UiEvent(UiEvent.ChatAction.UPDATE_MESSAGE, imageMessage));
            }
        } else {
            IMMessageManager.getInstance().sendMessage(imageMessage, callback);
        }
    }

    private void sendTextMessageTo(SessionInfo sessionInfo, String messageText) {
        MessageBuilder builder = com.brivazo.im.nova.MessageBuilder.getInstance();
        IMTextMessage textMessage = builder.buildTextMessage(sessionInfo, messageText);
        sendTextMessage(textMessage);
    }

    private void sendEmotionMessage(IMEmotionMessage message) {
        EventBus.getDefault().post(new UiEvent(UiEvent.ChatAction.SEND_MESSAGE_TO_UI, message));
        sendMessage(message);
    }

    private void sendAudioMessage(IMAudioMessage message) {
        EventBus.getDefault().post(new UiEvent(UiEvent.ChatAction.SEND_MESSAGE_TO_UI, message));
        sendMessage(message);
    }

    private void sendTextMessage(IMTextMessage message) {
        EventBus.getDefault().post(new UiEvent(UiEvent.ChatAction.SEND_MESSAGE_TO_UI, message));
        sendMessage(message);
    }

    /**
     * Only posts an event carrying the list and DataModel's target session; nothing in this method
     * calls the message manager.
     */
    private void sendImageMessageList(List<IMMessageEntity> messageList) {
        UiEvent mgjChatEvent = new UiEvent(UiEvent.ChatAction.SEND_IMAGE_MSG_LIST_TO_UI);
        mgjChatEvent.setMsgList(messageList);
        mgjChatEvent.setSessionInfo(DataModel.getInstance().getNovaTargetSession());
        EventBus.getDefault().post(mgjChatEvent);
    }


    /**
     * A null session shows a connection prompt and returns false; any non-null session counts as
     * ready, whatever its state.
     */
    private boolean checkSession(SessionInfo sessionInfo) {
        boolean isSessionReady = false;
        if (sessionInfo == null) {
            EventBus.getDefault().post(new UiEvent(UiEvent.ChatAction.SHOW_TOAST_PROMPT, "正在建立链接，请稍候……"));
        } else {
            isSessionReady = true;
        }
        return isSessionReady;
    }

    /**
     * Package-private so the presenter's SessionCallback code can pass these values back through
     * onSessionCreated.
     */
    enum MessageType2 {
        IMG_MSG_4_TAKE_PHOTO,
        IMG_MSG_4_PICK_PHOTO,
        TEXT_MSG,
        AUDIO_MSG,
        EMO_MSG,
        GIF_MSG,
        JOIN_GROUP_MSG,
        MY_RELEASE_LIKE_MSG
    }

}

/*
 * Sends chat messages of each kind through IMMessageManager and mirrors them to the chat UI as
 * MessageUIEvent posts on IMMGEvent. It also loads history pages of 15 from the database or the
 * server and turns text messages into display sequences. Image sends run through one callback:
 * onUpLoadImage hands work to uploadImage, which decodes the local file, uploads it, rewrites the
 * message with the returned URL and sends it again with that same callback. That callback then
 * posts the result as a MessageEvent. onStart must run for this instance to be registered as the
 * session listener.
 */
package com.brivazo.im.nova;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.brivazo.im.biz.data.DataModel;
import com.brivazo.im.biz.entity.prompt.SensitiveMessage;
import com.brivazo.im.libs.bitmap.BitmapConfig;
import com.brivazo.im.libs.emoji.utils.EmojiParser;
import com.brivazo.imutils.Logger;
import com.brivazo.im.nova.data.IMMgjDatabaseHelper;
import com.brivazo.im.nova.entity.IMImageData;
import com.brivazo.im.nova.event.MessageUIEvent;
import com.brivazo.im.ui.fragment.MessageSettingFragment;
import com.brivazo.im.ui.tools.BitmapCache;
import com.brivazo.im.ui.tools.MessageImageManager;
import com.brivazo.im.utils.StringUtil;
import com.brivazo.imbase.conn.IMBaseManager;
import com.brivazo.imsdk.callback.IMCallBack;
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
import com.brivazo.imsdk.data.entity.UserContact;
import com.brivazo.imsdk.data.support.MessageType;
import com.brivazo.imsdk.event.MessageEvent;
import com.brivazo.imsdk.manager.IMMessageManager;
import com.brivazo.imsdk.manager.IMSessionManager;
import com.brivazo.imsdk.manager.IMUserManager;
import com.brivazo.imsdk.utils.ImageHelper;
import com.brivazo.imutils.otto.IMMGEvent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class IMMMManager extends IMBaseManager implements IMSessionManager.onIMSessionListener {
    private static  final  String  TAG  = "IMMMManager";
    /**
     * Single instance handed out by getInstance, created on the first call.
     */
    private  static IMMMManager mInstance;
    public  final static int MAX_ID = -1;

    public IMMMManager(){
    }

    /**
     * Double-checked locking: the outer null check skips the class lock once the instance exists,
     * and the inner check stops two racing first callers from both constructing one.
     */
    public static IMMMManager getInstance(){
        if(mInstance == null){
            synchronized (IMMMManager.class){
                if(mInstance == null){
                    mInstance = new IMMMManager();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void initEnv(Context ctx) {
        super.initEnv(ctx);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here means session callbacks arrive in handleSessionInfo only after onStart
        // has run.
        IMSessionManager.getInstance().setSessionListener(this);
    }

    @Override
    public void onDestory() {
        super.onDestory();
    }

    /**
     * Unlike the typed send methods below, this posts no UI event, so the chat screen is not told
     * about the message.
     */
    public void sendMessage(IMMessageEntity msgEntity){
        IMMessageManager.getInstance().sendMessage(msgEntity);
    }

    /**
     * 发送文本消息
     * @param targetInfo
     * @param txtMsg
     */
    public  void sendTextMessage(SessionInfo targetInfo, String txtMsg){
        IMTextMessage textMessage = IMMMEntityBuilder.getInstance().buildTextMessageEntity(targetInfo, txtMsg);
        sendTextMessage(textMessage);
    }

    /**
     * 直接根据消息发送
     * @param textMsg
     */
    public void  sendTextMessage(IMTextMessage textMsg){
        IMMessageManager.getInstance().sendMessage(textMsg);

        // Posted right after handing the message to the SDK; no send result is awaited before the
        // UI receives it.
        IMMGEvent.getInstance().post(
                new MessageUIEvent(MessageUIEvent.Event.SEND_MESSAGE_TO_UI, textMsg));
    }

    /**
     * Only notifies the UI, tagging the list with the session held in DataModel; nothing is sent
     * here, and doSendImageMessageList does the actual sending.
     */
    public void sendImageListMessage(List<IMMessageEntity> imgMsgList){
        MessageUIEvent event = new MessageUIEvent(MessageUIEvent.Event.SEND_IMAGE_MSG_LIST_TO_UI);
        event.setMsgList(imgMsgList);
        event.setSessionInfo(DataModel.getInstance().getNovaTargetSession());

        IMMGEvent.getInstance().post(event);
    }
    /**
     * 发送图片消息
     * @param imgMsg
     */
    public void sendImageMessage(final IMImageMessage imgMsg) {
        // The UI is told first, so the image shows up before decoding and upload begin.
        IMMGEvent.getInstance().post(
                new MessageUIEvent(MessageUIEvent.Event.SEND_MESSAGE_TO_UI, imgMsg));
        doSendImageMessage(imgMsg);
    }

    public void doSendImageMessageList(List<IMMessageEntity> imgMsgList){
        // Entities that are not IMImageMessage are skipped without any event.
        for(IMMessageEntity msgEntity: imgMsgList){
           if(msgEntity instanceof  IMImageMessage){
               doSendImageMessage((IMImageMessage)msgEntity);
           }
        }
    }

    public void doSendImageMessage(final IMImageMessage imgMsg){
        // One callback object serves the whole send. onUpLoadImage passes this same instance to
        // uploadImage, which later passes it to the final send, so its onSuccess and onFailure
        // report the outcome.
        IMImageCallback imgCallback = new IMImageCallback(){
            @Override
            public void onUpLoadImage() {
                Logger.d(TAG,"onUpLoadImage");
                uploadImage(imgMsg, this);
            }

            @Override
            public void onSuccess(Object result) {
                // Only an IMImageMessage result produces a success event; a result of any other
                // type posts nothing.
                if(result instanceof IMImageMessage){
                    IMMGEvent.getInstance().post(new MessageEvent(MessageEvent.Event.SEND_MSG_SUCCESS,(IMImageMessage)result));

                }
            }

            @Override
            public void onFailure(int code, String msg) {
                IMMGEvent.getInstance().post(new MessageEvent (MessageEvent.Event.SEND_MSG_FAILURE));
            }
        };
        IMMessageManager.getInstance().sendImage(imgMsg, imgCallback);
    }

    /**
     * 上传图片
     * @param imgMsg image message
     * @param imgCallback
     */
    private void uploadImage(final IMImageMessage imgMsg, final IMImageCallback imgCallback){
        // An empty URL means the image still has to be uploaded; when a URL is already present,
        // the else branch at the end sends at once.
        if(TextUtils.isEmpty(imgMsg.getUrl())){
            // The high-quality decode is tried first; the low-quality decode runs only when it
            // returns null.
            Bitmap bitmap = ImageHelper.decodeBitmapFromFileWithHQ(imgMsg.getPath());
            if(bitmap == null) {
                bitmap = ImageHelper.decodeBitmapFromFileWithLQ(imgMsg.getPath());
            }

            // Both decodes failed. Status 2, the value every failure path here writes, is stored
            // and the message is re-posted so the UI redraws it; the send callback is never
            // reached.
            if(bitmap == null){
                imgMsg.setStatus(2);

                IMDBApi.getInstance().insertOrUpdateMessage(imgMsg);

                IMMGEvent.getInstance().post(
                        new MessageUIEvent(MessageUIEvent.Event.UPDATE_MESSAGE, imgMsg));
            }
            else {
                // Final copy so the anonymous callback can save this same bitmap after the upload.
                final Bitmap postBitmap = bitmap;
                try {
                    // Uploads the decoded bitmap under the field name image and parses the reply
                    // into IMImageData.
                    BaseApi.getInstance().postImage("http://www.shop.example/xmapi/system/v1/image/uploadimage", "image", postBitmap, 100, IMImageData.class,
                            true, new UICallback<IMImageData>() {
                                @Override
                                public void onSuccess(IMImageData imImageData) {
                                    // The server's image address still URL-encoded; this encoded
                                    // form goes into the JSON content while the decoded form
                                    // becomes the message URL.
                                    final  String result = imImageData.getResult().getImg();
                                    String url = "";

                                    try {
                                        // UTF-8 is always supported by Java, so this catch is not
                                        // expected to run.
                                        url = URLDecoder.decode(result, "utf-8");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }

                                    // The local path is read before the message is rewritten,
                                    // because it feeds the new JSON content and names the cache
                                    // entry dropped below.
                                    final String hPath = imgMsg.getPath();

                                    imgMsg.setUrl(url);
                                    // Status and load status are both set to 3 on upload success,
                                    // while the failure branches write status 2.
                                    imgMsg.setStatus(3);
                                    imgMsg.setLoadStatus(3);

                                    // Rebuilds the stored content from the local path and the
                                    // server address, so the message sent next carries the
                                    // uploaded location.
                                    String newContent = IMMMEntityBuilder.getInstance().buildImageMessageJsonContent(hPath, result, 3);
                                    imgMsg.setMsgContent(newContent);

                                    IMMGEvent.getInstance().post(new MessageUIEvent(MessageUIEvent.Event.UPDATE_MESSAGE,imgMsg));

                                    // Sends with the original callback, so the outcome reaches
                                    // onSuccess or onFailure in doSendImageMessage.
                                    IMMessageManager.getInstance().sendMessage(imgMsg, imgCallback);

                                    try {
                                        // Saves the uploaded bitmap at the path derived from its
                                        // URL, so later loads by URL find a local file. It then
                                        // drops the small-image cache entry keyed by the old local
                                        // path.
                                        String wPath = MessageImageManager.getInstance().getImagePath(url);
                                        BitmapConfig.saveBitmap(postBitmap, wPath);

                                        String cachePath = MessageImageManager.getInstance().getSmallImageCachePath(hPath);
                                        BitmapCache.getInstance().remove(cachePath);
                                    }
                                    catch (OutOfMemoryError e){
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(int code, String msg) {
                                    // The upload failed: status 2 is stored and the UI updated,
                                    // but the send callback is not called, so no MessageEvent is
                                    // posted.
                                    imgMsg.setStatus(2);
                                    IMDBApi.getInstance().insertOrUpdateMessage(imgMsg);

                                    IMMGEvent.getInstance().post(
                                            new MessageUIEvent(MessageUIEvent.Event.UPDATE_MESSAGE, imgMsg));
                                }
                            }
                    );
                } catch (IllegalStateException e) {
                    Logger.e("IMMManger", "##IMMManger## error = " + e.toString());
                    e.printStackTrace();
                    imgMsg.setStatus(2);
                    IMDBApi.getInstance().insertOrUpdateMessage(imgMsg);

                    IMMGEvent.getInstance().post(
                            new MessageUIEvent(MessageUIEvent.Event.UPDATE_MESSAGE, imgMsg));
                }
            }
        }
        else {
            // The message already has a URL, so it goes straight to sending with the same
            // callback.
            IMMessageManager.getInstance().sendMessage(imgMsg, imgCallback);
        }
    }

    /**
     * json消息
     * @param jsonMsg
     */
    public void sendJsonMessage(IMJsonMessage jsonMsg){
        // Same send-then-show order as text messages; the emotion and audio senders below follow
        // it too.
        IMMessageManager.getInstance().sendMessage(jsonMsg);
        IMMGEvent.getInstance().post(
                new MessageUIEvent(MessageUIEvent.Event.SEND_MESSAGE_TO_UI, jsonMsg));
    }

    /**
     * 表情消息
     * @param emotionMsg
     */
    public void sendEmotionMessage(IMEmotionMessage emotionMsg){
        IMMessageManager.getInstance().sendMessage(emotionMsg);
        IMMGEvent.getInstance().post(
                new MessageUIEvent(MessageUIEvent.Event.SEND_MESSAGE_TO_UI, emotionMsg));
    }
    /**
     * 语音消息
     * @param audioMsg
     */
    public void sendAudioMessage(IMAudioMessage audioMsg){
        IMMessageManager.getInstance().sendMessage(audioMsg);
        IMMGEvent.getInstance().post(
                new MessageUIEvent(MessageUIEvent.Event.SEND_MESSAGE_TO_UI, audioMsg));
    }

    /**
     * 请求更多历史消息
     * @param targetSession
     * @param messageInfo
     */
    public void reqHistoryMsgFromServer(SessionInfo targetSession, IMMessageEntity messageInfo){
        reqHistoryMsgFromServer(targetSession, messageInfo, null);
    }

    public void reqHistoryMsgFromServer(SessionInfo targetSession, IMMessageEntity messageInfo,
                                        final IMValueCallback<List<IMMessageEntity>> realCallback){
        // Wraps the caller's callback so that realCallback may be null. Empty and non-empty
        // results are forwarded unchanged, and failures pass through with their code and text.
        IMValueCallback<List<IMMessageEntity>> callback = new IMValueCallback<List<IMMessageEntity>>() {
            @Override
            public void onSuccess(List<IMMessageEntity> messageEntities) {
                if(messageEntities.size() == 0){
                     if(realCallback != null){
                         realCallback.onSuccess(messageEntities);
                     }
                }else  {
                    if(realCallback != null){
                        realCallback.onSuccess(messageEntities);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if(realCallback != null){
                    realCallback.onFailure(code, msg);
                }
            }
        };

        // Requests a page of 15 messages anchored at messageInfo.
        IMMessageManager.getInstance().reqHistoryMsg(targetSession,messageInfo,15, callback);
    }

    /**
     * Loads the first page with no anchor and returns it, possibly empty.
     */
    public List<IMMessageEntity> queryFirstHistoryFromDB(SessionInfo targetSession,boolean showProgress){
        List<IMMessageEntity> msgList = queryHistoryMsgFromDBCore(null, targetSession);

        // No local rows: when showProgress is true the UI is asked to show the history-loading
        // progress.
        if(showProgress && msgList.size() == 0){
            MessageUIEvent event = new MessageUIEvent(MessageUIEvent.Event.CHANGE_PROGRESS_LOAD_HISTORY_MSG);
            event.setShowHistoryProgress(true);
            IMMGEvent.getInstance().post(event);
        }

        // Rows are posted as a header merge for targetSession, with session info not updated.
        if(msgList.size() > 0){
            MessageUIEvent event = new MessageUIEvent(MessageUIEvent.Event.REQ_FIRST_HISOTYR_DATA_FROM_DB);
            event.setMsgList(msgList);
            event.setUpdateSessionInfo(false);
            event.setFromHeaderMerge(true);
            event.setSessionInfo(targetSession);
            IMMGEvent.getInstance().post(event);
        }
        return msgList;
    }

    /**
     * Loads the page anchored at messageInfo; it is posted as a non-header merge only when
     * non-empty, and the list is returned either way.
     */
    public List<IMMessageEntity> queryHistoryFromDB(IMMessageEntity messageInfo, SessionInfo targetSession){
        List<IMMessageEntity> msgList = queryHistoryMsgFromDBCore(messageInfo, targetSession);

        if(msgList.size() > 0){
            MessageUIEvent event = new MessageUIEvent(MessageUIEvent.Event.REQ_HISOTYR_DATA_FROM_DB, msgList);
            event.setSessionInfo(targetSession);
            event.setFromHeaderMerge(false);
            IMMGEvent.getInstance().post(event);
        }
        return  msgList;
    }

    @Override
    public void handleSessionInfo(SessionInfo session) {
    }

    /**
     * 从db查询历史聊天记录
     * @param lastRecord
     * @param targetSession
     */
    private List<IMMessageEntity> queryHistoryMsgFromDBCore(IMMessageEntity lastRecord, SessionInfo targetSession){
        // A null anchor means the first page. A placeholder entity is built for the session with
        // msgId Integer.MAX_VALUE, the largest int, and used as the anchor.
        if(lastRecord == null){
            lastRecord = new IMMessageEntity();
            IMMMEntityBuilder.getInstance().buildIMMessageEntity(targetSession, lastRecord);
            lastRecord.setMsgId(Integer.MAX_VALUE);
        }

        List<IMMessageEntity> msgList;
        // contact is null when the target is not a known contact; the plain query is then used.
        UserContact contact = IMUserManager.getInstance().findContact(targetSession.getTargetId());
        // System-account contacts use the overload that takes the extra argument 7; every other
        // target uses the plain 15-row query.
        if(contact != null && IMAccountManager.getInstance().isSystemAccount(contact.getRoleType())){
            msgList = IMMessageManager.getInstance().queryMoreHistoryMsgFromDB(lastRecord, 15, 7);
        }else{
            msgList = IMMessageManager.getInstance().queryMoreHistoryMsgFromDB(lastRecord, 15);
        }
        return msgList;
    }

    public  void parseSessionMsgHttp(Context ctx,SessionInfo session){

    }

    /**
     * Non-text entities in the list are skipped.
     */
    public void parseTextMsgHttp(Context ctx, List<IMMessageEntity> msgList){
        for(IMMessageEntity msg: msgList){
            if(msg instanceof IMTextMessage){
                parseTextMsgHttp(ctx,(IMTextMessage)msg);
            }
        }
    }

    /**
     * 检测消息中是否包含http/https url
     * @param tmsg
     */

    public void parseTextMsgHttp(Context ctx, IMTextMessage tmsg){
        String content = tmsg.getMsgContent();
        // Messages of type 0 and empty content are left untouched. So is content wrapped in the
        // fixed start and end markers below.
        if(tmsg.getMsgType() != 0 && !TextUtils.isEmpty(content)){
            //是否是协议消息
            if (!(content.startsWith("&$#@~^@[{:")
                    && content.endsWith(":}]&$~@#@"))) {

                //解析Http url
                String url = StringUtil.getInstance().getUrlFromText(tmsg.getMsgContent());
                // The URL is stored first because the branch below reads it back through
                // getHttpUrl; it may be empty.
                tmsg.setHttpUrl(url);
                CharSequence charSequence = "";
                if (!TextUtils.isEmpty(tmsg.getHttpUrl())) {
                    // With a URL, the whole text becomes a link sequence whose styling depends on
                    // whether the message is the user's own.
                    charSequence = StringUtil.getInstance().getLinkCharSequence(
                                ctx, tmsg.getMsgContent(),
                                tmsg.getHttpUrl(), true, tmsg.isMineMessage());
                }else{
                    // Without a URL, audio and group-audio types keep the empty sequence, and any
                    // other text is run through the small emoji parser.
                    if(tmsg.getMsgType() != MessageType.AUDIO.getNetVal()
                            && tmsg.getMsgType() != MessageType.GROUP_AUDIO.getNetVal()) {
                        SpannableString spannableStr = new SpannableString(tmsg.getMsgContent());
                        charSequence = EmojiParser.getInstance().parseSmall(ctx, spannableStr);
                    }
                }
                // Set for every non-protocol message, even when it is empty.
                tmsg.setCharSequence(charSequence);
            }
        }
    }

    public void updateMessage(IMMessageEntity msgEntity){
       IMMessageManager.getInstance().updateMessage(msgEntity);
    }
    /**
     * Returns null for empty input or when the lookup finds no match. Otherwise the send-side or
     * receive-side description is picked by isSendType and display type 8 is set.
     */
    public SensitiveMessage getSensitiveMessage(String message, boolean isSendType){
        SensitiveMessage sMessage = null;
        if(TextUtils.isEmpty(message)){
            return null;
        }
        if (isSendType) {
            sMessage = IMMgjDatabaseHelper.getInstance().getSendSensitiveWords(message);
        }
        else {
            sMessage = IMMgjDatabaseHelper.getInstance().getReceiveSensitiveWords(message);
        }
        if (sMessage != null) {
            sMessage.setDescription(isSendType ? sMessage.getSendDescription() :
                    sMessage.getReceiveDescription());
        }
        if (sMessage != null) {
            sMessage.setDisplayType(8);
        }
        return sMessage;
    }
    /**
     * Lifts the forbidden state only for a session that exists, is not a group, is forbidden and
     * has a non-empty target id; in every other case, null input included, nothing happens.
     */
    public void cancelForbiddenTargetUser(IMMessageEntity messageEntity){
        if(messageEntity == null){
            return;
        }
        final SessionInfo sessionInfo = IMSessionManager.getInstance().findSession(messageEntity.getSessionId());
        if(sessionInfo != null &&sessionInfo.getContactType() != GroupContact.CONTACT_TYPE && sessionInfo.isForbidden() &&!TextUtils.isEmpty(sessionInfo.getTargetId())){
            IMSessionManager.getInstance().reqForbidSession(sessionInfo.getSessionId(), false, new IMCallBack() {
                @Override
                public void onSuccess() {

                    // Re-reads the session after the request so DataModel holds the object the
                    // session manager now stores, not the one captured before.
                    SessionInfo curSessionInfo  = IMSessionManager.getInstance().findSession(sessionInfo.getSessionId());
                    DataModel.getInstance().setNovaTargetSession(curSessionInfo);
                    // The settings screen's handler may be null; then only DataModel is updated
                    // and no message with what 1 is sent.
                    Handler sSettingHandler = MessageSettingFragment.getHandler();
                    if(sSettingHandler != null){
                        Message message = new Message();
                        message.what = 1;
                        sSettingHandler.sendMessage(message);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                }
            });
        }
    }
}

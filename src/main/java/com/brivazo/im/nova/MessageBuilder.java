/*
 * Builds outgoing chat message entities of several kinds (text, image, audio, JSON, emotion),
 * local-only timeline and error-tip items, and the JSON content strings these carry. Each typed
 * builder creates its entity and runs it through fillMessageBase, which stamps the session,
 * sender, creation second and message id. The builder then sets its kind-specific fields and
 * display type. fillMessageBase keeps state across calls: lastCreateTime in this singleton and the
 * sending message id in DataModel. Because of that, the order in which messages are built decides
 * their timestamps and ids.
 */
package com.brivazo.im.nova;

import android.content.Context;
import android.text.TextUtils;

import com.brivazo.im.IMManager;
import com.brivazo.im.biz.data.DataModel;
import com.brivazo.im.biz.entity.prompt.SendErrorTipsMessage;
import com.brivazo.im.biz.entity.prompt.TimeLineMessage;
import com.brivazo.imbase.conn.IMConnApi;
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
import com.brivazo.imsdk.manager.IMMessageManager;
import com.brivazo.imsdk.manager.IMUserManager;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息构造器
 * 
 */
public class MessageBuilder {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static MessageBuilder instance = new MessageBuilder();

    /**
     * Creation time, in seconds, of the most recently built message; 0 until the first build.
     */
    private long lastCreateTime = 0;

    private MessageBuilder() {

    }

    public static MessageBuilder getInstance() {
        return instance;
    }

    /**
     * fillMessageBase runs before the content is set, so its empty-content default is replaced by
     * textContent. The result is then handed to NovaManager.processTextMessage together with the
     * application context.
     */
    public IMTextMessage buildTextMessage(SessionInfo session, String textContent) {
        IMTextMessage textMessage = new IMTextMessage();
        fillMessageBase(session, textMessage);
        if (textMessage != null) {
            textMessage.setMsgContent(textContent);
            NovaManager.sharedInstance().processTextMessage(
                    IMManager.getInstance().getContext(), textMessage);
        }

        return textMessage;
    }

    /**
     * 构造图片消息
     * 
     * @param session
     *            SessionInfo
     * @param imagePath
     *            图片路径
     * @param url
     *            发送图片上传成功后图片地址，如果不上传，传空
     * @return 构造好的IMImageMessage对象
     */
    public IMImageMessage buildImageMessage(SessionInfo session, String imagePath, String url) {
        IMImageMessage imageMessage = new IMImageMessage();
        // Base fields are filled first; the setters below then overwrite the display type and
        // content with image-specific values.
        fillMessageBase(session, imageMessage);
        if (imageMessage != null) {
            imageMessage.setPath(imagePath);
            imageMessage.setUrl(url);
            imageMessage.setDisplayType(2);

            // Content is a JSON object with keys path, url and loadStatus, and loadStatus is
            // written as 3 for a newly built image.
            String msgContent = buildImageContent(imagePath, url, 3);
            imageMessage.setMsgContent(msgContent);
        }
        return imageMessage;
    }

    /**
     * 构造图片消息content
     * 
     * @param imagePath
     *            图片的本地路径
     * @param url
     *            图片的远程地址
     * @param loadStatus
     *            图片加载状态
     * @return 拼接好的消息的content
     */
    public String buildImageContent(String imagePath, String url, int loadStatus) {
        // Stays empty if JSONObject rejects a value, so callers receive "" instead of an
        // exception.
        String content = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("path", imagePath);
            jsonObject.put("url", url);
            jsonObject.put("loadStatus", loadStatus);
            content = jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return content;
    }

    /**
     * 构造语音消息
     * 
     * @param session
     *            sessionInfo
     * @param path
     *            语音路径
     * @param audioLength
     *            语音长度
     * @return 构造好的消息实体
     */
    public IMAudioMessage buildAudioMessage(SessionInfo session, String path, int audioLength) {
        IMAudioMessage audioMessage = new IMAudioMessage();
        fillMessageBase(session, audioMessage);

        if (audioMessage != null) {
            audioMessage.setAudioPath(path);
            audioMessage.setAudiolength(audioLength);
            // Sets the AUDIO network type explicitly, replacing the TEXT default that
            // fillMessageBase applies when the type is 0.
            audioMessage.setMsgType(MessageType.AUDIO.getNetVal());
            audioMessage.setDisplayType(3);

            String msgContent = buildAudioContent(path, audioLength);
            audioMessage.setMsgContent(msgContent);
        }

        return audioMessage;
    }

    /**
     * 构造音频消息的content
     * 
     * @param audioFilePath
     *            语音文件的路径
     * @param audioLength
     *            语音文件的长度
     * @return 构造好的content
     */
    public String buildAudioContent(String audioFilePath, int audioLength) {
        String content = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("audioPath", audioFilePath);
            // The length is stored exactly as passed in, and readStatus is written as 1 for every
            // audio content built here.
            jsonObject.put("audiolength", audioLength);
            jsonObject.put("readStatus", 1);
            content = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * 构造json消息
     * 
     * @param session
     *            SessionInfo
     * @param json
     *            json内容
     * @return 构造好的消息实体
     */
    public IMJsonMessage buildJsonMessage(final SessionInfo session, final String json) {
        IMJsonMessage jsonMessage = new IMJsonMessage();
        fillMessageBase(session, jsonMessage);

        if (jsonMessage != null) {
            jsonMessage.setMsgContent(json);
            jsonMessage.setMsgType(MessageType.JSON.getNetVal());
            jsonMessage.setDisplayType(5);
            // The type is read only when the content parses as a JSON object with an integer type
            // field. For example, content from buildGroupContent gives jsonType 6. On any parse
            // error the JSON type is left unchanged and the exception is swallowed.
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int jsonType = jsonObject.getInt("type");
                    jsonMessage.setJsonType(jsonType);
                } catch (JSONException jsone) {

                }

            }
        }

        return jsonMessage;
    }

    /**
     * 构造表情消息
     * 
     * @param sessionInfo
     *            SessionInfo
     * @param content
     *            表情标识
     * @return 构造后的消息实体
     */
    public IMEmotionMessage buildEmotionMessage(SessionInfo sessionInfo, String content) {
        IMEmotionMessage emotionMessage = new IMEmotionMessage();
        fillMessageBase(sessionInfo, emotionMessage);

        if (emotionMessage != null) {
            emotionMessage.setMsgContent(content);
            emotionMessage.setMsgType(MessageType.EMOTION.getNetVal());
            emotionMessage.setDisplayType(6);
        }
        return emotionMessage;
    }

    /**
     * 填充消息实体基础属性
     * 
     * @param session
     *            SessionInfo
     * @param messageEntity
     *            具体类型的消息实体
     * @return 公共属性填充好后的消息实体
     */
    public IMMessageEntity fillMessageBase(SessionInfo session, IMMessageEntity messageEntity) {
        // A null session makes the method return null without touching the passed entity.
        if (session == null) {// 如果传递的session为空，返回一个空的消息
            messageEntity = null;
        } else {
            messageEntity.setSessionId(session.getSessionId());
            messageEntity.setFromId(IMConnApi.getInstance().getLoginUserId());

            // Seconds, not milliseconds. If lastCreateTime is 1000 and the clock reads 1000 or
            // less, the message gets 1001. If the clock reads 1005, it gets 1005. So messages
            // built within the same second still get distinct, increasing times.
            final long timeStamp = System.currentTimeMillis() / 1000;
            // 与上一条消息处于同一秒时，时间戳加一
            lastCreateTime = lastCreateTime >= timeStamp ? lastCreateTime + 1 : timeStamp;
            messageEntity.setCreateTime(lastCreateTime);
            // Defaults apply only to zero values: display type 0 becomes 1 and message type 0
            // becomes TEXT. Values a builder set before this call are kept.
            messageEntity.setDisplayType(messageEntity.getDisplayType() == 0 ? 1 : messageEntity.getDisplayType());
            messageEntity.setMsgType(messageEntity.getMsgType() == 0 ? MessageType.TEXT
                    .getNetVal() : messageEntity.getMsgType());
            // Turns null or empty content into an empty string.
            messageEntity.setMsgContent(TextUtils.isEmpty(messageEntity.getMsgContent()) ? ""
                    : messageEntity.getMsgContent());
            messageEntity.setStatus(1);
            messageEntity.setRenderType((byte) 0);
            // 当前自己的用户信息
            final String loginUserId = IMConnApi.getInstance().getLoginUserId();// 当前登录用户
            final UserContact userEntity = IMUserManager.getInstance().findContact(loginUserId);// 发送的消息的用户

            // 判断发送谁
            if (userEntity != null) {
                messageEntity.setPushName(userEntity.getName());// 设置消息显示的用户
            } else {
                messageEntity.setPushName("");
            }
            messageEntity.setId(null);
            // The id starts from the position the message manager reports for failed messages in
            // this session. Once DataModel marks a sending id as valid, the id is instead that
            // stored id plus one, so a stored 41 gives 42. The chosen id is saved back and the
            // flag is set, so while the flag stays set the next build continues the sequence.
            int msgId = IMMessageManager.getInstance().queryFailMsgIdPos(session.getSessionId());
            if (DataModel.getInstance().isSendingMsgIsOk()) {
                msgId = DataModel.getInstance().getSendingMsgId();
                msgId += 1;
            }
            messageEntity.setMsgId(msgId);
            DataModel.getInstance().setSendingMsgId(msgId);
            DataModel.getInstance().setSendingMsgIsOk(true);
        }

        return messageEntity;
    }

    /**
     * Takes seconds and multiplies by 1000 for Date, so 1000 becomes 1000000 ms. This item gets no
     * session, sender or message id.
     */
    public TimeLineMessage buildTimeLineMessage(long timestamp) {
        TimeLineMessage message = new TimeLineMessage();
        message.setTime(new Date(timestamp * 1000L));
        message.setDisplayType(9);
        return message;
    }

    /**
     * 其它异地登陆消息摘要
     */
    public SendErrorTipsMessage buildSendErrorTips(Context context) {
        // Falls back to the application context from IMManager when the caller passes null, so the
        // string resource can still be resolved.
        Context buildContext = context;
        if (buildContext == null) {
            buildContext = IMManager.getInstance().getContext();
        }
        SendErrorTipsMessage sendErrorTipsMessage = new SendErrorTipsMessage();
        sendErrorTipsMessage.setTipMsgContent(buildContext
                .getString(R.string.ecm_chat_send_msg_relogin_error_text));
        sendErrorTipsMessage.setDisplayType(10);

        return sendErrorTipsMessage;
    }

    /**
     * Builds type 6 JSON content carrying the group's target id, name and a groupmember array of
     * user ids.
     */
    public String buildGroupContent(GroupContact groupEntity) {
        String content = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", 6);
            jsonObject.put("groupid", groupEntity.getTargetId());
            jsonObject.put("groupname", groupEntity.getName());

            // 群主、管理员、普通成员依次取前9个成员id
            if (groupEntity != null) {
                ArrayList<String> userIds = new ArrayList<String>();
                userIds.add(groupEntity.getOwnerId());
                userIds.addAll(groupEntity.getAdminIdList());
                userIds.addAll(groupEntity.getNormalIdList());
                int size;
                // With 1 owner, 3 admins and 10 normal members the list has 14 entries. Only the
                // owner, the 3 admins and the first 5 normal members are written.
                if (userIds.size() > 9) {
                    size = 9;
                } else {
                    size = userIds.size();
                }

                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < size; i++) {
                    jsonArray.put(userIds.get(i));
                }
                jsonObject.put("groupmember", jsonArray);

            }

            content = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Builds type 5 JSON content for a service evaluation that starts unrated, with evaluted false
     * and star 0. Any exception leaves the result as an empty string.
     */
    public String buildEvaluateContent(String serviceId, String evaluateId) {
        String content = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("serviceID", serviceId);
            jsonObject.put("evaluted", false);
            jsonObject.put("evaluateID", evaluateId);
            jsonObject.put("star", 0);
            jsonObject.put("type", 5);
            content = jsonObject.toString();
        } catch (Exception e) {
        }
        return content;
    }
}

/*
 * Turns a picked album image into an image message for the session that DataModel currently holds
 * as the target. It checks that the picked file still exists on disk, then passes the session and
 * path to MessageBuilder.buildImageMessage with an empty upload URL. One lazily created instance
 * serves all callers through the synchronized getInstance.
 */
package com.brivazo.im.nova;

import android.text.TextUtils;

import com.brivazo.im.biz.data.DataModel;
import com.brivazo.im.biz.entity.AlbumImageItem;
import com.brivazo.imsdk.data.entity.IMMessageEntity;
import com.brivazo.imsdk.data.entity.SessionInfo;

import java.io.File;

/**
 * 相册消息构造器
 * 
 */
public class AlbumMessageBuilder {

    /** log TAG */
    private static final String TAG = AlbumMessageBuilder.class.getName();

    /** 实例对象 */
    private static AlbumMessageBuilder instance = null;

    /**
     * 获取实例对象
     * 
     * @return 实例对象
     */
    public final static synchronized AlbumMessageBuilder getInstance() {
        // The method is synchronized on the class, so concurrent first calls still create only one
        // instance.
        if (instance == null) {
            instance = new AlbumMessageBuilder();
        }

        return instance;
    }

    /**
     * 构造方法
     */
    private AlbumMessageBuilder() {

    }

    /**
     * 构造图片消息实体
     * 
     * @param item AlbumImageItem
     * @return 构造好的IMMessageEntity
     */
    public IMMessageEntity buildAlbumMessage(AlbumImageItem item) {
        IMMessageEntity entity = null;

        // 获取当前会话
        SessionInfo currentSession = DataModel.getInstance()
                .getNovaTargetSession();
        // Returns null, and builds nothing, when either the item or the target session is absent.
        if (item != null && currentSession != null) {
            // If the path is empty or the file is gone, a message is still built, but with an
            // empty path instead of the stale one.
            String imagePath = "";
            // 确保图片路径存在
            if (!TextUtils.isEmpty(item.getImagePath())
                    && new File(item.getImagePath()).exists()) {
                imagePath = item.getImagePath();
            }

            // 构造图片消息实体
            entity = MessageBuilder.getInstance().buildImageMessage(
                    currentSession, imagePath, "");
        }

        return entity;
    }

}

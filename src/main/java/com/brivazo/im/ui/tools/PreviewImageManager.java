/*
 * Keeps one target image message and one list of image messages in static fields. One caller can
 * set them and another can read them later. Instances carry no state of their own.
 */
package com.brivazo.im.ui.tools;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.imsdk.data.domain.IMImageMessage;

import java.util.List;

public class PreviewImageManager {
    private static IMImageMessage mImageMessage = null;
    private static List<IMImageMessage> mImageMessageList = null;

    public PreviewImageManager(){
        try {
            Class localClass = BreakPreverified.class;
        } catch (Throwable localThrowable) {}
    }

    public static void setTargetImageMessage(final IMImageMessage imageMessage) {
        mImageMessage = imageMessage;
    }

    public static void setTargetImageMessageList(final List<IMImageMessage> list){
        mImageMessageList = list;
    }

    public static IMImageMessage getTargetImageMessage() {
        return mImageMessage;
    }

    public static List<IMImageMessage> getTargetImageMessaegeList(){
        return mImageMessageList;
    }

    /**
     * Clears only the single message; the list stays set until it is replaced.
     */
    public static void clearImageMessage() {
        mImageMessage = null;
    }
}

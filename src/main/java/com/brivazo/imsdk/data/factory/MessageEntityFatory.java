/*
 * Turns a raw message entity into the subclass chosen by its display type. The raw entity comes
 * either from a database row (the cursor overload reads it through MessageDao) or from
 * MsgAnalyzeEngine. The subclass gets the raw fields through copyFrom, and some kinds then parse
 * their content. A JSONException from parsing propagates to the caller, and MsgAnalyzeEngine turns
 * it into a null result.
 */
package com.brivazo.imsdk.data.factory;

import android.database.Cursor;

import com.brivazo.imsdk.data.dao.MessageDao;
import com.brivazo.imsdk.data.domain.IMAudioMessage;
import com.brivazo.imsdk.data.domain.IMEmotionMessage;
import com.brivazo.imsdk.data.domain.IMImageMessage;
import com.brivazo.imsdk.data.domain.IMJsonMessage;
import com.brivazo.imsdk.data.domain.IMMixMessage;
import com.brivazo.imsdk.data.domain.IMTextMessage;
import com.brivazo.imsdk.data.entity.IMMessageEntity;

import org.json.JSONException;

import java.io.UnsupportedEncodingException;

/**
 * Turns a stored message row into the message of its display type, its content read.
 */
public class MessageEntityFatory {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final MessageEntityFatory INSTANCE = new MessageEntityFatory();

    public static MessageEntityFatory getInstance() {
        return INSTANCE;
    }

    public IMMessageEntity formatRealMessage(IMMessageEntity raw) throws JSONException {
        IMMessageEntity real;
        switch (raw.getDisplayType()) {
            case 2:
                real = new IMImageMessage();
                break;
            case 3:
                real = new IMAudioMessage();
                break;
            case 4:
                real = new IMMixMessage();
                break;
            case 5:
                real = new IMJsonMessage();
                break;
            case 6:
                real = new IMEmotionMessage();
                break;
            case 1:
                real = new IMTextMessage();
                break;
            // An unknown display type keeps the raw entity as it is, with its content unparsed;
            // for example, display type 7 returns raw itself.
            default:
                return raw;
        }
        // parseContent takes no argument, so it can only read content that has already been copied
        // in here.
        real.copyFrom(raw);
        // Text (1) and emotion (6) messages have no branch here and are returned with only the
        // copied fields.
        if (real instanceof IMImageMessage) {
            ((IMImageMessage) real).parseContent();
        } else if (real instanceof IMAudioMessage) {
            ((IMAudioMessage) real).parseContent();
        } else if (real instanceof IMMixMessage) {
            ((IMMixMessage) real).parseContent();
        } else if (real instanceof IMJsonMessage) {
            ((IMJsonMessage) real).parseContent();
        }
        return real;
    }

    /** The row at the cursor, its columns from offset on. */
    public IMMessageEntity formatRealMessage(MessageDao messageDao, Cursor cursor, int offset)
            throws UnsupportedEncodingException, JSONException {
        return formatRealMessage(messageDao.readEntity(cursor, offset));
    }
}

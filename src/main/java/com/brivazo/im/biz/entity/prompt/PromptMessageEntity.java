package com.brivazo.im.biz.entity.prompt;

import com.brivazo.imsdk.data.entity.IMBaseMessage;

/**
 * A line the chat screen adds between messages (a time, a tip); it is not stored or sent.
 */
public class PromptMessageEntity extends IMBaseMessage {
}

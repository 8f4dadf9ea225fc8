package com.brivazo.user.data;

import com.bellano.model.MGBaseData;

/**
 * Whether the user's account is bound to a Weibo account.
 */
public class MGSinaBind extends MGBaseData {
}

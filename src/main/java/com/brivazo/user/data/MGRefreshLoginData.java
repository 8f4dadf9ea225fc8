package com.brivazo.user.data;

import com.bellano.model.MGBaseData;

/**
 * The answer to a check of a login key that is waiting to be confirmed.
 */
public class MGRefreshLoginData extends MGBaseData {
}

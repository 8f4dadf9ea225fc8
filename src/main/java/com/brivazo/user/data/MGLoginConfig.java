package com.brivazo.user.data;

import com.bellano.model.MGBaseData;

/**
 * The login screen's settings, as the backend answers them.
 */
public class MGLoginConfig extends MGBaseData {
}

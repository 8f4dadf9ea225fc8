package com.brivazo.user.data;

import com.bellano.model.MGBaseData;

/**
 * The banner that the login screen shows, as the backend answers it.
 */
public class MGLoginBannerData extends MGBaseData {
}

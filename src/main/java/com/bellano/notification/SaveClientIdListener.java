package com.bellano.notification;

/** Told of the push ids (Getui client id, Xiaomi registration id) to send to the app's server. */
public interface SaveClientIdListener {
    void onSaveClientId(String clientId);

    void onSaveXiaoMiRegId(String regId);
}

package com.brivazo.commanager.service;

/**
 * Told when the service registered under a name opens, closes or fails to open.
 */
public interface StatusListener {
    void onOpen();

    void onClose();

    void onError();
}

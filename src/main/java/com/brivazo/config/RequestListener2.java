/*
 * Callbacks for a request's start and completion and for a changed key.
 */
package com.brivazo.config;

interface RequestListener2 {
    void onStart(RemoteRequest request);
    void onComplete(RemoteRequest request);

    void onKeyChanged(KeyPath path);
}

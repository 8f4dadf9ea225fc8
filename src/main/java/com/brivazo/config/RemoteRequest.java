/*
 * Mutable fetch request holding key, URL and fetched body, all starting empty.
 */
package com.brivazo.config;

class RemoteRequest {
    KeyPath key;
    String url;
    String extData;

    RemoteRequest() {
        key = KeyPath.EMPTY;
        url = "";
        extData = "";
    }
}

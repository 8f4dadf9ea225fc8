package com.brivazo.imbase.conn.event;

/**
 * The states of the login to the message server, posted on the chat's event bus as they change.
 */
public enum LoginEvent {
    NONE,
    REQ_IMSERVER_METAINFO_START,
    REQ_IMSERVER_METAINFO_SUCCESS,
    REQ_IMSERVER_METAINFO_FAILED,
    CONN_MSG_SERVER_START,
    CONN_MSG_SERVER_SUCCESS,
    CONN_MSG_SERVER_FAILED,
    LOGIN_MSG_SERVER_START,
    LOGIN_REQUEST_FAILED,
    LOGIN_SUCCESS,
    LOGIN_AUTH_FAILED,
    LOGIN_INNER_FAILED,
    LOGIN_KICK_OUT,
    LOGIN_CONN_DISCONNECTED,
    LOGIN_OUT,
    NET_DISBALE,
    NET_CONNECTED
}

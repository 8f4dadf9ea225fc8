package com.brivazo.mwpsdk.api;

/** The network stack that carried a call. */
public enum NetStack {
    LEGACY
}

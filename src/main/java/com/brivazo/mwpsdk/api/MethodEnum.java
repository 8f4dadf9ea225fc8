package com.brivazo.mwpsdk.api;

/** The HTTP method of a remote call. */
public enum MethodEnum {
    GET, POST
}

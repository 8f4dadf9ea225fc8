package com.brivazo.base.utils;

/**
 * The welcome (splash) content that the host app hands out through IHostService.getWelcome; no
 * member of it is called.
 */
public class BaseWelcome {
}

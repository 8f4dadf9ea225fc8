package com.brivazo.xiaodian.sdk.config;

/**
 * The chat module as the shop's screens reach it.
 */
public interface IIMProxy {
}

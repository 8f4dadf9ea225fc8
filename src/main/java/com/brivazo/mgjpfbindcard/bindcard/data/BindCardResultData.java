package com.brivazo.mgjpfbindcard.bindcard.data;

/**
 * A card bound: its binding id.
 */
public class BindCardResultData {
    public String bindId;
}

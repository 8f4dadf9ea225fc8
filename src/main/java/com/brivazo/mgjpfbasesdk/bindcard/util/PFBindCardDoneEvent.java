/*
 * Empty type with no fields, so an instance carries nothing beyond its type.
 */
package com.brivazo.mgjpfbasesdk.bindcard.util;

public class PFBindCardDoneEvent {
    public PFBindCardDoneEvent(){}
}

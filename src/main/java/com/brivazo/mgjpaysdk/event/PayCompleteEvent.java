package com.brivazo.mgjpaysdk.event;

/**
 * Posted when a channel's pay request has come back, so the desk hides its progress.
 */
public class PayCompleteEvent {
}

/*
 * Bus message passed both ways between the SMS verify screen and the code that runs the flow.
 * sessionId ties a result to its request, type names the step, code holds the entered code for
 * REQUEST_VERIFY_CODE, and msg holds the text the screen shows for send and verify results.
 */
package com.brivazo.mgjpfbasesdk.smsverify;

public class SmsVerifyEvent {

    /**
     * The screen posts the first three types and switches on the other five.
     */
    public static enum EventType {
        REQUEST_SEND_SMS_CODE,
        REQUEST_VERIFY_CODE,
        CANCEL_VERIFY,
        VERIFY_FAILED,
        VERIFY_SUCCED,
        SMS_CODE_SENT_SUCCED,
        SMS_CODE_SENT_FAILED,
        PAY_FAILED_OTHER_REASONS,
    }

    public final long sessionId;
    public final String code;
    public final String msg;
    public final EventType type;

    public SmsVerifyEvent(long sessionId, EventType type) {
        // Delegates to the three-argument constructor, so code and msg are both null.
        this(sessionId, type, null);
    }

    public SmsVerifyEvent(long sessionId, EventType type, String code, String msg) {
        this.sessionId = sessionId;
        this.type = type;
        this.msg = msg;
        this.code = code;
    }

    public SmsVerifyEvent(long sessionId, EventType type, String code) {
        this(sessionId, type, code, null);
    }

}

/*
 * Serializable launch data for the verification screen, passed in an Intent extra. It holds a
 * session id, a title string resource, a tips message and an ordered list of title/value rows.
 * Rows can only be added through addItem and are read back through getItems.
 */
package com.brivazo.mgjpfbasesdk.smsverify;

import android.support.annotation.StringRes;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SmsVerifyInfo implements Serializable {
    public final long sessionId;

    public final String message;

    @StringRes
    public final int titleRes;

    private final ArrayList<InfoItem> items = new ArrayList<InfoItem>();

    public SmsVerifyInfo(long sessionId, @StringRes int titleRes, String message) {
        this.sessionId = sessionId;
        this.titleRes = titleRes;
        this.message = message;
    }

    public void addItem(String title, String value) {
        // Pairs with a null or empty title or value are dropped without notice; for example,
        // addItem("Amount", "") adds nothing.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(value)) {
            items.add(new InfoItem(title, value));
        }
    }

    public List<InfoItem> getItems() {
        // Returns a new list, so callers cannot add or remove rows here; the InfoItem objects
        // themselves are shared and their fields can still be changed.
        List<InfoItem> infoItems = new ArrayList<InfoItem>(items.size());
        infoItems.addAll(items);
        return infoItems;
    }

    /**
     * Must stay Serializable because it is serialized along with the parent's list.
     */
    public static class InfoItem implements Serializable {
        public String title;
        public String value;

        public InfoItem(String title, String value) {
            this.title = title;
            this.value = value;
        }
    }
}

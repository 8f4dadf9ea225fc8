/*
 * Focus listener that sends its one fixed event id to the collection pipe whenever the field gains
 * focus.
 */
package com.brivazo.login.component.listener;

import android.view.View;

import com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe;

/**
 * Reports an event each time its input field gains focus.
 */
public class EditFocusTracker implements View.OnFocusChangeListener {

    private final String mEventId;

    public EditFocusTracker(String eventId) {
        mEventId = eventId;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus reports nothing.
        if (hasFocus) {
            BufferedCollectionPipe.getInstance().event(mEventId);
        }
    }
}

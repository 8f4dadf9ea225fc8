/*
 * Tracks which server ids have a calendar reminder, mapping each one to the event id that
 * CalenderHelper returned. Preferences hold the id list under KEY_SEVER_IDS plus one long per
 * server id, keyed by the id itself. The map is rebuilt from these on construction and on every
 * hasSetReminder call. It keeps only nonzero event ids that CalenderHelper.getEventIds still
 * reports, so events removed from the calendar elsewhere stop counting.
 */
package com.brivazo.vwcheaper.index.manager;

import android.app.Activity;
import android.content.Context;

import com.ixronex.utils.MGPreferenceManager;
import com.brivazo.vwcheaper.util.CalenderHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CalenderReminderManager {
    private static final String KEY_SEVER_IDS = "severIds";
    private List<String> mSavedSeverIds;
    private MGPreferenceManager mPKeeper;
    private Context mctx;

    private static CalenderReminderManager mInstance;
    private HashMap<String, Long> mReminderEvent;

    /**
     * Creates one shared instance on first use, and the context passed that first time is kept for
     * later reloads.
     */
    public static CalenderReminderManager getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new CalenderReminderManager(ctx);
        }
        return mInstance;
    }

    public CalenderReminderManager(Context ctx) {
        mctx = ctx;
        mReminderEvent = new HashMap<>();
        mPKeeper = MGPreferenceManager.instance();
        readSavedReminder(ctx);
    }

    private void readSavedReminder(Context ctx) {
        List<String> severIds = mPKeeper.getList(KEY_SEVER_IDS);
        if (severIds == null) {
            mSavedSeverIds = new ArrayList<>();
        } else {
            mSavedSeverIds = new ArrayList<>(severIds);

            // 将保存的闹钟信息提取出来
            mReminderEvent.clear();
            for (String severId : mSavedSeverIds) {
                List<Long> eventIds = CalenderHelper.getEventIds(ctx);
                long thisIdEventId = mPKeeper.getLong(severId, 0);
                if (eventIds.contains(thisIdEventId) && thisIdEventId != 0 ) {
                    mReminderEvent.put(severId, thisIdEventId);
                }
            }
        }
    }

    private void saveSavedReminder() {
        mPKeeper.setList(KEY_SEVER_IDS, mSavedSeverIds);
    }

    public boolean addReminder(Activity ctx, String title, String description, String severId, long begin, long end) {

        boolean isAdded = false;

        long evId = CalenderHelper.addReminder(ctx, title, description, begin, end);
        // An event id of 0 means the calendar insert failed, and nothing is stored.
        if (evId != 0) {
            isAdded = true;
            mReminderEvent.put(severId, evId);
            mPKeeper.setLong(severId, evId);
            if (mSavedSeverIds != null && !mSavedSeverIds.contains(severId)) {
                mSavedSeverIds.add(severId);
            }
            saveSavedReminder();
        }
        return isAdded;
    }

    public boolean delReminder(Activity ctx, String severId) {
        boolean isDeled = false;
        // severId must already be in the map, as hasSetReminder would report, because the
        // looked-up Long is unboxed into a long.
        long evId = mReminderEvent.get(severId);


        isDeled = CalenderHelper.delEvent(ctx, evId);
        if (isDeled) {
            mReminderEvent.remove(severId);
            mPKeeper.remove(severId);
            // The map, the per-id entry and the saved id list change only after the calendar
            // deletion succeeds.
            if (mSavedSeverIds != null && mSavedSeverIds.contains(severId)) {
                mSavedSeverIds.remove(severId);
            }
            saveSavedReminder();
        }

        return isDeled;
    }

    public boolean hasSetReminder(String severId) {
        readSavedReminder(mctx);
        return mReminderEvent.containsKey(severId);
    }
}

package com.bellano.view;

import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the pink toasts that are shown, so that all of them can be hidden at once (before the app
 * goes down after a crash).
 */
public class MGPinkToastManager {

    private static final MGPinkToastManager INSTANCE = new MGPinkToastManager();

    private final List<WeakReference<Toast>> shown = new ArrayList<WeakReference<Toast>>();

    public static MGPinkToastManager getInstance() {
        return INSTANCE;
    }

    public synchronized void add(Toast toast) {
        shown.add(new WeakReference<Toast>(toast));
    }

    public synchronized void hideAllShowingToasts() {
        for (WeakReference<Toast> ref : shown) {
            Toast toast = ref.get();
            if (toast != null) {
                toast.cancel();
            }
        }
        shown.clear();
    }
}

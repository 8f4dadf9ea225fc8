/*
 * Process-wide singleton that forwards register, unregister and post to MGEvent's bus, printing
 * and swallowing register and unregister errors. post always reaches the bus on the main thread:
 * it posts directly when already there and otherwise queues the event through a Handler bound to
 * the main Looper.
 */
package com.brivazo.imutils.otto;

import android.os.Handler;
import android.os.Looper;

import com.ixronex.mgevent.MGEvent;

public class IMMGEvent {

    private Handler mHanlder;

    private IMMGEvent() {
        mHanlder = new Handler(Looper.getMainLooper());
    }

    private static IMMGEvent mInstance = null;

    public static IMMGEvent getInstance() {
        if (mInstance == null) {
            // Taking the class lock and checking for null a second time keeps concurrent first
            // calls from creating two instances.
            synchronized (IMMGEvent.class) {
                if (mInstance == null) {
                    mInstance = new IMMGEvent();
                }
            }
        }

        return mInstance;
    }

    public void register(Object object) {
        try {
            MGEvent.getBus().register(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregister(Object object) {
        try {
            MGEvent.getBus().unregister(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void post(final Object object) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            MGEvent.getBus().post(object);
        } else {
            mHanlder.post(new Runnable() {
                @Override
                public void run() {
                    MGEvent.getBus().post(object);
                }
            });
        }
    }
}

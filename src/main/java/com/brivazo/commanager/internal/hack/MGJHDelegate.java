package com.brivazo.commanager.internal.hack;

import android.os.Handler;
import android.os.Message;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands between the main thread's system handler (ActivityThread's mH) and its messages: an
 * exception that a message throws is offered to the registered handlers, and is thrown on only
 * when none of them handles it.
 */
public final class MGJHDelegate implements Handler.Callback {
    /** Handles an exception thrown by a system message; true when it was dealt with. */
    public interface HSystemExceptionHandler {
        boolean handle(Exception exception);
    }

    private static MGJHDelegate sInstance;
    private final List<HSystemExceptionHandler> mHandlers = new CopyOnWriteArrayList<HSystemExceptionHandler>();
    private Handler mSystemHandler;

    private MGJHDelegate() {
    }

    /** Puts the delegate in place on the system handler once; false when that can't be reached. */
    public static synchronized MGJHDelegate install() {
        if (sInstance == null) {
            MGJHDelegate delegate = new MGJHDelegate();
            try {
                Class<?> activityThread = Class.forName("android.app.ActivityThread");
                Method current = activityThread.getDeclaredMethod("currentActivityThread");
                current.setAccessible(true);
                Object thread = current.invoke(null);
                Field mH = activityThread.getDeclaredField("mH");
                mH.setAccessible(true);
                delegate.mSystemHandler = (Handler) mH.get(thread);
                Field callback = Handler.class.getDeclaredField("mCallback");
                callback.setAccessible(true);
                callback.set(delegate.mSystemHandler, delegate);
            } catch (Exception e) {
                delegate.mSystemHandler = null;
            }
            sInstance = delegate;
        }
        return sInstance;
    }

    public void addHandler(HSystemExceptionHandler handler) {
        if (!mHandlers.contains(handler)) {
            mHandlers.add(handler);
        }
    }

    public void removeHandler(HSystemExceptionHandler handler) {
        mHandlers.remove(handler);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (mSystemHandler == null) {
            return false;
        }
        try {
            mSystemHandler.handleMessage(msg);
        } catch (RuntimeException e) {
            if (!dispatch(e)) {
                throw e;
            }
        }
        return true;
    }

    /** Offers e to the handlers; true when one handled it. */
    public boolean dispatch(Exception e) {
        for (HSystemExceptionHandler handler : mHandlers) {
            if (handler.handle(e)) {
                return true;
            }
        }
        return false;
    }
}

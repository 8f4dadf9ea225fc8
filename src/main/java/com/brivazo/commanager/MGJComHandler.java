package com.brivazo.commanager;

import android.os.Handler;
import android.os.Looper;

/** Runs the component manager's commands one after another on the main thread. */
final class MGJComHandler {
    private static Handler sHandler;

    private MGJComHandler() {
    }

    static synchronized void sendMsg(final MGJComBaseCommand command) {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                command.exec();
            }
        });
    }
}

/*
 * Process-wide entry point for reading the photo service's cached image folders: init remembers
 * the application context and starts the service, and fetchImages binds on first use, waits for
 * the connection, then calls the service's binder directly. The binder reference is set and
 * cleared by the ServiceConnection callbacks and shared across threads through a volatile field.
 */
package com.brivazo.remote.photo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PhotoServiceClient {
    private static final String SERVICE_CLASS_NAME = "com.brivazo.remote.photo.PhotoServiceRemote";
    private Context mAppContext;
    private volatile PhotoServiceRemote.PhotoBinder serviceBinder;
    private volatile CountDownLatch connectLatch;
    ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast requires the service to run in this process so the binder is its own
            // PhotoBinder object; countDown releases the thread waiting in connect.
            serviceBinder = (PhotoServiceRemote.PhotoBinder) service;
            connectLatch.countDown();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared so the next fetchImages call binds again.
            serviceBinder = null;
        }
    };

    private PhotoServiceClient() {
    }

    /**
     * Get the shared client instance of the photo service.
     */
    public static PhotoServiceClient getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Call {@link #init} first; this method must not be called on the main thread.
     */
    public Map fetchImages(int width, int height) {
        //BAN this method call in main-thread!
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // connect waits for onServiceConnected, which Android delivers on the main thread, so
            // waiting there could only end by the 3-second timeout.
            throw new RuntimeException("Call fetchAll in wrong thread!");
        }
        if (serviceBinder == null) {
            connect();
        }
        if (serviceBinder != null) {
            try {
                return serviceBinder.fetchImages(width, height);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Binding failed, timed out or the call threw: callers get an empty map rather than null.
        return new HashMap(0);
    }

    /**
     * Synchronized so concurrent callers bind once; a thread that waited for the lock finds the
     * binder set and returns at once. Reads mAppContext, so init must have run first.
     */
    private synchronized void connect() {
        if (serviceBinder != null) {
            return;
        }
        connectLatch = new CountDownLatch(1);
        Intent intent = new Intent();
        intent.setClassName(mAppContext.getPackageName(), SERVICE_CLASS_NAME);
        try {
            mAppContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            e.printStackTrace();
            return;
        }
        try {
            // The timeout result is ignored; if the connection has not arrived by then,
            // serviceBinder stays null.
            connectLatch.await(3, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Remembers the application context and starts the photo service.
     */
    public void init(Context context) {
        mAppContext = context.getApplicationContext();
        //start service
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), SERVICE_CLASS_NAME);
        try {
            context.startService(intent);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    static class Holder {
        static final PhotoServiceClient INSTANCE = new PhotoServiceClient();
    }
}

/*
 * Main-process client for the photo scanning service: a lazily created singleton that binds to the
 * PhotoServiceRemote component in this package and asks it for image collections. start must be
 * called first, because it stores the application context that connect uses to bind, and it also
 * starts the service. fetchAll runs off the main thread and binds on first use. It then waits up
 * to three seconds for the connection callback before calling fetchImages on the binder. On any
 * failure it returns an empty map. The binder and the latch are shared between the calling thread
 * and the callback, hence volatile.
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

/**
 * 图片扫描服务，主进程里面获取图片数据
 */
public class PhotoServiceLocal {
    private volatile PhotoServiceRemote.PhotoBinder mRemoteService;
    private static final String DEFAULT_SERVICE_NAME = "com.brivazo.remote.photo.PhotoServiceRemote";
    private volatile CountDownLatch mCountDownLatch;
    private Context mAppContext;

    private PhotoServiceLocal() {
    }

    public static PhotoServiceLocal getInstance() {
        return SingletonHolder.instance;
    }

    static class SingletonHolder {
        static final PhotoServiceLocal instance = new PhotoServiceLocal();
    }

    /**
     * 从远端获取所有的图片数据
     *
     * @param heightLimit 需要的图片最低高度,高度不满足此条件的图片将被过滤
     * @param widthLimit  需要的图片最低宽度,宽度不满足此条件的图片将被过滤
     *
     * @return Map
     */
    public Map fetchAll(int heightLimit, int widthLimit) {
        // connect blocks on the latch while onServiceConnected is delivered on the main thread, so
        // waiting there would always time out.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            throw new RuntimeException("Call fetchAll in wrong thread!");
        }

        if (mRemoteService == null) {
            connect();
        }

        if (mRemoteService != null) {
            try {
                return mRemoteService.fetchImages(heightLimit, widthLimit);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return new HashMap(0);
    }

    ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mRemoteService = (PhotoServiceRemote.PhotoBinder) service;
            // Releases the thread waiting in connect.
            mCountDownLatch.countDown();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the binder makes the next fetchAll bind again.
            mRemoteService = null;
        }
    };

    /**
     * Synchronized so that concurrent callers bind only once; a later caller sees the binder set
     * and returns at once.
     */
    private synchronized void connect() {
        if (mRemoteService != null) {
            return;
        }
        mCountDownLatch = new CountDownLatch(1);
        Intent intent = new Intent();

        intent.setClassName(mAppContext.getPackageName(), DEFAULT_SERVICE_NAME);

        try {
            mAppContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            e.printStackTrace();
            return;
        }

        try {
            // After a three-second timeout this returns without a binder and fetchAll returns an
            // empty map. The bind stays pending and may still set mRemoteService later.
            mCountDownLatch.await(3, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param context 用于获取application context和package name,并启动服务
     */
    public void start(Context context) {
        mAppContext = context.getApplicationContext();

        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), DEFAULT_SERVICE_NAME);
        try {
            context.startService(intent);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
}

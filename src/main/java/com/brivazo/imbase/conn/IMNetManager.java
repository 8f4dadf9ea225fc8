/*
 * Watches connectivity broadcasts and, after a change, waits two seconds before checking whether
 * the network is usable, then raises NET_DISBALE or NET_CONNECTED on IMStateHubManager. The first
 * broadcast after registration is skipped. The isDelayCheck flag collapses bursts: while a check
 * is pending, further broadcasts are dropped. onStart registers the receiver, and onDestory
 * unregisters it, cancels any pending check and resets both flags.
 */
package com.brivazo.imbase.conn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.brivazo.utils2.LogUtils;
import com.brivazo.utils2.NetworkUtils2;
import com.brivazo.imbase.conn.event.LoginEvent;

public class IMNetManager extends IMBaseManager {
    private final String LOG_TAG = IMNetManager.class.getSimpleName();

    private static IMNetManager mInstance = null;

    /*延迟检测的消息类型*/
    private final int HANDLER_DELAY_DETECTION_TIME = 1;
    /*网络变化的回调第一次回调的时候默认忽略*/
    private boolean isFirst = true;

    private IMNetManager(){
    }


    /*网络检测相关*/
    //当前检测是否处于锁定状态
    private volatile boolean isDelayCheck = false;
    //延迟检测的时间
    private final int DELAY_DETECTION_TIME = 2000;
    //延迟处理的Handler
    private Handler handler = null;
    {
        // A Handler built without a Looper argument binds to the Looper of the constructing
        // thread. This initializer runs during construction, so the first getInstance must happen
        // on a thread that has a Looper, and handleMessage runs on that thread.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case HANDLER_DELAY_DETECTION_TIME:
                        //判断物理网络是否可用，然后进行对应操作
                        if(!NetworkUtils2.isNetworkAvailable(ctx)){
                            LogUtils.error(LOG_TAG, "handleMessage#网络依旧不可用,通知上层");
                            IMStateHubManager.getInstance().triggerEvent(LoginEvent.NET_DISBALE);
                        }else {
                            LogUtils.error(LOG_TAG, "handleMessage#物理网络可用");
                            IMStateHubManager.getInstance().triggerEvent(LoginEvent.NET_CONNECTED);
                        }
                        //标记状态,解除状态锁定
                        isDelayCheck = false;
                        break;
                }
            }
        };
    }

    /*网络状改变的监听*/
    private BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.debug(LOG_TAG,"netReceiver#onReceive action:%s",action);
            switch (action){
                case android.net.ConnectivityManager.CONNECTIVITY_ACTION:
                    LogUtils.warn(LOG_TAG,"onnNetAction#网络状态发生变化!!");
                    //忽略初次回调
                    if(isFirst){
                        isFirst = false;
                    }else{
                        //判断当前是否处于检测状态
                        if(!isDelayCheck){
                            handler.sendEmptyMessageDelayed(HANDLER_DELAY_DETECTION_TIME,DELAY_DETECTION_TIME);
                            isDelayCheck = true;
                        }else {
                            LogUtils.error(LOG_TAG, "netReceiver##正在检测中...");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /*创建Intent的Filter*/
    private IntentFilter buildNetIntentFilter(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        return filter;
    }

    public static IMNetManager getInstance(){
        if(mInstance == null){
            synchronized (IMNetManager.class){
                if(mInstance == null){
                    mInstance = new IMNetManager();
                }
            }
        }
        return mInstance;
    }

    @Override
    protected void initEnv(Context context) {
        super.initEnv(context);
    }

    @Override
    protected void onStart() {
        super.onStart();
        //注册网络状态监听
        ctx.registerReceiver(netReceiver,buildNetIntentFilter());
    }

    @Override
    protected void onDestory() {
        super.onDestory();
        isFirst = true;
        // Cancelling the pending message and clearing the flag keeps a later onStart from
        // inheriting a check scheduled before shutdown.
        handler.removeMessages(HANDLER_DELAY_DETECTION_TIME);
        isDelayCheck = false;
        ctx.unregisterReceiver(netReceiver);
    }
}

/*
 * Drives the login sequence for an IM connection by raising LoginEvent values on IMStateHubManager
 * at each stage, without calling the next stage itself. reqIMServer resolves a server meta (token,
 * user id, IPs) for the active network and caches it in a map keyed by network type and extra
 * info. loginMsgServer sends a login packet built from that cached meta, and onLoginSuccess
 * handles the reply by result code. Every lookup uses mCurrentNetKey, so reqIMServer must run
 * before the other cache methods. adjustServerMeta and resetServerMeta evict entries so a later
 * reqIMServer fetches a fresh meta, and a receiver registered in onStart handles kick-out pushes.
 */
package com.brivazo.imbase.conn;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.brivazo.utils2.LogUtils;
import com.brivazo.utils2.DeviceUtils;
import com.brivazo.imbase.conn.callback.IMPacketReceiver;
import com.brivazo.imbase.conn.callback.IMRequestListener;
import com.brivazo.imbase.conn.callback.IMServerMetaCallback;
import com.brivazo.imbase.conn.entity.IMServerMeta;
import com.brivazo.imbase.conn.entity.LoginUser;
import com.brivazo.imbase.conn.event.LoginEvent;
import com.brivazo.improtocol.Protocol;
import com.brivazo.improtocol.base.IMResponse;
import com.brivazo.improtocol.packet.login.IMKickoutPacket;
import com.brivazo.improtocol.packet.login.IMLoginPacket.IMLoginRequest;
import com.brivazo.improtocol.packet.login.IMLoginPacket.IMLoginResponse;
import com.brivazo.improtocol.protocol.LoginProtocol;
import com.brivazo.imsdk.manager.IMUserManager;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 工作内容：
 *  1.执行登录/已登录状态
 *  2.相关状态转化及触发
 *  3.登录验证时获取的相关数据
 */

public class IMLoginManager extends IMBaseManager{

    private final String LOG_TAG = IMLoginManager.class.getSimpleName();

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile IMLoginManager mInstance = null;

    /*负责请求 IMServer 所返回的结果*/
    private final ConcurrentHashMap<String,IMServerMeta> mServerMetaList = new ConcurrentHashMap<>();
    /*IMServer 服务器之间的时间差*/
    private int serverTimeDifference;
    /*保存当前网络类型的Key值*/
    private volatile String mCurrentNetKey;

    /*当前用户登录的时候保存的用户信息*/
    private LoginUser mLoginUser;

    /*当前用户登陆次数*/
    private volatile int mLoginTimes;

    public IMLoginManager(){}

    public static IMLoginManager getInstance(){

        if(mInstance == null){
            synchronized (IMLoginManager.class){
                if(mInstance == null){
                    mInstance = new IMLoginManager();
                }
            }
        }
        return mInstance;
    }

    @Override
    protected void initEnv(Context context) {
        super.initEnv(context);

        try {
            // Class.forName loads and initialises android.os.AsyncTask on the calling thread; any
            // Throwable is only logged and initialisation carries on.
            Class AsyncTaskClazz = Class.forName("android.os.AsyncTask");
        }catch (Throwable e){
            LogUtils.error(LOG_TAG,"initEnv# error load AsyncTask");
        }
        // Resets the success counter, so isEverLogined reports false until a login succeeds in
        // this environment.
        mLoginTimes = 0;
    }

    @Override
    protected void onStart() {
        super.onStart();

        //注册登陆相关的广播通知
        ArrayList<Protocol> protocols = new ArrayList<>(1);
        // Only kick-out pushes are subscribed; onDestory removes this same receiver again.
        protocols.add(LoginProtocol.IMKickout);

        IMPacketDispatchApi.getInstance().registerReceiver(LoginReceiver,protocols);
    }

    @Override
    public void onDestory() {
        //登陆相关
        mServerMetaList.clear();
        serverTimeDifference = 0;
        mLoginUser = null;
        // An empty string rather than null keeps later lookups from throwing, because
        // ConcurrentHashMap rejects null keys; get("") simply finds no meta.
        mCurrentNetKey = "";
        mLoginTimes = 0;
        //取消通知的注册
        IMPacketDispatchApi.getInstance().unregisterReceiver(LoginReceiver);
    }

    /*被踢下线的通知*/
    private IMPacketReceiver LoginReceiver = new IMPacketReceiver() {
        @Override
        public void onObtain(Protocol protocol, IMResponse imResponse) {

            // This receiver is registered only for IMKickout, so the response is cast to its
            // notify type.
            IMKickoutPacket.KickOutNotify result = (IMKickoutPacket.KickOutNotify)imResponse;

            String kickoutUserID = result.getUser_id();
            String userId = IMConnApi.getInstance().getLoginUserId();

            // Kick-out is acted on only when the pushed id is non-empty and equals the current
            // login user's id; any other push is logged and ignored.
            if(!TextUtils.isEmpty(kickoutUserID) && kickoutUserID.equals(userId)){
                doLoginKickout();
            }else{
                LogUtils.error(LOG_TAG,"Error onObtain kickOffNotify,cause by userId Illegal");
            }
        }
    };


    private void doLoginKickout(){
        LogUtils.warn(LOG_TAG,"doLoginKickout##  kickout!!");
        // Handling of the kick-out is left entirely to whatever reacts to LOGIN_KICK_OUT on the
        // state hub.
        IMStateHubManager.getInstance().triggerEvent(LoginEvent.LOGIN_KICK_OUT);
    }


    protected void login(){
        LogUtils.debug(LOG_TAG,"loginApi#开始获取ServerMeta信息");

        // Does no network work itself; it only raises the start event, and the rest of the
        // sequence follows from the state hub.
        IMStateHubManager.getInstance().triggerEvent(LoginEvent.REQ_IMSERVER_METAINFO_START);
    }

    /*获取当前网路状态的Key值*/
    private String getNetKey(NetworkInfo info){
        // For example, type name WIFI with extra info X gives the key WIFI_X. Under Java string
        // concatenation, a null extra info becomes the text null.
        return info.getTypeName()+"_"+info.getExtraInfo();
    }

    /*请求IMServer地址信息*/
    protected void reqIMServer(){

        try {

            // Any exception in this block, including from the system service lookup, ends in
            // REQ_IMSERVER_METAINFO_FAILED via the catch below.
            ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(connectivityManager != null){
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                // With no active network, or one reported unavailable, NET_DISBALE is raised and
                // the cache key is left unchanged.
                if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {

                    //开始保存当前网络类型的KEY值
                    mCurrentNetKey = getNetKey(activeNetworkInfo);
                    LogUtils.debug(LOG_TAG, "reqIMServer##networkKey:%s", mCurrentNetKey);

                    // A cached meta for this network skips the request and reports success
                    // immediately.
                    IMServerMeta metaData = mServerMetaList.get(mCurrentNetKey);
                    if (metaData != null) {
                        IMStateHubManager.getInstance().triggerEvent(LoginEvent.REQ_IMSERVER_METAINFO_SUCCESS);
                    } else {
                        LogUtils.debug(LOG_TAG, "reqIMServer#mServerMeta is null,Start reqIMServer");
                        //开始请求IMServer
                        IMConnApi.getInstance().getServerListener().reqIMServer(new IMServerMetaCallback() {
                            @Override
                            public void onObtain(IMServerMeta serverMeta) {

                                LogUtils.debug(LOG_TAG, "login##获取IMServerMeta:%s", serverMeta);
                                //校验返回的ServerMeta
                                if (serverMeta == null || !serverMeta.check()) {

                                    LogUtils.error(LOG_TAG, "loginApi#imToken is null or params is null");
                                    IMStateHubManager.getInstance().triggerEvent(LoginEvent.REQ_IMSERVER_METAINFO_FAILED);

                                } else {
                                    //标记当前ServerMeta
                                    mServerMetaList.put(mCurrentNetKey, serverMeta);
                                    //标记当前用户
                                    if (mLoginUser == null) {
                                        mLoginUser = new LoginUser();
                                    }
                                    // The id from the meta is provisional; onLoginSuccess
                                    // overwrites it with the id from IMConnApi.
                                    mLoginUser.setUserId(serverMeta.userId);

                                    LogUtils.debug(LOG_TAG, "loginApi#start socekt conn");
                                    IMStateHubManager.getInstance().triggerEvent(LoginEvent.REQ_IMSERVER_METAINFO_SUCCESS);
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String reason) {

                                LogUtils.error(LOG_TAG, "login##onFailure,errorCode:%d,reason:%s", errorCode, reason);
                                IMStateHubManager.getInstance().triggerEvent(LoginEvent.REQ_IMSERVER_METAINFO_FAILED);
                            }
                        });
                    }
                } else {
                    LogUtils.error(LOG_TAG, "reqIMServer##当前网络不可用");
                    IMStateHubManager.getInstance().triggerEvent(LoginEvent.NET_DISBALE);
                }
            }else {
                LogUtils.error(LOG_TAG, "reqIMServer##当前网络不可用");
                IMStateHubManager.getInstance().triggerEvent(LoginEvent.NET_DISBALE);
            }
        }catch (Exception e){
            e.printStackTrace();
            // Unexpected exceptions are reported as a meta failure, not as the network being
            // disabled.
            IMStateHubManager.getInstance().triggerEvent(LoginEvent.REQ_IMSERVER_METAINFO_FAILED);
        }

    }

    /**
     * Precondition: reqIMServer must already have set mCurrentNetKey, because while it is still
     * null the map lookup throws NullPointerException.
     */
    public void loginMsgServer(){

        IMServerMeta serverMeta = mServerMetaList.get(mCurrentNetKey);
        // A meta evicted by adjustServerMeta, resetServerMeta or a token rejection ends the
        // attempt with a failure event, and nothing is sent.
        if(serverMeta == null){
            //登陆的节奏被打断
            IMStateHubManager.getInstance().triggerEvent(LoginEvent.REQ_IMSERVER_METAINFO_FAILED);
            return;
        }
        IMLoginRequest loginRequest = new IMLoginRequest();
        loginRequest.setFromSite(8);
        // Token and user id come from the cached meta; the other request fields are the fixed
        // values set here.
        loginRequest.setUserToken(serverMeta.token);
        loginRequest.setDeviceId(IMConnApi.getInstance().getDeviceId());
        loginRequest.setClientType(4);
        loginRequest.setOnlineStatus(1);

        loginRequest.setUserId(serverMeta.userId);

        loginRequest.setLangType(DeviceUtils.getLanguage2());
        /*登陆流程，5 秒超时*/
        IMRequestListener<IMLoginResponse> responseIMRequestListener = new IMRequestListener<IMLoginResponse>(loginRequest) {
            @Override
            public void onSuccess(IMLoginResponse response) {
                onLoginSuccess(response);
            }

            @Override
            public void onFailure(int errorCode, String reason) {
                LogUtils.error(LOG_TAG,"loginMsgServer#onFaild!!!,errorCode:%d,reason:%s",errorCode,reason);
                IMStateHubManager.getInstance().triggerEvent(LoginEvent.LOGIN_REQUEST_FAILED);
            }
        };
        responseIMRequestListener.setmTimeout(5000);

        // Replies return through IMPacketDispatchApi.onRecvData, which hands the decoded response
        // to this listener when it is found waiting.
        IMSocketManager.getInstance().sendPacket(responseIMRequestListener);
    }

    /**
     * Runs for every reply that decoded successfully; the result code inside decides whether the
     * login actually worked.
     */
    private void onLoginSuccess(IMLoginResponse response){

        LogUtils.info(LOG_TAG,"onLoginSuccess 登陆数据包返回");
        int result = response.getResult();
        // Result 0 is treated as success and 6 as a rejected token; any other value is reported as
        // an inner failure.
        switch (result){
            case 0:
                LogUtils.info(LOG_TAG,"onLoginSuccess 登陆成功,开始加载数据");
                //标记当前的时间差
                serverTimeDifference = (int) (System.currentTimeMillis() - response.getServerTime());
                // Only result 0 increments this, and isEverLogined reads it.
                mLoginTimes ++;

                //重置当前登陆有关的用户信息
                if(mLoginUser == null){
                    mLoginUser = new LoginUser();
                }
                mLoginUser.setUserId(IMConnApi.getInstance().getLoginUserId());
                mLoginUser.setName(response.getName());
                mLoginUser.setAvatar(response.getAvatarUrl());
                mLoginUser.setUserType(response.getUserType());

                // 请求登录用户信息
                IMUserManager.getInstance().reqUserInfo(IMConnApi.getInstance().getLoginUserId(), null);

                IMStateHubManager.getInstance().triggerEvent(LoginEvent.LOGIN_SUCCESS);
                break;
            case 6:

                LogUtils.error(LOG_TAG,"onLoginSuccess 登陆Token失效");
                //移除已经登陆失败的数据
                mServerMetaList.remove(mCurrentNetKey);
                IMStateHubManager.getInstance().triggerEvent(LoginEvent.LOGIN_AUTH_FAILED);
                break;

            default:
                LogUtils.error(LOG_TAG,"onLoginSuccess IM服务器内部错误: %d", result);
                IMStateHubManager.getInstance().triggerEvent(LoginEvent.LOGIN_INNER_FAILED);
                break;

        }
    }

    /**
     * True after at least one result-0 login since the last initEnv or onDestory.
     */
    public boolean isEverLogined(){
        return mLoginTimes > 0;
    }

    public int getServerTimeDifference() {
        // Zero until the first successful login, and reset to zero by onDestory.
        return serverTimeDifference;
    }

    public LoginUser getmLoginUser() {
        return mLoginUser;
    }

    public IMServerMeta getmServerMeta() {
        // Subject to the same key precondition as loginMsgServer.
        return mServerMetaList.get(mCurrentNetKey);
    }

    /**
     * 调整IMServerMeta信息,主IP和备用IP连续失败3次后需要将对应数据置为空，
     * 两者都为空时移除当前网络的IMServerMeta
     * @param isPrior 是否为主IP连接失败
     */
    public void adjustServerMeta(boolean isPrior){

        // Without a cached meta for the current network, the call does nothing.
        IMServerMeta serverMeta = mServerMetaList.get(mCurrentNetKey);

        if(serverMeta != null){

            if(isPrior){
                serverMeta.priorConnFailureTimes += 1; //记录主IP连接失败的次数
                // Counters are never reset here, so every call counts: with isPrior true, calls
                // one and two only increment the counter, and the third blanks priorIP.
                if(serverMeta.priorConnFailureTimes >= 3){
                    serverMeta.priorIP = "";
                }
            }else {
                serverMeta.backConnFailureTimes += 1; //记录备IP连接失败的次数
                if(serverMeta.backConnFailureTimes >= 3){
                    serverMeta.backupIP = "";
                }
            }
            //当主IP和备用IP都不可用时，移除当前网络的IMServerMeta
            if(TextUtils.isEmpty(serverMeta.backupIP) && TextUtils.isEmpty(serverMeta.priorIP)){
                LogUtils.error(LOG_TAG,"adjustServerMeta#reset mServerMetaList");
                mServerMetaList.remove(mCurrentNetKey);
            }
        }
    }

    public void resetServerMeta(){
        // Unconditionally evicts the current network's meta, whatever its failure counters are.
        mServerMetaList.remove(mCurrentNetKey);
    }
}

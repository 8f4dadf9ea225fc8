/*
 * Routes incoming packets either to the request that awaits them or to receivers subscribed to
 * server pushes. Two maps are kept in step, receiver to protocols and protocol to receivers, and
 * both change only under the instance lock. onRecvData decodes the header, resolves the protocol
 * and pops any waiting IMRequestListener by sequence, service and command. A listener found there
 * gets the decoded response. Otherwise the packet is treated as a server push: the heartbeat
 * manager is notified and triggerListener fans the packet out to subscribed receivers.
 */
package com.brivazo.imbase.conn;

import com.brivazo.utils2.LogUtils;
import com.brivazo.imbase.conn.callback.IMPacketReceiver;
import com.brivazo.imbase.conn.callback.IMRequestListener;
import com.brivazo.imbase.monitor.IMMonitorApi;
import com.brivazo.imbase.monitor.IMMonitorApiV2;
import com.brivazo.improtocol.Protocol;
import com.brivazo.improtocol.ProtocolHub;
import com.brivazo.improtocol.base.IMHeader;
import com.brivazo.improtocol.base.IMResponse;
import com.brivazo.improtocol.codec.IMByteRecStream;
import com.brivazo.improtocol.support.IMSearchKey;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据包监听通知
 * 1.提供注册监听&通知分发
 */

public class IMPacketDispatchApi {

    private final String LOG_TAG = "IMPacketDispatch";

    private static IMPacketDispatchApi mInstance = null;

    /*Receiver Map*/
    private final ConcurrentHashMap<IMPacketReceiver,ArrayList<Protocol>> mReceivers = new ConcurrentHashMap<>();
    /*Protocol Map*/
    private final ConcurrentHashMap<Protocol,ArrayList<IMPacketReceiver>> mProtocols = new ConcurrentHashMap<>();

    public IMPacketDispatchApi(){
    };

    public static IMPacketDispatchApi getInstance(){
        if(mInstance == null){
            synchronized (IMPacketDispatchApi.class){
                if(mInstance == null){
                    mInstance = new IMPacketDispatchApi();
                }
            }
        }
        return mInstance;
    }

    /**
     * 将相关的协议注册进系统中
     */
    public synchronized void registerReceiver(IMPacketReceiver imPacketReceiver,ArrayList<Protocol> protocols){

        // A null receiver, or a null or empty protocol list, is rejected with a RuntimeException.
        if(imPacketReceiver == null || protocols == null || protocols.size() <= 0){
            throw new RuntimeException("IMProtocolApi registry Error,please check Params");
        }
        //首先加入 Receiver Map
        ArrayList<Protocol> regProtocols = mReceivers.get(imPacketReceiver);
        if(regProtocols == null){
            regProtocols = new ArrayList<Protocol>(1);
            mReceivers.put(imPacketReceiver,regProtocols);
        }
        //添加相关的协议到列表
        regProtocols.addAll(protocols);

        //循环遍历 protocol
        for(int i = 0; i < protocols.size();i ++){
            Protocol protocol = protocols.get(i);
            //加入Protocol Map
            ArrayList<IMPacketReceiver> protocolPacketReceivers = mProtocols.get(protocol);
            if(protocolPacketReceivers == null){
                protocolPacketReceivers = new ArrayList<>(1);
                mProtocols.put(protocol,protocolPacketReceivers);
            }
            protocolPacketReceivers.add(imPacketReceiver);
        }
    }

    /**
     * 移除某个IMPacketReceiver对于所有协议的监听绑定
     */
    public synchronized void unregisterReceiver(IMPacketReceiver imPacketReceiver){
        //从Receiver Map中移除
        ArrayList<Protocol> regProtocols = mReceivers.remove(imPacketReceiver);
        //两边都保持相关的映射关系
        if(regProtocols != null){
            // Walks every protocol the receiver registered, so its entries are removed from the
            // protocol map as well as the receiver map.
            for(int i = 0; i < regProtocols.size();i ++){
                //获取单个协议
                Protocol protocol = regProtocols.get(i);
                //根据单个协议提取 IMPacketReceiver  Array
                ArrayList<IMPacketReceiver> packetReceivers = mProtocols.get(protocol);
                // A protocol listed twice for the receiver finds its list already removed on the
                // second visit, which is why null is skipped.
                if(packetReceivers == null){
                    //这里理论上不可能会存在为null的情况
                    continue;
                }

                //遍历 packetReceivers ,找到匹配的 IMPacketReceiver删除
                for(int j = 0; j < packetReceivers.size();j ++){

                    IMPacketReceiver _ipr = packetReceivers.get(j);
                    // Matches by identity and removes every copy. With [A, B, A], removing A at 0
                    // gives [B, A], and j-- makes the next pass check B at 0 before A at 1 is
                    // removed.
                    if(_ipr != null && _ipr == imPacketReceiver){
                        packetReceivers.remove(j);//移除
                        j--;//重置下标
                    }
                }
                //如果没有IMPacketReceiver,从Protocol Map中移除相关数据
                if(packetReceivers.size() <= 0){
                    mProtocols.remove(protocol);
                }
            }
        }
    }

    /**
     * 通知消息接收,需要确认Protocol  接收数据包到通知,请求并执行相关操作
     */
    public void onRecvData(IMByteRecStream im_buffer){
        //#没有数据包，直接返回
        if(im_buffer == null || im_buffer.available() <= 0){
            LogUtils.error(LOG_TAG,"##MessageDispatchCenter##Error cause by  buffer is null");
            return;
        }
        //解析头
        IMHeader header = IMHeader.decode(im_buffer);

        int seqNo = header.getSeqNO();
        int session_cmd_id = header.getCommandId();
        int session_ser_id = header.getServiceId();
        //重新标记搜索key
        String search_key = IMSearchKey.build(seqNo,session_ser_id,session_cmd_id);
        LogUtils.debug(LOG_TAG,"##MessageDispatchCenter## (seqNo,sid,cid)->(%d,%d,%d)",seqNo,session_ser_id,session_cmd_id);

        //find in regedit
        Protocol protocol = ProtocolHub.getInstance().findInRegedit(session_ser_id,session_cmd_id);
        // An unknown service and command pair throws to the caller, and the packet is neither
        // matched to a request nor pushed.
        if(protocol == null){
            throw new RuntimeException("Not in Protocol regedit");
        }

        //pop from waiting list
        IMRequestListener listener = WaitingListMonitor.getInstance().pop(search_key);
        // The monitor receives the listener even when it is null, which happens for pushes.
        IMMonitorApi.getInstance().saveRecPacketData(header, listener, protocol);

        if(listener != null){
            //与IMRequestListener 绑定
            IMResponse response_body = null;
            try{
                //使用反射创建响应对象
                response_body = (IMResponse)protocol.getRecClazz().newInstance();
                //解码出Bean
                response_body.decode(im_buffer);
            }catch (Exception e){
                e.printStackTrace();
                listener.onFailure(4,"onRecvData##编解码错误");
                return;
            }
            listener.onSuccess(response_body);
            //数据包监控
            IMMonitorApiV2.getInstance().onNormalPacket(listener, response_body, protocol);
        }else{

            /*Server init push*/
            IMHeartbeatManager.getInstance().onRecHeartBeat();

            LogUtils.debug(LOG_TAG,"##MessageDispatchCenter##onRecvData,server initiative push");
            //通知注册的IMPacketReceiver
            triggerListener(protocol,im_buffer);
        }
    }

    protected void triggerListener(Protocol protocol,IMByteRecStream im_buffer){

        // Guards direct callers; an empty or exhausted buffer notifies no receiver.
        if(im_buffer == null || im_buffer.available() <= 0){
            LogUtils.error(LOG_TAG,"triggerListener key/packet is null or empty!");
            return;
        }
        //Protocol Map
        ArrayList<IMPacketReceiver> packetReceivers;
        synchronized (this){
            packetReceivers = mProtocols.get(protocol);
            // Copying under the lock lets receivers register or unregister during their callbacks
            // without disturbing this loop, and the map's own list is never iterated outside the
            // lock.
            packetReceivers = packetReceivers == null ? null : new ArrayList<>(packetReceivers);
        }
        if(packetReceivers != null && packetReceivers.size() > 0){

            try{
                // The body is decoded once, and that single object is shared by all receivers. A
                // decode failure skips every receiver.
                IMResponse response_body = (IMResponse)protocol.getRecClazz().newInstance();
                //解码数据
                response_body.decode(im_buffer);

                for(int i = 0; i < packetReceivers.size();i ++){
                    // Each receiver is guarded separately, so one that throws does not stop the
                    // rest from being called.
                    try{
                        packetReceivers.get(i).onObtain(protocol, response_body);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                //监控

                IMMonitorApiV2.getInstance().onOnlyRecv(response_body, protocol);
            }catch (Exception e){
                e.printStackTrace();
            }

        }else{
            LogUtils.warn(LOG_TAG,"Have no PacketReceiver,cause by Protocol:%s",protocol);
        }
    }

}

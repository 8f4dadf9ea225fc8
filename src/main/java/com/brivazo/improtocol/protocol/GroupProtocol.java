/*
 * Registers every group operation under service id 5. Each entry ties a request class to its
 * answer class through a pair of command ids, and values collects them all. The GroupPacket
 * operations share one answer class, GroupPacket.Response, so only the answer's command id tells
 * those answers apart.
 */
package com.brivazo.improtocol.protocol;

import com.brivazo.improtocol.Protocol;
import com.brivazo.improtocol.ProtocolMode;
import com.brivazo.improtocol.packet.group.GroupCreatePacket;
import com.brivazo.improtocol.packet.group.GroupInfoPacket;
import com.brivazo.improtocol.packet.group.GroupPacket;
import com.brivazo.improtocol.packet.group.GroupJoinPacket;

/**
 * Service 5: groups.
 */
public class GroupProtocol {
    /**
     * Passed as the first argument of every entry below.
     */
    public static final int SID = 5;
    /**
     * Each entry gives the request's command id and class, then the answer's command id and class,
     * then the mode. Requests here take odd ids and their answers the next even id, from 1 -> 2 up
     * to 19 -> 20.
     */
    public static final Protocol IMGroupInfo = new Protocol(SID, 1, GroupInfoPacket.Request.class,
            2, GroupInfoPacket.Response.class, ProtocolMode.NORMAL);
    public static final Protocol IMGroupCreate = new Protocol(SID, 3, GroupCreatePacket.Request.class,
            4, GroupCreatePacket.Response.class, ProtocolMode.NORMAL);
    public static final Protocol IMGroupJoin = new Protocol(SID, 5, GroupJoinPacket.Request.class,
            6, GroupJoinPacket.Response.class, ProtocolMode.NORMAL);
    /**
     * From here to the end, every entry answers with GroupPacket.Response, on answer ids 8, 10,
     * 12, 14, 16, 18 and 20 in turn.
     */
    public static final Protocol IMGroupApplyJoin = new Protocol(SID, 7, GroupPacket.ApplyJoinRequest.class,
            8, GroupPacket.Response.class, ProtocolMode.NORMAL);
    public static final Protocol IMGroupApplyList = new Protocol(SID, 9, GroupPacket.ApplyListRequest.class,
            10, GroupPacket.Response.class, ProtocolMode.NORMAL);
    public static final Protocol IMGroupApplyHandle = new Protocol(SID, 11, GroupPacket.ApplyHandleRequest.class,
            12, GroupPacket.Response.class, ProtocolMode.NORMAL);
    public static final Protocol IMGroupManager = new Protocol(SID, 13, GroupPacket.ManagerRequest.class,
            14, GroupPacket.Response.class, ProtocolMode.NORMAL);
    public static final Protocol IMGroupRemoveMember = new Protocol(SID, 15, GroupPacket.RemoveMemberRequest.class,
            16, GroupPacket.Response.class, ProtocolMode.NORMAL);
    public static final Protocol IMGroupTag = new Protocol(SID, 17, GroupPacket.TagRequest.class,
            18, GroupPacket.Response.class, ProtocolMode.NORMAL);
    public static final Protocol IMGroupBaseInfo = new Protocol(SID, 19, GroupPacket.BaseInfoRequest.class,
            20, GroupPacket.Response.class, ProtocolMode.NORMAL);
    /**
     * Holds the ten entries in the order they are declared; a new entry shows up in values only if
     * it is also added to this array.
     */
    public static final Protocol[] values = {IMGroupInfo, IMGroupCreate, IMGroupJoin, IMGroupApplyJoin,
            IMGroupApplyList, IMGroupApplyHandle, IMGroupManager, IMGroupRemoveMember, IMGroupTag, IMGroupBaseInfo};
}

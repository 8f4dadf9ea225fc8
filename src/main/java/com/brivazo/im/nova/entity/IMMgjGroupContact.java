package com.brivazo.im.nova.entity;

import com.brivazo.imsdk.data.entity.GroupContact;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat group with the app's own extras, read from the group's ext JSON: the number of goods
 * released in the group, its labels and the picture of its QR code.
 */
public class IMMgjGroupContact extends GroupContact {
    private int goods_number;
    private List<String> labels_list = new ArrayList<String>();
    private String qrcode;

    public IMMgjGroupContact(GroupContact group) {
        super(group.getId(), group.getTargetId(), group.getVersion(), group.getName(), group.getAvatar(),
                group.getOwnerId(), group.getAdminIdList(), group.getNormalIdList(), group.getDesc(),
                group.getExtJson());
        setLoginUserStatus(group.getLoginUserStatus());
        setIsGroupPublic(group.getIsGroupPublic());
        setGroupTagList(group.getGroupTagList());
        setApplierNum(group.getApplierNum());
    }

    public int getGoods_number() {
        return goods_number;
    }

    public void setGoods_number(int goods_number) {
        this.goods_number = goods_number;
    }

    public void setLabels_list(List<String> labels_list) {
        this.labels_list = labels_list;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }
}

/*
 * Keeps the known shops in a map keyed by shop id and asks the server about shops. The map is
 * filled from the database in onStart and emptied in onDestory. reqShopInfo replaces the cached
 * shop and writes it to the database before calling back, while reqShopMember only passes the
 * server's member list on. A server result other than 0 is sent to the listener's own onFailure,
 * so the caller gets that code.
 */
package com.brivazo.imsdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.brivazo.imbase.conn.IMBaseManager;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.imbase.conn.callback.IMRequestListener;
import com.brivazo.improtocol.entity.PEShopMember;
import com.brivazo.improtocol.packet.shop.ShopPacket;
import com.brivazo.imsdk.callback.IMValueCallback;
import com.brivazo.imsdk.data.IMDBApi;
import com.brivazo.imsdk.data.entity.ShopContact;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The shops the user chats with, loaded from the database at the start; a shop's info asked of
 * the server and kept; the staff of the user's own shop.
 */
public class IMShopManager extends IMBaseManager {
    private static IMShopManager mInstance;
    /**
     * An instance field, unlike IMGroupManager's static map, so its contents belong to this one
     * manager.
     */
    private final ConcurrentHashMap<String, ShopContact> shops = new ConcurrentHashMap<>();

    public static IMShopManager getInstance() {
        if (mInstance == null) {
            synchronized (IMShopManager.class) {
                if (mInstance == null) {
                    mInstance = new IMShopManager();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void initEnv(Context context) {
        super.initEnv(context);
    }

    @Override
    public void onStart() {
        super.onStart();
        for (ShopContact shop : IMDBApi.getInstance().loadShop()) {
            shops.put(shop.getTargetId(), shop);
        }
    }

    @Override
    public void onDestory() {
        super.onDestory();
        shops.clear();
    }

    public ShopContact findContact(String shopId) {
        // Null or empty ids return null without a lookup, since ConcurrentHashMap.get throws on a
        // null key.
        return TextUtils.isEmpty(shopId) ? null : shops.get(shopId);
    }

    /** Asks the server for a shop's info and keeps it (in memory and in the database). */
    public void reqShopInfo(final String shopId, final IMValueCallback<ShopContact> callback) {
        // Fails at once with code 7 and sends nothing when the id is empty.
        if (TextUtils.isEmpty(shopId)) {
            if (callback != null) {
                callback.onFailure(7, "reqShopInfo#shopId is empty");
            }
            return;
        }
        IMConnApi.getInstance().sendPacket(new IMRequestListener<ShopPacket.InfoResponse>(
                new ShopPacket.InfoRequest(shopId)) {
            @Override
            public void onSuccess(ShopPacket.InfoResponse response) {
                if (response.getResult() != 0) {
                    onFailure(response.getResult(), "reqShopInfo#no such shop");
                    return;
                }
                // Reuses the cached shop's row id, or null when no shop is cached, so the new
                // object keeps the stored id.
                ShopContact kept = shops.get(shopId);
                // The version is written as 0 each time, whatever the cached shop held.
                ShopContact shop = new ShopContact(kept == null ? null : kept.getId(), shopId, 0,
                        response.getName(), response.getAvatar(), response.getOwnerId(),
                        response.getOwnerName(), response.getShopType(), response.getExt());
                shops.put(shopId, shop);
                // Writes the map first, then the database, then calls back, so findContact already
                // sees the new shop inside the callback.
                IMDBApi.getInstance().insertOrUpdateShop(shop);
                if (callback != null) {
                    callback.onSuccess(shop);
                }
            }

            @Override
            public void onFailure(int errorCode, String reason) {
                if (callback != null) {
                    callback.onFailure(errorCode, reason);
                }
            }
        });
    }

    /** Asks the server for the staff of the user's own shop. */
    public void reqShopMember(final IMValueCallback<List<PEShopMember>> callback) {
        IMConnApi.getInstance().sendPacket(new IMRequestListener<ShopPacket.MemberResponse>(
                new ShopPacket.MemberRequest()) {
            @Override
            public void onSuccess(ShopPacket.MemberResponse response) {
                if (response.getResult() != 0) {
                    onFailure(response.getResult(), "reqShopMember#no shop");
                    return;
                }
                if (callback != null) {
                    // The server's list is passed on as it is, not copied; an empty list is passed
                    // when the server sent none.
                    callback.onSuccess(response.getMembers() == null
                            ? new ArrayList<PEShopMember>() : response.getMembers());
                }
            }

            @Override
            public void onFailure(int errorCode, String reason) {
                if (callback != null) {
                    callback.onFailure(errorCode, reason);
                }
            }
        });
    }
}

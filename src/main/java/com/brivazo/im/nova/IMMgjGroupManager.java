/*
 * Wraps groups found by IMGroupManager in IMMgjGroupContact and fills in its extra fields from the
 * group's ext JSON string. findGroup does the lookup, and dealWithJsonExt reads goods_number,
 * labels_list and qrcode into the wrapper.
 */
package com.brivazo.im.nova;

import android.text.TextUtils;

import com.brivazo.im.nova.entity.IMMgjGroupContact;
import com.brivazo.imsdk.data.entity.GroupContact;
import com.brivazo.imsdk.manager.IMGroupManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMMgjGroupManager extends IMGroupManager{
    private static IMMgjGroupManager mInstance = null;

    private IMMgjGroupManager(){
    }

    public static IMMgjGroupManager getInstance(){
        if(mInstance == null) {
            synchronized (IMMgjGroupManager.class) {
                if (mInstance == null) {
                    mInstance = new IMMgjGroupManager();
                }
            }
        }
        return mInstance;
    }
    /**
     * 根据id获取群组信息
     *
     * @param groupId 群id
     * @return 群组信息
     */
    @Override
    public IMMgjGroupContact findGroup(String groupId){
        // The lookup goes through IMGroupManager's own getInstance; a missing group yields null
        // before any wrapping.
        GroupContact groupContact = IMGroupManager.getInstance().findGroup(groupId);
        if (groupContact == null) {
            return null;
        }
        IMMgjGroupContact tmgjGroup = new IMMgjGroupContact(groupContact);
        tmgjGroup = dealWithJsonExt(tmgjGroup);
        return tmgjGroup;
    }

    /**
     * Empty ext leaves the wrapper as built. Missing keys give 0, an empty list and an empty
     * string through the opt methods. Malformed JSON stops parsing, keeping any fields already
     * set, and the same object is always returned.
     */
    private IMMgjGroupContact dealWithJsonExt(IMMgjGroupContact tmgjGroup) {
        try {
            String ext = tmgjGroup.getExtJson();
            if (!TextUtils.isEmpty(ext)) {
                JSONObject jsonObject = new JSONObject(ext);

                int count = jsonObject.optInt("goods_number");
                tmgjGroup.setGoods_number(count);

                JSONArray labels = jsonObject.optJSONArray("labels_list");
                List<String> labelsList = new ArrayList<>();
                if(labels != null && labels.length() > 0) {
                    for (int i = 0; i < labels.length(); i++) {
                        String label = labels.getString(i);
                        labelsList.add(label);
                    }
                }
                tmgjGroup.setLabels_list(labelsList);

                String qrCode = jsonObject.optString("qrcode");
                tmgjGroup.setQrcode(qrCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tmgjGroup;
    }
}

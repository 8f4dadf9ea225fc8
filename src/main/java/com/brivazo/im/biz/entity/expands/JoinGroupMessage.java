/*
 * Models a group message that carries a group id, a group name and a list of member ids, under
 * type number 6. parseFromNet reads these from UTF-8 payload bytes and parseFromDb from the stored
 * msgContent, using the same keys "groupid", "groupname" and "groupmember". The network path lets
 * JSON errors reach the caller, while the stored path prints and swallows them. Neither path reads
 * the type from the body, so jsonType stays 6 unless a setter or the copy constructor changes it.
 */
package com.brivazo.im.biz.entity.expands;

import android.text.TextUtils;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.improtocol.entity.PEMessage;
import com.brivazo.improtocol.entity.PEMsgHistory;
import com.brivazo.imsdk.data.domain.IMJsonMessage;
import com.brivazo.imsdk.data.entity.IMMessageEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 创建群组的message
 * 
 */
public class JoinGroupMessage extends IMJsonMessage {

	private int jsonType = 6;

	private String groupId;

	private String groupName;

	/**
	 * Stays null until a parse finds a non-empty "groupmember" array or a setter assigns a list.
	 */
	private List<String> groupMembers;

    public JoinGroupMessage(IMMessageEntity message) {
        super(message);
    }

    public JoinGroupMessage(IMJsonMessage message) {
        super(message);
    }

    public JoinGroupMessage(PEMessage pem) {
        super(pem);
    }

    public JoinGroupMessage(PEMsgHistory pem, String text) {
        super(pem, text);
    }

    public JoinGroupMessage(){
        // keeps the hotpatch marker class referenced
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    /**
     * The member list is shared by reference with the source, so edits made through one message
     * show in the other.
     */
    public JoinGroupMessage(JoinGroupMessage message){
        super(message);
        if (message != null){
            this.setJsonType(message.getJsonType());
            this.setGroupId(message.getGroupId());
            this.setGroupName(message.getGroupName());
            this.setGroupMembers(message.getGroupMembers());
        }
    }

    @Override
    public void parseFromNet(byte[] payload) throws UnsupportedEncodingException, JSONException {
        super.parseFromNet(payload);
        String json = new String(payload, "utf-8");
        if (!TextUtils.isEmpty(json)) {
            JSONObject contentObject;
            contentObject = new JSONObject(json);
            // A missing "groupid" or "groupname" reads as "" through optString and replaces any
            // earlier value.
            this.setGroupId(contentObject.optString("groupid"));
            this.setGroupName(contentObject.optString("groupname"));
            // optJSONArray returns null when the key is absent or is not an array. In that case,
            // and for an empty array, the earlier member list is kept rather than cleared.
            JSONArray groupMemberArray = contentObject.optJSONArray("groupmember");
            if (groupMemberArray != null && groupMemberArray.length() > 0) {
                List<String> groupMemberList = new ArrayList<String>();
                int arraySize = groupMemberArray.length();
                for (int i = 0; i < arraySize; i++) {
                    // optString turns entries that are not strings into text, so a number 42
                    // becomes "42". For example, {"groupid":"g1","groupmember":["a","b"]} yields
                    // groupId "g1", groupName "" and members [a, b].
                    groupMemberList.add(groupMemberArray.optString(i));
                }
                this.setGroupMembers(groupMemberList);
            }
        }
    }


    @Override
    public void parseFromDb() {
        // super.parseFromDb runs before msgContent is read.
        super.parseFromDb();
        if (!TextUtils.isEmpty(msgContent)) {
            JSONObject contentObject;
            try {
                // Invalid JSON throws here and is only printed, which leaves every group field
                // unchanged.
                contentObject = new JSONObject(msgContent);
                this.setGroupId(contentObject.optString("groupid"));
                this.setGroupName(contentObject.optString("groupname"));
                JSONArray groupMemberArray = contentObject
                        .optJSONArray("groupmember");
                if (groupMemberArray != null && groupMemberArray.length() > 0) {
                    List<String> groupMemberList = new ArrayList<String>();
                    for (int i = 0; i < groupMemberArray.length(); i++) {
                        groupMemberList.add(groupMemberArray.optString(i));
                    }
                    this.setGroupMembers(groupMemberList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

	@Override
	public int getJsonType() {
		return jsonType;
	}

	@Override
    public void setJsonType(int jsonType) {
        this.jsonType = jsonType;
    }

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public List<String> getGroupMembers() {
		return groupMembers;
	}

	public void setGroupMembers(List<String> groupMembers) {
		this.groupMembers = groupMembers;
	}

    @Override
    public String toString() {
        return "JoinGroupMessage{" +
                "jsonType=" + jsonType +
                ", groupId='" + groupId + '\'' +
                ", groupName='" + groupName + '\'' +
                ", groupMembers=" + groupMembers +
                '}';
    }
}

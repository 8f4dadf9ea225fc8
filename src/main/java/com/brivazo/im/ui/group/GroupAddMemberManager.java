/*
 * Gathers candidate members for adding to a group chat, grouped under integer category keys 0 to
 * 3, and submits the chosen ones. Order users and fans are fetched page by page over HTTP POST,
 * using the mbook cursor from the previous page. Each result handler turns the page into
 * UserContact entries and merges them into a static accumulated list. It then appends a "-1"
 * placeholder while more pages remain, drops existing members and the owner, and hands the list to
 * the caller's callback. All state is static and shared, so the first request of a sequence passes
 * reset false and later pages pass reset true. Chosen key-0 entries are sent as individual join
 * requests, and the rest go into one queued MemberTask.
 */
package com.brivazo.im.ui.group;

import android.content.Context;
import android.text.TextUtils;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.brivazo.im.R;
import com.brivazo.im.biz.entity.SearchFansUserResponse;
import com.brivazo.im.biz.entity.SearchOrderUserResponse;
import com.brivazo.im.biz.task.biz.MemberTask;
import com.brivazo.im.biz.task.biz.entity.FansMeta;
import com.brivazo.im.biz.task.biz.entity.OrderUserMeta;
import com.brivazo.im.biz.task.TaskManager;
import com.brivazo.im.log.IMLogger;
import com.brivazo.im.nova.NovaManager;
import com.brivazo.im.nova.event.ContactCacheEvent;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.imsdk.callback.IMCallBack;
import com.brivazo.imsdk.data.domain.Highlight;
import com.brivazo.imsdk.data.domain.SearchEntity;
import com.brivazo.imsdk.data.entity.ContactEntity;
import com.brivazo.imsdk.data.entity.GroupContact;
import com.brivazo.imsdk.data.entity.UserContact;
import com.brivazo.imsdk.manager.IMGroupManager;
import com.brivazo.utils2.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GroupAddMemberManager {

    private static final String TAG = "GroupAddMemberManager";

    /**
     * Category key to chosen members. getTabTitles adds an empty list for each non-empty category,
     * and getMemberCount sums the sizes.
     */
    private static Map<Integer, List<ContactEntity>> memberGroups = new HashMap<>();
    /**
     * Last parsed order-user page; its mbook is the cursor for the next page. Dropped when a
     * request starts with reset false.
     */
    private static SearchOrderUserResponse orderUserResponse = null;
    /**
     * Same role as orderUserResponse, but for keyword searches, so paging a search leaves the
     * plain order-user cursor untouched.
     */
    private static SearchOrderUserResponse searchOrderUserResponse = null;
    /**
     * Last parsed fans page; supplies the mbook cursor for requestFans.
     */
    private static SearchFansUserResponse fansUserResponse = null;

    /**
     * Accumulated lists across pages; each may end with a placeholder whose targetId is "-1",
     * meaning more can be loaded.
     */
    private static List<ContactEntity> orderUserList = null;
    private static List<ContactEntity> searchOrderUserList = null;
    private static List<ContactEntity> fansList = null;
    /**
     * Grows by one recent-contacts snapshot per searchLocalMembers call and is cleared only when
     * that method gets reset false.
     */
    private static List<ContactEntity> localSearchList = null;

    private static int searchOffset = 0;

    /**
     * Needs a non-empty target id and name, otherwise nothing is sent and no event is posted. Each
     * key present in members must map to a non-null list. Keys other than 0 to 3 are ignored.
     */
    public static void addMembersToGroup(GroupContact contact, Map<Integer, List<ContactEntity>> members) {
        if (TextUtils.isEmpty(contact.getTargetId()) || TextUtils.isEmpty(contact.getName())) {
            return;
        }

        // Example: {0:[a], 2:[b], 3:[c]} sends a join request for a, and queues b and c in one
        // MemberTask. The order of b and c follows the HashMap's key iteration.
        List<ContactEntity> requestAdminMembers = new ArrayList<>();
        List<ContactEntity> otherMembers = new ArrayList<>();
        if (members != null) {
            for (int key : members.keySet()) {
                if (key == 0) {
                    // 官方店铺
                    List<ContactEntity> adminList = members.get(0);
                    for (ContactEntity admin : adminList) {
                        requestAdminMembers.add(admin);
                    }
                } else if (key == 1) {
                    // 关注的人
                    List<ContactEntity> attendList = members.get(1);
                    for (ContactEntity attend : attendList) {
                        otherMembers.add(attend);
                    }
                } else if (key == 3) {
                    // 已下单用户
                    List<ContactEntity> contactedList = members.get(3);
                    for (ContactEntity contacted : contactedList) {
                        otherMembers.add(contacted);
                    }
                } else if (key == 2) {
                    // 粉丝
                    List<ContactEntity> fans = members.get(2);
                    for (ContactEntity fan : fans) {
                        otherMembers.add(fan);
                    }
                }
            }
        }

        if (requestAdminMembers.size() > 0) {
            requestAdminJoinGroup(contact, requestAdminMembers);
        }

        if (otherMembers.size() > 0) {
            submitMemberTask(contact, otherMembers);
        }

        // Posted after both dispatches even when members is null or nothing was sent, so the
        // contact cache refresh does not wait for the requests to finish.
        EventBus.getInstance().post(
                new ContactCacheEvent(ContactCacheEvent.ContactAction.UPDATE_CONTACT_DB));
    }

    /**
     * Removes matches in place and returns the same list object, or returns a null or empty list
     * unchanged. Every entity needs a non-null targetId. Example: members [a, b, c], alreadyList
     * [b], owner c gives [a]. Synchronized on the class, so concurrent filter calls run one at a
     * time.
     */
    public synchronized static List<ContactEntity> filterMembers(
            GroupContact contact, List<ContactEntity> members, List<String> alreadyList) {
        if (members == null || members.size() == 0) {
            return members;
        }

        List<String> ignoreList = new ArrayList<>();
        if (alreadyList != null) {
            ignoreList.addAll(alreadyList);
        }

        if (contact != null) {
            String ownerId = contact.getOwnerId();
            if (!TextUtils.isEmpty(ownerId)) {
                ignoreList.add(ownerId);   // 过滤调群主的ID
            }
        }

        // Each ignore id triggers a full scan, so the cost is ignore ids times members, and a
        // duplicated id only repeats a scan.
        for (String ignoreId : ignoreList) {
            Iterator<ContactEntity> it = members.iterator();
            while (it.hasNext()) {
                ContactEntity entity = it.next();
                if (entity.getTargetId().equals(ignoreId)) {
                    it.remove();
                }
            }
        }

        return members;
    }

    /**
     * Case-insensitive substring match on each entity's name, returning a new list. Every non-null
     * entity gets a fresh SearchEntity, matching or not. Only the first occurrence is highlighted:
     * for name "Alice" and key "LI", indexOf on "alice" gives 1 and the end is 3. A null name or
     * null searchKey throws, and the method then returns null.
     */
    public static List<ContactEntity> searchAndHighlight(List<ContactEntity> members, String searchKey) {
        List<ContactEntity> searchedList = null;
        try {
            searchedList = new ArrayList<>();
            if (members != null) {
                for (ContactEntity entity : members) {
                    if (entity == null) {
                        continue;
                    }

                    List<Highlight> highlights = new ArrayList<>();
                    SearchEntity searchEntity = new SearchEntity();
                    searchEntity.resetSearchEntity();

                    String name = entity.getName();
                    if (name.toLowerCase().contains(searchKey.toLowerCase())) {
                        int start = name.toLowerCase().indexOf(searchKey.toLowerCase());
                        int end = start + searchKey.length();
                        // setSearchType(0) is called only on a match. The check further down keeps
                        // an entity only when its search type is no longer -1.
                        searchEntity.setSearchType(0);
                        Highlight highlight = new Highlight();
                        highlight.setStart(start);
                        highlight.setEnd(end);
                        highlights.add(highlight);
                    }

                    // The raw cast holds because highlights was built as an ArrayList.
                    // Non-matching entities get an empty highlight list.
                    searchEntity.setHighlights((ArrayList) highlights);
                    entity.setSearchEntity(searchEntity);
                    if (searchEntity.getSearchType() != -1) {
                        searchedList.add(entity);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return searchedList;
    }

    /**
     * Sums sizes over every key, so each key must map to a non-null list.
     */
    public static int getMemberCount() {
        int count = 0;
        if (memberGroups != null) {
            Iterator it = memberGroups.keySet().iterator();
            while (it.hasNext()) {
                Integer key = (Integer) it.next();
                count += memberGroups.get(key).size();
            }
        }

        return count;
    }

    /**
     * memberGroups starts non-null and is only cleared, never reassigned, so this returns the live
     * static map. Callers' edits change shared state.
     */
    public static Map<Integer, List<ContactEntity>> getMemberMap() {
        Map<Integer, List<ContactEntity>> defaultMemberMap = new HashMap<>();
        if (memberGroups != null) {
            defaultMemberMap = memberGroups;
        }
        return defaultMemberMap;
    }

    /**
     * Adds one title per non-empty category, in the fixed order 0, 1, 3, 2, and makes sure
     * memberGroups has a list for each such key without replacing an existing one. groups must be
     * non-null. Example: {1:[x], 2:[]} gives one title and adds key 1 only.
     */
    public static List<String> getTabTitles(Context ctx, Map<Integer, List<ContactEntity>> groups) {
        if (ctx == null) {
            return null;
        }

        List<String> titles = new ArrayList<>();

        String rec = ctx.getResources().getString(R.string.tab_rec_attend);
        String contact = ctx.getResources().getString(R.string.tab_contact);
        String fans = ctx.getResources().getString(R.string.tab_fans);
        String official = ctx.getResources().getString(R.string.tab_official);

        if (groups.containsKey(0)) {
            // 官方店铺
            List<ContactEntity> officialMembers = groups.get(0);
            if (officialMembers != null && officialMembers.size() > 0) {
                titles.add(official);
                if (!memberGroups.containsKey(0)) {
                    memberGroups.put(0, new ArrayList<ContactEntity>());
                }
            }
        }

        if (groups.containsKey(1)) {
            // 关注的人
            List<ContactEntity> attendMembers = groups.get(1);
            if (attendMembers != null && attendMembers.size() > 0) {
                titles.add(rec);
                if (!memberGroups.containsKey(1)) {
                    memberGroups.put(1, new ArrayList<ContactEntity>());
                }
            }
        }

        if (groups.containsKey(3)) {
            // 曾经联系人
            List<ContactEntity> contactedMembers = groups.get(3);
            if (contactedMembers != null && contactedMembers.size() > 0) {
                titles.add(contact);
                if (!memberGroups.containsKey(3)) {
                    memberGroups.put(3, new ArrayList<ContactEntity>());
                }
            }
        }

        if (groups.containsKey(2)) {
            // 粉丝
            List<ContactEntity> fansMembers = groups.get(2);
            if (fansMembers != null && fansMembers.size() > 0) {
                titles.add(fans);
                if (!memberGroups.containsKey(2)) {
                    memberGroups.put(2, new ArrayList<ContactEntity>());
                }
            }
        }

        return titles;
    }

    /**
     * Null for a key never put.
     */
    public static List<ContactEntity> getMembers(int key) {
        return memberGroups.get(key);
    }

    /**
     * Returns the list previously stored under key, or null.
     */
    public static List<ContactEntity> putMembers(int key, List<ContactEntity> value) {
        return memberGroups.put(key, value);
    }

    public static void clearMembers() {
        memberGroups.clear();
    }

    /**
     * reset false starts from the first page: the cursor is dropped, so mbook is sent empty. reset
     * true continues from the last mbook. Nothing is sent when there is no login user id, and the
     * callback is then never called. A failure is logged and reported through onFail.
     */
    public static void requestOrderUsers(final GroupContact contact, final boolean reset, final OrderUserCallback callback) {
        if (!reset) {
            orderUserResponse = null;
        }

        // Sent as the market parameter. The success handler receives 8 and an empty search key,
        // which handleOrderUsersResult does not use.
        final String cid = "8";
        UICallback uiCallback = new UICallback() {
            @Override
            public void onSuccess(final Object object) {
                // The response body is cast to OrderUserMeta; merging and the callback happen in
                // handleOrderUsersResult.
                handleMeta((OrderUserMeta)object);
            }

            public void handleMeta(OrderUserMeta meta) {
                IMLogger.debug(TAG, "reqOrderUsers#onSuccess");
                handleOrderUsersResult(meta, 8, "", reset, contact, callback);
            }

            @Override
            public void onFailure(int code, String message) {
                IMLogger.error(TAG, "reqOrderUsers#onFailure(%d,%s)", new Object[]{Integer.valueOf(code), message});
                if (callback != null) {
                    callback.onFail();
                }
            }
        };

        String momo = IMConnApi.getInstance().getLoginUserId();
        if (!TextUtils.isEmpty(momo)) {
            // reset true with no earlier response also sends an empty mbook, the same as starting
            // over.
            String lastBook = orderUserResponse == null ? "" : orderUserResponse.getMbook();
            HashMap<String, String> maps = new HashMap<>();
            maps.put("userId", momo);
            maps.put("market", String.valueOf(cid));
            maps.put("keyWord", "");
            maps.put("mbook", lastBook);
            maps.put("relation", String.valueOf(3));
            BaseApi.getInstance().post(
                    "http://api.shop.example/nmapi/im/v1/group/searchGroupMember",
                    maps, OrderUserMeta.class, false, uiCallback);
        }
    }

    /**
     * Works like requestOrderUsers but sends searchKey as keyWord and keeps its own cursor and
     * list. With no login user id nothing is sent and the callback is never called.
     */
    public static void requestSearchOrderUsers(final GroupContact contact, final String searchKey,
                                               final boolean reset, final OrderUserCallback callback) {
        if (!reset) {
            searchOrderUserResponse = null;
        }

        final String cid = "8";
        UICallback uiCallback = new UICallback() {
            @Override
            public void onSuccess(final Object object) {
                handleMeta((OrderUserMeta)object);
            }

            public void handleMeta(OrderUserMeta meta) {
                IMLogger.debug(TAG, "reqSearchOrderUsers#onSuccess");
                // searchKey is passed on so the handler can match and highlight names locally as
                // well.
                handleSearchOrderUsersResult(meta, 8, searchKey, reset, contact, callback);
            }

            @Override
            public void onFailure(int code, String message) {
                IMLogger.error(TAG, "reqSearchOrderUsers#onFailure(%d,%s)", new Object[]{Integer.valueOf(code), message});
                if (callback != null) {
                    callback.onFail();
                }
            }
        };

        String momo = IMConnApi.getInstance().getLoginUserId();
        if (!TextUtils.isEmpty(momo)) {
            String lastBook = searchOrderUserResponse == null ? "" : searchOrderUserResponse.getMbook();
            HashMap<String, String> maps = new HashMap<>();
            maps.put("userId", momo);
            maps.put("market", String.valueOf(cid));
            maps.put("keyWord", searchKey);
            maps.put("mbook", lastBook);
            maps.put("relation", String.valueOf(3));
            BaseApi.getInstance().post(
                    "http://api.shop.example/nmapi/im/v1/group/searchGroupMember",
                    maps, OrderUserMeta.class, false, uiCallback);
        }
    }

    /**
     * Unlike the order-user requests, this posts even when the login user id is empty, putting
     * that value as userId.
     */
    public static void requestFans(final GroupContact contact, final boolean reset, final FansCallback callback) {
        if (!reset) {
            fansUserResponse = null;
        }

        UICallback uiCallback = new UICallback() {
            @Override
            public void onSuccess(final Object object) {
                handleMeta((FansMeta)object);
            }

            public void handleMeta(FansMeta meta) {
                IMLogger.debug(TAG, "reqFans#onSuccess");
                handleFansResult(meta, reset, contact, callback);
            }

            @Override
            public void onFailure(int code, String message) {
                IMLogger.error(TAG, "reqFans#onFailure(%d,%s)", new Object[]{Integer.valueOf(code), message});
                if (callback != null) {
                    callback.onFail();
                }
            }
        };

        String momo = IMConnApi.getInstance().getLoginUserId();
        String lastbook = fansUserResponse == null ? "" : fansUserResponse.getMbook();
        HashMap<String, String> maps = new HashMap<>();
        maps.put("userId", momo);
        maps.put("mbook", lastbook);
        BaseApi.getInstance().post(
                "http://api.shop.example/nmapi/feedstream/v1/index/fanslist",
                maps, FansMeta.class, false, uiCallback);
    }

    /**
     * reset false clears the accumulated list first. reset true appends the current recent
     * contacts again, so the same contacts can repeat. Example: 3 recent contacts, called with
     * false then true, delivers 3 and then 6 entries.
     */
    public static void searchLocalMembers(boolean reset, SearchCallback callback) {
        if (!reset) {
            searchOffset = 0;
            if (localSearchList != null) {
                localSearchList.clear();
            }
        }

        List<ContactEntity> localUserList = NovaManager.sharedInstance().getRecentContacts();
        appendLocalSearchResults(localUserList, callback);
    }

    /**
     * These return the static lists themselves, which are null before the first result arrives and
     * are changed by later pages.
     */
    public static List<ContactEntity> getLocalSearchList() {
        return localSearchList;
    }

    public static List<ContactEntity> getOrderUserList() {
        return orderUserList;
    }

    public static List<ContactEntity> getFansList() {
        return fansList;
    }

    /**
     * Requires a login user id. For each entity with a non-empty target id, the id is added once
     * to the list returned by getAdminIdList, but only while connected. That list must be non-null
     * then. The join request is sent whether or not the connection is online.
     */
    private static void requestAdminJoinGroup(GroupContact contact, List<ContactEntity> contacts) {
        if (contacts == null || contacts.size() == 0 || contact == null) {
            return;
        }

        String loginUid = IMConnApi.getInstance().getLoginUserId();
        if (TextUtils.isEmpty(loginUid)) {
            IMLogger.debug(TAG, "##GroupAddMemberFragment## requestAdminJoinGroup loginUserId is null");
            return;
        }

        final ArrayList<String> adminIdList = contact.getAdminIdList();
        for (ContactEntity entity: contacts) {
            if (entity != null) {
                final String userId = entity.getTargetId();
                if (!TextUtils.isEmpty(userId)) {
                    if (IMConnApi.getInstance().isOnline()) {
                        if (!adminIdList.contains(userId)) {
                            adminIdList.add(userId);
                        }
                    }

                    IMGroupManager.getInstance().reqJoinGroup(
                            userId, loginUid, contact.getTargetId(),
                            (int) (System.currentTimeMillis() / 1000), new IMCallBack() {
                                @Override
                                public void onSuccess() {
                                    // Only a successful join refreshes the contact cache again; a
                                    // failure is just logged.
                                    EventBus.getInstance().post(new ContactCacheEvent(ContactCacheEvent.ContactAction.UPDATE_CONTACT_DB));
                                    IMLogger.debug(TAG, "##requestAdminJoinGroup## requestAdminJoinGroup success");
                                }

                                @Override
                                public void onFailure(int code, String message) {
                                    IMLogger.debug(TAG, "##requestAdminJoinGroup## requestAdminJoinGroup timeout");
                                }
                            });
                }
            }
        }
    }

    /**
     * One task carries the whole list; nothing is queued for a null contact or an empty list.
     */
    private static void submitMemberTask(GroupContact contact, final List<ContactEntity> members) {
        if (contact != null && members != null && members.size() != 0) {
            MemberTask memberTask = new MemberTask(contact, members);
            TaskManager.getInstance().addTask(memberTask);
        }
    }

    /**
     * reset false clears the accumulated list, so the next check adopts this page's list directly.
     * reset true strips the trailing placeholder and appends. Example: [a, b, -1] plus page [c,
     * d], not at the end, gives [a, b, c, d, -1]. An empty merged list produces no callback, and
     * exceptions are logged and reported through onFail. contact must be non-null.
     */
    private static void handleOrderUsersResult(OrderUserMeta orderUserMeta, int cid, String searchKey,
                                               boolean reset, GroupContact contact,
                                               OrderUserCallback callback) {
        // A null meta ends processing without calling either callback method.
        if (orderUserMeta == null) {
            return;
        }

        try {
            if (!reset && orderUserList != null) {
                orderUserList.clear();  // 清空重置
            }
            // getResult() and its list must be non-null; otherwise the exception is caught and
            // onFail is called.
            ArrayList<OrderUserMeta.OrderUser> orderUsers = orderUserMeta.getResult().list;
            ArrayList<ContactEntity> members = new ArrayList<>();
            SearchOrderUserResponse response = new SearchOrderUserResponse();
            response.setRelationType(3);
            response.setEnd(orderUserMeta.getResult().isEnd);
            response.setMbook(orderUserMeta.getResult().mbook);
            for (OrderUserMeta.OrderUser orderUser : orderUsers) {
                UserContact memberInfo = new UserContact();
                memberInfo.setTargetId(orderUser.getPeerId());
                // Each order user needs a non-null name object, whose value and server highlights
                // become the entry's name and SearchEntity.
                memberInfo.setName(orderUser.getName().getValue());
                memberInfo.setAvatar(orderUser.getAvatar());
                ArrayList<OrderUserMeta.HighLight> highLights = orderUser.getName().getHighlight();
                if (highLights != null && highLights.size() != 0) {
                    SearchEntity searchEntity = toSearchEntity(highLights);
                    memberInfo.setSearchEntity(searchEntity);
                } else {
                    memberInfo.setSearchEntity(null);
                }
                members.add(memberInfo);
            }
            response.setMemberList(members);
            // Stored so that its mbook becomes the cursor of the next requestOrderUsers call.
            orderUserResponse = response;

            if (orderUserResponse != null) {
                ArrayList<ContactEntity> memberList = orderUserResponse.getMemberList();
                if (orderUserList == null || orderUserList.size() == 0) {
                    orderUserList = memberList;
                } else {
                    // 已下单：移除末尾‘加载更多’的占位项, 并添加
                    int orderUserSize = orderUserList.size();
                    // Only the last element is checked, because a placeholder is only ever
                    // appended at the tail.
                    if ("-1".equals(orderUserList.get(orderUserSize - 1).getTargetId())) {
                        orderUserList.remove(orderUserSize - 1);
                    }
                    orderUserList.addAll(memberList);
                }

                if (orderUserList != null && orderUserList.size() > 0) {
                    // The placeholder is added before filtering, so filterMembers sees it. It
                    // survives unless an ignore id equals "-1".
                    if (!orderUserResponse.isEnd()) {
                        UserContact memberInfo = new UserContact();
                        memberInfo.setTargetId("-1");    // 设置targetId = -1， 用以鉴别‘加载更多’
                        orderUserList.add(memberInfo);
                    }

                    orderUserList = filterMembers(contact, orderUserList, contact.getNormalIdList()); // 跳过已经加过的人
                    // callback must be non-null here. A null callback throws inside the try, and
                    // the catch then skips onFail because callback is null.
                    callback.onResult(orderUserResponse.isEnd(), orderUserList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFail();
            }
        }
    }

    /**
     * Same merge as handleOrderUsersResult, with two differences. It filters and highlights before
     * adding the placeholder, because searchAndHighlight reads every name and the placeholder has
     * none set. Exceptions are only printed, with no onFail.
     */
    private static void handleSearchOrderUsersResult(OrderUserMeta orderUserMeta, int cid,
                                                     String searchKey, boolean reset,
                                                     GroupContact contact,
                                                     OrderUserCallback callback) {
        if (orderUserMeta == null) {
            return;
        }

        try {
            if (!reset && searchOrderUserList != null) {
                searchOrderUserList.clear();  // 清空重置
            }

            ArrayList<OrderUserMeta.OrderUser> orderUsers = orderUserMeta.getResult().list;
            ArrayList<ContactEntity> members = new ArrayList<>();
            SearchOrderUserResponse response = new SearchOrderUserResponse();
            response.setRelationType(3);
            response.setEnd(orderUserMeta.getResult().isEnd);
            response.setMbook(orderUserMeta.getResult().mbook);

            for (OrderUserMeta.OrderUser orderUser : orderUsers) {
                UserContact memberInfo = new UserContact();
                memberInfo.setTargetId(orderUser.getPeerId());
                memberInfo.setName(orderUser.getName().getValue());
                memberInfo.setAvatar(orderUser.getAvatar());
                ArrayList<OrderUserMeta.HighLight> highLights = orderUser
                        .getName().getHighlight();
                if (highLights == null || highLights.size() == 0) {
                    memberInfo.setSearchEntity(null);
                } else {
                    SearchEntity searchEntity = toSearchEntity(highLights);
                    memberInfo.setSearchEntity(searchEntity);
                }
                members.add(memberInfo);
            }
            response.setMemberList(members);
            searchOrderUserResponse = response;

            if (searchOrderUserResponse != null) {
                ArrayList<ContactEntity> memberList = searchOrderUserResponse.getMemberList();
                if (searchOrderUserList == null || searchOrderUserList.size() == 0) {
                    searchOrderUserList = memberList;
                } else {
                    // 移除末尾‘加载更多’的占位项
                    int orderUserSize = searchOrderUserList.size();
                    if ("-1".equals(searchOrderUserList.get(orderUserSize - 1).getTargetId())) {
                        searchOrderUserList.remove(orderUserSize - 1);
                    }
                    searchOrderUserList.addAll(memberList);
                }

                if (searchOrderUserList != null && searchOrderUserList.size() > 0) {
                    // 过滤已经加群的群成员、且对其匹配的关键字进行高量显示
                    searchOrderUserList = filterMembers(contact, searchOrderUserList, contact.getNormalIdList()); // 过滤已经加过的群成员
                    // Returns a new list, which replaces the stored one. Entries whose names lack
                    // searchKey are dropped even if the server returned them. Example: merged
                    // [Alice, Bob] with key "al" keeps Alice with highlight 0 to 2, then "-1" is
                    // appended if more pages remain.
                    searchOrderUserList = searchAndHighlight(searchOrderUserList, searchKey);
                    if (searchOrderUserList == null) {
                        callback.onFail();
                        return;
                    }

                    if (!searchOrderUserResponse.isEnd()) {
                        UserContact memberInfo = new UserContact();
                        memberInfo.setTargetId("-1");
                        searchOrderUserList.add(memberInfo);
                    }

                    callback.onResult(searchOrderUserResponse.isEnd(), searchOrderUserList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors handleOrderUsersResult for fans, without highlights. Exceptions are only printed and
     * not reported through onFail, and a null meta produces no callback.
     */
    private static void handleFansResult(FansMeta fansMeta, boolean reset, GroupContact contact, FansCallback callback) {
        if (fansMeta == null) {
            return;
        }

        try {
            if (!reset && fansList != null) {
                fansList.clear();  // 清空重置
            }

            ArrayList<FansMeta.Fans> memberList = fansMeta.getResult().list;
            ArrayList<ContactEntity> members = new ArrayList<>();
            SearchFansUserResponse response = new SearchFansUserResponse();
            response.setEnd(fansMeta.getResult().isEnd);
            response.setMbook(fansMeta.getResult().mbook);

            for (FansMeta.Fans fans : memberList) {
                UserContact memberInfo = new UserContact();
                // Fans map uid, uname and avatar onto the contact's target id, name and avatar.
                memberInfo.setTargetId(fans.getUid());
                memberInfo.setName(fans.getUname());
                memberInfo.setAvatar(fans.getAvatar());
                members.add(memberInfo);
            }
            response.setMemberList(members);
            fansUserResponse = response;

            if (fansUserResponse != null) {
                ArrayList<ContactEntity> memberList2 = fansUserResponse.getMemberList();
                if (fansList == null || fansList.size() == 0) {
                    fansList = memberList2;
                } else {
                    // 移除末尾‘加载更多’的占位项
                    int fansSize = fansList.size();
                    if ("-1".equals(fansList.get(fansSize - 1).getTargetId())) {
                        fansList.remove(fansSize - 1);
                    }
                    fansList.addAll(memberList2);
                }

                if (fansList != null && fansList.size() > 0) {
                    // 粉丝过滤群成员
                    if (!fansUserResponse.isEnd()) {
                        UserContact memberInfo = new UserContact();
                        memberInfo.setTargetId("-1");
                        fansList.add(memberInfo);
                    }

                    // filterMembers returns the same list, so fansList keeps its identity, and
                    // callers hold the very list that later pages modify.
                    fansList = filterMembers(contact, fansList, contact.getNormalIdList()); // 跳过已经加过的人
                    callback.onResult(fansUserResponse.isEnd(), fansList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no recent contacts, onFail is called and localSearchList is left untouched. Otherwise
     * the callback gets a copy of the accumulated list, so callers can change it without touching
     * the stored one.
     */
    private static void appendLocalSearchResults(List<ContactEntity> users, SearchCallback callback) {
        if (users == null || users.size() == 0) {
            if (callback != null) {
                callback.onFail();
            }
            return;
        }

        if (localSearchList == null) {
            localSearchList = new ArrayList<>();
        }

        localSearchList.addAll(users);

        List<ContactEntity> pureUserList = new ArrayList<>();
        pureUserList.addAll(localSearchList);

        if (callback != null) {
            // The whole recent-contacts list is delivered in one call, so there is never a further
            // page.
            boolean isEnd = true;
            callback.onResult(isEnd, pureUserList);
        }
    }

    /**
     * start is the highlight's offset and end is offset plus count; for example, offset 2 and
     * count 3 give 2 to 5. The search type is not set here.
     */
    private static SearchEntity toSearchEntity(ArrayList<OrderUserMeta.HighLight> highLights) {
        SearchEntity entity = new SearchEntity();
        ArrayList<Highlight> highlightSpoken = new ArrayList<>();
        for (OrderUserMeta.HighLight highLight : highLights) {
            int start = highLight.getOffset();
            int end = start + highLight.getCount();
            highlightSpoken.add(new Highlight(start, end));
        }
        entity.setHighlights(highlightSpoken);

        return entity;
    }

    /**
     * Within this class, onFail is invoked by SearchCallback, when a request fails and when an
     * order-user result cannot be handled.
     */
    public interface OrderUserCallback {
        /**
         * memberList is the class's stored accumulated list, possibly ending with a "-1"
         * placeholder. isEnd true means the server reported no further pages.
         */
        void onResult(boolean isEnd, List<ContactEntity> memberList);
        void onFail();
    }

    /**
     * Here onFail is called only when the request itself fails; errors while handling a page are
     * only printed.
     */
    public interface FansCallback {
        void onResult(boolean isEnd, List<ContactEntity> memberList);
        void onFail();
    }

    /**
     * onResult always gets isEnd true and a copy of the accumulated local list. onFail means the
     * recent-contacts list was null or empty.
     */
    public interface SearchCallback {
        void onResult(boolean isEnd, List<ContactEntity> users);
        void onFail();
    }
}

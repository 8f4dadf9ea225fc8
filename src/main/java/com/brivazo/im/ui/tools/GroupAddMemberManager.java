/*
 * Backs the screen that adds members to a group. It keeps the users picked in each contact
 * category in one static map shared by every caller, loads paged candidate lists (recent chats,
 * trade users, trade search and fans), strips out users already in the group, and sends the join
 * requests. Each paged source keeps its last parsed page, whose mbook cursor goes with the next
 * request: a call with isMore false drops that page and starts again, and a call with isMore true
 * appends to the stored list. dealContactTypeWithList creates the empty selection list for each
 * category that has entries; the UI fills it through setSelectTypeUserList, and
 * doSendJoinGroupMessage then splits the chosen users by category.
 */
package com.brivazo.im.ui.tools;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.brivazo.im.R;
import com.brivazo.im.biz.entity.SearchFansUserResponse;
import com.brivazo.im.biz.entity.SearchOrderUserResponse;
import com.brivazo.im.biz.task.TaskManager;
import com.brivazo.im.biz.task.biz.SendJoinGroupTask;
import com.brivazo.im.biz.task.biz.entity.FansMeta;
import com.brivazo.im.biz.task.biz.entity.OrderUserMeta;
import com.brivazo.imutils.Logger;
import com.brivazo.im.nova.IMMgjManager;
import com.brivazo.im.nova.event.ContactUIEvent;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.imbase.conn.entity.LoginUser;
import com.brivazo.imsdk.callback.IMCallBack;
import com.brivazo.imsdk.data.domain.Highlight;
import com.brivazo.imsdk.data.domain.SearchEntity;
import com.brivazo.imsdk.data.entity.ContactEntity;
import com.brivazo.imsdk.data.entity.GroupContact;
import com.brivazo.imsdk.data.entity.UserContact;
import com.brivazo.imsdk.manager.IMGroupManager;
import com.brivazo.imutils.otto.IMMGEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
    用户群加人操作管理接口
 */
public class GroupAddMemberManager {

    private static final String TAG = "GroupAddMemberManager";

    //已选择的用户集合
    /*key: 联系人类型(TYPE_HEARD_*)  value: 已选择的用户列表 List<ContactEntity>*/
    private static Map<Integer, List<ContactEntity>> mSelectDataMap = new HashMap<>();


    //交易用户和交易搜索用户分页数据集合
    private static SearchOrderUserResponse mOrderUserResponse = null;
    /**
     * Last parsed page of the trade search. Its mbook is sent as the cursor with the next search
     * request, and while it is null the request starts from the first page.
     */
    private static SearchOrderUserResponse mOrderSearchUserResponse = null;
    //粉丝用户分页数据集合
    private static SearchFansUserResponse mFansUserResponse = null;

    //交易用户集合
    private static List<ContactEntity> mOrderUserList = null;
    //交易搜索用户集合
    private static List<ContactEntity> mOrderSearchUserList = null;
    //粉丝集合
    private static List<ContactEntity> mFansUserList = null;
    //最近联系人集合
    private static List<ContactEntity> mImUserList = null;


    //最近联系人分页偏移量
    private static int mContactOffset = 0;


    //最近联系人数据获取回调
    public interface RequestImUserCallBack {
        /**
         * onReceiveImUserData always passes true here, together with a copy of every recent
         * contact gathered so far.
         */
        void onSuccess(boolean isEnd, List<ContactEntity> list);
        /**
         * Called when the recent-contact source returns null or an empty list.
         */
        void onFail();
    }

    //交易或交易搜索用户数据获取回调
    public interface RequestOrderUserCallBack {
        /**
         * isEnd is the server's flag. The list is the whole merged and filtered list, not just the
         * newest page, and it ends with an entry whose target id is "-1" when more pages exist.
         */
        void onSuccess(boolean isEnd, List<ContactEntity> list);

        /**
         * Called on a request failure. For the plain trade list it also follows a parse exception,
         * and for trade search it follows a keyword match that returned null.
         */
        void onFail();
    }

    //粉丝列表获取回调
    public interface RequestFansUserCallBack {
        /**
         * Receives the whole merged, filtered fans list, which ends with a "-1" entry while more
         * pages exist.
         */
        void onSuccess(boolean isEnd, List<ContactEntity> list);

        /**
         * Only a request failure leads here; exceptions in dealWithFansData are printed and reach
         * no callback.
         */
        void onFail();
    }

    /**
     * GroupUser 需要加人的群对象，包含群Id，群名称等必要群信息
     * 发送加群请求：管理员直接加群，其他类别的用户通过SendJoinGroupTask申请加群
     */
    public static void doSendJoinGroupMessage(Context context,
                                              GroupContact groupUser,
                                              Map<Integer, List<ContactEntity>> groupCheckedUser,
                                              Handler uiHandler) {
        // Both the group id and the group name must be non-empty. Otherwise nothing is sent and no
        // contact update event is posted.
        if (TextUtils.isEmpty(groupUser.getTargetId())
                || TextUtils.isEmpty(groupUser.getName())) {
            return;
        }

        // Recent, fans and trade selections go into one list that is sent as an ordinary join
        // request. Admin selections go into a separate list and are joined directly.
        List<ContactEntity> BBUserList = new ArrayList<>();
        List<ContactEntity> normalJoinUserList = new ArrayList<>();//admin group manager
        if (groupCheckedUser != null) {
            Set<Integer> groupKeySet = groupCheckedUser.keySet();
            // Keys other than the four category codes are ignored. Each key that is present must
            // map to a non-null list, because the for-each loops below read it directly.
            for (int key : groupKeySet) {
                if (key == TYPE_HEARD_ADMIN_USER) {
                    List<ContactEntity> adminList = groupCheckedUser.get(TYPE_HEARD_ADMIN_USER);
                    for (ContactEntity user : adminList) {
                        normalJoinUserList.add(user);
                    }
                } else if (key == TYPE_HEARD_RECENT_USER) {
                    List<ContactEntity> recentUserList = groupCheckedUser.get(TYPE_HEARD_RECENT_USER);
                    for (ContactEntity user : recentUserList) {
                        BBUserList.add(user);
                    }
                } else if (key == TYPE_HEARD_FANS_USER) {
                    List<ContactEntity> fansList = groupCheckedUser.get(TYPE_HEARD_FANS_USER);
                    for(ContactEntity user : fansList){
                        BBUserList.add(user);
                    }
                }else if(key == TYPE_HEARD_ORDER_USER){
                    List<ContactEntity> orderList = groupCheckedUser.get(TYPE_HEARD_ORDER_USER);
                    for(ContactEntity user : orderList){
                        BBUserList.add(user);
                    }
                }
            }
        }

        if(normalJoinUserList.size() > 0){
            //群管理员
            requestAdminJoinGroup(groupUser,normalJoinUserList);
        }

        if(BBUserList.size() > 0){
            //普通成员
            requestCommonJoinGroup(groupUser,BBUserList);
        }

        // Posted once, right after both requests have been started rather than when they finish.
        // Each successful admin join posts the same event again.
        IMMGEvent.getInstance().post(new ContactUIEvent(ContactUIEvent.Event.UPDATE_CONTACT_DB));

    }


    /**
     * 从数据源中过滤掉已经有的群成员
     */
    public static synchronized List<ContactEntity> filterUserList(GroupContact groupUser,
                                                     List<ContactEntity> userList,
                                                     List<String> groupUserIdList) {
        // Null or empty input is returned as it is. Any other list is changed in place and the
        // same object is returned.
        if (userList == null || userList.size() == 0) {
            return userList;
        }
        //group user list
        List<String> groupUserId = new ArrayList<>();


        // The owner id is excluded as well as the given member ids. Example: users [A, B, -1],
        // member ids [B], owner C gives [A, -1].
        if (groupUserIdList != null) {
            groupUserId.addAll(groupUserIdList);//普通成员列表
        }

        if (groupUser != null) {
            String ownerId = groupUser.getOwnerId();
            if (!TextUtils.isEmpty(ownerId)) {
                groupUserId.add(ownerId);//群主也加入到过滤列表中
            }
        }

        // The whole list is scanned once for each excluded id, and every entry with a matching
        // target id is removed, duplicates included. Each entry must have a non-null target id.
        for (String userId : groupUserId) {
            Iterator iterator = userList.iterator();
            while (iterator.hasNext()) {
                ContactEntity user = (ContactEntity) iterator.next();
                if (user.getTargetId().equals(userId)) {
                    iterator.remove();
                }
            }
        }

        return userList;
    }

    //交易搜索关键词高亮
    public static List<ContactEntity> filiterData(List<ContactEntity> mData, String key) {
        // Builds a new list of the users whose name contains key, ignoring case, and gives each a
        // SearchEntity with one highlight over the first match. Any exception, such as a null name
        // or a null key, makes the method return null, which dealWithSearchOrderData reports as
        // onFail.
        List<ContactEntity> users = null;

        try{

            users = new ArrayList<>();
            if (mData != null) {
                for (ContactEntity user : mData) {
                    if (user == null)
                        continue;

                    List<Highlight> highList = new ArrayList<>();//高亮显示的区域


                    SearchEntity searchEntity = new SearchEntity();
                    searchEntity.resetSearchEntity();

                    String value = user.getName();
                    String searchKey = key;
                    int index = -1;
                    // Example: name "Alice Wong" and key "wo" give index 6, so the highlight runs
                    // from 6 to 8.
                    if (value.toLowerCase().contains(searchKey.toLowerCase())) {
                        index = value.toLowerCase().indexOf(searchKey.toLowerCase());
                        // A match sets the type to 0, which passes the not -1 check below.
                        searchEntity.setSearchType(0);
                        int contentLength = searchKey.length();
                        // 高亮显示
                        Highlight highlight = new Highlight();
                        highlight.setStart(index);
                        highlight.setEnd(index + contentLength);
                        highList.add(highlight);
                    }

                    // The cast holds because highList was created as an ArrayList.
                    searchEntity.setHighlights((ArrayList<Highlight>) highList);

                    // The entity is set on the input object itself, so users in mData are changed
                    // even when they are not kept.
                    user.setSearchEntity(searchEntity);

                    // -1 表示未匹配
                    if (searchEntity.getSearchType() != -1) {
                        users.add(user);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            users = null;
        }


        return users;
    }



    //联系人类型：管理员，最近联系人，粉丝用户，交易用户
    private static final int TYPE_HEARD_ADMIN_USER = 0;
    /**
     * These codes are the keys of mSelectDataMap and of the maps given to doSendJoinGroupMessage
     * and dealContactTypeWithList.
     */
    private static final int TYPE_HEARD_RECENT_USER = 1;
    private static final int TYPE_HEARD_FANS_USER = 2;
    private static final int TYPE_HEARD_ORDER_USER = 3;



    /**
     * Sums the sizes of every category list in the selection map. Each stored list must be
     * non-null.
     */
    public static int getGroupCheckedUserCount() {
        int userCount = 0;
        if (mSelectDataMap != null) {
            Set<Integer> groupKeySet = mSelectDataMap.keySet();
            for (int key : groupKeySet) {
                List<ContactEntity> userList = mSelectDataMap.get(key);
                userCount += userList.size();
            }
        }
        return userCount;
    }

    /**
     * Returns the shared map itself, not a copy, so any change the caller makes alters the
     * selection state.
     */
    public static Map<Integer, List<ContactEntity>> getGroupCheckedUser() {
        Map<Integer, List<ContactEntity>> checkedUserListMap = new HashMap<>();
        if (mSelectDataMap != null) {
            checkedUserListMap = mSelectDataMap;
        }
        return checkedUserListMap;
    }

    /**
     * 根据头部列表获取联系人具体的类别，每个类别下都有一个用于保存选中的联系人列表的集合
     */
    public static List<String> dealContactTypeWithList(Context context ,Map<Integer, List<ContactEntity>> headList) {
        // Returns null without a context; headList must be non-null.
        if(context == null){
            return null;
        }

        List<String> headContactsList = null;

        String adminStr = context.getResources().getString(R.string.im_admin_user_str);
        String recentUserStr = context.getResources().getString(R.string.im_recent_user_str);
        String tradeBuyerStr = context.getResources().getString(R.string.im_trade_user_str);
        String fansUserStr = context.getResources().getString(R.string.im_fans_user_str);

        // Titles are added in the fixed order admin, recent, trade, fans, and only for categories
        // whose list is non-empty. Each such category gets an empty selection list if it has none,
        // so selections made earlier survive repeated calls. Example: {1:[x], 2:[], 3:[y]} gives
        // [recent title, trade title] and registers keys 1 and 3.
        headContactsList = new ArrayList<>();

        if (headList.containsKey(TYPE_HEARD_ADMIN_USER)) {
            List<ContactEntity> userEntityList = headList.get(TYPE_HEARD_ADMIN_USER);
            if (userEntityList != null && userEntityList.size() > 0) {
                headContactsList.add(adminStr);
                if (!mSelectDataMap.containsKey(TYPE_HEARD_ADMIN_USER)) {
                    mSelectDataMap.put(TYPE_HEARD_ADMIN_USER, new ArrayList<ContactEntity>());
                }
            }
        }

        if (headList.containsKey(TYPE_HEARD_RECENT_USER)) {
            List<ContactEntity> userEntityList = headList.get(TYPE_HEARD_RECENT_USER);
            if (userEntityList != null && userEntityList.size() > 0) {
                headContactsList.add(recentUserStr);
                if (!mSelectDataMap.containsKey(TYPE_HEARD_RECENT_USER)) {
                    mSelectDataMap.put(TYPE_HEARD_RECENT_USER, new ArrayList<ContactEntity>());
                }
            }
        }

        if (headList.containsKey(TYPE_HEARD_ORDER_USER)) {
            List<ContactEntity> userEntityList = headList.get(TYPE_HEARD_ORDER_USER);
            if (userEntityList != null && userEntityList.size() > 0) {
                headContactsList.add(tradeBuyerStr);
                if (!mSelectDataMap.containsKey(TYPE_HEARD_ORDER_USER)) {
                    mSelectDataMap.put(TYPE_HEARD_ORDER_USER, new ArrayList<ContactEntity>());
                }
            }
        }

        if (headList.containsKey(TYPE_HEARD_FANS_USER)) {
            List<ContactEntity> userEntityList = headList.get(TYPE_HEARD_FANS_USER);
            if(userEntityList != null && userEntityList.size() > 0){
                headContactsList.add(fansUserStr);
                if (!mSelectDataMap.containsKey(TYPE_HEARD_FANS_USER)) {
                    mSelectDataMap.put(TYPE_HEARD_FANS_USER, new ArrayList<ContactEntity>());
                }
            }
        }

        return headContactsList;
    }


    /**
     * 根据联系人类型获取已选择的列表
     */
    public static List<ContactEntity> getSelectTypeUserList(final int type) {
        // Returns null for a category that neither dealContactTypeWithList nor
        // setSelectTypeUserList has stored.
        return mSelectDataMap.get(type);
    }

    public static List<ContactEntity> setSelectTypeUserList(final int type, List<ContactEntity> userList) {
        // Replaces the stored list for the category and returns the previous one, or null, as
        // Map.put does.
        return mSelectDataMap.put(type, userList);
    }

    public static void clearSelecteUserList() {
        // Also removes the empty lists made by dealContactTypeWithList, so getSelectTypeUserList
        // returns null until those lists are created again.
        mSelectDataMap.clear();
    }

    //获取交易用户
    public static void requestOrderData(final GroupContact groupUser,final boolean isMore, final RequestOrderUserCallBack callBack ){

        // A fresh load drops the stored page so that the request below sends an empty mbook and
        // starts at the first page. A load-more keeps the page so that its mbook continues the
        // paging.
        if(!isMore){
            mOrderUserResponse = null;
        }

        UICallback<OrderUserMeta> callback = new UICallback<OrderUserMeta>() {
            @Override
            public void onSuccess(OrderUserMeta orderUserResponse) {
                Logger.d(TAG, "reqOrderUsers#onSuccess");
                // Parses the page, merges it into mOrderUserList and reports the result through
                // callBack.
                dealWithOrderData(orderUserResponse, 8, "", isMore,groupUser,callBack);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // The failure is logged here and reported to callBack.
                Logger.e(TAG, "reqOrderUsers#onFailure(%d,%s)",errorCode,errorMsg);
                if (callBack != null) {
                    callBack.onFail();
                }
            }

        };

        // Without a logged-in user no request is sent and callBack is never called.
        LoginUser userInfo = IMConnApi.getInstance().getIMloginUser();
        if (userInfo != null) {
            int marketType = 8;

            // The cursor from the previous page, or "" after a reset.
            String mbook = (mOrderUserResponse == null) ? "" : mOrderUserResponse.getMbook();

            HashMap<String, String> hmParams = new HashMap<>();
            hmParams.put("userId", userInfo.getUserId());
            hmParams.put("market", String.valueOf(marketType));
            hmParams.put("keyWord", "");//搜索关键字
            hmParams.put("mbook", mbook);//当次列表状态，第一次请求传空
            hmParams.put("relation", String.valueOf(3));

            // Uses the same parameters and response type as requestSearchOrderData except for the
            // empty keyWord.
            BaseApi.getInstance().post("http://www.mall.example/nmapi/im/v1/group/searchGroupMember", hmParams, OrderUserMeta.class, false, callback);
        }
    }

    //获取交易搜索用户
    public static void requestSearchOrderData(final  GroupContact groupUser,final String key,final boolean isMore, final RequestOrderUserCallBack callBack ) {

        // Same reset rule as requestOrderData, but for the separate search page and list, so
        // searching does not disturb the plain trade list.
        if(!isMore){
            mOrderSearchUserResponse = null;
        }

        UICallback<OrderUserMeta> callback = new UICallback<OrderUserMeta>() {
            @Override
            public void onSuccess(OrderUserMeta orderUserResponse) {
                Logger.d(TAG, "reqSearchOrderUsers#onSuccess");
                // Keyword matching on the parsed page uses the same key that was sent to the
                // server.
                dealWithSearchOrderData(orderUserResponse, 8, key, isMore,groupUser,callBack);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                Logger.e(TAG, "reqSearchOrderUsers#onFailure(%d,%s)",errorCode,errorMsg);
                if (callBack != null) {
                    callBack.onFail();
                }
            }

        };

        // Without a logged-in user no search request is sent and callBack is never called.
        LoginUser userInfo = IMConnApi.getInstance().getIMloginUser();
        if (userInfo != null) {
            int marketType = 8;

            String mbook = (mOrderSearchUserResponse == null) ? "" : mOrderSearchUserResponse.getMbook();

            HashMap<String, String> hmParams = new HashMap<>();
            hmParams.put("userId", userInfo.getUserId());
            hmParams.put("market", String.valueOf(marketType));
            hmParams.put("keyWord", key);//搜索关键字
            hmParams.put("mbook", mbook);//当次列表状态，第一次请求传空
            hmParams.put("relation", String.valueOf(3));

            // The response is parsed as OrderUserMeta, the same type the plain trade request uses.
            BaseApi.getInstance().post("http://www.mall.example/nmapi/im/v1/group/searchGroupMember", hmParams, OrderUserMeta.class, false, callback);

        }
    }

    //获取粉丝用户
    public static void requestFansData(final GroupContact groupUser,final boolean isMore, final RequestFansUserCallBack callBack ) {

        // Same reset rule as the trade requests: a fresh load drops the stored fans page so the
        // next mbook is empty.
        if(!isMore){
            mFansUserResponse = null;
        }

        UICallback<FansMeta> callback = new UICallback<FansMeta>() {
            @Override
            public void onSuccess(FansMeta fansResponse) {
                Logger.d(TAG, "reqFans#onSuccess");
                // Parses the page, merges it into mFansUserList and reports the result through
                // callBack.
                dealWithFansData(fansResponse,isMore, groupUser, callBack);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                Logger.e(TAG, "reqFans#onFailure(%d,%s)",errorCode,errorMsg);
                if (callBack != null) {
                    callBack.onFail();
                }
            }

        };

        // Fans paging sends only the user id and the mbook cursor; without a login nothing is
        // sent.
        LoginUser userInfo = IMConnApi.getInstance().getIMloginUser();
        if (userInfo != null) {

            String mbook = (mFansUserResponse == null) ? "" : mFansUserResponse.getMbook();

            HashMap<String, String> hmParams = new HashMap<String, String>();
            hmParams.put("userId", userInfo.getUserId());
            hmParams.put("mbook", mbook);//当次列表状态，第一次请求传空

            BaseApi.getInstance().post("http://www.mall.example/nmapi/feedstream/v1/index/fanslist", hmParams, FansMeta.class, false, callback);

        }
    }

    //获取最近聊天对象
    public static void requestIMUserList(final boolean isMore , final RequestImUserCallBack imUserCallBack){

        // A fresh load resets mContactOffset and empties the gathered list; a load-more keeps the
        // list, and the data read below is appended to it.
        if (!isMore) {
            mContactOffset = 0;
            if (mImUserList != null) {
                mImUserList.clear();
            }
        }

        // The list is read synchronously, so the callback runs before this method returns.
        List<ContactEntity> imUserList = IMMgjManager.getInstance().getRecentListForGroupAdd();
        onReceiveImUserData(imUserList,imUserCallBack);
    }

    /**
     * 获取最近联系人数据
     */
    public static List<ContactEntity> getImUserList(){
        // The stored list itself rather than the copy passed to the callback; it is null before
        // the first non-empty load.
        return mImUserList;
    }

    /**
     * 获取最新操作的交易用户数据
     */
    public static List<ContactEntity> getOrderUserList(){
        // Filtered trade list that ends with a "-1" entry while more pages exist; it is null
        // before the first page arrives.
        return mOrderUserList;
    }

    /**
     * 获取最新操作的粉丝数据
     */
    public static List<ContactEntity> getFansUserList(){
        // Filtered fans list that ends with a "-1" entry while more pages exist; it is null before
        // the first page arrives.
        return mFansUserList;
    }


    //管理员直接加群
    private static void requestAdminJoinGroup(GroupContact groupUser,List<ContactEntity> adminList){
        // Returns quietly on a null group or an empty admin list.
        if (adminList == null || adminList.size() == 0 || groupUser == null) {
            return;
        }

        // Without a login id no join is attempted for any admin.
        String loginUserId = IMConnApi.getInstance().getLoginUserId();
        if (TextUtils.isEmpty(loginUserId)) {
            Logger.d(GroupAddMemberManager.class.getSimpleName(), "##GroupAddMemberFragment## requestAdminJoinGroup loginUserId is null");
            return;
        }

        // Ids are added to this list further down, only while online and only when not already
        // present.
        ArrayList<String> groupAdminIdList = groupUser.getAdminIdList();

        //群管理员加群
        for (ContactEntity user : adminList) {
            if (user == null) {
                continue;
            }

            // Entries that are null or have an empty target id are skipped, and the remaining
            // admins are still processed.
            String adminPeerId = user.getTargetId();
            if (TextUtils.isEmpty(adminPeerId)) {
                continue;
            }

            //client群缓存修改
            if (IMConnApi.getInstance().isOnline() && !groupAdminIdList.contains(adminPeerId)) {
                groupAdminIdList.add(adminPeerId);
            }

            // Sends one join request per admin, stamped with the current time in whole seconds
            // (for example 12345678 ms gives 12345). A success posts a contact update event; a
            // failure is only logged.
            IMGroupManager.getInstance().reqJoinGroup(adminPeerId, loginUserId, groupUser.getTargetId(), (int) (System.currentTimeMillis() / 1000), new IMCallBack() {
                @Override
                public void onSuccess() {
                    IMMGEvent.getInstance().post(new ContactUIEvent(ContactUIEvent.Event.UPDATE_CONTACT_DB));
                    Logger.d(GroupAddMemberManager.class.getSimpleName(), "##requestAdminJoinGroup## requestAdminJoinGroup success");

                }

                @Override
                public void onFailure(int code, String reason) {
                    Logger.d(GroupAddMemberManager.class.getSimpleName(), "##requestAdminJoinGroup## requestAdminJoinGroup timeout");

                }
            });

        }
    }

    //普通成员加群
    private static void requestCommonJoinGroup(GroupContact groupUser,List<ContactEntity> commonList){
        // Returns quietly on a null group or an empty member list.
        if(groupUser == null || commonList == null || commonList.size() == 0){
            return;
        }

        // All ordinary members go into a single task handed to TaskManager, not one request each.
        SendJoinGroupTask sendJoinGroupTask = new SendJoinGroupTask(groupUser, commonList);
        TaskManager.getInstance().trigger(sendJoinGroupTask);
    }

    /**
     * 处理交易用户数据
     */
    private static void dealWithOrderData( OrderUserMeta result,
                                           int type,
                                           String key,
                                           boolean isMore,
                                           GroupContact groupUser,
                                           RequestOrderUserCallBack callBack){
        // A null result returns without calling callBack.
        if (result == null) {
            return;
        }
        try {

            // A fresh load empties the old list so that the merge below replaces it with the new
            // page.
            if (!isMore) {
                if (mOrderUserList != null) {
                    mOrderUserList.clear();
                }
            }

            // A null result body or list throws here, which the catch reports as onFail.
            ArrayList<OrderUserMeta.OrderUser> datas = result.getResult().list;
            ArrayList<ContactEntity> list = new ArrayList<ContactEntity>();
            SearchOrderUserResponse data = new SearchOrderUserResponse();
            data.setRelationType(3);
            data.setEnd(result.getResult().isEnd);
            data.setMbook(result.getResult().mbook);

            // Each user's name object must be non-null; its value becomes the name and its server
            // highlights become the search entity.
            for (OrderUserMeta.OrderUser orderUser : datas) {
                UserContact user = new UserContact();
                user.setTargetId(orderUser.getPeerId());
                user.setName(orderUser.getName().getValue());
                user.setAvatar(orderUser.getAvatar());

                ArrayList<OrderUserMeta.HighLight> highlights = orderUser.getName().getHighlight();

                //highlights 可能返回null或者size为0，会导致崩溃
                if (highlights == null || highlights.size() == 0) {
                    user.setSearchEntity(null);
                } else {
                    SearchEntity searchEntity = parseHighlight(highlights);

                    user.setSearchEntity(searchEntity);
                }
                list.add(user);
            }

            data.setMemberList(list);
            // Stored before merging so that the next load-more sends this page's mbook.
            mOrderUserResponse = data;

            if (data != null) {
                List<ContactEntity> userList = data.getMemberList();

                // A missing or empty stored list is replaced by the page. Otherwise a trailing
                // "-1" entry is removed and the page is appended. Example: stored [A, B, -1] and
                // page [C] give [A, B, C], then [A, B, C, -1] if the page is not the last.
                if (mOrderUserList == null || mOrderUserList.size() == 0) {
                    mOrderUserList = userList;
                } else {
                    int preSize = mOrderUserList.size();
                    if ("-1".equals(mOrderUserList.get(preSize - 1).getTargetId())) {
                        mOrderUserList.remove(preSize - 1);
                    }

                    mOrderUserList.addAll(userList);
                }

                // The callback runs only when the merged list is non-empty. An empty first page or
                // a null result reaches the caller as silence; an exception in this method is
                // reported as onFail.
                if (mOrderUserList != null && mOrderUserList.size() > 0) {

                    // The "-1" entry is added before filtering, so it stays at the end unless a
                    // member id equals "-1".
                    if (!data.isEnd()) {//true有下一页
                        UserContact moreItem = new UserContact();
                        moreItem.setTargetId("-1");
                        mOrderUserList.add(moreItem);
                    }

                    //过滤好友或者群成员
                    mOrderUserList = filterUserList(groupUser,mOrderUserList,groupUser.getNormalIdList());
                    // groupUser must be non-null here. A null callBack throws, and the catch below
                    // then skips onFail as well.
                    callBack.onSuccess(data.isEnd(), mOrderUserList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callBack != null) {
                callBack.onFail();
            }
        }
    }

    //处理交易搜索用户数据
    private static void dealWithSearchOrderData(OrderUserMeta result,
                                                int type,
                                                String key,
                                                boolean isMore,
                                                GroupContact groupUser,
                                                RequestOrderUserCallBack callBack){
        // A null result returns without calling callBack.
        if (result == null) {
            return;
        }
        try {

            // A fresh search empties the old search list so that the merge below starts from the
            // new page.
            if (!isMore) {
                if (mOrderSearchUserList != null) {
                    mOrderSearchUserList.clear();
                }
            }

            // A null result body or list throws here; the catch below only prints the exception.
            ArrayList<OrderUserMeta.OrderUser> datas = result.getResult().list;
            ArrayList<ContactEntity> list = new ArrayList<ContactEntity>();
            SearchOrderUserResponse data = new SearchOrderUserResponse();
            data.setRelationType(3);
            data.setEnd(result.getResult().isEnd);
            data.setMbook(result.getResult().mbook);

            for (OrderUserMeta.OrderUser orderUser : datas) {
                UserContact bu = new UserContact();
                bu.setTargetId(orderUser.getPeerId());
                bu.setName(orderUser.getName().getValue());
                bu.setAvatar(orderUser.getAvatar());

                ArrayList<OrderUserMeta.HighLight> highlights = orderUser.getName().getHighlight();

                //highlights 可能返回null或者size为0，会导致崩溃
                if (highlights == null || highlights.size() == 0) {
                    bu.setSearchEntity(null);
                } else {
                    SearchEntity searchEntity = parseHighlight(highlights);
                    bu.setSearchEntity(searchEntity);
                }
                list.add(bu);
            }

            data.setMemberList(list);
            // Stored before merging so that the next search load-more sends this page's mbook.
            mOrderSearchUserResponse = data;

            if (data != null) {
                List<ContactEntity> userList = data.getMemberList();

                // Same merge as the trade list: replace when empty, otherwise drop a trailing "-1"
                // entry and append.
                if (mOrderSearchUserList == null || mOrderSearchUserList.size() == 0) {
                    mOrderSearchUserList = userList;
                } else {
                    int preSize = mOrderSearchUserList.size();
                    if ("-1".equals(mOrderSearchUserList.get(preSize - 1).getTargetId())) {
                        mOrderSearchUserList.remove(preSize - 1);
                    }

                    mOrderSearchUserList.addAll(userList);
                }

                // Unlike the plain trade list, filtering and keyword matching run before the "-1"
                // entry is appended.
                if (mOrderSearchUserList != null && mOrderSearchUserList.size() > 0) {

                    //过滤好友或者群成员
                    mOrderSearchUserList = filterUserList(groupUser,mOrderSearchUserList,groupUser.getNormalIdList());
                    // Keeps only names that contain key and sets a new SearchEntity on each user,
                    // which replaces any server highlights parsed above.
                    mOrderSearchUserList = filiterData(mOrderSearchUserList,key);
                    // Null means filiterData caught an exception.
                    if (mOrderSearchUserList == null) {
                        callBack.onFail();
                        return;
                    }

                    if (!data.isEnd()) {//true有下一页
                        UserContact moreItem = new UserContact();
                        moreItem.setTargetId("-1");
                        mOrderSearchUserList.add(moreItem);
                    }

                    callBack.onSuccess(data.isEnd(), mOrderSearchUserList);
                }
            }
        } catch (Exception e) {
            // Only printed; callBack is not told about an exception in this method.
            e.printStackTrace();
        }
    }

    //处理粉丝数据
    private static  void dealWithFansData(FansMeta result,
                                          boolean isMore,
                                          GroupContact groupUser,
                                          RequestFansUserCallBack callBack){
        // A null result returns without calling callBack.
        if (result == null) {
            return;
        }
        try {

            if (!isMore) {
                if (mFansUserList != null) {
                    mFansUserList.clear();
                }
            }

            // A null result body or list throws here, and the catch below only prints it.
            ArrayList<FansMeta.Fans> datas = result.getResult().list;
            ArrayList<ContactEntity> list = new ArrayList<ContactEntity>();

            SearchFansUserResponse data = new SearchFansUserResponse();
            data.setEnd(result.getResult().isEnd);
            data.setMbook(result.getResult().mbook);

            // Fans get no SearchEntity, so no highlight is shown for them.
            for (FansMeta.Fans fans : datas) {
                UserContact bu = new UserContact();
                bu.setTargetId(fans.getUid());
                bu.setName(fans.getUname());
                bu.setAvatar(fans.getAvatar());
                list.add(bu);
            }
            data.setMemberList(list);
            // Stored before merging so that the next load-more sends this page's mbook.
            mFansUserResponse = data;

            if (data != null) {
                List<ContactEntity> userList = data.getMemberList();

                // Same merge as the trade lists: replace when empty, otherwise drop a trailing
                // "-1" entry and append.
                if (mFansUserList == null || mFansUserList.size() == 0) {
                    mFansUserList = userList;
                } else {
                    int preSize = mFansUserList.size();
                    if ("-1".equals(mFansUserList.get(preSize - 1).getTargetId())) {
                        mFansUserList.remove(preSize - 1);
                    }

                    mFansUserList.addAll(userList);
                }

                if (mFansUserList != null && mFansUserList.size() > 0) {

                    // Placeholder for the next page, added before filtering as in the plain trade
                    // list.
                    if (!data.isEnd()) {//true有下一页
                        UserContact moreItem = new UserContact();
                        moreItem.setTargetId("-1");
                        mFansUserList.add(moreItem);
                    }
                    //过滤好友或者群成员
                    mFansUserList = filterUserList(groupUser,mFansUserList,groupUser.getNormalIdList());
                    callBack.onSuccess(data.isEnd(), mFansUserList);
                }
            }
        } catch (Exception e) {
            // Only printed; callBack is not told about an exception in this method.
            e.printStackTrace();
        }
    }

    private static void onReceiveImUserData(List<ContactEntity> contactEntityList, final RequestImUserCallBack imUserCallBack) {
        // Null or empty data reports onFail and leaves the gathered list unchanged.
        if (contactEntityList == null || contactEntityList.size() == 0) {
            if (imUserCallBack != null) {
                imUserCallBack.onFail();
            }
            return;
        } else {

            // Fixed at true, so the callback always receives true and the "-1" entry below is not
            // appended.
            boolean hasMore = true;

            if (mImUserList == null) {
                mImUserList = new ArrayList<>();
            }

            mImUserList.addAll(contactEntityList);

            // The callback gets a copy, so changes it makes do not alter mImUserList.
            List<ContactEntity> allUser = new ArrayList<>();
            allUser.addAll(mImUserList);


            if (!hasMore) {
                UserContact moreItem = new UserContact();
                moreItem.setTargetId("-1");
                allUser.add(moreItem);
            }

            if (imUserCallBack != null) {
                imUserCallBack.onSuccess(hasMore, allUser);
            }
        }
    }

    //高亮显示转换工具（服务端可能返回多个高亮显示区域）
    private static SearchEntity parseHighlight(ArrayList<OrderUserMeta.HighLight> highlights) {
        // Turns each server range, given as offset and count, into start and end. Example: offset
        // 2 and count 3 give 2 to 5.
        SearchEntity searchEntity = new SearchEntity();
        ArrayList<Highlight> highList = new ArrayList<Highlight>();
        for (OrderUserMeta.HighLight highlight : highlights) {
            int start = highlight.getOffset();
            int end = start + highlight.getCount();
            Highlight highlight1 = new Highlight(start, end);
            highList.add(highlight1);
        }

        searchEntity.setHighlights(highList);

        return searchEntity;
    }

}

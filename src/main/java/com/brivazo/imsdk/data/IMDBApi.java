/*
 * Stores IM messages, sessions, users, groups and shops in one SQLite database per login, through
 * greenDAO DAOs. Callers share one instance from getInstance and must call init first. init builds
 * the database name, the open helper, the writable database and its DaoSession. Every read and
 * write DAO getter returns its DAO from that one session. close releases the session cache, the
 * database and the helper, so init can open again. Most public methods catch exceptions, print the
 * stack trace and return null, 0 or an empty list instead.
 */
package com.brivazo.imsdk.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.os.Build;
import android.text.TextUtils;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.imsdk.data.dao.DaoMaster;
import com.brivazo.imsdk.data.dao.DaoSession;
import com.brivazo.imsdk.data.dao.GroupDao;
import com.brivazo.imsdk.data.dao.MessageDao;
import com.brivazo.imsdk.data.dao.SessionDao;
import com.brivazo.imsdk.data.dao.ShopDao;
import com.brivazo.imsdk.data.dao.UserDao;
import com.brivazo.imsdk.data.domain.IMMixMessage;
import com.brivazo.imsdk.data.entity.GroupContact;
import com.brivazo.imsdk.data.entity.IMMessageEntity;
import com.brivazo.imsdk.data.entity.SessionInfo;
import com.brivazo.imsdk.data.entity.ShopContact;
import com.brivazo.imsdk.data.entity.UserContact;
import com.brivazo.imsdk.data.factory.MessageEntityFatory;
import com.brivazo.utils2.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

public class IMDBApi {

    private static final String TAG = IMDBApi.class.getSimpleName();
    private static IMDBApi mInstance = null;
    /**
     * Set only by openWritableDb and null until init runs. Most public methods below call the DAO
     * getters inside a try, so before init they print the error and return their default.
     */
    private DaoSession mWriteDaoSession;
    private DaoMaster mWriteDaoMaster;
    /**
     * Non-null means init has succeeded and close has not run since. init and isInitOk both test
     * this field.
     */
    private IMOpenHelper imOpenHelper;
    private String loginId;
    private SQLiteDatabase mWriteDatabase;

    public IMDBApi() {
        // 引用BreakPreverified，供hotpatch使用
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Each Read/Write pair returns the same DAO from the single writable session, so the split
     * does not choose a connection.
     */
    private MessageDao getMessageReadDao() {
        return mWriteDaoSession.getMessageDao();
    }

    private MessageDao getMessageWriteDao() {
        return mWriteDaoSession.getMessageDao();
    }

    private GroupDao getGroupReadDao() {
        return mWriteDaoSession.getGroupDao();
    }

    private GroupDao getGroupWriteDao(){
        return mWriteDaoSession.getGroupDao();
    }

    private UserDao getUserReadDao(){
        return mWriteDaoSession.getUserDao();
    }

    private UserDao getUserWriteDao(){
        return mWriteDaoSession.getUserDao();
    }

    private ShopDao getShopReadDao(){
        return mWriteDaoSession.getShopDao();
    }

    private ShopDao getShopWriteDao(){
        return mWriteDaoSession.getShopDao();
    }

    private SessionDao getSessionReadDao() {
        return mWriteDaoSession.getSessionDao();
    }

    private SessionDao getSessionWriteDao() {
        return mWriteDaoSession.getSessionDao();
    }

    public static IMDBApi getInstance() {
        // Double-checked locking on the class monitor, so concurrent first calls create only one
        // instance.
        if (mInstance == null) {
            synchronized (IMDBApi.class) {
                if (mInstance == null) {
                    mInstance = new IMDBApi();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化IM DB支持
     *
     * @param loginId  登录用户id
     * @param dbPrefix DB前缀，最终DB名为 dbPrefix_im_loginId.db
     */
    public synchronized void init(Context context, String loginId, String dbPrefix) {

        // Fails fast on a null context or an empty prefix or loginId, before any helper is
        // created.
        if (TextUtils.isEmpty(dbPrefix) || (context == null) || TextUtils.isEmpty(loginId)) {
            throw new RuntimeException("#IMDBApi# initEnv DB exception!,cause by empty params");
        }
        // A second init while the helper's database is open is only logged. The existing database
        // and loginId stay in use, so call close first to switch users.
        if ((imOpenHelper != null) && (imOpenHelper.getReadableDatabase().isOpen())) {
            LogUtils.error(TAG, "#IMDBApi# initEnv DB exception!,cause by db already open");
            return;
        }
        this.loginId = loginId;
        LogUtils.info(TAG, "DB initEnv,loginId:%d", this.loginId);
        // For example, prefix "app" and loginId "42" give "app_im_42.db", so each login has its
        // own database file.
        String dbName = dbPrefix + "_" + "im" + "_" + this.loginId + ".db";
        imOpenHelper = new IMOpenHelper(context, dbName, null);
        openWritableDb();
    }

    public void close() {
        // Closes the session cache and the database before the helper. Nulling the helper lets a
        // later init pass the already-open check and reopen.
        closeWriteDatabase();
        if (imOpenHelper != null) {
            imOpenHelper.close();
            imOpenHelper = null;
        }
    }

    /**
     * Throws instead of returning a flag; openWritableDb is its only caller.
     */
    private void isInitOk() {
        if (imOpenHelper == null) {
            LogUtils.error(TAG, "DBInterface#isInit not success or start,cause by openHelper is null");
            throw new RuntimeException("DBInterface#isInit not success or start,cause by openHelper is null");
        }
    }

    private synchronized DaoSession openWritableDb() {
        isInitOk();
        mWriteDatabase = imOpenHelper.getWritableDatabase();
        // Write-ahead logging, available from API 11, lets readers run while a write is in
        // progress.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWriteDatabase.enableWriteAheadLogging();
        }
        // Replaces any earlier master and session; DAOs fetched from the old session stay bound to
        // it.
        mWriteDaoMaster = new DaoMaster(mWriteDatabase);
        mWriteDaoSession = mWriteDaoMaster.newSession();
        return mWriteDaoSession;
    }

    private synchronized void closeWriteDatabase() {
        if (mWriteDaoSession != null) {
            // Drops the entities cached in the session's identity scope before the database is
            // closed.
            mWriteDaoSession.clear();
        }
        if (mWriteDatabase != null) {
            mWriteDatabase.close();
        }
    }

    /*****************
     * message event
     ****************/

    public void updateMessage(final IMMessageEntity msgEntity) {
        // Null entities are ignored. Failures in either branch are only printed, so the caller
        // gets no signal.
        if (msgEntity != null) {
            try {
                // A non-negative id takes the update branch; entities without an id, or with a
                // negative id (sub-messages of a combined message), go through insertOrUpdateMessage.
                if (msgEntity.getId() != null && msgEntity.getId() >= 0) {
                    getMessageWriteDao().update(msgEntity);
                } else {
                    insertOrUpdateMessage(msgEntity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void batchInsertOrUpdateMessage(final List<IMMessageEntity> msgEntityList){

        try{
            // The list must be non-null; size() on null throws inside the try and is only printed.
            // insertOrReplaceInTx writes all rows in one transaction.
            if(msgEntityList.size() > 0){
                getMessageWriteDao().insertOrReplaceInTx(msgEntityList);
            }
        }catch(SQLiteFullException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public long insertOrUpdateMessage(IMMessageEntity msgEntity) {
        // Stays 0 when either branch throws. Otherwise it holds the row id returned by
        // insertOrReplace or insertOrUpdateMix.
        long result = 0;
        try {
            if (msgEntity.getId() != null && msgEntity.getId() < 0) {//id<0说明是组合消息的子消息
                result = insertOrUpdateMix(msgEntity);
            } else {
                result = getMessageWriteDao().insertOrReplace(msgEntity);
            }
        } catch (SQLiteFullException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 更新组合消息的子消息，子消息与其它消息不同，单条更新时接口传入的为子消息实体，而DAO存储的是组合消息实体，所以特单独处理下
     */
    public long insertOrUpdateMix(IMMessageEntity msgEntity) {
        long id;
        // Finds the stored row with the child's msgId and sessionId, which for a child is its
        // combined parent. If nothing matches, entity is null, the next line throws, and
        // insertOrUpdateMessage catches it and returns 0.
        IMMessageEntity entity = getMessageWriteDao().queryBuilder()
                .where(MessageDao.Properties.MsgId.eq(msgEntity.getMsgId()),
                        MessageDao.Properties.SessionId.eq(msgEntity.getSessionId()))
                .unique();
        id = entity.getId();
        if (entity.getDisplayType() == 4) {//4为组合消息
            try {
                // Parses the stored parent into its child list, replaces the child whose id equals
                // msgEntity's, and writes the whole parent back. For example, with children -3,
                // -2, -1 and msgEntity id -2, index 1 is replaced and insertOrReplace returns the
                // parent's row id.
                IMMixMessage mixEntity = (IMMixMessage) MessageEntityFatory.getInstance().formatRealMessage(entity);
                List<IMMessageEntity> orgMsgList = mixEntity.getMsgList();
                boolean isMatch = false;
                for (int i=0; i<orgMsgList.size(); i++) {
                    if (orgMsgList.get(i).getId().equals(msgEntity.getId())) {
                        orgMsgList.set(i, msgEntity);
                        isMatch = true;
                        break;
                    }
                }
                if (isMatch) {
                    mixEntity.setMsgList(orgMsgList);
                    return getMessageWriteDao().insertOrReplace(mixEntity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached when the row is not type 4, when no child matches, or when parsing fails.
        // Nothing is written and the looked-up row id is returned.
        return id;
    }

    public void deleteMessage(final List<String> sessionIdList) {

        if (sessionIdList != null && sessionIdList.size() > 0) {

            try {
                // One DELETE removes every message of the listed sessions. Because entities are
                // not detached, already-loaded ones stay in the session cache.
                getMessageWriteDao().queryBuilder().where(MessageDao.Properties.SessionId.in(sessionIdList)).buildDelete().executeDeleteWithoutDetachingEntities();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public IMMessageEntity queryLastMessage(final String sessionId) {
        IMMessageEntity msgEntity = null;
        if (TextUtils.isEmpty(sessionId)) {
            return msgEntity;
        } else {
            try {
                // Picks the status-3 message with the highest msgId. querRecentySuccessMessage
                // applies the same filter but orders by createTime.
                msgEntity = getMessageReadDao().queryBuilder().where(MessageDao.Properties.SessionId.eq(sessionId),
                                                                MessageDao.Properties.Status.eq(3))
                        .orderDesc(MessageDao.Properties.MsgId)
                        .limit(1)
                        .build().unique();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return msgEntity;
    }

    public List<IMMessageEntity> getAllSendingMessageList() {
        List<IMMessageEntity> msgList;
        try {
            // Searches the whole table across all sessions for status 1.
            msgList = getMessageReadDao().queryBuilder().where(MessageDao.Properties.Status.eq(1)).list();
        } catch (Exception e) {
            e.printStackTrace();
            msgList = Collections.emptyList();
        }
        return msgList;
    }
    public IMMessageEntity querRecentyMessage(final String sessionId){

        IMMessageEntity msgEntity = null;
        if(TextUtils.isEmpty(sessionId)){
            return msgEntity;
        }else{
            try{
                // Newest by createTime regardless of status; limit(1) keeps unique() to at most
                // one row.
                msgEntity = getMessageReadDao().queryBuilder().where(MessageDao.Properties.SessionId.eq(sessionId))
                        .orderDesc(MessageDao.Properties.CreateTime)
                        .limit(1)
                        .build().unique();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return msgEntity;
    }

    public IMMessageEntity querRecentySuccessMessage(final String sessionId){
        IMMessageEntity msgEntity = null;
        if(TextUtils.isEmpty(sessionId)){
            return msgEntity;
        }else{
            try{
                msgEntity = getMessageReadDao().queryBuilder().where(MessageDao.Properties.SessionId.eq(sessionId),MessageDao.Properties.Status.eq(3))
                        .orderDesc(MessageDao.Properties.CreateTime)
                        .limit(1)
                        .build().unique();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return msgEntity;
    }

    public IMMessageEntity queryMessage(final String sessionId,final int msgId){
        IMMessageEntity msgEntity = null;
        if(TextUtils.isEmpty(sessionId)){
            return msgEntity;
        }else{
            try{
                // Matches the exact msgId within the session. More than one match makes unique()
                // throw, and then null is returned.
                msgEntity = getMessageReadDao().queryBuilder().where(MessageDao.Properties.SessionId.eq(sessionId),MessageDao.Properties.MsgId.eq(msgId)).build().unique();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return msgEntity;
    }

    public List<IMMessageEntity> queryAllImageMessage(final String sessionId) {

        List<IMMessageEntity> msgList;
        if (TextUtils.isEmpty(sessionId)) {
            msgList = Collections.emptyList();
        } else {
            try {
                // Only displayType 2 rows, newest first; rows with equal createTime are ordered by
                // msgId descending.
                msgList = getMessageReadDao().queryBuilder().where(MessageDao.Properties.SessionId.eq(sessionId),
                        MessageDao.Properties.DisplayType.eq(2))
                        .orderDesc(MessageDao.Properties.CreateTime, MessageDao.Properties.MsgId)
                        .build()
                        .list();
            } catch (Exception e) {
                e.printStackTrace();
                msgList = Collections.emptyList();
            }
        }
        return msgList;
    }

    /**
     * 根据创建时间查找历史消息
     * @param count 最多返回的消息条数
     * @param days  非0时只查找最近days天内的消息
     */
    public List<IMMessageEntity> queryHistoryMsg(IMMessageEntity entity, int count, int days) {
        // The result is never null; on any error it holds whatever rows were read before the
        // failure.
        List<IMMessageEntity> msgList = new LinkedList<>();
        Cursor cursor = null;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT * FROM ").append("Message")
                    .append(" WHERE ").append(MessageDao.Properties.SessionId.columnName).append("=?")
                    .append(" AND ");
            // A status-3 anchor pages by both createTime and msgId. For an anchor with createTime
            // 1000 and msgId 50, it keeps rows with createTime<1000 and msgId<50, or
            // createTime=1000 and 0<msgId<50.
            if (entity.getStatus() == 3) {
                sb.append("((")
                        .append(MessageDao.Properties.CreateTime.columnName).append("<?")
                        .append(" AND ")
                        .append(MessageDao.Properties.MsgId.columnName).append("<? ")
                        .append(") OR ")
                        .append("(")
                        .append(MessageDao.Properties.CreateTime.columnName).append("=?")
                        .append(" AND (")
                        .append(MessageDao.Properties.MsgId.columnName).append(" >0")
                        .append(" AND ")
                        .append(MessageDao.Properties.MsgId.columnName).append(" <? ")
                        .append(")))")
                ;
            } else {
                // For other statuses only createTime<? applies, so rows sharing the anchor's
                // createTime are excluded.
                sb.append(MessageDao.Properties.CreateTime.columnName).append("<?");
            }
            // days is spliced into the SQL text, not bound. For example, 7 gives
            // strftime('%s','now','-7 day','localtime'), and CreateTime is compared against that
            // value.
            if(days != 0)
            sb.append(" AND ").append(MessageDao.Properties.CreateTime.columnName)
                    .append("> (SELECT strftime('%s','now','-").append(days).append(" day','localtime')) ");

            // Sorts newest first with Id as the last tie-breaker; "limit 0,?" returns at most
            // count rows.
            sb.append(" ORDER BY ")
                    .append(MessageDao.Properties.CreateTime.columnName).append(" DESC, ")
                    .append(MessageDao.Properties.MsgId.columnName).append(" DESC, ")
                    .append(MessageDao.Properties.Id.columnName).append(" DESC")
                    .append(" limit 0,? ")
                    ;
            // The bound arguments must follow placeholder order: three for the plain branch, and
            // six for the status-3 branch, where createTime and msgId repeat.
            if (entity.getStatus() != 3) {
                cursor = getMessageReadDao().getDatabase().rawQuery(sb.toString(),
                        new String[]{entity.getSessionId(), String.valueOf(entity.getCreateTime()),String.valueOf(count)});
            } else {
                cursor = getMessageReadDao().getDatabase().rawQuery(sb.toString(),
                        new String[]{entity.getSessionId(), String.valueOf(entity.getCreateTime()), String.valueOf(entity.getMsgId()), String.valueOf(entity.getCreateTime()), String.valueOf(entity.getMsgId()),String.valueOf(count)});
            }
            while (cursor != null && cursor.moveToNext()) {
                // Each row is built with displayType 0. A row that fails JSON or encoding parsing
                // is added as null.
                msgList.add(formatRealMessageByCursor(getMessageReadDao(), cursor, 0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                // Closed in finally so the cursor is released even when the query or parsing
                // throws.
                cursor.close();
            }
        }


        return msgList;
    }

    public List<IMMessageEntity> querySendFailedMsg(String sessionId) {
        List<IMMessageEntity> msgEntityList;
        if (TextUtils.isEmpty(sessionId)) {
            msgEntityList = Collections.emptyList();
        } else {
            try {
                // Any status other than 3 counts, so status-1 rows that getAllSendingMessageList
                // returns are included too. The empty-list fallbacks are immutable.
                msgEntityList = getMessageWriteDao().queryBuilder().where(MessageDao.Properties.SessionId.eq(sessionId),
                        MessageDao.Properties.Status.notEq(3))
                        .build()
                        .list();
            } catch (Exception e) {
                e.printStackTrace();
                msgEntityList = Collections.emptyList();
            }
        }
        return msgEntityList;
    }

    public int queryFailPosMsgId(String sessionId) {
        int ret = 0;
        Cursor cursor = null;
        if (TextUtils.isEmpty(sessionId)) {
            return ret;
        } else {
            try {
                StringBuilder sb = new StringBuilder();
                // Takes the largest negative msgId in the session.
                sb.append("SELECT ").append("MAX(").append(MessageDao.Properties.MsgId.columnName).append(") FROM ")
                        .append("Message")
                        .append(" WHERE ").append(MessageDao.Properties.SessionId.columnName).append(" =? AND ")
                        .append(MessageDao.Properties.MsgId.columnName).append(" < 0");
                cursor = getMessageReadDao().getDatabase().rawQuery(sb.toString(), new String[]{sessionId});
                while (cursor != null && cursor.moveToNext()) {
                    ret = cursor.getInt(0);
                    // The filter keeps only negative msgIds, so a 0 here means no such row. With
                    // none, the result is -Integer.MAX_VALUE; with a max of -5, it is -4.
                    if (ret == 0) {
                        ret = -Integer.MAX_VALUE;
                    } else {
                        ++ret;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return ret;
    }

	//查询本地DB中该会话最大的id，sessionId为空或查询出错时返回Integer.MAX_VALUE
    public int queryMaxLocalId(String sessionId) {
        int ret = Integer.MAX_VALUE;
        Cursor cursor = null;
        if (TextUtils.isEmpty(sessionId)) {
            return ret;
        } else {
            try {
                StringBuilder sb = new StringBuilder();
                // Uses the Id column, not MsgId, so this is the largest local row id of the
                // session.
                sb.append("SELECT ").append("MAX(").append(MessageDao.Properties.Id.columnName).append(") FROM ")
                        .append("Message")
                        .append(" WHERE ").append(MessageDao.Properties.SessionId.columnName).append(" =?");
                cursor = getMessageReadDao().getDatabase().rawQuery(sb.toString(), new String[]{sessionId});
                while (cursor != null && cursor.moveToNext()) {
                    // The aggregate always yields one row, so ret is overwritten from it whenever
                    // the query runs.
                    ret = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return ret;
    }

    public IMMessageEntity formatRealMessageByCursor(MessageDao messageDao, Cursor cursor, int displayType) {
        try {
            // Returns null on encoding or JSON errors; other exceptions pass to the caller.
            return MessageEntityFatory.getInstance().formatRealMessage(messageDao, cursor, displayType);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }



    /*****************
     * session event
     ****************/

    public List<SessionInfo> loadSession() {
        List<SessionInfo> sessionList;
        try {
            // Loads the whole session table; on failure it returns an immutable empty list.
            sessionList = getSessionReadDao().loadAll();
        } catch (Exception e) {
            e.printStackTrace();
            sessionList = Collections.emptyList();
        }
        return sessionList;
    }
    
    @Deprecated
    public SessionInfo getSession(String targetId) {
        SessionInfo sessionInfo = null;

        if (TextUtils.isEmpty(targetId)) {
            return sessionInfo;
        } else {
            try {
                // Matches targetId alone, so when several contact types share a targetId, it
                // returns whichever row the query yields first.
                sessionInfo = getSessionReadDao().queryBuilder()
                        .where(SessionDao.Properties.TargetId.eq(targetId))
                        .limit(1)
                        .build().unique();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sessionInfo;
    }


    public SessionInfo getSession(String targetId, int contactType) {
        SessionInfo sessionInfo = null;

        if (TextUtils.isEmpty(targetId)) {
            return sessionInfo;
        } else {
            try {
                // The two where calls are joined with AND, narrowing the match to targetId plus
                // contactType.
                sessionInfo = getSessionReadDao().queryBuilder()
                        .where(SessionDao.Properties.TargetId.eq(targetId))
                        .where(SessionDao.Properties.ContactType.eq(contactType))
                        .limit(1)
                        .build().unique();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sessionInfo;
    }

    public void batchInsertOrUpdateSession(final List<SessionInfo> sessionList) {

        // size() runs outside the try, so a null list throws to the caller.
        if(sessionList.size() > 0){
            try {
                getSessionWriteDao().insertOrReplaceInTx(sessionList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void insertOrUpdateSession(final SessionInfo sessionInfo) {

        if(sessionInfo != null){
            try {
                // The single-entity form still wraps this one write in a transaction.
                getSessionWriteDao().insertOrReplaceInTx(sessionInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void deleteSession(final List<String> sessionIdList) {

        if (sessionIdList != null && sessionIdList.size() > 0) {
            try {
                // Deletes by the SessionId column, while getSession looks sessions up by TargetId.
                getSessionWriteDao().queryBuilder().where(SessionDao.Properties.SessionId.in(sessionIdList)).buildDelete().executeDeleteWithoutDetachingEntities();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /*****************
     * user event
     ****************/

    public List<UserContact> loadUser() {
        List<UserContact> userList;
        try {
            // On failure it returns an immutable empty list, so callers must not add to it.
            userList = getUserReadDao().loadAll();
        } catch (Exception e) {
            e.printStackTrace();
            userList = Collections.emptyList();
        }
        return userList;
    }

    public void batchInsertOrUpdateUser(List<UserContact> userList) {

        try {
            // The list must be non-null; otherwise size() throws inside the try and is only
            // printed.
            if(userList.size() > 0){
                getUserWriteDao().insertOrReplaceInTx(userList);
            }
        } catch (SQLiteFullException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void insertOrUpdateUser(UserContact user) {

        if(user != null){
            try {
                getUserWriteDao().insertOrReplaceInTx(user);
            } catch (SQLiteFullException e) {
                e.printStackTrace();
            } catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    public UserContact getUser(String targetId) {
        UserContact userItem = null;
        if (TextUtils.isEmpty(targetId)) {
            return userItem;
        } else {
            try {
                // Any failure, including more than one row with this targetId, is swallowed
                // without printing, and null is returned.
                userItem = getUserReadDao().queryBuilder()
                        .where(UserDao.Properties.TargetId.eq(targetId)).build().unique();
            } catch (Exception e) {
            }
        }
        return userItem;
    }

    public void deleteUser(String targetId) {

        if (!TextUtils.isEmpty(targetId)) {
            try {
                // Deletes every user row with this targetId without detaching cached entities.
                getUserWriteDao().queryBuilder().where(UserDao.Properties.TargetId.eq(targetId)).buildDelete().executeDeleteWithoutDetachingEntities();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*****************
     * group event
     ****************/

    public List<GroupContact> loadGroup() {
        List<GroupContact> groupList;
        try {
            // On failure it returns an immutable empty list.
            groupList = getGroupReadDao().loadAll();
        } catch (Exception e) {
            e.printStackTrace();
            groupList = Collections.emptyList();
        }
        return groupList;
    }

    public void insertOrUpdateGroup(GroupContact group){

        if(group != null) {
            try {
                // A full disk raises SQLiteFullException, which is printed the same way as any
                // other error.
                getGroupWriteDao().insertOrReplaceInTx(group);
            }catch (SQLiteFullException e){
                e.printStackTrace();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    public void batchInsertOrUpdateGroup(List<GroupContact> groupList){

        try {
            if(groupList.size() > 0){
            getGroupWriteDao().insertOrReplaceInTx(groupList);
            }
        }catch (SQLiteFullException e){
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void deleteGroup(final String targetId) {

        if (!TextUtils.isEmpty(targetId)) {
            // Wraps the single id in a one-element list so both overloads share one delete path.
            List<String> idList = new ArrayList<>(1);
            idList.add(targetId);
            deleteGroup(idList);
        }
    }

    public void deleteGroup(final List<String> targetIdList){

        if (targetIdList != null && targetIdList.size() > 0) {
            try {
                // One DELETE removes all listed groups; cached entities stay attached to the
                // session.
                getGroupWriteDao().queryBuilder().where(GroupDao.Properties.TargetId.in(targetIdList)).buildDelete().executeDeleteWithoutDetachingEntities();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*****************
     * shop event
     ****************/

    public List<ShopContact> loadShop() {
        // The null start value is always replaced, by the loaded list or by an empty one.
        List<ShopContact> shopList = null;
        try {
            shopList = getShopReadDao().loadAll();
        } catch (Exception e) {
            e.printStackTrace();
            shopList = Collections.emptyList();
        }
        return shopList;
    }

    public void batchInsertOrUpdateShop(List<ShopContact> shopList){

        try {
            // The list must be non-null, as in the other batch writers.
            if(shopList.size() > 0){
                getShopWriteDao().insertOrReplaceInTx(shopList);
            }
        } catch (SQLiteFullException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void insertOrUpdateShop(ShopContact shopContact) {

        if(shopContact != null){
            try {
                getShopWriteDao().insertOrReplaceInTx(shopContact);
            } catch (SQLiteFullException e) {
                e.printStackTrace();
            } catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    public ShopContact getShop(String targetId) {
        ShopContact shopContact = null;

        if (TextUtils.isEmpty(targetId)) {
            return shopContact;
        } else {
            try {
                // unique() throws when more than one shop shares the targetId; the error is
                // printed and null is returned.
                shopContact = getShopReadDao().queryBuilder()
                        .where(ShopDao.Properties.TargetId.eq(targetId)).build().unique();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return shopContact;
    }

    public void deleteShop(String targetId) {

        if (!TextUtils.isEmpty(targetId)) {
            try {
                // Removes every shop row with this targetId in one DELETE.
                getShopWriteDao().queryBuilder().where(ShopDao.Properties.TargetId.eq(targetId)).buildDelete().executeDeleteWithoutDetachingEntities();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

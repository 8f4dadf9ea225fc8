/*
 * Builds the five DAOs over one open database for a single session. Each DAO gets its own copy of
 * the master's config, with the identity scope type chosen for this session. Each DAO is also
 * registered by its entity class, so greenDAO's generic session methods can route an entity to the
 * right DAO. The configs are kept so that clear() can empty every cache at once.
 */
package com.brivazo.imsdk.data.dao;

import android.database.sqlite.SQLiteDatabase;

import com.brivazo.imsdk.data.entity.GroupContact;
import com.brivazo.imsdk.data.entity.IMMessageEntity;
import com.brivazo.imsdk.data.entity.SessionInfo;
import com.brivazo.imsdk.data.entity.ShopContact;
import com.brivazo.imsdk.data.entity.UserContact;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The chat database's DAOs over one open database.
 */
public class DaoSession extends AbstractDaoSession {
   private final DaoConfig[] configs;
   private final MessageDao messageDao;
   private final SessionDao sessionDao;
   private final ShopDao shopDao;
   private final UserDao userDao;
   private final GroupDao groupDao;

   public DaoSession(SQLiteDatabase db, IdentityScopeType type,
                     Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
      super(db);
      // config() clones the master's entry, so the identity scope set up here belongs to this
      // session alone and is not shared with other sessions.
      DaoConfig message = config(daoConfigMap, MessageDao.class, type);
      DaoConfig session = config(daoConfigMap, SessionDao.class, type);
      DaoConfig shop = config(daoConfigMap, ShopDao.class, type);
      DaoConfig user = config(daoConfigMap, UserDao.class, type);
      DaoConfig group = config(daoConfigMap, GroupDao.class, type);
      // Kept only so that clear() can walk every config; the order matches the DAO fields.
      configs = new DaoConfig[]{message, session, shop, user, group};
      messageDao = new MessageDao(message, this);
      sessionDao = new SessionDao(session, this);
      shopDao = new ShopDao(shop, this);
      userDao = new UserDao(user, this);
      groupDao = new GroupDao(group, this);
      // Maps each entity class to its DAO, letting AbstractDaoSession's insert, load and delete
      // methods find the DAO from the entity's class.
      registerDao(IMMessageEntity.class, messageDao);
      registerDao(SessionInfo.class, sessionDao);
      registerDao(ShopContact.class, shopDao);
      registerDao(UserContact.class, userDao);
      registerDao(GroupContact.class, groupDao);
   }

   private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> map,
                                   Class<? extends AbstractDao<?, ?>> dao, IdentityScopeType type) {
      // map.get returns null for a DAO class the master never registered, and clone() would then
      // throw a NullPointerException. DaoMaster's constructor registers all five.
      DaoConfig config = map.get(dao).clone();
      // For IdentityScopeType.None, greenDAO sets no scope, and that is why clear() checks for
      // null.
      config.initIdentityScope(type);
      return config;
   }

   /** Forgets the entities that the identity scopes hold. */
   public void clear() {
      for (DaoConfig config : configs) {
         if (config.getIdentityScope() != null) {
            config.getIdentityScope().clear();
         }
      }
   }

   public MessageDao getMessageDao() {
      return messageDao;
   }

   public SessionDao getSessionDao() {
      return sessionDao;
   }

   public ShopDao getShopDao() {
      return shopDao;
   }

   public UserDao getUserDao() {
      return userDao;
   }

   public GroupDao getGroupDao() {
      return groupDao;
   }
}

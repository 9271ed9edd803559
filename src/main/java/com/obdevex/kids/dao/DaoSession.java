/*
 * Builds one database session that owns a DAO for each of the eleven stored entity types and
 * exposes them through getters. The constructor takes a shared map of per-DAO configs and clones
 * each entry. It attaches an identity scope of the requested type to the clone and passes the
 * clone, plus this session, to the DAO's constructor. Each DAO is then registered under its entity
 * class, so the base session can find it from an entity alone. All DAOs are final and built once,
 * so every caller of one session shares the same instances and caches.
 */
package com.obdevex.kids.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import com.obdevex.kids.entities.AuthPass;
import com.obdevex.kids.entities.AuthPhone;
import com.obdevex.kids.entities.OwnerChange;
import com.obdevex.kids.entities.KickUser;
import com.obdevex.kids.entities.IsChager;
import com.obdevex.kids.entities.IsLowbat;
import com.obdevex.kids.entities.SosMsg;
import com.obdevex.kids.entities.IsDetached;
import com.obdevex.kids.entities.PushFencing;
import com.obdevex.kids.entities.ChatMessage;
import com.obdevex.kids.entities.TaobaoMessage;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final AuthPassDao authPassDao;
    private final AuthPhoneDao authPhoneDao;
    private final OwnerChangeDao ownerChangeDao;
    private final KickUserDao kickUserDao;
    private final IsChagerDao isChagerDao;
    private final IsLowbatDao isLowbatDao;
    private final SosMsgDao sosMsgDao;
    private final IsDetachedDao isDetachedDao;
    private final PushFencingDao pushFencingDao;
    private final ChatMessageDao chatMessageDao;
    private final TaobaoMessageDao taobaoMessageDao;

    /**
     * The map must hold an entry for every DAO class used below; a missing one makes get return
     * null and the clone in config throw NullPointerException, so no session is built.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        authPassDao = new AuthPassDao(config(daoConfigMap, AuthPassDao.class, type), this);
        authPhoneDao = new AuthPhoneDao(config(daoConfigMap, AuthPhoneDao.class, type), this);
        ownerChangeDao = new OwnerChangeDao(config(daoConfigMap, OwnerChangeDao.class, type), this);
        kickUserDao = new KickUserDao(config(daoConfigMap, KickUserDao.class, type), this);
        isChagerDao = new IsChagerDao(config(daoConfigMap, IsChagerDao.class, type), this);
        isLowbatDao = new IsLowbatDao(config(daoConfigMap, IsLowbatDao.class, type), this);
        sosMsgDao = new SosMsgDao(config(daoConfigMap, SosMsgDao.class, type), this);
        isDetachedDao = new IsDetachedDao(config(daoConfigMap, IsDetachedDao.class, type), this);
        pushFencingDao = new PushFencingDao(config(daoConfigMap, PushFencingDao.class, type), this);
        chatMessageDao = new ChatMessageDao(config(daoConfigMap, ChatMessageDao.class, type), this);
        taobaoMessageDao = new TaobaoMessageDao(config(daoConfigMap, TaobaoMessageDao.class, type), this);
        // Registration keys the base session's generic entity calls (insert, update, delete and
        // the like) on the entity's class, so an AuthPass object is routed to authPassDao; an
        // entity class not registered here has no DAO in this session.
        registerDao(AuthPass.class, authPassDao);
        registerDao(AuthPhone.class, authPhoneDao);
        registerDao(OwnerChange.class, ownerChangeDao);
        registerDao(KickUser.class, kickUserDao);
        registerDao(IsChager.class, isChagerDao);
        registerDao(IsLowbat.class, isLowbatDao);
        registerDao(SosMsg.class, sosMsgDao);
        registerDao(IsDetached.class, isDetachedDao);
        registerDao(PushFencing.class, pushFencingDao);
        registerDao(ChatMessage.class, chatMessageDao);
        registerDao(TaobaoMessage.class, taobaoMessageDao);
    }

    /**
     * Cloning leaves the shared map's config untouched, so two sessions built from the same map
     * get separate identity scopes rather than one shared cache; initIdentityScope then sets up
     * the scope of the given type on the copy only.
     */
    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
                                    Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        config.initIdentityScope(type);
        return config;
    }

    /**
     * These getters return the instances made in the constructor, never new ones.
     */
    public AuthPassDao getAuthPassDao() {
        return authPassDao;
    }

    public AuthPhoneDao getAuthPhoneDao() {
        return authPhoneDao;
    }

    public OwnerChangeDao getOwnerChangeDao() {
        return ownerChangeDao;
    }

    public KickUserDao getKickUserDao() {
        return kickUserDao;
    }

    public IsChagerDao getIsChagerDao() {
        return isChagerDao;
    }

    public IsLowbatDao getIsLowbatDao() {
        return isLowbatDao;
    }

    public SosMsgDao getSosMsgDao() {
        return sosMsgDao;
    }

    public IsDetachedDao getIsDetachedDao() {
        return isDetachedDao;
    }

    public PushFencingDao getPushFencingDao() {
        return pushFencingDao;
    }

    public ChatMessageDao getChatMessageDao() {
        return chatMessageDao;
    }

    public TaobaoMessageDao getTaobaoMessageDao() {
        return taobaoMessageDao;
    }
}

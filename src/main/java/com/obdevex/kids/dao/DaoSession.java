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

    private final DaoConfig authPassDaoConfig;
    private final DaoConfig authPhoneDaoConfig;
    private final DaoConfig ownerChangeDaoConfig;
    private final DaoConfig kickUserDaoConfig;
    private final DaoConfig isChagerDaoConfig;
    private final DaoConfig isLowbatDaoConfig;
    private final DaoConfig sosMsgDaoConfig;
    private final DaoConfig isDetachedDaoConfig;
    private final DaoConfig pushFencingDaoConfig;
    private final DaoConfig chatMessageDaoConfig;
    private final DaoConfig taobaoMessageDaoConfig;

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

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        authPassDaoConfig = daoConfigMap.get(AuthPassDao.class).clone();
        authPassDaoConfig.initIdentityScope(type);

        authPhoneDaoConfig = daoConfigMap.get(AuthPhoneDao.class).clone();
        authPhoneDaoConfig.initIdentityScope(type);

        ownerChangeDaoConfig = daoConfigMap.get(OwnerChangeDao.class).clone();
        ownerChangeDaoConfig.initIdentityScope(type);

        kickUserDaoConfig = daoConfigMap.get(KickUserDao.class).clone();
        kickUserDaoConfig.initIdentityScope(type);

        isChagerDaoConfig = daoConfigMap.get(IsChagerDao.class).clone();
        isChagerDaoConfig.initIdentityScope(type);

        isLowbatDaoConfig = daoConfigMap.get(IsLowbatDao.class).clone();
        isLowbatDaoConfig.initIdentityScope(type);

        sosMsgDaoConfig = daoConfigMap.get(SosMsgDao.class).clone();
        sosMsgDaoConfig.initIdentityScope(type);

        isDetachedDaoConfig = daoConfigMap.get(IsDetachedDao.class).clone();
        isDetachedDaoConfig.initIdentityScope(type);

        pushFencingDaoConfig = daoConfigMap.get(PushFencingDao.class).clone();
        pushFencingDaoConfig.initIdentityScope(type);

        chatMessageDaoConfig = daoConfigMap.get(ChatMessageDao.class).clone();
        chatMessageDaoConfig.initIdentityScope(type);

        taobaoMessageDaoConfig = daoConfigMap.get(TaobaoMessageDao.class).clone();
        taobaoMessageDaoConfig.initIdentityScope(type);

        authPassDao = new AuthPassDao(authPassDaoConfig, this);
        authPhoneDao = new AuthPhoneDao(authPhoneDaoConfig, this);
        ownerChangeDao = new OwnerChangeDao(ownerChangeDaoConfig, this);
        kickUserDao = new KickUserDao(kickUserDaoConfig, this);
        isChagerDao = new IsChagerDao(isChagerDaoConfig, this);
        isLowbatDao = new IsLowbatDao(isLowbatDaoConfig, this);
        sosMsgDao = new SosMsgDao(sosMsgDaoConfig, this);
        isDetachedDao = new IsDetachedDao(isDetachedDaoConfig, this);
        pushFencingDao = new PushFencingDao(pushFencingDaoConfig, this);
        chatMessageDao = new ChatMessageDao(chatMessageDaoConfig, this);
        taobaoMessageDao = new TaobaoMessageDao(taobaoMessageDaoConfig, this);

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

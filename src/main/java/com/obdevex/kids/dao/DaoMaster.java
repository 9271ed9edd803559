package com.obdevex.kids.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        AuthPassDao.createTable(db, ifNotExists);
        AuthPhoneDao.createTable(db, ifNotExists);
        OwnerChangeDao.createTable(db, ifNotExists);
        KickUserDao.createTable(db, ifNotExists);
        IsChagerDao.createTable(db, ifNotExists);
        IsLowbatDao.createTable(db, ifNotExists);
        SosMsgDao.createTable(db, ifNotExists);
        IsDetachedDao.createTable(db, ifNotExists);
        PushFencingDao.createTable(db, ifNotExists);
        ChatMessageDao.createTable(db, ifNotExists);
        TaobaoMessageDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        AuthPassDao.dropTable(db, ifExists);
        AuthPhoneDao.dropTable(db, ifExists);
        OwnerChangeDao.dropTable(db, ifExists);
        KickUserDao.dropTable(db, ifExists);
        IsChagerDao.dropTable(db, ifExists);
        IsLowbatDao.dropTable(db, ifExists);
        SosMsgDao.dropTable(db, ifExists);
        IsDetachedDao.dropTable(db, ifExists);
        PushFencingDao.dropTable(db, ifExists);
        ChatMessageDao.dropTable(db, ifExists);
        TaobaoMessageDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AuthPassDao.class);
        registerDaoClass(AuthPhoneDao.class);
        registerDaoClass(OwnerChangeDao.class);
        registerDaoClass(KickUserDao.class);
        registerDaoClass(IsChagerDao.class);
        registerDaoClass(IsLowbatDao.class);
        registerDaoClass(SosMsgDao.class);
        registerDaoClass(IsDetachedDao.class);
        registerDaoClass(PushFencingDao.class);
        registerDaoClass(ChatMessageDao.class);
        registerDaoClass(TaobaoMessageDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}

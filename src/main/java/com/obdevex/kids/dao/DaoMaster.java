/*
 * Registers every DAO in DAO_CLASSES with greenDAO and creates or drops their tables as one group.
 * Sessions from newSession share the master's database and DAO configs. OpenHelper creates every
 * table in a new database file. DevOpenHelper meets any schema version change by dropping and
 * recreating every table, so all stored rows are lost. SQLiteOpenHelper compares SCHEMA_VERSION
 * with the version stored in the file to pick onCreate or onUpgrade.
 */
package com.obdevex.kids.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this value makes the next open call onUpgrade, which under DevOpenHelper erases
     * every table.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * This single list drives table creation, dropping and DAO registration; a DAO left out gets
     * no table and no config in any session.
     */
    private static final List<Class<? extends AbstractDao<?, ?>>> DAO_CLASSES = Arrays.<Class<? extends AbstractDao<?, ?>>>asList(
            AuthPassDao.class, AuthPhoneDao.class, OwnerChangeDao.class, KickUserDao.class,
            IsChagerDao.class, IsLowbatDao.class, SosMsgDao.class, IsDetachedDao.class,
            PushFencingDao.class, ChatMessageDao.class, TaobaoMessageDao.class);

    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : DAO_CLASSES) {
            // A new DaoConfig is built per class only to read its table definition; ifNotExists is
            // passed through as given.
            EntityDao.createTable(db, ifNotExists, new DaoConfig(db, daoClass));
        }
    }

    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : DAO_CLASSES) {
            EntityDao.dropTable(db, ifExists, new DaoConfig(db, daoClass));
        }
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because onCreate runs only for a database file with no tables yet.
            createAllTables(db, false);
        }
    }

    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drops with ifExists true, so a table that the old schema never had does not stop the
            // upgrade.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            // Recreates through onCreate after the drop; every listed table was just removed, so
            // creating them without IF NOT EXISTS does not clash.
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        for (Class<? extends AbstractDao<?, ?>> daoClass : DAO_CLASSES) {
            registerDaoClass(daoClass);
        }
    }

    /**
     * A session-scoped identity scope means that loading the same row twice in one session returns
     * the same object; the overload below lets callers pick another scope.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}

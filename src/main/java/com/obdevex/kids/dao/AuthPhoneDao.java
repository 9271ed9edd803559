package com.obdevex.kids.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.obdevex.kids.entities.AuthPhone;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class AuthPhoneDao extends AbstractDao<AuthPhone, Long> {

    public static final String TABLENAME = "AUTH_PHONE";

    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Userid = new Property(1, String.class, "userid", false, "USERID");
        public final static Property Terminalid = new Property(2, String.class, "terminalid", false, "TERMINALID");
        public final static Property Imei = new Property(3, String.class, "imei", false, "IMEI");
        public final static Property Phone = new Property(4, String.class, "phone", false, "PHONE");
        public final static Property Logid = new Property(5, String.class, "logid", false, "LOGID");
        public final static Property Time = new Property(6, String.class, "time", false, "TIME");
        public final static Property IsRead = new Property(7, boolean.class, "isRead", false, "IS_READ");
        public final static Property IsProcessed = new Property(8, boolean.class, "isProcessed", false, "IS_PROCESSED");
        public final static Property Isauth = new Property(9, boolean.class, "isauth", false, "ISAUTH");
    }

    public AuthPhoneDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"AUTH_PHONE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"USERID\" TEXT," +
                "\"TERMINALID\" TEXT," +
                "\"IMEI\" TEXT," +
                "\"PHONE\" TEXT," +
                "\"LOGID\" TEXT," +
                "\"TIME\" TEXT," +
                "\"IS_READ\" INTEGER NOT NULL," +
                "\"IS_PROCESSED\" INTEGER NOT NULL," +
                "\"ISAUTH\" INTEGER NOT NULL);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AUTH_PHONE\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AuthPhone entity) {
        stmt.clearBindings();

        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }

        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(2, userid);
        }

        String terminalid = entity.getTerminalid();
        if (terminalid != null) {
            stmt.bindString(3, terminalid);
        }

        String imei = entity.getImei();
        if (imei != null) {
            stmt.bindString(4, imei);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(5, phone);
        }

        String logid = entity.getLogid();
        if (logid != null) {
            stmt.bindString(6, logid);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(7, time);
        }
        stmt.bindLong(8, entity.getIsRead() ? 1L : 0L);
        stmt.bindLong(9, entity.getIsProcessed() ? 1L : 0L);
        stmt.bindLong(10, entity.getIsauth() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AuthPhone readEntity(Cursor cursor, int offset) {
        return new AuthPhone(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
            cursor.getShort(offset + 7) != 0,
            cursor.getShort(offset + 8) != 0,
            cursor.getShort(offset + 9) != 0
        );
    }

    @Override
    public void readEntity(Cursor cursor, AuthPhone entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTerminalid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImei(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPhone(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLogid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsRead(cursor.getShort(offset + 7) != 0);
        entity.setIsProcessed(cursor.getShort(offset + 8) != 0);
        entity.setIsauth(cursor.getShort(offset + 9) != 0);
    }

    @Override
    protected Long updateKeyAfterInsert(AuthPhone entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AuthPhone entity) {
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}

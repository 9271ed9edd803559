/*
 * greenDAO DAO for the AUTH_PHONE table. Its Properties map ten AuthPhone fields to columns with
 * ordinals 0 to 9 in column order, so a new column takes the next ordinal. _id is the Long primary
 * key. isRead, isProcessed and isauth are primitive booleans, so they are never null.
 */
package com.obdevex.kids.dao;

import com.obdevex.kids.entities.AuthPhone;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class AuthPhoneDao extends EntityDao<AuthPhone> {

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
        super(config, daoSession, AuthPhone.class);
    }
}

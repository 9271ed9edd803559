/*
 * greenDAO DAO for the AUTH_PASS table. Each Property gives the ordinal, Java type, property name,
 * primary-key flag and column name. _id is the only key and is a nullable Long. ispass and isRead
 * are primitive booleans, so they can never be null.
 */
package com.obdevex.kids.dao;

import com.obdevex.kids.entities.AuthPass;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class AuthPassDao extends EntityDao<AuthPass> {

    public static final String TABLENAME = "AUTH_PASS";

    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Userid = new Property(1, String.class, "userid", false, "USERID");
        public final static Property Terminalid = new Property(2, String.class, "terminalid", false, "TERMINALID");
        public final static Property Imei = new Property(3, String.class, "imei", false, "IMEI");
        public final static Property Time = new Property(4, String.class, "time", false, "TIME");
        public final static Property Ispass = new Property(5, boolean.class, "ispass", false, "ISPASS");
        public final static Property IsRead = new Property(6, boolean.class, "isRead", false, "IS_READ");
    }

    public AuthPassDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, AuthPass.class);
    }
}

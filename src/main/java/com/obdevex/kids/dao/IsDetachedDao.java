/*
 * Connects IsDetached objects to the IS_DETACHED table through the inherited reflective mapping,
 * adding only its property list.
 */
package com.obdevex.kids.dao;

import com.obdevex.kids.entities.IsDetached;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class IsDetachedDao extends EntityDao<IsDetached> {

    public static final String TABLENAME = "IS_DETACHED";

    public static class Properties {
        /**
         * Only _id is the key and the sole Long column; the three text columns match the field
         * names WatchEvent declares.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Userid = new Property(1, String.class, "userid", false, "USERID");
        public final static Property Terminalid = new Property(2, String.class, "terminalid", false, "TERMINALID");
        public final static Property Userterminalname = new Property(3, String.class, "userterminalname", false, "USERTERMINALNAME");
    }

    public IsDetachedDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, IsDetached.class);
    }
}

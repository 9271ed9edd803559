/*
 * Maps SosMsg events onto SOS_MSG; the subclass only names the table and lists four properties.
 */
package com.obdevex.kids.dao;

import com.obdevex.kids.entities.SosMsg;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class SosMsgDao extends EntityDao<SosMsg> {

    public static final String TABLENAME = "SOS_MSG";

    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Userid = new Property(1, String.class, "userid", false, "USERID");
        public final static Property Terminalid = new Property(2, String.class, "terminalid", false, "TERMINALID");
        /**
         * Nullable TEXT column; a null userterminalname is stored as NULL and read back as null.
         */
        public final static Property Userterminalname = new Property(3, String.class, "userterminalname", false, "USERTERMINALNAME");
    }

    public SosMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, SosMsg.class);
    }
}

/*
 * Persists TaobaoMessage objects in TAOBAO_MESSAGE through EntityDao, which matches each property
 * below to a TaobaoMessage field by name.
 */
package com.obdevex.kids.dao;

import com.obdevex.kids.entities.TaobaoMessage;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class TaobaoMessageDao extends EntityDao<TaobaoMessage> {

    public static final String TABLENAME = "TAOBAO_MESSAGE";

    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Userid = new Property(1, String.class, "userid", false, "USERID");
        public final static Property Terminalid = new Property(2, String.class, "terminalid", false, "TERMINALID");
        /**
         * At ordinal 3, IS_READ is the table's fourth column, an INTEGER NOT NULL, and
         * TaobaoMessage's full constructor takes its arguments in this same order.
         */
        public final static Property IsRead = new Property(3, boolean.class, "isRead", false, "IS_READ");
        public final static Property Time = new Property(4, String.class, "time", false, "TIME");
        public final static Property Msgid = new Property(5, String.class, "msgid", false, "MSGID");
        public final static Property Imei = new Property(6, String.class, "imei", false, "IMEI");
        /**
         * The last column; content is the one value here that the entity exposes through a getter
         * alone.
         */
        public final static Property Content = new Property(7, String.class, "content", false, "CONTENT");
    }

    public TaobaoMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, TaobaoMessage.class);
    }
}

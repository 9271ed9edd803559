/*
 * greenDAO DAO for the CHAT_MESSAGE table. Its Properties map nine ChatMessage fields to columns
 * with ordinals 0 to 8. _id is the Long primary key. type is a primitive int, and isProcessed and
 * isRead are primitive booleans, so none of these three can be null.
 */
package com.obdevex.kids.dao;

import com.obdevex.kids.entities.ChatMessage;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class ChatMessageDao extends EntityDao<ChatMessage> {

    public static final String TABLENAME = "CHAT_MESSAGE";

    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property From = new Property(1, String.class, "from", false, "FROM");
        public final static Property To = new Property(2, String.class, "to", false, "TO");
        public final static Property Time = new Property(3, String.class, "time", false, "TIME");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
        public final static Property ExtraInfo = new Property(6, String.class, "extraInfo", false, "EXTRA_INFO");
        public final static Property IsProcessed = new Property(7, boolean.class, "isProcessed", false, "IS_PROCESSED");
        public final static Property IsRead = new Property(8, boolean.class, "isRead", false, "IS_READ");
    }

    public ChatMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, ChatMessage.class);
    }
}

/*
 * Static read-only queries over the local database. The two chat queries fetch the chat DAO from
 * the application's default session on every call, narrow it to a pair of ids and share last to
 * pick the newest row. The notice queries take their DAO as an argument and return every row
 * matching user, watch and one flag. Conditions passed together to where are combined with AND.
 */
package com.obdevex.kids.logic;

import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.dao.AuthPassDao;
import com.obdevex.kids.dao.AuthPhoneDao;
import com.obdevex.kids.dao.ChatMessageDao;
import com.obdevex.kids.dao.KickUserDao;
import com.obdevex.kids.dao.OwnerChangeDao;
import com.obdevex.kids.entities.AuthPass;
import com.obdevex.kids.entities.AuthPhone;
import com.obdevex.kids.entities.ChatMessage;
import com.obdevex.kids.entities.KickUser;
import com.obdevex.kids.entities.OwnerChange;

import java.util.List;

import de.greenrobot.dao.query.QueryBuilder;

public class DbManager {

    /**
     * Content and time of the newest message between the user and the watch, {"", ""} if none.
     */
    public static String[] queryLastSingleMessage(String userid, String terminalid) {
        QueryBuilder<ChatMessage> qb = chatMessages();
        // Matches both directions: with user "u" and watch "t", rows from t to u and from u to t
        // count, while a row from another sender to t does not.
        qb.whereOr(qb.and(ChatMessageDao.Properties.From.eq(terminalid), ChatMessageDao.Properties.To.eq(userid)),
                qb.and(ChatMessageDao.Properties.From.eq(userid), ChatMessageDao.Properties.To.eq(terminalid)));
        return last(qb);
    }

    /** The same for the watch's family group (sent to the watch by others than the user). */
    public static String[] queryLastGroupMessage(String userid, String terminalid) {
        QueryBuilder<ChatMessage> qb = chatMessages();
        // A row whose From is NULL fails the notEq test under SQL's NULL rules and is left out.
        qb.where(ChatMessageDao.Properties.To.eq(terminalid), ChatMessageDao.Properties.From.notEq(userid));
        return last(qb);
    }

    private static QueryBuilder<ChatMessage> chatMessages() {
        // A new builder each time, because where, orderDesc and limit change the builder they are
        // called on.
        return MyApplication.getInstance().getDefaultSession().getChatMessageDao().queryBuilder();
    }

    private static String[] last(QueryBuilder<ChatMessage> qb) {
        // Text order of Time decides the newest, and among equal times the higher _id wins; limit
        // 1 means at most one row is loaded.
        List<ChatMessage> list = qb.orderDesc(ChatMessageDao.Properties.Time, ChatMessageDao.Properties._id).limit(1).list();
        if (list.isEmpty()) {
            // Empty strings rather than null, so callers can show or compare the result without a
            // null check.
            return new String[]{"", ""};
        }
        return new String[]{list.get(0).getContent(), list.get(0).getTime()};
    }

    public static List<AuthPass> queryAuthPass(AuthPassDao dao, String userid, String terminalid, boolean isRead) {
        return dao.queryBuilder().where(AuthPassDao.Properties.Userid.eq(userid),
                AuthPassDao.Properties.Terminalid.eq(terminalid),
                AuthPassDao.Properties.IsRead.eq(isRead)).list();
    }

    public static List<AuthPhone> queryAuthPhone(AuthPhoneDao dao, String userid, String terminalid, boolean isProcessed) {
        return dao.queryBuilder().where(AuthPhoneDao.Properties.Userid.eq(userid),
                AuthPhoneDao.Properties.Terminalid.eq(terminalid),
                AuthPhoneDao.Properties.IsProcessed.eq(isProcessed)).list();
    }

    public static List<OwnerChange> queryOwnerChange(OwnerChangeDao dao, String userid, String terminalid, boolean isRead) {
        return dao.queryBuilder().where(OwnerChangeDao.Properties.Userid.eq(userid),
                OwnerChangeDao.Properties.Terminalid.eq(terminalid),
                OwnerChangeDao.Properties.IsRead.eq(isRead)).list();
    }

    public static List<KickUser> queryKickUser(KickUserDao dao, String userid, String terminalid, boolean isRead) {
        return dao.queryBuilder().where(KickUserDao.Properties.Userid.eq(userid),
                KickUserDao.Properties.Terminalid.eq(terminalid),
                KickUserDao.Properties.IsRead.eq(isRead)).list();
    }
}

/*
 * Fetches and stores the pending notifications for one user, terminal by terminal, then hands the
 * new-item totals to PushManager. run asks for a summary listing each terminal's counts. For each
 * terminal it sends a user read, a terminal read and a chat query, but only those whose count is
 * nonzero. The two saveToDB overloads for reads tag and insert the returned entities and fill a
 * shared per-terminal counts array. The chat overload stores voice and image messages and returns
 * how many it stored. The totals are pushed only when they are nonzero.
 */
package com.obdevex.kids.logic;

import android.support.v4.util.SimpleArrayMap;

import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.dao.AuthPassDao;
import com.obdevex.kids.dao.AuthPhoneDao;
import com.obdevex.kids.dao.ChatMessageDao;
import com.obdevex.kids.dao.DaoSession;
import com.obdevex.kids.dao.IsChagerDao;
import com.obdevex.kids.dao.IsDetachedDao;
import com.obdevex.kids.dao.IsLowbatDao;
import com.obdevex.kids.dao.KickUserDao;
import com.obdevex.kids.dao.OwnerChangeDao;
import com.obdevex.kids.dao.PushFencingDao;
import com.obdevex.kids.dao.SosMsgDao;
import com.obdevex.kids.entities.AuthPass;
import com.obdevex.kids.entities.AuthPhone;
import com.obdevex.kids.entities.ChatMessage;
import com.obdevex.kids.entities.IsChager;
import com.obdevex.kids.entities.IsDetached;
import com.obdevex.kids.entities.IsLowbat;
import com.obdevex.kids.entities.KickUser;
import com.obdevex.kids.entities.OwnerChange;
import com.obdevex.kids.entities.PushFencing;
import com.obdevex.kids.entities.SosMsg;
import com.obdevex.kids.network.NetworkClient;
import com.obdevex.kids.network.request.GetPushNotificationParams;
import com.obdevex.kids.network.request.QueryChatMsgParams;
import com.obdevex.kids.network.request.TerminalReadParams;
import com.obdevex.kids.network.request.UserReadParams;
import com.obdevex.kids.network.response.GetPushNotificationResult;
import com.obdevex.kids.network.response.QueryChatMsgResult;
import com.obdevex.kids.network.response.TerminalReadResult;
import com.obdevex.kids.network.response.UserReadResult;

import java.util.List;

public class GetSingleChatMessage implements Runnable {

    private final String userid;
    private final String userkey;

    /**
     * The constructor takes the key first and the id second, the reverse of the field order; run
     * passes them on in whatever order each params class expects.
     */
    public GetSingleChatMessage(String userkey, String userid) {
        this.userid = userid;
        this.userkey = userkey;
    }

    @Override
    public void run() {
        // Every request goes through socketBlockingRequest and its result is used at once, so run
        // waits for each reply in turn.
        NetworkClient networkClient = MyApplication.getInstance().getNetworkClient();
        GetPushNotificationResult getPushNotificationResult =
                networkClient.socketBlockingRequest(GetPushNotificationResult.class, new GetPushNotificationParams(userkey, userid));

        // A null summary or one with a nonzero code ends run with nothing stored or pushed.
        if (getPushNotificationResult != null && getPushNotificationResult.code == 0) {
            for (GetPushNotificationResult.MessageCount count : getPushNotificationResult.result.terminallist) {
                // Slots 0 to 4 are filled by the terminal read (ischager, islowbat, sosmsg,
                // isdetached, pushfencing) and slots 5 to 8 by the user read (authpass, authphone,
                // ownerchange, kickuser). The array is new for each terminal, so totals never
                // carry over from one terminal to the next.
                int[] counts = new int[10];
                // A read is sent only when the summary reports a nonzero count for it; otherwise
                // its slots stay zero.
                if (count.usercount != 0) {
                    UserReadResult userReadResult =
                            networkClient.socketBlockingRequest(UserReadResult.class, new UserReadParams(userkey, userid, count.terminalid));
                    saveToDB(userReadResult, counts);
                }
                if (count.terminalcount != 0) {
                    TerminalReadResult terminalReadResult =
                            networkClient.socketBlockingRequest(TerminalReadResult.class, new TerminalReadParams(userkey, userid, count.terminalid));
                    saveToDB(terminalReadResult, counts);
                }
                // For example, 2 low-battery entries and 1 SOS entry give counts[1] = 2 and
                // counts[2] = 1, so newSingle is 3 and PushManager receives 3 together with the
                // whole array.
                int newSingle = 0;
                //计算总共新消息数
                for (int i = 0; i < counts.length; i++) {
                    newSingle += counts[i];
                }
                if (newSingle != 0) {
                    PushManager.onNewEiotMessage(count.terminalid, newSingle, counts);
                }
                //////////////////////////////////////////
                // 获取单聊消息
                //////////////////////////////////////////
                if (count.imgcount != 0 || count.chatcount != 0) {
                    QueryChatMsgResult result =
                            networkClient.socketBlockingRequest(QueryChatMsgResult.class, new QueryChatMsgParams(userid, userkey, count.terminalid));
                    // A failed query stores nothing and returns 0, so no push follows.
                    int chatCount = saveToDB(result);
                    if (chatCount != 0) {
                        PushManager.onNewSingleMessage(count.terminalid, chatCount);
                    }
                }
            }
        }
    }

    /**
     * Fills each message before storing it: the time comes from datetime, the sender is the
     * result's terminal id, the receiver is this user, and the content is the msgid. Voice
     * messages get type 0 and images type 1. Returns the number of messages stored, or 0 when the
     * result is null or its code is nonzero.
     */
    private int saveToDB(QueryChatMsgResult result) {
        if (result != null && result.code == 0) {
            ChatMessageDao dao = MyApplication.getInstance().getDefaultSession().getChatMessageDao();
            if (result.result.voice.size() != 0) {
                for (ChatMessage chatMessage : result.result.voice) {
                    chatMessage.setTime(chatMessage.datetime);
                    chatMessage.setFrom(result.result.terminalid);
                    chatMessage.setTo(this.userid);
                    chatMessage.setContent(chatMessage.msgid);
                    chatMessage.setType(0);
                }
                // Each list is inserted in its own transaction, so the voice messages are already
                // stored before the images are handled.
                dao.insertInTx(result.result.voice);
            }
            if (result.result.img.size() != 0) {
                for (ChatMessage chatMessage : result.result.img) {
                    chatMessage.setTime(chatMessage.datetime);
                    chatMessage.setFrom(result.result.terminalid);
                    chatMessage.setTo(this.userid);
                    chatMessage.setContent(chatMessage.msgid);
                    chatMessage.setType(1);
                    // Only image messages get extraInfo, taken from imgType, and are marked
                    // processed on arrival.
                    chatMessage.setExtraInfo(chatMessage.imgType);
                    chatMessage.setIsProcessed(true);
                }
                dao.insertInTx(result.result.img);
            }
            // For example, 2 voice and 3 image messages return 5.
            return result.result.voice.size() + result.result.img.size();
        }
        return 0;
    }

    /**
     * Writes the sizes of the five terminal-side lists into slots 0 to 4 before inserting
     * anything, so the totals equal the raw list sizes. Each entity is tagged with this user's id,
     * the result's terminal id and its userterminalname, and each list is inserted in its own
     * transaction.
     */
    private void saveToDB(TerminalReadResult result, int[] counts) {
        if (result != null && result.code == 0) {
            counts[0] = result.result.ischager.size();
            counts[1] = result.result.islowbat.size();
            counts[2] = result.result.sosmsg.size();
            counts[3] = result.result.isdetached.size();
            counts[4] = result.result.pushfencing.size();
            // One session is fetched and shared by all five inserts.
            DaoSession session = MyApplication.getInstance().getDefaultSession();
            if (counts[0] != 0) {
                IsChagerDao isChagerDao = session.getIsChagerDao();
                for (IsChager isChager : result.result.ischager) {
                    isChager.setUserid(userid);
                    isChager.setTerminalid(result.result.terminalid);
                    isChager.setUserterminalname(result.result.userterminalname);
                }
                isChagerDao.insertInTx(result.result.ischager);
            }
            if (counts[1] != 0) {
                IsLowbatDao lowbatDao = session.getIsLowbatDao();
                for (IsLowbat isLowbat : result.result.islowbat) {
                    isLowbat.setUserid(userid);
                    isLowbat.setTerminalid(result.result.terminalid);
                    isLowbat.setUserterminalname(result.result.userterminalname);
                }
                lowbatDao.insertInTx(result.result.islowbat);
            }
            if (counts[2] != 0) {
                SosMsgDao sosMsgDao = session.getSosMsgDao();
                for (SosMsg sosMsg : result.result.sosmsg) {
                    sosMsg.setUserid(userid);
                    sosMsg.setTerminalid(result.result.terminalid);
                    sosMsg.setUserterminalname(result.result.userterminalname);
                }
                sosMsgDao.insertInTx(result.result.sosmsg);
            }
            if (counts[3] != 0) {
                IsDetachedDao detachedDao = session.getIsDetachedDao();
                for (IsDetached isDetached : result.result.isdetached) {
                    isDetached.setUserid(userid);
                    isDetached.setTerminalid(result.result.terminalid);
                    isDetached.setUserterminalname(result.result.userterminalname);
                }
                detachedDao.insertInTx(result.result.isdetached);
            }
            if (counts[4] != 0) {
                PushFencingDao fencingDao = session.getPushFencingDao();
                for (PushFencing fencing : result.result.pushfencing) {
                    fencing.setUserid(userid);
                    fencing.setTerminalid(result.result.terminalid);
                    fencing.setUserterminalname(result.result.userterminalname);
                }
                fencingDao.insertInTx(result.result.pushfencing);
            }
        }
    }

    /**
     * Fills slots 5 to 8. These entities get only the user id and terminal id, with no
     * userterminalname. authphone entries are merged with stored rows rather than inserted as they
     * are, and counts[6] is then replaced by the number of rows written.
     */
    private void saveToDB(UserReadResult result, int[] counts) {
        if (result != null && result.code == 0) {
            counts[5] = result.result.authpass.size();
            counts[6] = result.result.authphone.size();
            counts[7] = result.result.ownerchange.size();
            counts[8] = result.result.kickuser.size();
            DaoSession session = MyApplication.getInstance().getDefaultSession();
            if (counts[5] != 0) {
                AuthPassDao authPassDao = session.getAuthPassDao();
                for (AuthPass authPass : result.result.authpass) {
                    authPass.setUserid(userid);
                    authPass.setTerminalid(result.result.terminalid);
                }
                authPassDao.insertInTx(result.result.authpass);
            }
            if (counts[6] != 0) {
                AuthPhoneDao phoneDao = session.getAuthPhoneDao();
                for (AuthPhone authPhone : result.result.authphone) {
                    authPhone.setUserid(userid);
                    authPhone.setTerminalid(result.result.terminalid);
                    // Entries whose version flag is false are marked processed and authorized on
                    // arrival, so the merge below never folds them into a pending stored row.
                    if (!authPhone.version) {
                        authPhone.setIsProcessed(true);
                        authPhone.setIsauth(true);
                    }
                }
                // Loads this user's stored authphone rows for the terminal that are still
                // unprocessed. They are keyed by imei followed by phone, so when several share a
                // key only the last one loaded stays in the map.
                List<AuthPhone> authPhones = phoneDao.queryBuilder().where(
                        AuthPhoneDao.Properties.Terminalid.eq(result.result.terminalid),
                        AuthPhoneDao.Properties.Userid.eq(userid),
                        AuthPhoneDao.Properties.IsProcessed.eq(false)
                ).list();
                SimpleArrayMap<String, AuthPhone> old = new SimpleArrayMap<>();
                for (AuthPhone authPhone : authPhones) {
                    String key = authPhone.getImei() + authPhone.getPhone();
                    old.put(key, authPhone);
                }
                for (AuthPhone readAuthPhone : result.result.authphone) {
                    String key = readAuthPhone.getImei() + readAuthPhone.getPhone();
                    // An unprocessed incoming entry whose key matches a pending stored row
                    // refreshes that row's time and marks it unread instead of adding a new row.
                    // Any other entry takes the key, replacing a stored row in the map. For
                    // example, stored row 7 with key K plus an unprocessed incoming K gives row 7
                    // the new time, marks it unread, and row 7 is then updated.
                    if (!readAuthPhone.getIsProcessed() && old.containsKey(key)) {
                        AuthPhone last = old.get(key);
                        last.setTime(readAuthPhone.getTime());
                        last.setIsRead(false);
                    } else {
                        old.put(key, readAuthPhone);
                    }
                }

                // Only unread map entries are written: entries with no _id are inserted and the
                // rest are updated. counts[6] becomes the number written, so the pushed total
                // reflects the merged rows rather than the size of the raw list.
                int count = 0;
                for (int i = 0; i < old.size(); i++) {
                    AuthPhone authPhone = old.valueAt(i);
                    if (!authPhone.getIsRead()) {
                        count++;
                        if (authPhone.get_id() == null) {
                            phoneDao.insert(authPhone);
                        } else {
                            phoneDao.update(authPhone);
                        }
                    }
                }
                counts[6] = count;
            }
            // ownerchange and kickuser lists are tagged and inserted as received, with no merging.
            if (counts[7] != 0) {
                OwnerChangeDao changeDao = session.getOwnerChangeDao();
                for (OwnerChange ownerChange : result.result.ownerchange) {
                    ownerChange.setUserid(userid);
                    ownerChange.setTerminalid(result.result.terminalid);
                }
                changeDao.insertInTx(result.result.ownerchange);
            }
            if (counts[8] != 0) {
                KickUserDao userDao = session.getKickUserDao();
                for (KickUser kickUser : result.result.kickuser) {
                    kickUser.setUserid(userid);
                    kickUser.setTerminalid(result.result.terminalid);
                }
                userDao.insertInTx(result.result.kickuser);
            }
        }
    }
}

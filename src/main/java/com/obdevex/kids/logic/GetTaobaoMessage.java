/*
 * Fetches one user's pending Taobao messages with a single request and stores them in one
 * transaction. From notify items, each JSON array is split, and every object whose pushPos is
 * MESSAGE_CENTER is stored as its own message. Passthrough items are stored whole. PushManager is
 * told only when at least one message was collected.
 */
package com.obdevex.kids.logic;

import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.dao.TaobaoMessageDao;
import com.obdevex.kids.entities.TaobaoMessage;
import com.obdevex.kids.network.NetworkClient;
import com.obdevex.kids.network.request.QueryMessageTaobaoParams;
import com.obdevex.kids.network.response.QueryMessageTaobaoResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTaobaoMessage implements Runnable {

    private final String userid;
    private final String userkey;

    public GetTaobaoMessage(String userkey, String userid) {
        this.userid = userid;
        this.userkey = userkey;
    }

    @Override
    public void run() {
        NetworkClient networkClient = MyApplication.getInstance().getNetworkClient();
        QueryMessageTaobaoResult result =
                networkClient.socketBlockingRequestV5(QueryMessageTaobaoResult.class, new QueryMessageTaobaoParams(userid, userkey));

        if (result != null && result.code == 0) {
            ArrayList<TaobaoMessage> messages = new ArrayList<>();
            if (result.result.notify != null) {
                for (QueryMessageTaobaoResult.Item item : result.result.notify) {
                    try {
                        // A notify item whose json does not parse as an array, or whose objects
                        // lack pushPos, stops at the JSONException and the loop moves on to the
                        // next item. Messages already taken from that item stay in the list.
                        JSONArray array = new JSONArray(item.json);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            if ("MESSAGE_CENTER".equals(object.getString("pushPos"))) {
                                String desc = object.toString();
                                messages.add(new TaobaoMessage(null, userid, item.terminalid, false, item.time, item.id, item.imei, desc));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (result.result.passthrough != null) {
                for (QueryMessageTaobaoResult.Item item : result.result.passthrough) {
                    // Passthrough items keep their raw json unparsed, whereas each notify message
                    // stores only its matching object re-serialized.
                    messages.add(new TaobaoMessage(null, userid, item.terminalid, false, item.time, item.id, item.imei, item.json));
                }
            }
            if (messages.size() > 0) {
                TaobaoMessageDao messageDao = MyApplication.getInstance().getDefaultSession().getTaobaoMessageDao();
                messageDao.insertInTx(messages);
                PushManager.onNewTaobaoMessage(messages);
            }
        }
    }
}

/*
 * Loads and saves eight notification on/off flags for one terminal through the socket
 * NetworkClient. It uses the user id and key captured when the model is built. querySubscribeInfo
 * turns the server result into an int array of eight 0/1 flags. update sends the same layout back
 * as "0"/"1" strings and reduces the reply to a success Boolean. Both methods return Observables
 * composed with ThreadTransformer, so no request runs until something subscribes.
 */
package com.obdevex.kids.ui.subscribe;

import com.obdevex.kids.base.SimpleModel;
import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.network.NetworkClient;
import com.obdevex.kids.network.request.QueryRemindOpenParams;
import com.obdevex.kids.network.request.SaveRemindOpenParams;
import com.obdevex.kids.network.response.BasicResult;
import com.obdevex.kids.network.response.QueryRemindOpenResult;
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.utils.ThreadTransformer;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import org.androidannotations.annotations.EBean;

@EBean
public class PipiNoticeSubscribeModelImp extends SimpleModel implements PipiNoticeSubscribeModel {

    /**
     * Both fields are read once in the constructor. A login or logout after this model is built is
     * not seen by its requests.
     */
    private final String userkey;
    private final String userid;

    public PipiNoticeSubscribeModelImp() {
        AppDefault appDefault = new AppDefault();
        userid = appDefault.getUserid();
        userkey = appDefault.getUserkey();
    }

    @Override
    public Observable<int[]> querySubscribeInfo(Terminal terminal) {
        NetworkClient networkClient = MyApplication.getInstance().getNetworkClient();
        return networkClient
                .socketRequestV5(QueryRemindOpenResult.class, new QueryRemindOpenParams(userkey, userid, terminal.terminalid))
                .map(new Function<QueryRemindOpenResult, int[]>() {
                    @Override
                    public int[] apply(QueryRemindOpenResult queryRemindOpenResult) throws Exception {
                        // every item defaults to subscribed unless the server reports "0"
                        int[] input = {1, 1, 1, 1, 1, 1, 1, 1};

                        // A nonzero code leaves every flag at 1. For example, code 0 with yctl "0"
                        // and every other field "1" gives {1,0,1,1,1,1,1,1}. Any field that is
                        // null or not exactly "0" also stays 1.
                        if (queryRemindOpenResult.code == 0) {
                            if ("0".equals(queryRemindOpenResult.result.gjyc)) input[0] = 0;
                            if ("0".equals(queryRemindOpenResult.result.yctl)) input[1] = 0;
                            if ("0".equals(queryRemindOpenResult.result.ddxdd)) input[2] = 0;
                            if ("0".equals(queryRemindOpenResult.result.zhtq)) input[3] = 0;
                            if ("0".equals(queryRemindOpenResult.result.bsyc)) input[4] = 0;
                            if ("0".equals(queryRemindOpenResult.result.ydbs)) input[5] = 0;
                            if ("0".equals(queryRemindOpenResult.result.xgyc)) input[6] = 0;
                            if ("0".equals(queryRemindOpenResult.result.flhd)) input[7] = 0;
                        }

                        return input;
                    }
                })
                .compose(new ThreadTransformer<int[]>());
    }

    @Override
    public Observable<Boolean> update(Terminal terminal, int[] input) {
        NetworkClient networkClient = MyApplication.getInstance().getNetworkClient();
        // input needs at least eight entries, and the index order matches the array built by
        // querySubscribeInfo. Any nonzero value, not only 1, is sent as "1". For example,
        // {0,2,1,...} sends "0","1","1",....
        return networkClient.socketRequestV5(BasicResult.class, new SaveRemindOpenParams(
                userkey,
                userid,
                terminal.terminalid,
                input[0] == 0 ? "0" : "1",
                input[1] == 0 ? "0" : "1",
                input[2] == 0 ? "0" : "1",
                input[3] == 0 ? "0" : "1",
                input[4] == 0 ? "0" : "1",
                input[5] == 0 ? "0" : "1",
                input[6] == 0 ? "0" : "1",
                input[7] == 0 ? "0" : "1"))
                .map(new Function<BasicResult, Boolean>() {
                    @Override
                    public Boolean apply(BasicResult basicResult) throws Exception {
                        // The result is true only for server code 0, so a rejected save arrives as
                        // false rather than as an error.
                        return basicResult.code == 0;
                    }
                })
                .compose(new ThreadTransformer<Boolean>());
    }

}

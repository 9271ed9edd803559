/*
 * Holds an askuserterminal request for one terminal, with a type, a current count, a reward and an
 * optional ask list id. The two constructors are identical except that only the second fills
 * asklistid.
 */
package com.obdevex.kids.network.request;

public class SetAiZhiShiBlackboardDataParam {
    private String cmd = "askuserterminal";
    String channel = "腾科源科技";
    String userid;
    String userkey;
    String terminalid;
    int type;
    int currentnum;
    String reward;
    String asklistid;

    /**
     * Leaves asklistid null. The seven-argument constructor below is the only constructor that
     * sets it.
     */
    public SetAiZhiShiBlackboardDataParam(String userid, String userkey, String terminalid, int type, int currentnum, String reward) {
        this.userid = userid;
        this.userkey = userkey;
        this.terminalid = terminalid;
        this.type = type;
        this.currentnum = currentnum;
        this.reward = reward;
    }

    public SetAiZhiShiBlackboardDataParam(String userid, String userkey, String terminalid, int type, int currentnum, String reward, String asklistid) {
        this.userid = userid;
        this.userkey = userkey;
        this.terminalid = terminalid;
        this.type = type;
        this.currentnum = currentnum;
        this.reward = reward;
        this.asklistid = asklistid;
    }
}

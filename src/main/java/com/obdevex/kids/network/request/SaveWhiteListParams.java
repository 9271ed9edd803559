package com.obdevex.kids.network.request;

public class SaveWhiteListParams {

    private String cmd = "savewhitelist";
    private String userkey;
    private String terminalid;
    private String userid;
    private String channel = "腾科源科技";
    private Phone phone; // 操作的联系人数据

    /**
     * @param userkey     用户秘钥
     * @param userid      用户ID
     * @param terminalid  设备ID
     * @param phonenumber 联系电话
     * @param phonename   联系人昵称
     */
    public SaveWhiteListParams(String userkey, String userid, String terminalid, String phonenumber, String phonename) {
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        // Each instance gets its own Phone, so one request carries exactly one contact.
        this.phone = new Phone();
        phone.phonename = phonename;
        phone.phonenumber = phonenumber;
    }
}

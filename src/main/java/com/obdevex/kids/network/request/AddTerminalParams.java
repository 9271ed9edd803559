/*
 * Holds the fields for adding a terminal and lets them be sent inside an Android Parcel. The
 * one-string constructor fills either cid or imei and leaves the other fields null or zero for
 * callers to set directly. writeToParcel writes every field in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.obdevex.kids.network.request;

import android.os.Parcel;
import android.os.Parcelable;

public class AddTerminalParams implements Parcelable {

    private String cmd = "addterminal";
    public String imei;
    public String userkey;
    public String userid;
    public String cid;
    private String channel = "腾科源科技";
    private String authtype = "99";
    public String mobile;
    public String terminalname;
    public String relation;
    public int height;
    public int weight;
    public int gender;
    public String mobile2;
    public int mobiletype;
    public String areacode;
    public String areacode2;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Because cmd, channel and
     * authtype are read too, the parcelled values replace the initializer defaults. Adding or
     * reordering a field here without the same change in writeToParcel shifts every later value.
     */
    protected AddTerminalParams(Parcel in) {
        cmd = in.readString();
        imei = in.readString();
        userkey = in.readString();
        userid = in.readString();
        cid = in.readString();
        channel = in.readString();
        authtype = in.readString();
        mobile = in.readString();
        terminalname = in.readString();
        relation = in.readString();
        height = in.readInt();
        weight = in.readInt();
        gender = in.readInt();
        mobile2 = in.readString();
        mobiletype = in.readInt();
        areacode = in.readString();
        areacode2 = in.readString();
    }

    // A 16-character id is treated as a cid, anything else as an IMEI
    public AddTerminalParams(String imeiOrCid) {
        // Example: a 15-character id fails this test, so imei takes it and cid becomes the empty
        // string. The unused field is set to empty rather than left null. A null argument throws
        // on length().
        if (imeiOrCid.length() == 16) {
            this.cid = imeiOrCid;
            this.imei = "";
        } else {
            this.cid = "";
            this.imei = imeiOrCid;
        }
    }

    public static final Creator<AddTerminalParams> CREATOR = new Creator<AddTerminalParams>() {
        @Override
        public AddTerminalParams createFromParcel(Parcel in) {
            return new AddTerminalParams(in);
        }

        @Override
        public AddTerminalParams[] newArray(int size) {
            return new AddTerminalParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cmd);
        dest.writeString(imei);
        dest.writeString(userkey);
        dest.writeString(userid);
        dest.writeString(cid);
        dest.writeString(channel);
        dest.writeString(authtype);
        dest.writeString(mobile);
        dest.writeString(terminalname);
        dest.writeString(relation);
        dest.writeInt(height);
        dest.writeInt(weight);
        dest.writeInt(gender);
        dest.writeString(mobile2);
        dest.writeInt(mobiletype);
        dest.writeString(areacode);
        dest.writeString(areacode2);
    }
}

/*
 * Covers two parts of the network layer. AddTerminalParams must round-trip through a Parcel and
 * sort its id into cid or imei. NetworkClient must fail in two different ways when the watch
 * server is down.
 */
package com.obdevex.kids.network;

import android.os.Parcel;

import com.google.gson.Gson;
import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.network.request.AddTerminalParams;
import com.obdevex.kids.network.request.QueryRemindOpenParams;
import com.obdevex.kids.network.response.BasicResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.WatchStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class NetworkRequestTest {

    @Test
    public void addTerminalParamsSurvivesParcelAndSortsIdIntoCidOrImei() {
        AddTerminalParams params = new AddTerminalParams("A1B2C3D4E5F60718");
        params.userid = "10001";
        params.terminalname = "小明";
        params.height = 120;
        params.gender = 1;
        params.mobiletype = 2;
        params.areacode2 = "86";
        Parcel parcel = Parcel.obtain();
        params.writeToParcel(parcel, 0);
        // The read position is rewound first, because writing leaves it at the end and CREATOR
        // reads from the current position.
        parcel.setDataPosition(0);
        AddTerminalParams copy = AddTerminalParams.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        Gson gson = new Gson();
        // Comparing the Gson JSON of the two objects checks every serialized field at once,
        // without relying on equals.
        assertEquals(gson.toJson(params), gson.toJson(copy));
        // This id goes into cid and leaves imei as an empty string, not null, otherwise the join
        // would read "null".
        assertEquals("A1B2C3D4E5F60718|", copy.cid + "|" + copy.imei);

        AddTerminalParams byImei = new AddTerminalParams("860000000000011");
        // The all-digit id goes into imei instead, leaving cid empty.
        assertEquals("|860000000000011", byImei.cid + "|" + byImei.imei);
    }

    @Test
    public void noServerGivesNullOrNetworkException() {
        NetworkClient client = MyApplication.getInstance().getNetworkClient();
        WatchStandIn.stop();
        try {
            // With no server, the blocking call returns null instead of throwing, while the Rx
            // form fails with NetworkException.
            assertNull(client.socketBlockingRequest(BasicResult.class, new QueryRemindOpenParams("k10001", "10001", "20001")));
            client.socketRequestV5(BasicResult.class, new QueryRemindOpenParams("k10001", "10001", "20001"))
                    .test().assertError(NetworkException.class);
        } finally {
            // The server is restarted in finally, so a failed assertion cannot leave later tests
            // without it.
            WatchStandIn.start();
        }
    }
}

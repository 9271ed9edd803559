package com.obdevex.kids.network;

import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.network.request.QueryRemindOpenParams;
import com.obdevex.kids.network.response.BasicResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.WatchStandIn;

import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class NetworkRequestTest {

    @Test
    public void noServerGivesNullOrNetworkException() {
        NetworkClient client = MyApplication.getInstance().getNetworkClient();
        WatchStandIn.stop();
        try {
            assertNull(client.socketBlockingRequest(BasicResult.class, new QueryRemindOpenParams("k10001", "10001", "20001")));
            client.socketRequestV5(BasicResult.class, new QueryRemindOpenParams("k10001", "10001", "20001"))
                    .test().assertError(NetworkException.class);
        } finally {
            WatchStandIn.start();
        }
    }
}

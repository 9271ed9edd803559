/*
 * Gson fills one list for each event kind of one terminal. Any kind missing from the reply stays
 * null rather than empty, so each list must be checked before it is iterated.
 */
package com.obdevex.kids.network.response;

import com.obdevex.kids.entities.IsChager;
import com.obdevex.kids.entities.IsDetached;
import com.obdevex.kids.entities.IsLowbat;
import com.obdevex.kids.entities.PushFencing;
import com.obdevex.kids.entities.SosMsg;

import java.util.List;

public class TerminalReadResult {
    public int code;
    public Result result;

    public static class Result {
        public String terminalid;
        public String userterminalname;
        public List<IsChager> ischager;
        public List<IsLowbat> islowbat;
        public List<SosMsg> sosmsg;
        public List<IsDetached> isdetached;
        public List<PushFencing> pushfencing;
    }
}

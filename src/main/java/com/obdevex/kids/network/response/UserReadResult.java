/*
 * Gson fills one list for each kind of user event on one terminal. Kinds missing from the reply
 * stay null rather than empty, so check each list before iterating.
 */
package com.obdevex.kids.network.response;

import com.obdevex.kids.entities.AuthPass;
import com.obdevex.kids.entities.AuthPhone;
import com.obdevex.kids.entities.KickUser;
import com.obdevex.kids.entities.OwnerChange;

import java.util.List;

public class UserReadResult {
    public int code;
    public Result result;

    public static class Result {
        public String terminalid;
        public List<AuthPass> authpass;
        public List<AuthPhone> authphone;
        public List<OwnerChange> ownerchange;
        public List<KickUser> kickuser;
    }
}

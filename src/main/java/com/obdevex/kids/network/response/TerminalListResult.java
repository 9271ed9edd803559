/*
 * result is a bare list of Terminal, filled by Gson.
 */
package com.obdevex.kids.network.response;

import com.obdevex.kids.entities.Terminal;

import java.util.List;

public class TerminalListResult {
    public int code;
    public List<Terminal> result;
}

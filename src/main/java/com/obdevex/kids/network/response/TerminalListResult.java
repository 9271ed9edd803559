package com.obdevex.kids.network.response;

import com.obdevex.kids.entities.Terminal;

import java.util.List;

/**
 * The user's watches.
 */
public class TerminalListResult {
    public int code;
    public List<Terminal> result;
}

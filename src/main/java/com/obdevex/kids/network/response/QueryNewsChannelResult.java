/*
 * result is a bare list of NewsChannel, filled by Gson.
 */
package com.obdevex.kids.network.response;

import com.obdevex.kids.entities.NewsChannel;

import java.util.List;

public class QueryNewsChannelResult {
    public int code;
    public List<NewsChannel> result;
}

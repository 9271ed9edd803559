/*
 * Public fields only, with no logic; the three article slots are separate numbered fields, so a
 * channel holds at most three and unused slots stay null.
 */
package com.obdevex.kids.entities;

/**
 * A news channel of the watch tab with up to three articles (url, share url and description each).
 * A blank one marks where the banner header goes.
 */
public class NewsChannel {
    public String title;
    public String giisoUid;
    public String channelCode;
    public String url1;
    public String shareUrl1;
    public String desc1;
    public String url2;
    public String shareUrl2;
    public String desc2;
    public String url3;
    public String shareUrl3;
    public String desc3;
}

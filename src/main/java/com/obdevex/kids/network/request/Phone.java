package com.obdevex.kids.network.request;

/**
 * One contact of a watch's white list.
 */
public class Phone {
    public String phonenumber;
    public String phonename;
}

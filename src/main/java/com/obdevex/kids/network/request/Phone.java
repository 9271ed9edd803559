/*
 * A number and a name; Gson maps these public fields by name.
 */
package com.obdevex.kids.network.request;

public class Phone {
    public String phonenumber;
    public String phonename;
}

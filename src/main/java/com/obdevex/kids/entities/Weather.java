/*
 * Four public text fields with no logic, tied to a watch by terminalid.
 */
package com.obdevex.kids.entities;

/**
 * The weather where a watch is.
 */
public class Weather {
    public String terminalid;
    public String city;
    public String weather;
    public String temperature;
}

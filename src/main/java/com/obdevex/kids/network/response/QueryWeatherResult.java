/*
 * result holds the Weather entity directly, with no further wrapper.
 */
package com.obdevex.kids.network.response;

import com.obdevex.kids.entities.Weather;

public class QueryWeatherResult {
    public int code;
    public Weather result;
}

package com.obdevex.kids;

/** The Maven build does not generate this class. */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.obdevex.kids";
}

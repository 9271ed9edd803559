/*
 * Fixed set of signals posted between screens; the constants carry no payload, so any data must be
 * read elsewhere.
 */
package com.obdevex.kids.base;

/**
 * Posted on EventBus between screens.
 */
public enum Event {
    LOGIN_ERROR,
    REFRESH_TERMINAL_LIST,
    REFRESH_LIST,
    DIARY_REFRESH,
    PIPI_DOT_REFRESH,
    WX_BIND_SUCCESS,
    WX_UPDATE_SUCCESS,
    PAY_SUCCESS,
    PAY_ERROR,
    SHOW_WELFARE,
    SELECT_STORE_FRAGMENT
}

/*
 * Kinds of feed a response can carry, as passed to OnResponseListener.onSuccess.
 */
package com.ps.bt.request;

public enum BTFEED {

    MENU, SECTION, ADCONFIG

}

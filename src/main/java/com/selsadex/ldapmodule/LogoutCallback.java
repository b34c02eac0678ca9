/*
 * Receives the results of LdapModule logout requests, with status, message and resultCode.
 */
package com.selsadex.ldapmodule;

public interface LogoutCallback {
    void logoutSuccess(int status, String message, String resultCode);
    
    void logoutFail();
}

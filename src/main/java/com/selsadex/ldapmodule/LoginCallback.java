/*
 * Receives the results of LdapModule's login and autoLogin requests, with server fields.
 */
package com.selsadex.ldapmodule;

public interface LoginCallback {
    void loginSuccess(int status, String resultCode, String message, String aoVisitorId);
    
    void loginFail(int status, String resultCode, String message, String aoVisitorId);
}

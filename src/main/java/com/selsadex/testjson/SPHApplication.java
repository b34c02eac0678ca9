/*
 * Keeps one user name and one password in static fields shared by the whole process. The values
 * last until they are set again or the process ends.
 */
package com.selsadex.testjson;

import android.app.Application;

public class SPHApplication extends Application {
private static String userName;
private static String password;

public static String getUserName() {
	return userName;
}
public static void setUserName(String userName) {
	SPHApplication.userName = userName;
}
public static String getPassword() {
	return password;
}
public static void setPassword(String password) {
	SPHApplication.password = password;
}
}

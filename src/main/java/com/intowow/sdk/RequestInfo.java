package com.intowow.sdk;

/**
 * What a request carried along to its campaign loader (nothing the display ad sets).
 */
public class RequestInfo {
}

package com.moengage.core.internal.rest.interceptor

/** A handler that works on the SDK's requests, keyed by its name in the request's handler map. */
interface RequestHandler

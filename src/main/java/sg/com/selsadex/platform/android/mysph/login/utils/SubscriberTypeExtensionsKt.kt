/*
 * Resolves a subscriber type from login data that may be null, treating missing data as
 * non-subscriber.
 */
@file:JvmName("SubscriberTypeExtensionsKt")

package sg.com.selsadex.platform.android.mysph.login.utils

import sg.com.selsadex.platform.android.mysph.login.backend.data.LoginData

fun LoginData?.getSubscriberType(): SubscriberType =
    if (this != null) SubscriberType.toType(subscriberType) else SubscriberType.NON_SUBSCRIBER
